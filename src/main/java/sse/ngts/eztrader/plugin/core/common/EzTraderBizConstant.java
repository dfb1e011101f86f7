/*
 * Collects the plugin's business constants: timer periods, reference-data field lengths and table
 * letters, and many pairs of a wire code with the Chinese label shown for it. The interface
 * extends BizConstant, so anything that implements or refers through it also sees those inherited
 * constants. Every field but the record-ceiling message is a compile-time constant that the
 * compiler copies into each caller, so a changed value takes effect only once the callers are
 * rebuilt. The record-ceiling message is built once, when the interface is first initialized, from
 * whatever record number EzTraderConfig holds at that moment, and it does not follow later
 * changes.
 */
package sse.ngts.eztrader.plugin.core.common;

import sse.ngts.common.core.biz.BizConstant;
import sse.ngts.eztrader.plugin.core.config.EzTraderConfig;

public interface EzTraderBizConstant extends BizConstant {

    //代码执行线程时间定义(ms)
    public static final int EXCUTE_FLASH_INTENAL = 500;
    /**
     * Timer periods are in milliseconds: 500 fires twice a second, 1000 once a second for the
     * countdown, and 3000 every three seconds for the data refresh.
     */
    public static final int PERIOD_CLOCK_UPDATE_TASK = 500;
    //更新数据刷新Task
    public static final int PERIOD_CLOCK_UPDATE_FLASH = 3000;
    public static final int PERIOD_CLOCK_COUNT_DOWN = 1000;

    public static final String EMPTY_BLANK = "";
    public static final String WELECOME = "欢迎使用上海证券交易所通用交易端软件！";
    /**
     * This is a regular expression, not a plain separator. The backslash escapes the pipe, so
     * "a|b".split(DEFAULT_DELIMITER) yields a and b. An unescaped "|" would be an empty
     * alternation and would split between every character.
     */
    public static final String DEFAULT_DELIMITER = "\\|";
    public static final String DEFAULT_COLON = ":";

    //参考数据长度定义
    public static final int REFER_INSTRUMENT_FIELD_LEN = 16;
    public static final int REFER_DEALER_FIELD_LEN = 3;
    public static final int REFER_PBU_FIELD_LEN = 2;
    public static final int REFER_INSTRUMENTRATE_FIELD_LEN = 4;
    public static final int REFER_GLOBALTIME_FIELD_LEN = 3;
    public static final int REFER_INSTRUMENTTYPE_FIELD_LEN = 2;
    public static final int REFER_RATETYPE_FIELD_LEN = 2;
    public static final int REFER_INSTRUMENT_DOTLEN_3 = 3;
    public static final int REFER_INSTRUMENT_DOTLEN_4 = 4;
    public static final int REFER_INSTRUMENT_DOTLEN_5 = 5;
    public static final int REFER_INSTRUMENT_DOTLEN_8 = 8;
    //债券参考数据长度定义
    public static final int INSTRUMENT_BONDPARVALUE_LEN = 11;
    public static final int INSTRUMENT_COUPONRATE_LEN = 11;
    public static final int INSTRUMENT_FLOATINGINTERESTSPREAD_LEN = 11;
    public static final int INSTRUMENT_ACCRUEDINTEREST_LEN = 11;
    public static final int INSTRUMENT_RATEVALUE_LEN = 10;

    //参考数据表名定义
    public static final String GLOBLE_REFERE_TABLE = "C";
    public static final String INSTRUMENT_REFER_TABLE = "H";
    public static final String DEALER_REFER_TABLE = "I";
    public static final String PBU_REFER_TABLE = "J";
    public static final String INSTRUMENTRATE_REFER_TABLE = "K";
    public static final String INSTRUMENT_TYPE_TABLE = "L";
    public static final String RATE_TYPE_TABLE = "M";

    /**
     * Codes and labels come in pairs that share a name stem, such as INTEREST_TYPE_FLOAT "F" with
     * INTEREST_TYPE_FLOAT_NAME. Add or change both together so each label stays matched to its
     * code.
     */
    public static final String INTEREST_TYPE_FLOAT = "F";
    public static final String INTEREST_TYPE_FIX = "X";
    public static final String INTEREST_TYPE_FLOAT_NAME = "浮动利率";
    public static final String INTEREST_TYPE_FIX_NAME = "固定利率";

    public static final String ISSUE_TYPE_ATTACH = "A";
    public static final String ISSUE_TYPE_ZERO = "Z";
    public static final String ISSUE_TYPE_PAYONCE = "P";
    public static final String ISSUE_TYPE_ATTACH_NAME = "附息";
    public static final String ISSUE_TYPE_ZERO_NAME = "零息";
    public static final String ISSUE_TYPE_PAYONCE_NAME = "一次还本付息";

    public static final String INTEREST_PAYMENT_DAY = "D";
    public static final String INTEREST_PAYMENT_MONTH = "M";
    public static final String INTEREST_PAYMENT_HALF = "H";
    public static final String INTEREST_PAYMENT_QUATER = "Q";
    public static final String INTEREST_PAYMENT_YEAR = "Y";
    public static final String INTEREST_PAYMENT_DAY_NAME = "按日付息";
    public static final String INTEREST_PAYMENT_MONTH_NAME = "按月付息";
    public static final String INTEREST_PAYMENT_HALF_NAME = "按半年付息";
    public static final String INTEREST_PAYMENT_QUATER_NAME = "按季度付息";
    public static final String INTEREST_PAYMENT_YEAR_NAME = "按年付息";

    //交易日参考数据
    public static final String APP_REF_FLG_UNDR_SUSP = "S";
    public static final String APP_REF_FLG_UNDR_UNSP = "N";
    public static final String APP_REF_FLG_UNDR_MRTY = "D";
    public static final String APP_REF_FLG_UNDR_UNLS = "Z";
    public static final String APP_REF_FLG_UNDR_SUSP_NAME = "停牌";
    public static final String APP_REF_FLG_UNDR_UNSP_NAME = "正常";
    public static final String APP_REF_FLG_UNDR_MRTY_NAME = "到期";
    public static final String APP_REF_FLG_UNDR_UNLS_NAME = "摘牌";


    public static final double PRECISION = 0.000001;

    // 交易用业务类别
    public static final String REQ_DETERMINED_PRICE_QUOTING = "FDP";
    /**
     * These are three-letter request business categories. Labels are given below only for FDP,
     * FIP, FAT, FPT and FET; FBT, FII, BIY, BIP and PFP have none in this interface.
     */
    public static final String REQ_INQUIRED_PRICE_TRADING = "FIP";
    public static final String REQ_AGREED_TRADING = "FAT";
    public static final String REQ_BOND_TRANSFER = "FBT";
    public static final String REQ_PPB_TRANSFER = "FPT";
    public static final String REQ_INTEREST_QUOTING = "FII";
    public static final String REQ_EXIGENT_TRADING = "FET";
    public static final String REQ_BONDISSUE_YIELD = "BIY";
    public static final String REQ_BONDISSUE_PRICE = "BIP";
    public static final String REQ_POSTFIXPRICE= "PFP";


    public static final String TRADE_TYPE_FDP_NAME = "确定报价";
    public static final String TRADE_TYPE_FIP_NAME = "询价";
    public static final String TRADE_TYPE_FAT_NAME = "协议交易";
    public static final String TRADE_TYPE_FPT_NAME = "指定对手方";
    public static final String TRADE_TYPE_FET_NAME = "场务录入";


    public static final String STEP_C_NULL = " ";
    public static final int STEP_N_NULL = 0;
    // 订单状态
    public static final int ORDER_STATUS_NULL = 0;
    /**
     * These ints, and the labels after them, equal the entries of Status.OrderStatus value for
     * value, from 0 for SPACE to 10 for OPPTRADE. A status stored as an int can therefore be
     * matched to that enum, and a change here must be made there as well.
     */
    public static final int ORDER_STATUS_READY = 1;
    public static final int ORDER_STATUS_SEND = 2;
    public static final int ORDER_STATUS_FAIL_FE = 3;
    public static final int ORDER_STATUS_FAIL_BE = 4;
    public static final int ORDER_STATUS_CANCEL_SUCC = 5;
    public static final int ORDER_STATUS_TRADE = 6;
    public static final int ORDER_STATUS_PART_TRADE = 7;
    public static final int ORDER_STATUS_WAIT_TRADE = 8;
    public static final int ORDER_STATUS_TIMEOUT = 9;
    public static final int ORDER_STATUS_OPP_TRADE = 10;

    public static final String ORDER_STATUS_NULL_NAME = "";
    public static final String ORDER_STATUS_READY_NAME = "待发送";
    public static final String ORDER_STATUS_SEND_NAME = "已发送";
    public static final String ORDER_STATUS_FAIL_FE_NAME = "前台废单";
    public static final String ORDER_STATUS_FAIL_BE_NAME = "后台废单";
    public static final String ORDER_STATUS_CANCEL_NAME = "已撤单";
    public static final String ORDER_STATUS_TRADE_NAME = "已成交";
    public static final String ORDER_STATUS_PART_TRADE_NAME = "部分成交";
    public static final String ORDER_STATUS_WAIT_TRADE_NAME = "待确定";
    public static final String ORDER_STATUS_TIMEOUT_NAME = "系统已撤单";
    public static final String ORDER_STATUS_OPP_TRADE_NAME = "对手方已成交";

    // 发送报价记录状态
    public static final String STATUS_READY = "R";
    /**
     * Record status letters are a separate scheme from the int order statuses above. R, O, E and F
     * are Strings, so compare them with equals rather than by reference.
     */
    public static final String STATUS_SEND = "O";
    public static final String STATUS_FAIL_FE = "E";
    public static final String STATUS_FAIL_BE = "F";

    public static final int PREFF_START = 100;
    /**
     * PBU到客户端行情公告/新闻/新闻类型 (motifyAction)
     */
    public static final String PUBDATA_BCAST_INTENTION = "31";
    /**
     * Broadcast type codes are the two-digit strings 30 to 37. They compare as text, so "31" never
     * equals the int 31, and news ("30") is declared last although its code is the lowest.
     */
    public static final String PUBDATA_BCAST_QUOTE = "32";
    public static final String PUBDATA_BCAST_PRICE = "33";
    public static final String PUBDATA_BCAST_TRADE = "34";
    public static final String EXECREPORT_BCAST_TRADE = "35";
    public static final String EXECREPORT_BCAST_HQ = "36";
    public static final String EXECREPORT_BCAST_STATUS = "37";
    public static final String PUBDATA_BCAST_NEWS = "30";


    //委托取用的方向，取值范围是买、双向、卖
    public static final char SIDE_BUY = '1';//1 买入  2 卖出
    /**
     * Sides are chars, so they are compared with == against '1', '2' or '0'. Only buy and sell
     * have labels here; both-sides has none.
     */
    public static final char SIDE_SELL = '2';//1 买入  2 卖出
    public static final char SIDE_BOTH = '0';//双向
    public static final String SIDE_BUY_NAME = "买";
    public static final String SIDE_SELL_NAME = "卖";
    //OrderType在委托取用中的取值范围
    public static final char ORDER_TYPE_QUOTE = 'B';//B:QUOTE 报价  D:CLINCH 成交（撮合交易） I:ENQUIRY 询价申报
    /**
     * Order type letters B, D, I, A, R and Y are distinct chars, so a single switch on a received
     * char can reach each of them.
     */
    public static final char ORDER_TYPE_MATCH = 'D';
    public static final char ORDER_TYPE_INQUIRE = 'I';
    public static final char ORDER_TYPE_INQUIRE_RESPONSE = 'A';//'A'Enquiry Trade 询价成交
    public static final char ORDER_TYPE_PROTOCOL = 'R';//'R'Agreement Trade 协议成交
    public static final char ORDER_TYPE_COUNTERPARTY = 'Y';//'Y' 指定对手方


    //品种类型 InstrumentType
    public static final String INSTRUMENT_TYPE_BOND = "GBF";
    public static final String INSTRUMENT_TYPE_COMP = "CPF";
    public static final String INSTRUMENT_TYPE_PRIVATE = "PPB";
    public static final String INSTRUMENT_TYPE_BOND_NAME = "国债";
    public static final String INSTRUMENT_TYPE_COMP_NAME = "公司债";
    public static final String INSTRUMENT_TYPE_PRIVATE_NAME = "私募债";

    //CHART COMPONENT
    public static final int CHART_UPDATE_INTERVAL = 5000;
    public static final int PRICE_DOT_LEN = 3;
    /**
     * Dividing by these ints truncates: 250000000 / NUMBER_HUNDRED_MILLION is 2, and 12345 /
     * NUMBER_TEN_THOUSAND is 1. Divide as double to keep the fraction.
     */
    public static final int NUMBER_HUNDRED_MILLION = 100000000;
    public static final int NUMBER_TEN_THOUSAND = 10000;
    public static final int NUMBER_THOUSAND = 1000;
    public static final int NUMBER_MILLION = 1000000;

    /**
     * These values equal OrderType.OrderTypeEnum's values: 0 for a new order of any kind, 1 to 3
     * for the enquiry steps, 4 and 5 for the two cancels, and -1 (ORDER_QUOTETYPE_ALL) for SPACE.
     * An int taken from one side therefore maps to the other.
     */
    public static final int ORDER_ORDERTYPE_NEW = 0;
    public static final int ORDER_ORDERTYPE_ENQUIRE_TRADE = 1;
    public static final int ORDER_ORDERTYPE_ENQUIRE_RECEIVE = 2;
    public static final int ORDER_ORDERTYPE_ENQUIRE_RESPONSE = 3;
    //撤单输入参数，此撤单指的是去查询出当日所有报价并以0，1作为双券的标志，作为按钮加一个撤单type传给后台，以4区分撤单
    public static final int ORDER_QUOTETYPE_CANCEL = 4;
    public static final int ORDER_ORDERTYPE_ENQUIRE_RESPONSE_CANCEL = 5;
    public static final int ORDER_QUOTETYPE_ALL = -1;


    //quote(add) quote(delete) trusteeship agreement enquire
    public static final String ORDER_QUOTETYPE_ADD_NAME = "确定报价";
    public static final String ORDER_QUOTETYPE_DELETE_NAME = "撤单";
    public static final String ORDER_QUOTETYPE_TRUSTEESHIP_NAME = "转托管";
    public static final String ORDER_QUOTETYPE_AGREEMENT_NAME = "协议交易";
    public static final String ORDER_QUOTETYPE_ENQUIRY_NAME = "询价申报";
    public static final String ORDER_QUOTETYPE_ENQUIRE_TRADE_NAME = "询价确认";
    public static final String ORDER_QUOTETYPE_ENQUIRE_RECEIVE_NAME = "被询价";
    public static final String ORDER_QUOTETYPE_ENQUIRE_RESPONSE_NAME = "询价回复";
    public static final String ORDER_QUOTETYPE_COUNTERPARTY_NAME= "指定对手方";
    public static final String ORDER_QUOTETYPE_INTENTION_NAME= "意向报价";
    public static final String ORDER_QUOTETYPE_EXIGENTTRADING_NAME= "场务报价";
    public static final String ORDER_QUOTETYPE_BONDISSUE_NAME= "国债预发行";
    public static final String ORDER_QUOTETYPE_POSTFIXPRICE_NAME= "盘后固定价格";

    //close(可成交双边报价)
    public static final char MDUPDATEACTION_ADD = '0';
    /**
     * Market-data update actions use the chars '0', '2' and '3'; no constant in this group uses
     * '1'.
     */
    public static final char MDUPDATEACTION_DEL = '2';
    public static final char MDUPDATEACTION_TRADE = '3';
   //designation(指定对手方)
    public static final char DESIGNATIONTRANSTYPE_ADD = '1';
    public static final char DESIGNATIONTRANSTYPE_DEL = '3';
    public static final char DESIGNATIONINSTRUCTION = '3';
    public static final int ZERO = 0;

    //备付金代码
    public static final String STAIR_SUPPLIER_TYPE = "M";
    public static final String GENERAL_SUPPLIER_TYPE = "N";

    // 个性化占位域
    public static final int FEFF_FIELD_LEN = 10;
    // 个性化多标签页ID列表
    public static final String PERSPECTIVE_ID_LIST = "EzBond";
    public static final String PERSPECTIVE_NAME_LIST = "EzBond";

    // 非法字符
    public static final String EXCLUDEPATTERN = "[\n-\r-|]";

    //证券买卖方向
    public static final String STOCK_BSHR = "9";

    //系统自我保护容量上限提示信息
    public static final String OVER_RECORD_CEILING_ERROR_MSG = "启动系统自我保护,容量已超过配置上限【"+ EzTraderConfig.getInstance().getRecordNumber()+"】,如果内存足够,\n可把EzTrader.ini文件中record.number的上限配置调大,重新登录系统！";

    public static final String REQ_ORDTYPE_NAME = "基于当日收盘价";
    public static final char REQ_FIX_PRICE_ORDTYPE = 'A';
    public static final char REQ_VOTE_ORDTYPE = 'A';

    //委托方式 1:文件 2:手工
    public static final int ORDER_ORDERTYPE_FILE = 1;
    /**
     * Entry-method ints 1 and 2 reuse values from the ORDER_ORDERTYPE enquiry codes above, where 1
     * also means enquiry confirmation. A stored int only makes sense together with the field it
     * came from.
     */
    public static final int ORDER_ORDERTYPE_MAL = 2;
    public static final String ORDER_ORDERTYPE_FILE_NAME = "文件";
    public static final String ORDER_ORDERTYPE_MAL_NAME = "手工";

    //委托标识,投票业务委托类型：L(累积投票制)，P(非累积投票制)
    public static final String ORDER_TYPE_L = "L";
    public static final String ORDER_TYPE_P = "P";
    public static final String ORDER_TYPE_L_NAME = "累积投票";
    public static final String ORDER_TYPE_P_NAME = "非累积投票";

    public static final int VOTE_INTENTION_AGREE = 1;
    public static final int VOTE_INTENTION_REJECT = 2;
    public static final int VOTE_INTENTION_DROP = 3;
    public static final String VOTE_INTENTION_AGREE_NAME = "同意";
    public static final String VOTE_INTENTION_REJECT_NAME = "反对";
    public static final String VOTE_INTENTION_DROP_NAME = "弃权";

    /**
     * Share classes use 1 to 4, while 0 pairs with the '-- 请选择 --' prompt label rather than with
     * any class.
     */
    public static final int VOTE_A = 1;
    public static final int VOTE_B = 2;
    public static final int VOTE_Y = 3;
    public static final int VOTE_BY = 4;
    public static final int VOTE_PLEASE_SEL = 0;
    public static final String VOTE_A_NAME = "A股";
    public static final String VOTE_B_NAME = "B股";
    public static final String VOTE_Y_NAME = "优先股";
    public static final String VOTE_BY_NAME = "恢复表决权优先股";
    public static final String VOTE_PLEASE_SEL_NAME = "-- 请选择 --";

    public static final String VOTE_ALL_IN_TABLE =  "下表中所有议案";
}
