/*
 * Queries the user's own trades from the local trade DAO, with optional filters, and shows the
 * result in a trade table under a one-row filter bar. Enter in either text field and a click on
 * the query button run the same query. Reset only clears the inputs and leaves the table as it is.
 * Escape or the close button disposes the dialog. The selected index of the type box is used
 * directly as an index into the trade type code array, so the two type arrays must stay parallel.
 */
package sse.ngts.eztrader.plugin.trade.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.common.EzTraderBizConstant;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.core.model.entity.Trade;
import sse.ngts.eztrader.plugin.trade.jdbc.EzTraderJDBCTradeDAOMgr;

/**
 * 本方成交查询框: filters the trade table by account, security, side and trade type.
 */
public class TradeQueryDlg extends JDialog {

	private static Logger log = Logger.getLogger(TradeQueryDlg.class);

	private static final long serialVersionUID = 1L;

	/** Trade types in the order of the type box; index 0 is no filter. */
	private static final String[] TRADE_TYPES = { "", EzTraderBizConstant.REQ_DETERMINED_PRICE_QUOTING,
			EzTraderBizConstant.REQ_INQUIRED_PRICE_TRADING, EzTraderBizConstant.REQ_AGREED_TRADING,
			EzTraderBizConstant.REQ_PPB_TRANSFER, EzTraderBizConstant.REQ_EXIGENT_TRADING };

	/**
	 * These are the labels of the type box. Entry i names TRADE_TYPES[i], so a new type must be
	 * added to both arrays at the same position.
	 */
	private static final String[] TRADE_TYPE_NAMES = { "", EzTraderBizConstant.TRADE_TYPE_FDP_NAME,
			EzTraderBizConstant.TRADE_TYPE_FIP_NAME, EzTraderBizConstant.TRADE_TYPE_FAT_NAME,
			EzTraderBizConstant.TRADE_TYPE_FPT_NAME, EzTraderBizConstant.TRADE_TYPE_FET_NAME };

	private JButton btnOK = new JButton("查询");

	private JButton btnReset = new JButton("重置");

	private EzHintTextField jTextFieldCode = new EzSecurityJTextField();

	private EzHintTextField jTextFieldAccount = new EzAccountJTextField();

	private EzSideJComBox jComboBoxBS = new EzSideJComBox();

	/**
	 * The box is built from the names array, so its indexes line up with TRADE_TYPES, and the
	 * blank first entry means no type filter.
	 */
	private JComboBox jComboBoxType = new JComboBox(TRADE_TYPE_NAMES);

	private TradeTablePanel tradePanel = new TradeTablePanel();

	public TradeQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Escape closes the dialog while any of its components has focus.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void initComponents() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("成交查询");
		// The button and both text fields share this one listener, so Enter in a field queries
		// exactly like a click.
		ActionListener query = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnQueryActionPerformed();
			}
		};
		btnOK.addActionListener(query);
		jTextFieldCode.addActionListener(query);
		jTextFieldAccount.addActionListener(query);
		btnReset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnResetActionPerformed();
			}
		});
		jComboBoxType.setPreferredSize(new Dimension(90, 19));

		JPanel jPanelButton = new JPanel(new GridBagLayout());
		jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		jPanelButton.setPreferredSize(new Dimension(900, 50));
		JComponent[] items = { new JLabel("证券代码"), jTextFieldCode, new JLabel("证券账户"), jTextFieldAccount,
				new JLabel("买卖方向"), jComboBoxBS, new JLabel("成交类型"), jComboBoxType, btnOK, btnReset };
		// Each item goes in row 0 at column i. Only the first item gets a 10 px left inset, and
		// every item gets a 10 px gap on its right.
		for (int i = 0; i < items.length; i++) {
			jPanelButton.add(items[i], new GridBagConstraints(i, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, i == 0 ? 10 : 0, 0, 10), 0, 0));
		}
		// An empty panel with weight 1 after the last item takes up the spare width, which keeps
		// the items packed to the left.
		jPanelButton.add(new JPanel(), new GridBagConstraints(items.length, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		tradePanel.setPreferredSize(new Dimension(900, 350));

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(tradePanel, BorderLayout.CENTER);
		// pack sizes the dialog from the preferred sizes set above, so it opens 900 px wide, and
		// it cannot be resized afterwards.
		pack();
		setResizable(false);
	}

	/**
	 * Side index 1 is buy '1', index 2 sell '2'; blank fields add no filter.
	 */
	private void btnQueryActionPerformed() {
		int index = jComboBoxBS.getSelectedIndex();
		// Any other index, such as the blank choice, sends an empty side.
		String side = index == EzSideJComBox.INDEX_BUY ? "1" : index == EzSideJComBox.INDEX_SELL ? "2" : "";
		try {
			List<Trade> list = EzTraderJDBCTradeDAOMgr.getTradeDAO().query(jTextFieldAccount.getText().trim(),
					jTextFieldCode.getText().trim(), side, TRADE_TYPES[jComboBoxType.getSelectedIndex()]);
			// The old rows are cleared only after the query returns, so if the query throws, the
			// previous result stays on screen.
			tradePanel.removeAllElement();
			// When ValidityUtil does not accept the list, the table stays cleared.
			if (ValidityUtil.isValid(list)) {
				tradePanel.addRows(list, true);
			}
		} catch (Throwable e) {
			// A failure is only logged at info level. The user sees no message, and the table
			// keeps its earlier rows.
			log.info(e.getMessage(), e);
		}
	}

	private void btnResetActionPerformed() {
		// Reset does not run the query again; the table shows the last result until the next
		// search.
		jTextFieldCode.setText("");
		jTextFieldAccount.setText("");
		jComboBoxBS.setSelectedIndex(EzSideJComBox.INDEX_SPACE);
		jComboBoxType.setSelectedIndex(0);
	}
}
