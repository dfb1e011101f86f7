/*
 * Trading unit input field: a fixed-length hint text field limited to 5 characters by a
 * NumberDocument. Its hint list comes from the trading units in the current user's profile.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Dimension;

import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class EzPBUJTextField extends EzHintTextField {
    private static final long serialVersionUID = 20130830L;

    /**
     * 默认名称 交易单元
     */
    public EzPBUJTextField() {
        this("交易单元");
    }

    /**
     * 构造函数
     * 默认是5位
     * @param name 交易单元
     */
    public EzPBUJTextField(String name) {
        super(name);
        this.maxLength = 5;
        this.isFixLen = true;
        this.isFixLen = true;
        // Must run after maxLength is set to 5, because the document copies its limit from that
        // field.
        setDocement();

        setFocusShow(false);
        setHintSource(UserContext.getInstance().getProfile().getPbus());
        setPreferredSize(new Dimension(80, 19));
    }

    private void setDocement() {
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(this.maxLength);
        this.setDocument(doc);
    }
}
