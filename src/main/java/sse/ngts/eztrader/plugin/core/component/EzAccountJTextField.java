/*
 * Account input field: a fixed-length hint text field limited to 10 characters by an
 * AccountDocument. Its hint list comes from the accounts in the current user's profile.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Dimension;

import sse.ngts.common.plugin.view.ui.swing.text.AccountDocument;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class EzAccountJTextField extends EzHintTextField {
    private static final long serialVersionUID = 20130830L;

    /**
     * 默认名称 证券账户
     */
    public EzAccountJTextField() {
        this("证券账户");
    }

    /**
     * 默认是10位
     * @param name 证券账户
     */
    public EzAccountJTextField(String name) {
        super(name);
        this.maxLength = 10;
        this.isFixLen = true;
        this.isFixLen = true;
        // Must run after maxLength is set, because the document copies its limit from that field.
        setDocument();

        setFocusShow(false);
        // The hint source is read from UserContext when the field is constructed.
        setHintSource(UserContext.getInstance().getProfile().getAccounts());
        setPreferredSize(new Dimension(80, 19));
    }

    private void setDocument() {
        AccountDocument doc = new AccountDocument();
        doc.setMaxLength(this.maxLength);
        this.setDocument(doc);
    }
}
