/*
 * Keeps the single, process-wide login/logout context of the current user: name, front-end number,
 * login status and the UserProfile configuration. Every caller reaches the same object through
 * getInstance, so a status set in one place is what every other caller later reads. getStatusTxt
 * maps the Status enum to Chinese display text for the user interface.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.eztrader.plugin.core.config.UserProfile;

/**
 * <p>File：UserContext.java</p>
 * <p>Title: 用户登录/注销上下文,单例</p>
 */
public class UserContext {
    
    private static UserContext instance = null;

    private String userName;    //用户名
    private String preReff;     //前置编号
    private Status status;      //用户状态
    private UserProfile profile; //用户配置
    
    /* 用户专属对应状态 */
    public enum Status{
        INIT, LOGINING, LOGIN_OK, LOGIN_FAILED, LOGOUT_OK, LOGOUT_FAILED,LOGOUTING;
    }
    
    /**
     * Creates the instance on the first call and puts it in INIT; every later call returns that
     * same object with whatever state was last set on it.
     */
    public static UserContext getInstance() {
        if (null == instance) {
            instance = new UserContext();
            instance.status = Status.INIT;
        }
        return instance;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPreReff() {
        return preReff;
    }

    public void setPreReff(String preReff) {
        this.preReff = preReff;
    }

    public Status getStatus() {
        return status;
    }
    
    /**
     * A null status and LOGOUTING have no case of their own, so both return "未知状态" (unknown
     * status).
     */
    public String getStatusTxt() {
        if(status == null)
            return "未知状态";
        switch(status) {
            case INIT:
                return "初始状态";
            case LOGINING:
                return "正在登录";
            case LOGIN_OK:
                return "已登录";
            case LOGIN_FAILED:
                return "登录失败";
            case LOGOUT_OK:
                return "已注销";
            case LOGOUT_FAILED:
                return "注销失败";
            default:
                return "未知状态";
        }
    }

    public void setStatus(Status status) {
        this.status = status;
    }
    
    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
    
    /**
     * Reads straight through profile, so setProfile must be called with a non-null profile first,
     * or this throws NullPointerException.
     */
    public String getRemark() {
        return this.profile.getRemark();
    }
}
