/*
 * Searches stored fixed-price orders. DateQueryCommonPanel collects the filters and calls perform.
 * perform copies them into a sample FixPriceOrder, runs the order DAO's range query and refills
 * the table. The constructor limits the panel's status and order-type choices to those of this
 * plugin. Escape or closing the window disposes the dialog.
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
import sse.ngts.eztrader.plugin.blockfixprice.entity.FixPriceOrder;
import sse.ngts.eztrader.plugin.core.common.OrderType.OrderTypeEnum;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;

/**
 * Order search by security, account, trading unit, reff, status, order type and business dates;
 * DateQueryCommonPanel calls perform.
 */
public class FixPriceOrderQueryDlg extends JDialog implements QueryActionInterface {
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(FixPriceOrderQueryDlg.class);
	private DateQueryCommonPanel queryPanel = new DateQueryCommonPanel(this);
	private FixPriceOrderTablePanel orderPanel = new FixPriceOrderTablePanel();

	public FixPriceOrderQueryDlg(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// SPACE comes first, so a new DefaultComboBoxModel selects it by default.
		OrderStatus[] statusList = { OrderStatus.SPACE, OrderStatus.READY, OrderStatus.SENDED, OrderStatus.TRADED_ALL,
				OrderStatus.TRADE_PART, OrderStatus.FAIL_FE, OrderStatus.FAIL_BE, OrderStatus.CANCELED };
		queryPanel.getComboBoxStatus().setModel(new DefaultComboBoxModel(statusList));
		// the new order of this plugin has type 0, a cancel 4
		queryPanel.getjComboBoxOrderType().setModel(new DefaultComboBoxModel(new Object[] { OrderTypeEnum.SPACE,
				"固定价格申报", OrderTypeEnum.CANCEL }));
		((JEzIntelliHintTextField) queryPanel.getTextFieldCode()).setErrorTips("");
		// The table's preferred size fixes the dialog size in pack, because resizing is turned
		// off.
		orderPanel.setPreferredSize(new Dimension(800, 400));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("大宗固定价格申报订单查询");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(queryPanel, BorderLayout.NORTH);
		getContentPane().add(orderPanel, BorderLayout.CENTER);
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
		// The search runs only when both dates are valid.
		if (!queryPanel.isBeginDateStringValid() || !queryPanel.isEndDateStringValid()) {
			Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// The selected order type may be the plain string entry rather than an OrderTypeEnum.
		Object orderType = queryPanel.getjComboBoxOrderType().getSelectedItem();
		FixPriceOrder order = new FixPriceOrder();
		order.setSecurity(queryPanel.getTextFieldCode().getText().trim());
		order.setPbu(queryPanel.getTextFieldPbu().getText().trim());
		order.setReff(queryPanel.getTextFieldPreff().getText().trim());
		// The selected OrderStatus supplies its numeric value as the status filter.
		order.setStatus(((OrderStatus) queryPanel.getComboBoxStatus().getSelectedItem()).getValue());
		// The plain string entry is not an OrderTypeEnum, so it maps to 0; the enum entries give
		// their own values.
		order.setOrderType(orderType instanceof OrderTypeEnum ? ((OrderTypeEnum) orderType).getValue() : 0);
		order.setAccount(queryPanel.getTextFieldAccount().getText().trim());
		try {
			// The table is cleared before the query, so a failed query leaves it empty.
			orderPanel.removeAllElement();
			orderPanel.addRows(EzTraderJDBCFixPriceDAOMgr.getFixPriceOrderDAO().query(order,
					queryPanel.getBeginDateString(), queryPanel.getEndDateString()), true);
		} catch (Throwable e) {
			// Failures are only logged, and perform still returns true.
			log.info(e.getMessage(), e);
		}
		return true;
	}
}
