/*
 * Collects a fixed-price block order in a dialog, checks it, asks the user to confirm, and hands
 * it to FixPriceDataProcessor. The constructor builds the layout through initComponents, which
 * places label and field pairs with panel. The OK button runs btnOKActionPerformed, which calls
 * isValidData first and builds a FixPriceOrder from the same field objects only if every check
 * passes. Only when the processor returns no error does it fire EID_FIX_PRICE_UI_ADD on the event
 * chain and close the dialog.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.swing.text.NumberDocument;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.blockfixprice.ctrl.FixPriceDataProcessor;
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzCommentJTextAreaField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

/**
 * 大宗固定价格申报录入: security, side, quantity, account, trading unit, department code and a
 * remark; the price is the day's close, so none is entered.
 */
public class FixPriceOrderAddDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(FixPriceOrderAddDlg.class);
	private EzHintTextField jTextFieldCode = new EzSecurityJTextField(false);
	private JComboBox jComboBoxSide = new EzSideJComBox();
	private JTextField jTextFieldQty = new JTextField();
	private EzHintTextField jTextFieldAccount = new EzAccountJTextField();
	private EzHintTextField jTextFieldPbu = new EzPBUJTextField();
	private JTextField jTextDepartmentCode = new JTextField();
	private JTextArea jTextAreaText = new EzCommentJTextAreaField();

	public FixPriceOrderAddDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Escape closes the dialog from any focused component, without validating or sending.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("大宗固定价格申报录入");
		NumberDocument doc = new NumberDocument();
		// Quantity is capped at 10 characters, so the largest value is 9999999999, which fits in a
		// long.
		doc.setMaxLength(10);
		jTextFieldQty.setDocument(doc);
		SimpleDocument simpleDoc = new SimpleDocument();
		// The department code is limited to 5 characters.
		simpleDoc.setMaxLength(5);
		jTextDepartmentCode.setDocument(simpleDoc);
		// Prefills the remark with the user's stored remark; it is trimmed when copied into the
		// order.
		jTextAreaText.setText(UserContext.getInstance().getRemark());
		jTextAreaText.setColumns(25);
		JLabel jLabelOrdType = new JLabel(EzTraderBizConstant.REQ_ORDTYPE_NAME);
		JLabel jLabelQtyComments = new JLabel("注： 股票:股 债券:手 基金:份");
		jLabelQtyComments.setForeground(Color.RED);
		JButton jButtonConform = new JButton("确定");
		jButtonConform.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed();
			}
		});
		JButton jButtonClose = new JButton("关闭");
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});

		JPanel jPanelStock = panel(new Object[] { "证券代码  ", jTextFieldCode, "买卖方向", jComboBoxSide, "数量",
				jTextFieldQty, "价格类型", jLabelOrdType });
		// Gridwidth 0 (REMAINDER) lets the unit hint span every column in row 2, below the two
		// pair rows that panel makes from eight items.
		jPanelStock.add(jLabelQtyComments, new GridBagConstraints(0, 2, 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(20, 5, 5, 10), 0, 0));
		JPanel jPanelAccount = panel(new Object[] { "账号 ", jTextFieldAccount, "交易单元  ", jTextFieldPbu, "营业部代码",
				jTextDepartmentCode });
		JPanel jPanelComments = new JPanel(new GridBagLayout());
		jPanelComments.setBorder(BorderFactory.createEtchedBorder());
		jPanelComments.add(new JLabel("备注"), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(15, 5, 5, 10), 0, 0));
		jPanelComments.add(new JScrollPane(jTextAreaText), new GridBagConstraints(1, 0, 0, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(15, 5, 5, 10), 0, 0));
		JPanel jPanelButton = new JPanel();
		jPanelButton.add(jButtonConform);
		jPanelButton.add(jButtonClose);

		getContentPane().setLayout(new GridBagLayout());
		JPanel[] rows = { jPanelStock, jPanelAccount, jPanelComments, jPanelButton };
		for (int i = 0; i < rows.length; i++) {
			// Heights by row index: the button row (3) gets 45, the stock panel (0) gets 140, and
			// the account and remark panels get 95.
			rows[i].setPreferredSize(new Dimension(414, i == 3 ? 45 : i == 0 ? 140 : 95));
			getContentPane().add(rows[i], new GridBagConstraints(0, i, 1, 1, 1, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(20, 10, 5, 10), 0, 0));
		}
		// pack must follow every add so preferred sizes are known; resizing is then disabled to
		// keep this fixed layout.
		pack();
		setResizable(false);
	}

	/**
	 * An etched panel with label and field pairs, two pairs a row.
	 */
	private JPanel panel(Object[] items) {
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEtchedBorder());
		for (int i = 0; i < items.length; i++) {
			// Strings become labels; any other item is cast to Component. Labels keep their
			// natural size, while other components are fixed at 80x19.
			Component c = items[i] instanceof String ? new JLabel((String) items[i]) : (Component) items[i];
			if (!(c instanceof JLabel)) {
				c.setPreferredSize(new Dimension(80, 19));
			}
			// Four items per row: column i % 4, row i / 4. For example, item 5 (the quantity
			// field) lands at column 1, row 1. The right inset is 5 after a label (even index) and
			// 10 after a field.
			p.add(c, new GridBagConstraints(i % 4, i / 4, 1, 1, 1, 1, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(20, 5, 5, i % 2 == 0 ? 5 : 10), 0, 0));
		}
		return p;
	}

	/**
	 * 数据校验: stops at the first empty or wrong field, tells the user and moves focus there.
	 */
	private boolean isValidData() {
		String qty = jTextFieldQty.getText().trim();
		String message = null;
		JComponent field = null;
		// Checks run in screen order, and only the first failure sets message and field.
		if (!jTextFieldCode.isInputValid()) {
			message = jTextFieldCode.getMessage();
			field = jTextFieldCode;
		} else if (jComboBoxSide.getSelectedIndex() != 1 && jComboBoxSide.getSelectedIndex() != 2) {
			message = "请选择买卖方向！";
			field = jComboBoxSide;
		} else if (!ValidityUtil.isValid(qty) || Long.parseLong(qty) <= 0) {
			message = "数量必输且大于零！";
			field = jTextFieldQty;
		} else if (!jTextFieldAccount.isInputValid()) {
			message = jTextFieldAccount.getMessage();
			field = jTextFieldAccount;
		} else if (!jTextFieldPbu.isInputValid()) {
			message = jTextFieldPbu.getMessage();
			field = jTextFieldPbu;
		} else if (!ValidityUtil.isValid(jTextDepartmentCode.getText().trim())) {
			message = "营业部代码必输！";
			field = jTextDepartmentCode;
		}
		// field is set only on a failure: the message is shown and focus moves to that field.
		if (field != null) {
			Utils.messageShow(this, message, JOptionPane.INFORMATION_MESSAGE);
			field.requestFocus();
			return false;
		}
		return true;
	}

	private void btnOKActionPerformed() {
		if (!isValidData()) {
			return;
		}
		// Reached only after validation, so the quantity parse below works on checked text.
		FixPriceOrder order = new FixPriceOrder();
		// Account, security and PBU are stored as typed, while remark, quantity and department
		// code are trimmed.
		order.setAccount(jTextFieldAccount.getText());
		order.setSecurity(jTextFieldCode.getText());
		order.setPbu(jTextFieldPbu.getText());
		order.setText(jTextAreaText.getText().trim());
		order.setQty(Long.valueOf(jTextFieldQty.getText().trim()));
		order.setDepartmentCode(jTextDepartmentCode.getText().trim());
		// Index 1 maps to '1' and anything else to '2', relying on isValidData having allowed only
		// 1 or 2.
		order.setSide(jComboBoxSide.getSelectedIndex() == 1 ? '1' : '2');
		order.setStatus(1);
		// The leave quantity starts equal to the full quantity, e.g. 500 entered gives leaveQty
		// 500.
		order.setLeaveQty(order.getQty());
		order.setBizDate(CacheZone.getBizDate());
		// Cancelling the confirmation returns with the dialog still open and its data intact.
		if (!Utils.confirm(order.toMessage())) {
			return;
		}
		String errMsg = new FixPriceDataProcessor().processOrder(order);
		// On a processor error the message is shown over the main frame and the dialog stays open
		// for correction.
		if (errMsg != null) {
			JOptionPane.showMessageDialog(UIManager.getInstance().getFrame(), errMsg, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The event fires only after processOrder returned no error, so listeners see only
		// accepted orders; the dialog closes before the order is logged.
		ChainServiceImpl.getInstance().getChain().fireEvent(new SimpleEvent(EzTraderEID.EID_FIX_PRICE_UI_ADD, order, null, null));
		dispose();
		log.info("Fix price order：" + order.toString());
	}
}
