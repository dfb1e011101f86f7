/*
 * Searches stored fixed-price trades. DateQueryCommonPanel calls perform, which fills a sample
 * PrivateTrade from the filter fields. It then asks the trade DAO for matches between the two
 * business dates and refills the table. The constructor offers three statuses, hides the
 * order-type controls and sets the dialog's fixed size.
 */
package sse.ngts.eztrader.plugin.blockfixprice.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;
import sse.ngts.eztrader.plugin.blockfixprice.database.jdbc.EzTraderJDBCFixPriceDAOMgr;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.core.model.entity.PrivateTrade;

/**
 * Trade search by security, account, trading unit, order reff, order status and business dates,
 * on the same query panel as the order search, without its order type.
 */
public class FixPriceTradeQueryDlg extends JDialog implements QueryActionInterface {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(FixPriceTradeQueryDlg.class);
	private DateQueryCommonPanel queryPanel = new DateQueryCommonPanel(this);
	private FixPriceTradeTablePanel tradePanel = new FixPriceTradeTablePanel();

	public FixPriceTradeQueryDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// SPACE comes first and is therefore the default selection.
		queryPanel.getComboBoxStatus().setModel(new DefaultComboBoxModel(new OrderStatus[] { OrderStatus.SPACE,
				OrderStatus.TRADED_ALL, OrderStatus.TRADE_PART }));
		// Trades have no order-type filter, so both the label and the combo are hidden.
		queryPanel.getjLabelOrderType().setVisible(false);
		queryPanel.getjComboBoxOrderType().setVisible(false);
		((JEzIntelliHintTextField) queryPanel.getTextFieldCode()).setErrorTips("");
		tradePanel.setPreferredSize(new Dimension(1000, 350));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("大宗固定价格申报成交查询");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(queryPanel, BorderLayout.NORTH);
		getContentPane().add(tradePanel, BorderLayout.CENTER);
		pack();
		setResizable(false);
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	// 查询
	public boolean perform() {
		// Both dates are needed, because the trade DAO always binds both bounds.
		if (!queryPanel.isBeginDateStringValid() || !queryPanel.isEndDateStringValid()) {
			Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// Only the filled fields of this sample trade narrow the result.
		PrivateTrade trade = new PrivateTrade();
		trade.setSecurity(queryPanel.getTextFieldCode().getText().trim());
		trade.setAccount(queryPanel.getTextFieldAccount().getText().trim());
		trade.setPbu(queryPanel.getTextFieldPbu().getText().trim());
		trade.setReff(queryPanel.getTextFieldPreff().getText().trim());
		// The trade DAO ignores an ordStatus of 0.
		trade.setOrdStatus(((OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem()).getValue());
		try {
			// The table is cleared before the query, so a failed query leaves it empty.
			tradePanel.removeAllElement();
			tradePanel.addRows(EzTraderJDBCFixPriceDAOMgr.getFixPriceTradeDAO().query(trade,
					queryPanel.getBeginDateString(), queryPanel.getEndDateString()), true);
		} catch (Throwable e) {
			// Failures are only logged, and perform still returns true.
			log.info(e.getMessage(), e);
		}
		return true;
	}
}
