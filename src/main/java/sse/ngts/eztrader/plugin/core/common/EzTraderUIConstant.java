/*
 * Loads the plugin's button and status icons from one image folder path when the class is
 * initialized. It also supplies input-field length limits, menu positions, a view id, and the
 * lookup of the UI_Resource message bundle for a locale. Each icon field except ICON_UNKNOWN calls
 * the private getIcon helper in its initializer, so all those images are fetched through
 * IconFactory as soon as the class is first initialized.
 */
package sse.ngts.eztrader.plugin.core.common;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;

import sse.ngts.common.plugin.view.ui.swing.UIConstant;
import sse.ngts.common.plugin.view.ui.swing.icon.IconFactory;

/**
 * @see 图形界面组件
 */
public class EzTraderUIConstant implements UIConstant{

    /**
     * @see 按钮图片资源
     */
    public static final Icon ICON_UNKNOWN = null;
    public static final Icon ICON_BUTTON_QUOTE = getIcon("BidirectionalQuote.png");
    public static final Icon ICON_BUTTON_ASKPRC = getIcon("AskPrice.png");
    public static final Icon ICON_BUTTON_RESPPRC = getIcon("ResponsePrice.png");
    public static final Icon ICON_BUTTON_CURBTRADE = getIcon("CurbTrade.png");
    public static final Icon ICON_BUTTON_TRUSTEESHIP = getIcon("trusteeship.png");
    public static final Icon ICON_BUTTON_DOWNLOAD = getIcon("download.png");
    public static final Icon ICON_BUTTON_ONLINE = getIcon("online.png");
    public static final Icon ICON_BUTTON_RESTORE = getIcon("restore.png");
    public static final Icon ICON_BUTTON_COUNTERPARTY = getIcon("counterparty.png");
    public static final Icon ICON_BUTTON_INTENTION = getIcon("intention.png");
    public static final Icon ICON_BUTTON_NEW = getIcon("new.png");
    public static final Icon ICON_BUTTON_MODIFY = getIcon("modify.png");
    public static final Icon ICON_BUTTON_REFRESH = getIcon("refresh.png");
    public static final Icon ICON_BUTTON_RECALL = getIcon("recall.png");
    /**
     * @see 状态图片资源
     */
    public static final Icon ICON_LABEL_GREEN_LIGHT = getIcon("greenlight.png");
    public static final Icon ICON_LABEL_RED_LIGHT = getIcon("redlight.png");
    public static final Icon ICON_LABEL_YELLOW_LIGHT = getIcon("yellowlight.png");
    public static final Icon ICON_MAXIMIZE_ROUNDNESS = getIcon("maximize.png");
    //status
    public static final Icon ICON_MAXIMIZE_SQUARE =  getIcon("maximize.gif");
    public static final Icon ICON_RESTORE = getIcon("restore.gif");
    public static final Icon ICON_CLOSE = getIcon("close.gif");
    public static final Icon ICON_CHART = getIcon("chart.gif");
    public static final Icon ICON_QUOTE = getIcon("quote.gif");
    public static final Icon ICON_MARKET = getIcon("market.gif");
    public static final Icon ICON_SELFTRADE = getIcon("selftrade.gif");
    public static final Icon ICON_SELFORDER = getIcon("selforder.gif");

    /**
     * The icon fields above come before this declaration in text order, yet they see the full
     * path. That works only because this is a compile-time constant, which is inlined into
     * getIcon's concatenation. If it were computed instead, it would still be null while those
     * icons load.
     */
    public final static String IMAGE_FOLDER_PATH = "sse/ngts/eztrader/plugin/view/ui/resources/image/";

    /**
     * Joins the fixed folder with the file name, so "new.png" becomes the path ending in
     * resources/image/new.png, and leaves the loading itself to IconFactory.getImageIcon.
     */
    private static Icon getIcon(String iconName) {
        return IconFactory.getImageIcon(IMAGE_FOLDER_PATH + iconName);
    }

    private static final String BASENAME = "UI_Resource";

    //INPUT field max length
    public static final int TEXTFIELD_INSTUMENT_LEN = 6;
    public static final int TEXTFIELD_QTY_LEN = 10;
    public static final int TEXTFIELD_PBU_LEN = 5;
    public static final int TEXTFIELD_ACCOUNT_LEN = 10;
    public static final int TEXTFIELD_PRICE_LEN = 11;
    public static final int TEXTFIELD_CONFIRMID_LEN = 3;
    public static final int TEXTFIELD_REFF_LEN = 10;
    public static final int TEXTFIELD_BANKACCOUNT_LEN = 11;
    public static final int TEXTFIELD_COMMENTS = 50;
    public static final int TEXTFIELD_DEPARTMENT = 5;
    public static final int TEXTFIELD_CLEARCODE = 5;
    public static final int TEXTFIELD_CONFIRMID_ATP_LEN = 6;
    public static final int TEXTFIELD_LONGQTY_LEN = 16;
    //投票相关
    public static final int TEXTFIELD_MEETINGSEQ_LEN = 10;
   
    public static final int TEXTFIELD_VOTINGSEGMENT_LEN = 2;
    public static final int TEXTFIELD_VOTINGPROPOSAL = 10;
    public static final int TEXTFIELD_VOTINGPREFERENCE_LEN = 16;

    public static final int MENU_TRADE_LOC_INDEX = 1;
    public static final int MENU_QUERY_LOC_INDEX = 2;

    /**
     * @see 视图ID预定义
     */
    public static final int VIEW_INTENTION_ID = 1;

   /**
    * @see 获得资源文件
    * @param locale
    */
    public static ResourceBundle getResourceBundle(Locale locale) {
        // ResourceBundle searches for UI_Resource under the given locale and falls back through
        // less specific locales to the base bundle. It caches the result and throws
        // MissingResourceException when none exists; a null locale raises NullPointerException.
        return ResourceBundle.getBundle(BASENAME, locale);
    }


}
