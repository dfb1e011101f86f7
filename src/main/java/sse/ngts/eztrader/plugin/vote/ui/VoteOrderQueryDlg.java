/*
 * Shows a dialog for querying voting orders, with a shared date query panel on top for the filters
 * and a vote order table filling the rest. The constructor builds the layout through
 * initComponents, which replaces the panel's status and order-type combo entries with this
 * dialog's own lists. When perform runs, it checks both dates and copies the trimmed text fields
 * and the two combo selections into a VoteOrder filter. It passes that filter and the date strings
 * to the vote order DAO and reloads the table from the result. Escape or the window close button
 * disposes the dialog.
 */
package sse.ngts.eztrader.plugin.vote.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.common.plugin.view.ui.swing.textfield.JEzIntelliHintTextField;
import sse.ngts.eztrader.plugin.core.common.Status.OrderStatus;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.common.VotingPreferenceType.VotingPreferenceTypeEnum;
import sse.ngts.eztrader.plugin.core.component.DateQueryCommonPanel;
import sse.ngts.eztrader.plugin.core.component.QueryActionInterface;
import sse.ngts.eztrader.plugin.vote.database.jdbc.EzTraderJDBCVoteDAOMgr;
import sse.ngts.eztrader.plugin.vote.entity.VoteOrder;

public class VoteOrderQueryDlg extends JDialog  implements  QueryActionInterface {
	 
	private static Logger log = Logger.getLogger(VoteOrderQueryDlg.class);

	/**
	 * Created as a field initializer, so it already exists when the constructor calls
	 * initComponents; the panel is handed this dialog, which implements QueryActionInterface.
	 */
	DateQueryCommonPanel queryPanel = new DateQueryCommonPanel(this);
	
    private VoteOrderQueryTablePanel voteOrderPanel;
 

	
	private static final long serialVersionUID = -6199517652296096744L;
	
	

	public VoteOrderQueryDlg(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Relabels the panel's order-type field after layout, since initComponents reuses that
        // combo for voting preference types.
        queryPanel.getjLabelOrderType().setText("议案投票类型");
        // registerKeyboardAction() for ESC key
        getRootPane().registerKeyboardAction(new ActionListener() {
            // Escape is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it closes the
            // dialog from whichever child component holds focus.
            public void actionPerformed(ActionEvent e) {
                VoteOrderQueryDlg.this.dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
    }

    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("网络投票申报订单查询");
        
        //添加下拉
        OrderStatus[] statusList = {OrderStatus.SPACE, //全部
        		                    OrderStatus.READY, //未申报
        		                    OrderStatus.SENDED, //申报中
        		                    OrderStatus.FAIL_FE, //申报错误
        		                    OrderStatus.FAIL_BE};
        // The status list above starts with SPACE, commented as meaning all statuses; the panel's
        // existing entries are removed first so only these five remain, in this order.
        DefaultComboBoxModel model = (DefaultComboBoxModel)queryPanel.getComboBoxStatus().getModel();
		model.removeAllElements();
		for (int i=0; i<statusList.length; i++) {
			model.addElement(statusList[i]);
		}
		
		// SELECT comes first so the order-type combo initially shows the prompt entry; perform
		// sends its value like any other choice.
		VotingPreferenceTypeEnum[] list = {VotingPreferenceTypeEnum.SELECT, //请选择
				VotingPreferenceTypeEnum.TYPEL,
				VotingPreferenceTypeEnum.TYPEP
		};
		JComboBox jComboBox = queryPanel.getjComboBoxOrderType();
		model = (DefaultComboBoxModel)jComboBox.getModel();
		model.removeAllElements();
		for (int i=0; i<list.length; i++) {
			model.addElement(list[i]);
		}
		
		((JEzIntelliHintTextField)queryPanel.getTextFieldCode()).setErrorTips("");

		
		// init vote order panel
	    voteOrderPanel	= new VoteOrderQueryTablePanel();		
	    voteOrderPanel.setPreferredSize(new Dimension(800, 400));
	        
        // layout
        Container contentPane = getContentPane();
        contentPane.setLayout(new java.awt.BorderLayout());
        contentPane.add(queryPanel, java.awt.BorderLayout.NORTH);
        contentPane.add(voteOrderPanel, java.awt.BorderLayout.CENTER);
        // pack sizes the dialog from the table's 800 by 400 preferred size plus the query panel's
        // height, and the size is then fixed.
        pack();        
        setResizable(false);          
    }

    

    /**
     * Returns false only when a date fails the panel's validity check, after showing a message;
     * otherwise it returns true even if the query throws, since the failure is only logged. If the
     * DAO call itself throws, the table keeps its previous rows, because clearing happens after
     * that call.
     */
    public boolean perform() {
    	//检查输入合法性
    	if (!queryPanel.isBeginDateStringValid()	|| !queryPanel.isEndDateStringValid()) {
    		Utils.messageShow(this, "起始日和终止日必须全部选择后才可查询！", JOptionPane.INFORMATION_MESSAGE);
    		return false;
    	}
    	
		OrderStatus status  = (OrderStatus)queryPanel.getComboBoxStatus().getSelectedItem();
		VotingPreferenceTypeEnum orderType = (VotingPreferenceTypeEnum)queryPanel.getjComboBoxOrderType()
														.getSelectedItem();
		// The VoteOrder acts as a filter object, with each field set from trimmed panel text or
		// from the value of a selected enum.
		VoteOrder order = new VoteOrder();
		
		//由于证券代码查询条件为文本框，需要把查询条件首尾空格去掉
		String sequrity = queryPanel.getTextFieldCode().getText().trim();
		order.setSecurity(sequrity);
		
		
		order.setPbu(queryPanel.getTextFieldPbu().getText().trim());
				
		order.setReff(queryPanel.getTextFieldPreff().getText().trim());
		
		//投票状态描述
		order.setStatus(status.getValue());

		//议案投票类型
		order.setType(orderType.getValue());
		
		//证券账户
		order.setAccount(queryPanel.getTextFieldAccount().getText().trim());

		String beginDateString = queryPanel.getBeginDateString();
		String endDateString = queryPanel.getEndDateString();
		
		try {
			List<VoteOrder> list = EzTraderJDBCVoteDAOMgr.getVoteOrderDAO().query(order, beginDateString, endDateString);
			
			// Rows are cleared before adding, so an empty or invalid result leaves the table empty
			// rather than still showing the last query.
			this.voteOrderPanel.removeAllElement();
			if(ValidityUtil.isValid(list)) {
				this.voteOrderPanel.addRows(list, true);
			}
		
		} catch (Throwable e) {
			log.info(e.getMessage(), e);
		} 
		return true;		
	}

}
