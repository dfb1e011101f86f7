/*
 * Dialog for querying market quotes. The user enters a security code and picks a side, and the
 * query button loads the matching MarketQuote rows from the quote DAO into an embedded
 * MarketQuoteTablePanel. Pressing Enter in either input runs the same query as the button. Escape
 * hides the dialog, and reset only clears the inputs.
 */
package sse.ngts.eztrader.plugin.quote.ui;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSideJComBox;
import sse.ngts.eztrader.plugin.quote.database.jdbc.EzTraderJDBCQuoteDAOMgr;
import sse.ngts.eztrader.plugin.quote.entity.MarketQuote;

/**
 * 
 * 公开报价查询框
 *
 */
public class MarketQuoteQueryDlg extends JDialog {

	private static Logger log = Logger.getLogger(MarketQuoteQueryDlg.class);
	
	private static final long serialVersionUID = -2081907412173022970L;

	private JButton btnOK;

	private JButton btnReset;
	
	private JPanel jPanelButton;
	
	private MarketQuoteTablePanel quoteOrderPanel;

	private JLabel jLabelCode;
	
	private EzHintTextField jTextFieldCode;
	
	private EzSideJComBox jComboBoxBS;
	
	private JLabel jLabelBS;

	/**
	 * Escape only calls setVisible(false), so the dialog and its last results stay available;
	 * closing the window disposes it because of DISPOSE_ON_CLOSE.
	 */
	public MarketQuoteQueryDlg(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		getRootPane().registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW); 
	}

	private void initComponents() {
		jPanelButton = new JPanel();
		jPanelButton.setPreferredSize(new Dimension(760, 50));
		btnOK = new JButton();
		btnReset = new JButton();
		quoteOrderPanel = new MarketQuoteTablePanel();
		quoteOrderPanel.setPreferredSize(new Dimension(760, 350));
		jLabelBS = new JLabel("买卖方向");
		jComboBoxBS = new EzSideJComBox();
		// Enter in the side combo and the code field's action event both go through
		// btnOK.doClick(), so every query path runs btnQueryActionPerformed.
		jComboBoxBS.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					btnOK.doClick();
				}
			}
		});
		jLabelCode = new JLabel();
		jTextFieldCode = new EzSecurityJTextField();
		jTextFieldCode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOK.doClick();
			}
		});
		jLabelCode.setText("证券代码");
		

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("市场确定报价查询");
		jPanelButton.setBorder(BorderFactory.createLineBorder(new Color(0, 0,
				0)));
		btnOK.setText("查询");
		btnOK.setPreferredSize(new Dimension(60, 22));
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnQueryActionPerformed();
			}
		});

		btnReset.setText("重置");
		btnReset.setPreferredSize(new Dimension(60, 22));
		btnReset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnResetActionPerformed();
			}
		});

		jPanelButton.setLayout(new GridBagLayout());
		
		jPanelButton.add(jLabelCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		
		jPanelButton.add(jTextFieldCode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		jPanelButton.add(jLabelBS, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		jPanelButton.add(jComboBoxBS, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		jPanelButton.add(btnOK, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		jPanelButton.add(btnReset, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        // This filler has gridwidth 0, which is REMAINDER, and weight 1.0, so it takes the spare
        // width of the 760-pixel bar while the zero-weight controls stay at the left.
        jPanelButton.add(new JPanel(), new GridBagConstraints(5, 0, 0, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanelButton, BorderLayout.NORTH);
		contentPane.add(quoteOrderPanel, BorderLayout.CENTER);
		
		// The size comes from the preferred sizes set above (a 760 by 50 bar over a 760 by 350
		// table) and is then fixed.
		this.pack();
		this.setResizable(false);
	}
	
	
	/**
	 * Combo index 1 maps to side '1' and index 2 to side '2'. Any other index, including 0 or -1
	 * when nothing is selected, maps to side '0'. The code is trimmed before it is set.
	 */
	private void btnQueryActionPerformed() {
		MarketQuote marketQuote = new MarketQuote();
		marketQuote.setSecurity(jTextFieldCode.getText().trim());
		// 买卖方向
		int index = jComboBoxBS.getSelectedIndex();
		if (index == 1) {
			marketQuote.setSide('1');
		} else if (index == 2) {
			marketQuote.setSide('2');
		}else{
			marketQuote.setSide('0');
		}

		// 查询数据
		try {
			// The table is cleared only after the query returns, so a failing query leaves the
			// previous rows on screen. A list that fails the validity check leaves the table
			// empty. Any Throwable is caught and logged at info level.
			List<MarketQuote> list = EzTraderJDBCQuoteDAOMgr.getMarketQuoteDAO().query(marketQuote);
			quoteOrderPanel.removeAllElement();
			if (ValidityUtil.isValid(list)) {
				quoteOrderPanel.addRows(list, true);
			}
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		}

	}

	/**
	 * Resets only the inputs; the table keeps its rows until the next query.
	 */
	private void btnResetActionPerformed() {
		jTextFieldCode.setText("");
		jComboBoxBS.setSelectedIndex(0);
	}
}
