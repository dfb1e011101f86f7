/*
 * Builds a one-row filter bar for order queries: inputs for security code, account, trading unit,
 * number, status and order type, followed by 查询 and 重置 buttons. Pressing Enter in any input clicks
 * 查询, whose action calls the QueryActionInterface passed to the constructor. 重置 clears only the
 * inputs that are currently visible. Getters expose the labels and inputs so callers can read the
 * entered values.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.common.plugin.view.ui.swing.text.CharDocument;
import sse.ngts.common.plugin.view.ui.swing.text.SimpleDocument;
import sse.ngts.eztrader.plugin.core.common.Status;

/**
 * 集成 查询类的 panel
 */
public class QueryCommonPanel extends JEzPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every input's Enter handler calls btnOK.doClick(), so all query triggers run through
	 * queryAction.
	 */
	private JButton btnOK;
	private JButton btnReset;
	
	private JLabel jLabelPbu;
	private JLabel jLabelAccount;
	private JLabel jLabelCode;

	private EzHintTextField jTextFieldAccount;
	private EzHintTextField jTextFieldCode;
	private EzHintTextField jTextFieldPbu;
	
	private JTextField jTextFieldPreff;
	

	private JLabel jLabelPreff;
	
	private JLabel jLabelStatus;
	private JComboBox jComboBoxStatus;
	
	private JLabel jLabelOrderType;
	private JComboBox jComboBoxOrderType;
	
	
	/**
	 * Set by the constructor and called on every 查询 click.
	 */
	private QueryActionInterface actionInterface;
	
	
	/**
	 * queryAction and resetAction are field initializers, so they are already built when the
	 * constructor body calls initComponents, even though they are declared further down.
	 */
	public QueryCommonPanel(QueryActionInterface actionInterface) {
		this.actionInterface = actionInterface;
		initComponents();
		initComponentsDocment();
	}
	
	private void initComponents() {
		btnOK = new JButton(queryAction);
		btnReset = new JButton(resetAction);
		
		jLabelCode = new JLabel();
		jTextFieldCode = new EzSecurityJTextField();
		// Pressing Enter in a text field fires its action listeners, so this runs the query
		// exactly as the button does.
		jTextFieldCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				btnOK.doClick();
			}
		});
		jLabelPbu = new JLabel();
		jTextFieldPbu = new EzPBUJTextField();
		jTextFieldPbu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				btnOK.doClick();
			}
		});
		jLabelAccount = new JLabel();
		jTextFieldAccount = new EzAccountJTextField();
		jTextFieldAccount.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				btnOK.doClick();
			}
		});
		jLabelPreff = new JLabel();
		jTextFieldPreff = new JTextField();
		// This plain JTextField reacts to Enter through a key listener, with the same effect as
		// the action listeners above.
		jTextFieldPreff.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		
		jLabelStatus = new JLabel();
		jComboBoxStatus = new JComboBox();
		// Enter while the status combo has focus also runs the query.
		jComboBoxStatus.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		
		jLabelOrderType = new JLabel();
		jComboBoxOrderType = new JComboBox();
		jComboBoxOrderType.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		
		jLabelCode.setText("证券代码");
		jLabelPbu.setText("交易单元");
		jLabelAccount.setText("证券账户");
		jLabelPreff.setText("编号");
		jLabelStatus.setText("状态");
		
		// SPACE comes first, so it is the entry at index 0 that 重置 selects.
		Status.OrderStatus List[] = { 
				Status.OrderStatus.SPACE,
				Status.OrderStatus.READY,
				Status.OrderStatus.SENDED,
				Status.OrderStatus.FAIL_FE,
				Status.OrderStatus.FAIL_BE,
				Status.OrderStatus.CANCELED,
				Status.OrderStatus.TRADED_ALL,
				Status.OrderStatus.TRADE_PART,
				Status.OrderStatus.CONFIRM,
				Status.OrderStatus.TIMEOUT,
				Status.OrderStatus.OPPTRADE
		};
		
		jComboBoxStatus.setModel(new DefaultComboBoxModel(List));
		
		jLabelOrderType.setText("订单类型");
		// The order type combo starts with an empty model.
		jComboBoxOrderType.setModel(new DefaultComboBoxModel());
		
		//size
		jTextFieldCode.setPreferredSize(new Dimension(50, 19));
		jTextFieldPbu.setPreferredSize(new Dimension(50, 19));
		jTextFieldAccount.setPreferredSize(new Dimension(85, 19));
		jTextFieldPreff.setPreferredSize(new Dimension(80, 19));
		jComboBoxStatus.setPreferredSize(new Dimension(80, 19));
		jComboBoxOrderType.setPreferredSize(new Dimension(80, 19));
		
		setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		
		btnOK.setText("查询");
		btnOK.setPreferredSize(new Dimension(60, 22));
		btnReset.setText("重置");		
		btnReset.setPreferredSize(new Dimension(60, 22));
		
		// All components sit in grid row 0, in columns 0 to 13 from left to right. None of them
		// grows (weight 0, fill NONE); each has 10 px on its right, and the first label also has
		// 10 px on its left.
		this.setLayout(new GridBagLayout());
		
		add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 10), 0, 0));
		
		add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jLabelAccount, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jTextFieldAccount, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jLabelPbu, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jTextFieldPbu, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jLabelPreff, new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jTextFieldPreff, new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));

		add(jLabelStatus, new GridBagConstraints(8, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));		
		
		add(jComboBoxStatus, new GridBagConstraints(9, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(jLabelOrderType, new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));		
		
		add(jComboBoxOrderType, new GridBagConstraints(11, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));
		
		add(btnOK, new GridBagConstraints(12, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));		
		
		add(btnReset, new GridBagConstraints(13, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 10), 0, 0));		
		
		setPreferredSize(new Dimension(950, 50));
	}
	
	/**
	 * Gives the 编号 field a SimpleDocument with max length 10 in place of its default document.
	 */
	private void initComponentsDocment() {
		CharDocument charDoc = new CharDocument();
		charDoc.setMaxLength(10);
		
		SimpleDocument simple = new SimpleDocument();
		simple.setMaxLength(10);
		jTextFieldPreff.setDocument(simple);
	}
	
	private Action queryAction = new QueryAction();
	private Action resetAction = new ResetAction();
	
	/**
	 * Named 查询; it calls actionInterface.perform() directly and discards the result.
	 */
	public class QueryAction extends AbstractAction {
		private static final long serialVersionUID = 8982467275548874170L;

		public QueryAction() {
			super("查询");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			actionInterface.perform();
		}
	}
	
	/**
	 * Named 重置; it runs btnReset.
	 */
	public class ResetAction extends AbstractAction {
		private static final long serialVersionUID = 8982467275548874170L;

		public ResetAction() {
			super("重置");
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			btnReset();
		}
	}
	
	/**
	 * 点击重置的响应函数
	 */
	public void btnReset() {
		// Each input is cleared only if it is visible, so a hidden input keeps its value; for
		// example, with the account field hidden, 重置 leaves its text unchanged.
		if (jTextFieldCode.isVisible()) {
			jTextFieldCode.setText("");
		}
		
		if (jTextFieldAccount.isVisible()) {
			jTextFieldAccount.setText("");
		}

		if (jTextFieldPbu.isVisible()) {
			jTextFieldPbu.setText("");
		}
		
		if (jTextFieldPreff.isVisible()) {
			jTextFieldPreff.setText("");
		}
		
		
		if (jComboBoxStatus.isVisible()){
			// Index 0 is Status.OrderStatus.SPACE, from the list built in initComponents.
			jComboBoxStatus.setSelectedIndex(0);
		}
		
		if (jComboBoxOrderType.isVisible()){
			jComboBoxOrderType.setSelectedIndex(0);
		}
	}
	
	/**
	 * @return the jTextFieldAccount
	 */
	public JTextField getTextFieldAccount() {
		// The EzHintTextField subtype is returned as a plain JTextField.
		return jTextFieldAccount;
	}

	/**
	 * @return the jLabelAccount
	 */
	public JLabel getLabelAccount() {
		return jLabelAccount;
	}

	/**
	 * @return the jLabelPbu
	 */
	public JLabel getLabelPbu() {
		return jLabelPbu;
	}

	/**
	 * @return the jTextFieldCode
	 */
	public JTextField getTextFieldCode() {
		return jTextFieldCode;
	}

	/**
	 * @return the jTextFieldPbu
	 */
	public JTextField getTextFieldPbu() {
		return jTextFieldPbu;
	}

	/**
	 * @return the jTextFieldPreff
	 */
	public JTextField getTextFieldPreff() {
		return jTextFieldPreff;
	}

	/**
	 * @return the jComboBoxStatus
	 */
	public JComboBox getComboBoxStatus() {
		return jComboBoxStatus;
	}

	public JComboBox getjComboBoxOrderType() {
		return jComboBoxOrderType;
	}

	public void setjComboBoxOrderType(JComboBox jComboBoxOrderType) {
		this.jComboBoxOrderType = jComboBoxOrderType;
	}

	public JLabel getjLabelOrderType() {
		return jLabelOrderType;
	}

	public void setjLabelOrderType(JLabel jLabelOrderType) {
		this.jLabelOrderType = jLabelOrderType;
	}
	
}
