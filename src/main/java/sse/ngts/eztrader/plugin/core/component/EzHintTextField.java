/*
 * Hint text field that carries its own validation settings: a display name, a required flag, a
 * maximum length and a fixed-length flag. Subclasses set these in their constructors. Callers use
 * isInputValid to check the text and getMessage to get the prompt text.
 */
package sse.ngts.eztrader.plugin.core.component;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;

/**
 * EzHintTextField智能提示
 */
public class EzHintTextField extends JEzIntelliHintTextField {
    private static final long serialVersionUID = 1L;
    public String name = "";
    public boolean isMustInput = true;//是否必须输入
    /**
     * Stays 0 unless a subclass or caller sets it. With isFixLen true, that means only empty or
     * blank text passes isInputValid.
     */
    public int maxLength = 0;//最大的长度
    public boolean isFixLen = true;//是否固定长度
    public String message = "";
    public EzHintTextField() {
    }

    /**
     * 
     * @param name 名称
     */
    public EzHintTextField(String name) {
        this.name = name;
    }

    /**
     * @return the isMustInput
     */
    public boolean isMustInput() {
        return this.isMustInput;
    }

    /**
     * @param isMustInput the isMustInput to set
     */
    public void setMustInput(boolean isMustInput) {
        this.isMustInput = isMustInput;
    }

    /**
     * @return the maxLength
     */
    public int getMaxLength() {
        return this.maxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * @return the isFixLen
     */
    public boolean isFixLen() {
        return this.isFixLen;
    }

    /**
     * @param isFixLen the isFixLen to set
     */
    public void setFixLen(boolean isFixLen) {
        this.isFixLen = isFixLen;
    }

    public String getMessage() {
        // Built from name and maxLength each time it is called. For example, name "证券账户" with
        // maxLength 10 and isFixLen true gives "证券账户必输且长度为10位！"; without a fixed length it gives
        // "请输入证券账户！".
        String message = "请输入" + this.name + "！";
        if (isFixLen) {
            message = this.name + "必输且长度为" + this.maxLength + "位！";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * 
     * @return 是否满足条件
     */
    public boolean isInputValid() {
        //非必须输入,直接返回真
        if (!isMustInput) {
            return true;
        }
        //固定长度要进行判断
        if (isFixLen) {
            // Surrounding spaces do not count. With maxLength 5, the text " 12345 " passes, but
            // "1234" fails.
            if (this.getText().trim().length() == this.maxLength) {
                return true;
            }
        } else {
            // Without a fixed length, the decision is left entirely to ValidityUtil.isValid on the
            // untrimmed text.
            if (ValidityUtil.isValid(this.getText())) {
                return true;
            }
        }

        return false;
    }
}
