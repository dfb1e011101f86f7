/*
 * Takes a security code and a net price, asks YieldCal for the yield and shows the returned text
 * in a read-only field. A calculation runs only when both inputs are non-blank. Otherwise the user
 * gets a prompt and the result field keeps its earlier value.
 */
package sse.ngts.eztrader.plugin.view.ui.query;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.text.PriceDocumnet;
import sse.ngts.eztrader.plugin.core.common.YieldCal;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;

/**
 * 收益率查询框: the yield (%) of an instrument bought at a net price, as YieldCal works it out
 * for the business date.
 */
public class YieldQueryDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private EzSecurityJTextField jTextFieldCode = new EzSecurityJTextField();

	private JTextField jTextFieldPrice = new JTextField(10);

	private JTextField jTextFieldYield = new JTextField(10);

	public YieldQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		// The price field's document caps input at 11 characters.
		PriceDocumnet pricedoc = new PriceDocumnet();
		pricedoc.setMaxLength(11);
		jTextFieldPrice.setDocument(pricedoc);
		jTextFieldYield.setEditable(false);
		JButton btnCalc = new JButton("计算");
		btnCalc.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCalcActionPerformed();
			}
		});
		// Because this is the default button, Enter in either input field runs the calculation.
		getRootPane().setDefaultButton(btnCalc);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("收益率查询");
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
		getContentPane().add(new JLabel("证券代码"));
		getContentPane().add(jTextFieldCode);
		getContentPane().add(new JLabel("净价"));
		getContentPane().add(jTextFieldPrice);
		getContentPane().add(new JLabel("收益率(%)"));
		getContentPane().add(jTextFieldYield);
		getContentPane().add(btnCalc);
		pack();
		setResizable(false);
	}

	private void btnCalcActionPerformed() {
		String code = jTextFieldCode.getText().trim();
		String price = jTextFieldPrice.getText().trim();
		// A blank code or price stops here with a prompt, and the old yield stays in its field.
		if (!ValidityUtil.isValid(code) || !ValidityUtil.isValid(price)) {
			JOptionPane.showMessageDialog(this, "请输入证券代码和净价");
			return;
		}
		// Double.valueOf parses the price, so "99.5" becomes 99.5. Text it cannot parse throws
		// NumberFormatException.
		jTextFieldYield.setText(YieldCal.getYield(code, Double.valueOf(price)));
	}
}
