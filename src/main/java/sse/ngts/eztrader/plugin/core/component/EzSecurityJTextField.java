/*
 * Six-character security code field built on a NumberDocument. It can list instruments from
 * CacheZone as hints, each shown as its code plus the security name. If a reference text component
 * is given at construction, every edit writes the security name looked up for the current text
 * into that component.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import sse.ngts.common.core.model.Model;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;

/**
 * EzSecurityJTextField <br>
 * 证券代码编辑框
 *
 */
public class EzSecurityJTextField extends EzHintTextField {

    private static final long serialVersionUID = 20130830L;

    /**
     * Target for the looked-up security name. It may be null, in which case no name is written
     * anywhere.
     */
    JTextComponent reffComponent = null;

    /**
     * @param reffComponent 引用组件
     */
    public EzSecurityJTextField(JTextComponent reffComponent) {
        // Shorthand constructors: input required, fixed length, hints on. Only the reference
        // component or the hint flag varies.
        this(true, true, reffComponent, true);
    }

    public EzSecurityJTextField() {
        this(true, true, null, true);
    }

    /**
     * @param hasHintSource 是否有提示下来源
     */
    public EzSecurityJTextField(boolean hasHintSource) {
        this(true, true, null, hasHintSource);
    }

    /**
     * @param isMustInput 是否必须要输入
     * @param isFixLen 是否要固定长度
     * @param reffComponent 引用组件
     * @param hasHintSource 是否有提示下来源
     */
    public EzSecurityJTextField(boolean isMustInput, boolean isFixLen,
            JTextComponent reffComponent, boolean hasHintSource) {
        super("证券代码");
        this.isMustInput = isMustInput;
        // Assigned before setDocument(), because that method decides from this field whether to
        // attach the name-updating listener.
        this.reffComponent = reffComponent;
        this.isFixLen = isFixLen;
        this.maxLength = 6;
        setDocument();

        setFocusShow(false);

        // With hints on, each list entry is cast to Model and shown as its name followed by the
        // security name from CacheZone. With hints off, the error tip is blanked.
        if (hasHintSource) {
            setListRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 20130830L;

                public Component getListCellRendererComponent(JList list,
                        Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    JLabel label = (JLabel) super
                            .getListCellRendererComponent(list, value, index,
                                    isSelected, cellHasFocus);

                    Model model = (Model) value;

                    label.setText(model.getName() + " " +
                            CacheZone.getSecurityName(model.getName()));

                    return label;
                }
            });

            setHintSource(CacheZone.getObjInstruments());
            setErrorTips("输入内容有误，请检查!");
        } else {
            setErrorTips("");
        }
        setPreferredSize(new Dimension(80, 19));
    }

    /**
     * Both the field's maxLength and the document limit are 6, but they are set separately, so a
     * change must touch both.
     */
    private void setDocument() {
        NumberDocument doc = new NumberDocument();
        doc.setMaxLength(6);
        this.setDocument(doc);

        // The listener is added only when a reference component exists at this point. It reads
        // reffComponent on every change, so setReffComponent can redirect updates but cannot start
        // them.
        if (reffComponent != null) {
            //监听输入变化
            doc.addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    reffComponent.setText(CacheZone.getSecurityName(getText()));
                }

                public void insertUpdate(DocumentEvent e) {
                    // Inserts and removals go through the same lookup, so the name always reflects
                    // the whole current text.
                    changedUpdate(e);
                }

                public void removeUpdate(DocumentEvent e) {
                    changedUpdate(e);
                }
            });
        }
    }

    public JTextComponent getReffComponent() {
        return reffComponent;
    }

    /**
     * @param reffComponent 设置引用对象
     */
    public void setReffComponent(JTextComponent reffComponent) {
        this.reffComponent = reffComponent;
    }
}
