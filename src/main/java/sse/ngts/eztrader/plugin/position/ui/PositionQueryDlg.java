/*
 * Shows a dialog that queries opening-day positions by securities account, security code and
 * trading unit, and lists the results in a table below the criteria row. A query starts from the
 * query button or from an action event on any of the three fields. It validates the input, builds
 * a PositionRequest, clears the table, and passes the request to a PositionDataProcessor inside a
 * background job under a wait dialog; any records returned are added to the table. Reset clears
 * the fields and the table. Escape in the frame-less constructor goes through dipose, which also
 * clears the processor's request map.
 */
package sse.ngts.eztrader.plugin.position.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.common.plugin.view.ui.component.EzButton;
import sse.ngts.common.plugin.view.ui.swing.thread.TimeConsumeJob;
import sse.ngts.common.plugin.view.ui.swing.thread.WaitDialogProgress;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.component.EzAccountJTextField;
import sse.ngts.eztrader.plugin.core.component.EzHintTextField;
import sse.ngts.eztrader.plugin.core.component.EzPBUJTextField;
import sse.ngts.eztrader.plugin.core.component.EzSecurityJTextField;
import sse.ngts.eztrader.plugin.core.model.entity.Instrument;
import sse.ngts.eztrader.plugin.position.ctrl.PositionDataProcessor;
import sse.ngts.eztrader.plugin.position.entity.PositionRecord;
import sse.ngts.eztrader.plugin.position.entity.PositionRequest;

public class PositionQueryDlg extends JDialog {

    private static final long serialVersionUID = -8971885752096317363L;
    private static final Logger log = Logger.getLogger(PositionQueryDlg.class);
    
    private JLabel partyIDLabel;

    private EzHintTextField partyIDTextField;

    private JLabel partySubIDLabel;

    private EzHintTextField partySubIDTextField;

    private JLabel pbuLabel;

    private EzHintTextField pbuTextField;

    private PositionQueryTablePanel tablePanel;

    /**
     * 查询按钮
     */
    private JButton queryBtn;

    /**
     * 重置按钮
     */
    private JButton resetBtn;

    /**
     * Parents the dialog to the application's main frame. Escape anywhere in the window calls
     * dipose, so the request map is cleared before the window closes.
     */
    public PositionQueryDlg(boolean modal) {
        super(UIManager.getInstance().getFrame(), modal);
        initComponents();
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dipose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setLocationRelativeTo(UIManager.getInstance().getFrame());
    }

    /**
     * Takes an explicit parent frame. Here Escape calls plain dispose, which leaves the
     * processor's request map untouched.
     */
    public PositionQueryDlg(JFrame f, boolean modal) {
        super(f, modal);
        initComponents();
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setLocationRelativeTo(f);
    }

    /**
     * Lays out one GridBag row in columns 0 to 7: label, field, label, field, label, field, then
     * the query and reset buttons, each inset 10 pixels on the left. The result table sits below
     * that row. The dialog is then packed to its preferred size and made non-resizable.
     */
    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("日初持仓查询");
        
        partyIDLabel = new JLabel("证券账户");
        partyIDLabel.setName("partyIDLabel");
        partyIDTextField = new EzAccountJTextField();
        partyIDTextField.setName("partyIDTextField");
        // An action event on any of the criteria fields runs the same query as the button,
        // including the same validation.
        partyIDTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jQueryButtonActionPerformed();
            }});
        partySubIDLabel = new JLabel("证券代码");
        partySubIDLabel.setName("partySubIDLabel");
        partySubIDTextField = new EzSecurityJTextField();
        partySubIDTextField.setName("partySubIDTextField");
        partySubIDTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jQueryButtonActionPerformed();
            }});
        
        pbuLabel = new JLabel("交易单元");
        pbuLabel.setName("pbuLabel");
        pbuTextField = new EzPBUJTextField();
        pbuTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jQueryButtonActionPerformed();
            }});

        queryBtn = new EzButton();
        queryBtn.setText("查询");
        queryBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jQueryButtonActionPerformed();
            }
        });

        resetBtn = new EzButton();
        resetBtn.setText("重置");
        resetBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jResetButtonActionPerformed();
            }
        });

        tablePanel = new PositionQueryTablePanel();

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        JPanel queryCriteria = new JPanel();
        queryCriteria.setLayout(new GridBagLayout());
        queryCriteria.add(partyIDLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(partyIDTextField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(partySubIDLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(partySubIDTextField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(pbuLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(pbuTextField, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(queryBtn, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        queryCriteria.add(resetBtn, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        contentPane.add(queryCriteria, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 100),
                0, 0));
        contentPane.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 15), 0, 0));

        pack();
        setResizable(false);
    }

    /**
     * Does nothing unless validation passes; when it fails, the first failing check has already
     * shown its message.
     */
    private void jQueryButtonActionPerformed() {
        if (isValidData()) {
            final PositionRequest reqOrder = new PositionRequest();
            String invAcc = partyIDTextField.getText().trim();
            // An empty account or security code is sent as a single space, while an empty trading
            // unit is sent as an empty string. For example, a blank account with code 600000 gives
            // partyID " " and partySubID "600000".
            reqOrder.setPartyID(invAcc.isEmpty() ? " " : invAcc);
            String bondNum = partySubIDTextField.getText().trim();
            reqOrder.setPartySubID(bondNum.isEmpty() ? " " : bondNum);
            reqOrder.setPbu(pbuTextField.getText().trim());
            try {
                // The table is emptied before the job starts, so old rows never sit beside a new
                // result.
                tablePanel.removeAllElement();
                
                WaitDialogProgress progress = new WaitDialogProgress(UIManager.getInstance().getFrame(), "查询", "正在查询，请稍后...");
                progress.startJob(new TimeConsumeJob() {
                    @Override
                    public Object doInBackground() {
                        // The button is disabled from within the job, and the finally block below
                        // enables it again after startJob returns.
                        queryBtn.setEnabled(false);
                        PositionDataProcessor ctrl = new PositionDataProcessor();
                        // When processOrder returns null, no rows are added and the table stays
                        // empty.
                        List<PositionRecord> records = ctrl.processOrder(reqOrder);
                        if(null != records){
                            tablePanel.addRows(records, true);
                        }
                        return null;
                    }

                    @Override
                    public void done() {}
                });
            } catch (Exception ex) {
                log.error("查询产品状态过程出现异常 " + ex.getMessage());
            }finally{
                queryBtn.setEnabled(true);
            }        
        }
    }

    /**
     * Clears all three criteria fields and the table; the processor's request map is not touched.
     */
    private void jResetButtonActionPerformed() {
        partyIDTextField.setText("");
        partySubIDTextField.setText("");
        pbuTextField.setText("");
        tablePanel.removeAllElement();
    }

    /**
     * Checks in a fixed order: account, then trading unit, then security code. It stops at the
     * first failure after showing a message. The account and trading unit checks use each field's
     * own validation and move focus to the failing field.
     */
    private boolean isValidData() {
        if (!partyIDTextField.isInputValid()) {
            Utils.messageShow(this, partyIDTextField.getMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            partyIDTextField.requestFocus();
            return false;
        }
        
        if (!pbuTextField.isInputValid()) {
            Utils.messageShow(this, pbuTextField.getMessage(),
                    JOptionPane.INFORMATION_MESSAGE);
            pbuTextField.requestFocus();
            return false;
        }

        // The security code is optional: only a non-empty code is checked, and it must exist in
        // the instrument cache. An unknown code shows a not-found message but does not move focus.
        if (partySubIDTextField.getText().trim().length() > 0) {
            Instrument instr = CacheZone.getInstrument(partySubIDTextField.getText().trim());
            if (instr == null) {
                Utils.messageShow(this, "证券代码不存在！", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Clears PositionDataProcessor's request map through its static clearReqMap, then disposes the
     * dialog. This is a separate method from dispose, so the map is cleared only for callers that
     * name it.
     */
    public void dipose(){
        PositionDataProcessor.clearReqMap();
        super.dispose();
    }

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launcher. An empty, packed frame serves as the parent, and closing that frame
        // exits the program; the modal dialog blocks here until it closes.
        JFrame f = new JFrame("TEST");
        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        PositionQueryDlg dialog = new PositionQueryDlg(f, true);
        dialog.setVisible(true);
    }
}
