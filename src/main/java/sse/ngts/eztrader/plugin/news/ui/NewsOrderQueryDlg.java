/*
 * Shows the stored news in a table, with the selected item's content in a read-only, wrapping text
 * area below it. getInstance builds the single dialog lazily on the main frame and loads every
 * stored row once. After that the table follows chain events instead of querying again. Escape and
 * the close button only hide the dialog, so the same instance and its registered handler stay
 * alive.
 */
package sse.ngts.eztrader.plugin.news.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.UIManager;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;
import sse.ngts.eztrader.plugin.news.database.jdbc.EzTraderJDBCNewsDAOMgr;
import sse.ngts.eztrader.plugin.news.entity.NewsOrder;

/**
 * Singleton dialog listing the stored news, with the selected news' content below; it keeps its
 * table in step with chain events 206002307 (add) and 206002302 (delete).
 */
public class NewsOrderQueryDlg extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(NewsOrderQueryDlg.class);

    /**
     * Set by the first getInstance call and never cleared, so the load and the handler
     * registration happen once.
     */
    private static NewsOrderQueryDlg instance;

    private NewsOrderTablePanel newsPanel = new NewsOrderTablePanel();

    private JTextArea contentArea = new JTextArea(8, 60);

    private NewsOrderQueryDlg(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        rigisterEventHandler();
        // Escape hides the dialog rather than disposing of it, the same as the HIDE_ON_CLOSE close
        // operation.
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * The constructor registers the event handler before loadData runs. Later calls return the
     * same dialog without querying the database again.
     */
    public static NewsOrderQueryDlg getInstance() {
        if (instance == null) {
            Frame mainFrame = UIManager.getInstance().getFrame();
            instance = new NewsOrderQueryDlg(mainFrame, false);
            instance.setLocationRelativeTo(mainFrame);
            instance.loadData();
        }
        return instance;
    }

    private void initComponents() {
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setTitle("系统公告");
        newsPanel.setPreferredSize(new Dimension(650, 300));
        contentArea.setEditable(false);
        contentArea.setLineWrap(true);
        // Every selection change shows the selected news' content, or clears the area when
        // getSelectRowModel returns null.
        newsPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                NewsOrder news = newsPanel.getSelectRowModel();
                contentArea.setText(news == null ? "" : news.getContent());
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(newsPanel, BorderLayout.CENTER);
        getContentPane().add(new JScrollPane(contentArea), BorderLayout.SOUTH);
        // pack sizes the dialog from the panel's 650 by 300 preferred size plus the 8-row,
        // 60-column text area.
        pack();
    }

    private void loadData() {
        try {
            // A failed query is only logged. The dialog is still built and opens with an empty
            // table.
            newsPanel.addRows(EzTraderJDBCNewsDAOMgr.getNewsDAO().query(), true);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    private void rigisterEventHandler() {
        // addLast appends the handler to the shared chain under the name NewsOrderQueryHandler.
        ChainServiceImpl.getInstance().getChain().addLast("NewsOrderQueryHandler", new SimpleHandler() {
            @Override
            public boolean processEvent(Event event) throws Exception {
                // Before login succeeds, events are ignored but still answered with true, the same
                // value as every other path.
                if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                    return true;
                }
                switch (event.getId()) {
                case EzTraderEID.EID_NEWS_UI_ADD:
                    // The event data is cast to NewsOrder, so both handled ids must carry a
                    // NewsOrder.
                    newsPanel.addRow((NewsOrder) event.getData(), true);
                    break;
                case EzTraderEID.EID_NEWS_UI_DELETE:
                    newsPanel.removeRow((NewsOrder) event.getData());
                    break;
                default:
                    break;
                }
                // Events of any other id fall through to this return unchanged.
                return true;
            }
        });
    }
}
