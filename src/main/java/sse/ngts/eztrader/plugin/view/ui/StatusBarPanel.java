/*
 * Builds a one-row status bar showing version, login status, user name and a message, and on the
 * BTP platform adds three clickable indicator lights. The constructor builds the labels, fills the
 * status and user text from UserContext, then appends handlers to the shared handler chain. Status
 * events refresh the text, and on BTP the flash events start or stop Swing timers that cycle the
 * light icons. Clicking a light while logged in stops its timer, turns it green and fires an event
 * to open the matching dialog. The light labels and timers are static, so one set is shared by
 * every instance, and this class assigns them only on the BTP platform.
 */
package sse.ngts.eztrader.plugin.view.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

import sse.ngts.common.core.Version;
import sse.ngts.common.core.framework.chain.ChainServiceImpl;
import sse.ngts.common.core.framework.chain.Event;
import sse.ngts.common.core.framework.chain.HandlerChain;
import sse.ngts.common.core.framework.chain.SimpleEvent;
import sse.ngts.common.core.framework.chain.SimpleHandler;
import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;
import sse.ngts.eztrader.plugin.core.chain.EzTraderEID;
import sse.ngts.eztrader.plugin.core.common.EzTraderUIConstant;
import sse.ngts.eztrader.plugin.core.common.Utils;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class StatusBarPanel extends JEzPanel {

    private static final long serialVersionUID = 9056780657085381251L;

    /**
     * Static and public, so every instance shares this one label; init assigns it, and the other
     * two lights, only on the BTP platform.
     */
    public static JLabel lblightXJ;

    public static JLabel lblightBXJ;

    public static JLabel lblightNews;

    /**
     * Created by initTimer during construction on the BTP platform, and they tick every 500 ms
     * once started. Click handlers and cancelFlash stop them.
     */
    public static Timer xjIconTimer;

    public static Timer bxjIconTimer;

    public static Timer newsIconTimer;

    /**
     * Three icons per light (green, red, yellow), filled by the matching TimeInit method before
     * its timer is created.
     */
    private Icon[] xjlightIcons = new Icon[3];

    private Icon[] bxjlightIcons = new Icon[3];

    private Icon[] newslightIcons = new Icon[3];

    /**
     * Position in each light's icon cycle; the timer callbacks keep it between 0 and 2. Stopping a
     * timer does not reset it.
     */
    private int iconIndexxj = 0;

    private int iconIndexbxj = 0;

    private int iconIndexnews = 0;

    JLabel lblMessage;

    JLabel lblStatus;

    JLabel lblUserName;

    public StatusBarPanel() {
        super();
        init();
        // Must follow init, because setStatus writes to lblStatus and lblUserName, which init
        // creates; it also replaces their placeholder texts.
        setStatus();
        rigisterEventHandler();

        /************** 如果为柜台版，开始注册消息 ******************/
        if (Utils.isBtpPlatform()) {
            // Registered before initTimer runs, which is why the handle methods check the timers
            // for null.
            rigisterBTPEventHandler();

            // Runs after init so each timer captures the light label created there rather than
            // null.
            initTimer();
        }
    }

    public void setMessage(String message) {
        this.lblMessage.setText(message);
    }

    public void setStatus() {
        this.lblStatus.setText("状态：" + UserContext.getInstance().getStatusTxt());
        setUserName();
    }

    public void setUserName() {
        // A null PREFF becomes an empty string, so for user u1 the label reads "用户：u1  PREFF："
        // rather than showing "null".
        String preff =
                UserContext.getInstance().getPreReff() == null
                        ? ""
                        : UserContext.getInstance().getPreReff();
        this.lblUserName.setText("用户："
                + UserContext.getInstance().getUserName() + "  PREFF：" + preff);
    }

    /**
     * 初始化
     * */
    private void init() {
        Version version = Version.getInstance();
        // The version text is fixed at construction; only status, user name and message are kept
        // in fields for later updates.
        JLabel lblVersion = new JLabel("版本：" + version.getFEVersion());
        lblVersion.setBorder(BorderFactory.createLineBorder(Color.gray));

        this.lblStatus = new JLabel("状态：已登录");
        this.lblStatus.setBorder(BorderFactory.createLineBorder(Color.gray));
        this.lblUserName = new JLabel("用户：Trader101");
        this.lblUserName.setBorder(BorderFactory.createLineBorder(Color.gray));

        // 如果为柜台版
        if (Utils.isBtpPlatform()) {

            // 询价提示灯
            lblightXJ = new JLabel("");
            lblightXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
            lblightXJ.setBorder(BorderFactory.createLineBorder(Color.gray));
            lblightXJ.setToolTipText("询价提示灯,点击可打开询价窗口");
            lblightXJ.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    // Clicks are ignored unless the user is logged in. Otherwise the blinking
                    // stops, the light returns to green, and an event asks the handler chain to
                    // open the enquiry manager dialog.
                    if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                        return;
                    }
                    xjIconTimer.stop();
                    lblightXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);

                    Event ev =
                            new SimpleEvent(
                                    EzTraderEID.EID_ENQUIRY_MANAGER_DLG, null, null,
                                    null);
                    HandlerChain chain = ChainServiceImpl.getInstance().getChain();
                    chain.fireEvent(ev);

                }
            });

            // 被询价提示灯
            lblightBXJ = new JLabel("");
            lblightBXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
            lblightBXJ.setBorder(BorderFactory.createLineBorder(Color.gray));
            lblightBXJ.setToolTipText("被询价提示灯,点击可打开被询价窗口");
            lblightBXJ.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    // Same sequence as the first light, but the event fired is
                    // EID_BENQUIRY_MANAGER_DLG.
                    if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                        return;
                    }
                    bxjIconTimer.stop();
                    lblightBXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);

                    Event ev =
                            new SimpleEvent(
                                    EzTraderEID.EID_BENQUIRY_MANAGER_DLG, null, null,
                                    null);
                    HandlerChain chain = ChainServiceImpl.getInstance().getChain();
                    chain.fireEvent(ev);

                }
            });

            // 公告提示灯
            lblightNews = new JLabel("");
            lblightNews.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
            lblightNews.setBorder(BorderFactory.createLineBorder(Color.gray));
            lblightNews.setToolTipText("系统公告提示灯,点击可打开公告窗口");
            lblightNews.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    // Same sequence again, firing EID_NEWS_QUERY_DLG to open the news dialog.
                    if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                        return;
                    }
                    newsIconTimer.stop();
                    lblightNews.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);

                    Event ev =
                            new SimpleEvent(EzTraderEID.EID_NEWS_QUERY_DLG, null, null,
                                    null);
                    HandlerChain chain = ChainServiceImpl.getInstance().getChain();
                    chain.fireEvent(ev);

                }
            });
        }

        this.lblMessage = new JLabel("欢迎使用示例平台通用交易端软件！");
        lblMessage.setBorder(BorderFactory.createLineBorder(Color.gray));

        this.setLayout(new GridBagLayout());

        // Version, status and user name get weightx 1.0, so they share extra width with the
        // message; the lights get 0.0 and keep their icon width.
        this.add(lblVersion, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));
        this.add(lblStatus, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 0,
                0));
        this.add(lblUserName, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 3), 0,
                0));

        // 如果为柜台版，则加入询价提示灯，被询价提示灯，公告提示灯
        if (Utils.isBtpPlatform()) {
            this.add(lblightXJ, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 3, 0, 3), 0, 0));
            this.add(lblightBXJ, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 3, 0, 3), 0, 0));
            this.add(lblightNews, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 3, 0, 3), 0, 0));
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the message fills the rest of
            // the row after the last light.
            this.add(lblMessage, new GridBagConstraints(6, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
        } else {
            // Without lights the message starts at column 4. Column 3 holds no component, so
            // GridBagLayout gives it no width.
            this.add(lblMessage, new GridBagConstraints(4, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
        }

    }

    /**
     * 注册状态栏事件
     */
    private void rigisterEventHandler() {
        // Appended at the end of the shared chain. Only EID_APP_SHOW_USER_STATUS triggers a
        // refresh, and true is returned for every event.
        ChainServiceImpl.getInstance().getChain()
                .addLast("EzStatusBarHandler", new SimpleHandler() {
                    @Override
                    public boolean processEvent(Event event) throws Exception {
                        switch (event.getId()) {
                            case EzTraderEID.EID_APP_SHOW_USER_STATUS:
                                setStatus();
                                break;
                            default:
                                break;
                        }

                        return true;
                    }
                });
    }

    /**
     * 注册BTP事件
     */
    private void rigisterBTPEventHandler() {
        ChainServiceImpl.getInstance().getChain()
                .addLast("EzStatusBarHandler_BTP", new SimpleHandler() {
                    @Override
                    public boolean processEvent(Event event) throws Exception {
                        // 如果未在线，则不处理
                        if (UserContext.getInstance().getStatus() != UserContext.Status.LOGIN_OK) {
                            return true;
                        }

                        // Each flash event starts one light's timer, while EID_CANCEL_FLASH stops
                        // all three. True is returned in every case, including unknown IDs and the
                        // logged-out early exit.
                        switch (event.getId()) {
                            // 询价
                            case EzTraderEID.EID_ENQUIRY_FLASH:
                                enquiryFlash();
                                break;
                            // 被询价
                            case EzTraderEID.EID_BENQUIRY_FLASH:
                                benquiryFlash();
                                break;
                            // 逾时撤销未应价
                            case EzTraderEID.EID_CANCEL_FLASH:
                                cancelFlash();
                                break;
                            // 公告消息
                            case EzTraderEID.EID_NEWS_FLASH:
                                newsFlash();
                                break;
                            default:
                                break;
                        }

                        return true;
                    }
                });

    }

    /**
     * 询价提示灯闪烁定时器
     */
    public void xjTimeInit(final JLabel jlabel) {
        xjlightIcons[0] = EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT;
        xjlightIcons[1] = EzTraderUIConstant.ICON_LABEL_RED_LIGHT;
        xjlightIcons[2] = EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT;
        // Every 500 ms the index advances. Going from 0 to 1 shows red. Going from 1 to 2 shows
        // yellow and resets the index to 0; of the two setIcon calls in that branch, the last one
        // (yellow) is what stays. The next tick goes from 0 to 1 again, so the light alternates
        // red and yellow, and the timer never shows the green slot.
        xjIconTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                iconIndexxj = (iconIndexxj + 1) % xjlightIcons.length;
                jlabel.setIcon(xjlightIcons[iconIndexxj]);
                if (iconIndexxj == xjlightIcons.length - 1) {
                    iconIndexxj = 0;
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_RED_LIGHT);
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT);

                }
            }
        });
    }

    /**
     * 被询价提示灯闪烁定时器
     */
    public void bxjTimeInit(final JLabel jlabel) {
        bxjlightIcons[0] = EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT;
        bxjlightIcons[1] = EzTraderUIConstant.ICON_LABEL_RED_LIGHT;
        bxjlightIcons[2] = EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT;
        // Same cycle as xjTimeInit: red and yellow alternate every 500 ms, using its own index and
        // icon array.
        bxjIconTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                iconIndexbxj = (iconIndexbxj + 1) % bxjlightIcons.length;
                jlabel.setIcon(bxjlightIcons[iconIndexbxj]);
                if (iconIndexbxj == bxjlightIcons.length - 1) {
                    iconIndexbxj = 0;
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_RED_LIGHT);
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT);

                }
            }
        });
    }

    /**
     * 系统公告提示灯闪烁定时器
     */
    public void newsTimeInit(final JLabel jlabel) {
        newslightIcons[0] = EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT;
        newslightIcons[1] = EzTraderUIConstant.ICON_LABEL_RED_LIGHT;
        newslightIcons[2] = EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT;
        // Same red and yellow cycle again, for the news light.
        newsIconTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                iconIndexnews = (iconIndexnews + 1) % newslightIcons.length;
                jlabel.setIcon(newslightIcons[iconIndexnews]);
                if (iconIndexnews == newslightIcons.length - 1) {
                    iconIndexnews = 0;
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_RED_LIGHT);
                    jlabel.setIcon(EzTraderUIConstant.ICON_LABEL_YELLOW_LIGHT);

                }
            }
        });
    }

    /**
     * 询价提示灯
     */
    private void handlexjEvent() {
        // The null check covers a flash event that arrives before initTimer has created the timer.
        // A restarted blink continues from the stored index, because nothing resets it.
        if (xjIconTimer != null) {
            xjIconTimer.start();
        }
    }

    /**
     * 被询价提示灯
     */
    private void handleBxjEvent() {
        if (bxjIconTimer != null) {
            bxjIconTimer.start();
        }
    }

    /**
     * 系统公告提示灯
     */
    private void handleNewsEvent() {
        if (newsIconTimer != null) {
            newsIconTimer.start();

        }
    }

    /**
     * 询价提示灯闪烁
     */
    private void enquiryFlash() {
        handlexjEvent();

    }

    /**
     * 被询价提示灯闪烁
     */
    private void benquiryFlash() {
        handleBxjEvent();
    }

    /**
     * 系统公告提示灯闪烁
     */
    private void newsFlash() {
        handleNewsEvent();
    }

    /**
     * 提示灯回复成常亮
     */
    private void cancelFlash() {

        // Stops every timer and returns all three lights to steady green. It uses the timers and
        // labels without a null check, so it depends on init and initTimer having run.
        xjIconTimer.stop();
        bxjIconTimer.stop();
        newsIconTimer.stop();
        lblightXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
        lblightBXJ.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);
        lblightNews.setIcon(EzTraderUIConstant.ICON_LABEL_GREEN_LIGHT);

    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        // Each timer captures its label here, so this must follow init. The timers are created
        // stopped and start only on a flash event.
        xjTimeInit(lblightXJ);
        bxjTimeInit(lblightBXJ);
        newsTimeInit(lblightNews);

    }

}
