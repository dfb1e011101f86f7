/*
 * A caller puts the text in with setMessage and then shows the dialog. The area wraps long lines
 * inside a scroll pane, and Escape or the close button disposes the dialog.
 */
package sse.ngts.eztrader.plugin.view.ui.query;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import sse.ngts.common.plugin.view.ui.MainFrame;

/**
 * 备注信息框: shows a remark of a table row in full, read only.
 */
public class MemoCommonDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private JTextArea jTextAreaText = new JTextArea();

	/**
	 * The constructor sets no size or position, so both are left to the caller.
	 */
	public MemoCommonDlg(MainFrame parent, boolean modal) {
		super(parent, modal);
		setTitle("备注");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		jTextAreaText.setEditable(false);
		jTextAreaText.setLineWrap(true);
		getContentPane().add(new JScrollPane(jTextAreaText), BorderLayout.CENTER);
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * This replaces any earlier text, and it can be called again while the dialog is open.
	 */
	public void setMessage(String message) {
		jTextAreaText.setText(message);
	}
}
