/*
 * Holds a logged-in user's record: name, front-end number and global login IP. The COLUMN_
 * constants are column key strings, and two of them, id and logintimestamp, have no field in this
 * class.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.common.core.model.Entity;

/**
 *
 * <p>File：User.java</p>
 * <p>Title: 用户信息实体</p>
 */
public class User extends Entity{
    
    public static final String COLUMN_ID            = "id";                 //用户ID
    public static final String COLUMN_USERNAME      = "username";           //用户名    
    public static final String COLUMN_PREFF         = "preff";              //前置编号
    public static final String COLUMN_LOGINIP       = "loginip";            //登录全局ip
    public static final String COLUMN_LOGINTIMESTAMP= "logintimestamp";     //登录时间戳
   
    
    private String userName;    //用户名
    /**
     * Held as an int here, while UserContext keeps its own preReff as a String, so moving the
     * value between the two needs a conversion.
     */
    private int preReff;       //前置编号
    private String loginIP;     //登录全局ip

    public String getUsername() {
        return userName;
    }

    public void setUsername(String username) {
        this.userName = username;
    }

    public int getPreReff() {
        return preReff;
    }

    public void setPreReff(int preReff) {
        this.preReff = preReff;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }
     
}
