/*
 * Remark text area of 2 rows and 35 columns. Its document caps the text at 50 characters and drops
 * characters that match an exclude pattern.
 */
package sse.ngts.eztrader.plugin.core.component;

import javax.swing.JTextArea;

import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;

/**
 * EzCommentJTextAreaField <br>
 * 备注的文本域组件
 * 长度为50个字符
 *
 */
public class EzCommentJTextAreaField extends JTextArea {

    private static final long serialVersionUID = 20130830L;

    public EzCommentJTextAreaField() {
        setDocement();
        this.setColumns(35);
        this.setRows(2);
    };

    private void setDocement() {
        SimpleDocument simple = new SimpleDocument();
        simple.setMaxLength(50);
        //去掉换行
        simple.setExcludePattern("[\n-\r-|]");
        this.setDocument(simple);
    }
}
