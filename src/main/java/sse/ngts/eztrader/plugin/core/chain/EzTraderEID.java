/*
 * Defines integer event ids grouped by module, as constants of an interface that extends EID. Each
 * id is the base 206000000, plus a module offset that rises in steps of 100 from 1100 (menu) to
 * 2900 (post-fixed-price), plus a small number within the module. No in-module number here exceeds
 * 25, so no id reaches into the next module's hundred, and every id declared in this interface is
 * distinct. Unused numbers inside a module are simply not declared.
 */
package sse.ngts.eztrader.plugin.core.chain;

import sse.ngts.common.core.framework.chain.EID;

/**
 * Interface fields are implicitly public, static and final, so every id is a compile-time constant
 * that the compiler copies into the code that uses it. Changing a value therefore needs those
 * users recompiled.
 */
public interface EzTraderEID extends EID {

	/************************** MENU EID Begin ********************************/
	int prex = 206000000;
	// (1) 菜单区段
	int menu_prex = prex + 1100;

	/**
	 * Menu ids: 206000000 + 1100 + 1 = 206001101 for the trade menu, up to 206001110 for the
	 * trusteeship query menu.
	 */
	int EID_MENU_TRADE = menu_prex + 1; /* 交易 */
	int EID_MENU_QUERY = menu_prex + 2; /* 查询 */
	int EID_MENU_INSTRUMENT_QUERY = menu_prex + 3; /* 标的查询*/
	int EID_MENU_YIELD_QUERY=menu_prex + 4;/*收益率查询*/
	int EID_MENU_STDINTEREST_RATE_QUERY=menu_prex + 5; /* 标准利率查询 */
	int EID_MENU_SUER_PRICE_QUERY=menu_prex + 6; /* 报价查询 */
	int EID_MENU_ASKPRICE_DEAL_QUERY=menu_prex + 7; /* 询价成交查询 */
	int EID_MENU_TRADE_DEAL_QUERY=menu_prex + 8; /* 交易成交查询 */
	int EID_MENU_CURB_TRADE_QUERY=menu_prex + 9; /* 柜台交易查询*/
	int EID_MENU_TRUSTEESHIP_QUERY=menu_prex + 10; /* 代客交易查询*/
	/************************** MENU EID End ***********************************/

	/************************** 应用EID Begin ********************************/
	int app_prex = prex + 1200;
	/**
	 * Application ids start at 206001201. Database events share this band, for example
	 * EID_DATABASE_ERR = 206001207.
	 */
	int EID_APP_EXIT = app_prex + 1;/*应用退出*/
	int EID_APP_LOGIN_SHOW = app_prex + 2;/*显示登录界面*/
	int EID_APP_LOGIN = app_prex + 3;/*用户登录*/
	int EID_APP_LOGOUT = app_prex + 4;/*用户注销*/
	int EID_APP_SHOW_ERROR_MESSAGE = app_prex + 5;/*应用系统状态在状态条中显示*/
	int EID_APP_SHOW_USER_STATUS = app_prex + 6;/*应用用户状态在状态条中显示*/
	int EID_DATABASE_ERR = app_prex + 7;/* 数据库异常 */
	int EID_DATABASE_REQRESP_ADD = app_prex + 8;		/* 插入指令状态流水 */
	int EID_DATABASE_REQRESP_MAXREQNUM = app_prex + 9;	/* 最大指令状态流水 */
	int EID_DATABASE_INSTRUMENT_QUERY = app_prex + 10;	/* 标的查询 */
	int EID_DATABASE_INSTRUMENT_RATE_QUERY = app_prex + 11;	/* 标的利率查询 */
	int EID_DATABASE_DISCONNECT = app_prex + 12;	/* 数据库无法连接 */
	/**
	 * 校验日期
	 */
	int EID_APP_CHECK_DATE = app_prex + 13;// 校验日期
	/**
	 * 关闭整个界面
	 */
	int EID_APP_CLOSE_WINDOWNS = app_prex + 14;//关闭整个界面
	int EID_APP_DATA_RESET = app_prex + 15;	/* 数据重置 */
	/**
	 * Offset 16 is not declared, so EID_REQRESP is 206001217.
	 */
	int EID_REQRESP = app_prex + 17;/* 启动时加载指令与回报流水 */
	int EID_RAM_OVERFLOW = app_prex + 18;	/* 流水队列超过定义值 */
	int EID_START_TIMER = app_prex + 19;	/* 发布队列计数拉流水 */
	int EID_APP_OUT = app_prex + 20;//踢用户
	int EID_APP_DB_INIT = app_prex + 21;
	/**
	 * 初始化状态判定
	 */
	int EID_CONFIG_STATUS = app_prex + 22;//初始化状态判定
	int EID_UI_DATA_LOAD = app_prex + 23;//加载数据
	int EID_UI_DOCK_INIT = app_prex + 24;	/* dock窗口初始化 */
	/**
	 * The application band ends at EID_UI_LIGHT_INIT = 206001225. Its offset of 25 ties with the
	 * enquiry band for the largest here, leaving room below the quote band at 206001300.
	 */
	int EID_UI_LIGHT_INIT = app_prex + 25;	/* light窗口初始化 */
	/************************** 应用EID End *******************************/

	/**
	 * QUOTE EID Begin
	 */
	int quote_prex = prex + 1300;
	/**
	 * Quote ids use offsets 1, 4-6, 8-12, 14, 16 and 17, giving 206001301 up to 206001317.
	 */
	int EID_QUOTE_MANAGER_DLG = quote_prex + 1;/*打开报价管理界面 */
	int EID_QUOTE_UI_ADD = quote_prex + 4; /*执行新增报价*/
	int EID_QUOTE_UI_UPDATE = quote_prex + 5;/*执行修改报价*/
	int EID_QUOTE_UI_DELETE = quote_prex + 6;/*执行删除报价*/
	int EID_QUOTE_QUERY_DLG = quote_prex + 8;/*弹出报价查询界面*/
	int EID_QUOTE_STATUS_DB_UPDATE = quote_prex + 9;/*修改最新报价状态*/
	int EID_QUOTE_MATCH_QUERY_DLG = quote_prex+10;/*弹出匹配取报价查询界面*/
	int EID_QUOTE_MATCH_STATUS_DB_UPDATE=quote_prex+11;/*匹配取报价自动更新报价状态*/
	int EID_QUOTE_MARKET_QUERY_DLG=quote_prex+12;/*弹出市场报价界面*/
	int EID_QUOTE_MATCH_DLG =  quote_prex + 14;/*弹出最新报价匹配窗口*/
	int EID_QUOTE_SELF_UI_DELETE = quote_prex + 16;/*删除自行报价*/
	int EID_QUOTE_SELF_UI_UPDATE = quote_prex + 17;/*修改自行报价*/
	/************************** QUOTE EID End ***********************************/

	/************************** ENQUIRY EID Begin ********************************/
	int enquiry_prex= prex + 1400;
	/**
	 * Enquiry ids start at 206001401. Enquiry and benquiry events share this band, so
	 * EID_BENQUIRY_MANAGER_DLG is 206001409.
	 */
	int EID_ENQUIRY_MANAGER_DLG = enquiry_prex+1;/*打开询价管理界面*/
	int EID_ENQUIRY_QUERY_DLG = enquiry_prex +3;/*询价查询*/
	int EID_ENQUIRY_MATCH_DLG = enquiry_prex +5;/*填写成交确认单*/
	int EID_ENQUIRY_STATUS_DB_UPDATE = enquiry_prex +6;/*修改询价状态*/
	int EID_BENQUIRY_MANAGER_DLG = enquiry_prex+9;/*打开被询价管理界面*/
	int EID_ENQUIRY_DB_ADD = enquiry_prex + 10;/* 询价请求入库 */
	int EID_ENQUIRY_PRICE_DB_UPDATE = enquiry_prex + 11; /*修改询价请求 */
	int EID_ENQUIRY_UI_ADD = enquiry_prex + 15;/* 询价编辑界面*/
	int EID_ENQUIRY_UI_UPDATE = enquiry_prex + 16;/*修改询价界面*/
	int EID_BENQUIRY_UI_ADD = enquiry_prex + 18;/*被询价回报界面*/
	int EID_BENQUIRY_UI_UPDATE = enquiry_prex + 19;/*报价响应*/
	int EID_ENQUIRY_STATUS_UI_UPDATE = enquiry_prex + 22;/*修改询价请求*/
	int EID_BENQUIRY_STATUS_UI_UPDATE = enquiry_prex + 23;/*修改被询价状态*/
	int EID_BENQUIRY_QUERY_DLG = enquiry_prex+24;/*被询价查询*/
	/**
	 * The highest enquiry id: 206000000 + 1400 + 25 = 206001425.
	 */
	int EID_ENQUIRY_MARKET_DB_ADD = enquiry_prex + 25;/*询价经纪入库*/
	/************************** ENQUIRY EID End ********************************/

	/************************** TRUSTEESHIP EID Begin ********************************/
	int trusteeship_prex= prex + 1500;
	/**
	 * Trusteeship ids span 206001501 to 206001508; offsets 4 and 5 are not declared.
	 */
	int EID_TRUSTEESHIP_MANAGER_DLG = trusteeship_prex + 1;/* 代客理财界面 */
	int EID_TRUSTEESHIP_DATA_LOAD = trusteeship_prex+2;/* 代客理财数据加载 */
	int EID_TRUSTEESHIP_QUERY_DLG = trusteeship_prex+3;/*代客理财查询*/
	int EID_TRUSTEESHIP_UI_ADD = trusteeship_prex + 6;/*代客理财添加*/
	int EID_TRUSTEESHIP_UI_UPDATE = trusteeship_prex + 7; /*代客理财更新*/
	int EID_TRUSTEESHIP_UI_DELETE = trusteeship_prex + 8;	/* 代客理财删除 */
	/************************** TRUSTEESHIP EID End ********************************/

	/************************** AGREEMENT EID Begin ********************************/
	/*托管借贷模块EID*/
	int agreement_prex = prex + 1600;
	/**
	 * Agreement ids span 206001601 to 206001608; offset 4 is not declared.
	 */
	int EID_AGREEMENT_MANAGER_DLG = agreement_prex + 1;/* 托管借贷界面 */
	int EID_AGREEMENT_DATA_LOAD = agreement_prex+2;/* 托管借贷数据加载 */
	int EID_AGREEMENT_QUERY_DLG = agreement_prex+3;/* 托管借贷查询*/
	int EID_AGREEMENT_STATUS_DB_UPDATE = agreement_prex+5;/*修改托管借贷状态*/
	int EID_AGREEMENT_UI_ADD = agreement_prex+6;/* 托管借贷增加 */
	int EID_AGREEMENT_UI_UPDATE = agreement_prex+7;/*托管借贷更新*/
	int EID_AGREEMENT_UI_DELETE = agreement_prex+8;/* 托管借贷删除 */
	/************************** AGREEMENT EID End ********************************/

	/************************** UI EID Begin ********************************/
	int ui_prex = prex + 1700;
	/**
	 * UI ids span 206001701 to 206001708; offset 3 is not declared.
	 */
	int EID_UPD_CLK = ui_prex + 1;/*时钟定时任务*/
	int EID_ENQUIRY_FLASH = ui_prex + 2; /*询价闪烁窗口*/
	int EID_UI_DOCK = ui_prex + 4;
	int EID_UI_UNDOCK = ui_prex + 5;

	int EID_MEMO_DLG = ui_prex + 6;/*备注*/
	int EID_BENQUIRY_FLASH = ui_prex + 7; /*被询价闪烁窗口*/
	int EID_CANCEL_FLASH = ui_prex + 8;/*取消询价（被询价）窗口*/

	/************************** UI EID End *******************************/

	/* *************市场行情查询**************/
	int market_prex = prex + 1800;

	/**
	 * Market ids start at offset 3, giving 206001803. Add and update events take offsets 3, 4, 6
	 * and 8.
	 */
	int EID_MARKET_TRADER_UI_ADD = market_prex + 3;/*添加市场交易信息*/
	int EID_MARKET_QUOTE_UI_UPDATE = market_prex + 4;/*更新市场报价信息*/
	int EID_MARKET_PRICE_UI_ADD = market_prex + 6;/*添加市场当日收益率信息*/
	int EID_MARKET_PRICE_UI_UPDATE = market_prex + 8;/*更新市场当日收益率信息*/

	/**
	 * Chart ids jump to offsets 20-22, giving 206001820 to 206001822.
	 */
	int EID_MARKET_CHART_UPDATE = market_prex+20;/*图示数据更新*/
	int EID_MARKET_CHART_SHOW = market_prex+21;/*显示图示对话框*/
	int EID_MARKET_CHART_DLG_SHOW = market_prex+22;/*显示图示对话框*/

	/* *************最新交易成交查询**************/
	int trade_prex = prex + 1900;
	/**
	 * Trade ids are 206001901, 206001902 and 206001906.
	 */
	int EID_SELF_TRADE_QUERY_DLG = trade_prex + 1;/*交易实时行情预览*/
	int EID_SELF_STATA_TRADE_UI_LOAD = trade_prex + 2;/*最新交易成交数据加载*/
	int EID_SELF_TRADE_UI_ADD = trade_prex + 6;/*新增最新交易成交数據*/

	/**
	 * ===============交易对手模块--start===================
	 */
	int counterparty_prex = prex + 2000;
	/**
	 * Counterparty ids span 206002001 to 206002008; offsets 2 and 4 are not declared.
	 */
	int EID_COUNTERPARTY_MANAGER_DLG = counterparty_prex + 1;/*交易对手主界面*/
	int EID_COUNTERPARTY_QUERY_DLG = counterparty_prex + 3;/*交易对手查询*/
	int EID_COUNTERPARTY_STATUS_DB_UPDATE = counterparty_prex + 5;/*交易对手更新*/
	int EID_COUNTERPARTY_UI_ADD = counterparty_prex + 6;/*交易对手添加*/
	int EID_COUNTERPARTY_UI_UPDATE = counterparty_prex + 7; /*交易对手更新*/
	int EID_COUNTERPARTY_UI_DELETE = counterparty_prex + 8;	/* 交易对手删除 */
	/**
	 * ===============交易对手模块--end===================
	 */

	/**
	 * ===============交易意向模块--start===================
	 */
	int intention_prex = prex + 2100;
	/**
	 * Intention ids start at 206002101 and run to 206002111.
	 */
	int EID_INTENTION_MANAGER_DLG = intention_prex + 1;/* 交易意向界面  弹出最新交易意向*/
	int EID_INTENTION_QUERY_DLG = intention_prex+2;/*交易意向查询*/
	int EID_INTENTION_UI_ADD = intention_prex+4;/*交易意向添加*/
	int EID_INTENTION_UI_UPDATE = intention_prex+5;/*交易意向更新*/
	int EID_INTENTION_UI_DELETE = intention_prex+6;/* 交易意向删除 */
	/**
	 * Despite its name, this constant is built from intention_prex, so its value is 206002107
	 * inside the intention band.
	 */
	int EID_COUNTERPARTY_MATCH_DLG = intention_prex +7;/*填写成交确认单*/
	int EID_INTENTION_MARKET_UI_ADD = intention_prex + 9;	/* 市场交易意向加载 */
	int EID_INTENTION_MARKET_UI_DELETE = intention_prex + 10;	/* 市场交易意向删除 */
	int EID_INTENTION_MARKET_VIEW = intention_prex + 11;	/* 市场交易意向预览 */
	/**
	 * ===============交易意向模块--end===================
	 */


	/**
	 * ===============紧急协商模块--start===================
	 */
	int exigenttrading_prex = prex + 2200;
	/**
	 * Exigent-trading ids span 206002201 to 206002208.
	 */
	int EID_EXIGENTTRADING_MANAGER_DLG = exigenttrading_prex + 1;/*紧急协商主界面*/
	int EID_EXIGENTTRADING_QUERY_DLG = exigenttrading_prex + 3;/*紧急协商查询*/
	int EID_EXIGENTTRADING_STATUS_DB_UPDATE = exigenttrading_prex + 5;/*紧急协商更新*/
	int EID_EXIGENTTRADING_UI_ADD = exigenttrading_prex + 6;/*紧急协商添加*/
	int EID_EXIGENTTRADING_UI_UPDATE = exigenttrading_prex + 7; /*紧急协商更新*/
	int EID_EXIGENTTRADING_DATA_PROCESS = exigenttrading_prex + 8;	/* 紧急协商数据处理 */
	/**
	 * ===============紧急协商模块--end===================
	 */


	/**
	 * ===============新闻模块--start===================
	 */
	int news_prex = prex + 2300;
	/**
	 * News ids start at 206002301. EID_NEWS_FLASH takes 206002306 and EID_NEWS_UI_ADD 206002307.
	 */
	int EID_NEWS_DLG = news_prex +1;/*最新通知界面 */
	int EID_NEWS_UI_DELETE = news_prex +2;	/* 最新通知删除 */
	int EID_NEWS_QUERY_DLG = news_prex +3;	/* 最新通知查询 */
	int EID_NEWS_UI_LOAD = news_prex + 4;	/* 最新通知加载 */
	int EID_NEWS_FLASH = news_prex + 6;
	int EID_NEWS_UI_ADD = news_prex + 7; //新闻点击状态
	/**
	 * ===============新闻模块--end===================
	 */


	/**
	 * ===============发行市场模块--start===================
	 */
	int bondissue_prex = prex + 2400;
	/**
	 * Bond-issue ids span 206002401 to 206002409; offset 2 is not declared.
	 */
	int EID_BONDISSUE_MANAGER_DLG = bondissue_prex +1;// 弹出债券界面
	int EID_BONDISSUE_QUERY_DLG = bondissue_prex +3;       //债券查询
	int EID_BONDISSUE_UI_LOAD = bondissue_prex +4;            //债券数据加载
	int EID_BONDISSUE_STATUS_DB_UPDATE = bondissue_prex +5;//修改报表状态
	int EID_BONDISSUE_UI_ADD = bondissue_prex +6;             //业务录入
	int EID_BONDISSUE_UI_UPDATE = bondissue_prex +7;     //报表修改
	int EID_BONDISSUE_UI_DELETE = bondissue_prex +8;     //报表删除
	int EID_BONDISSUE_TRADE_QUERY_DLG = bondissue_prex +9;    //报表成交
	/**
	 * =============发行市场模块--end================
	 */

	/**
	 * =============交易市场模块--start================
	 */
	int trading_prex = prex + 2500;
	/**
	 * Trading ids run from 206002501 to 206002507 without gaps.
	 */
	int EID_TRADING_MANAGER_DLG = trading_prex +1;
	int EID_TRADING_QUERY_DLG = trading_prex +2;
	int EID_TRADING_UI_LOAD = trading_prex + 3;         //报价数据加载
	int EID_TRADING_UI_ADD = trading_prex +4;           //报价数据添加
	int EID_TRADING_UI_UPDATE = trading_prex +5;      //报价数据更新
	int EID_TRADING_UI_DELETE = trading_prex +6;   //报价数据删除
	int EID_TRADING_TRADE_QUERY_DLG = trading_prex +7; //点击成交列
	/**
	 * => 持仓查询模块--start
	 */
	int position_prex = prex + 2600;
	/**
	 * The position band holds a single id, 206002601.
	 */
	int EID_POSITION_QUERY_DLG = position_prex +1;  //持仓查询

	/**
	 * =============定价市场模块--start================
	 */
	int fixprice_prex = prex + 2700;
	/**
	 * Fixed-price ids run from 206002701 to 206002707 without gaps.
	 */
	int EID_FIX_PRICE_MANAGER_DLG = fixprice_prex +1;/*定价界面*/
	int EID_FIX_PRICE_QUERY_DLG = fixprice_prex +2;/*定价融资查询*/
	int EID_FIX_PRICE_UI_LOAD = fixprice_prex +3;/*定价融资数据加载*/
	int EID_FIX_PRICE_UI_ADD = fixprice_prex +4;/*定价融资增加*/
	int EID_FIX_PRICE_UI_UPDATE = fixprice_prex +5;/*定价融资更新*/
	int EID_FIX_PRICE_UI_DELETE = fixprice_prex +6;/*定价融资删除*/
	int EID_FIX_PRICE_TRADE_QUERY_DLG = fixprice_prex +7;/*定价融资成交查询*/
	/**
	 * =============定价市场模块--end================
	 */

	/**
	 * =============投票市场模块--start================
	 */
	int vote_prex = prex + 2800;
	/**
	 * Vote ids run from 206002801 to 206002811, the last being EID_VOTE_LOAD_TABLEDATA.
	 */
	int EID_VOTE_MANAGER_DLG = vote_prex +1;/*投票界面*/
	int EID_VOTE_QUERY_DLG = vote_prex +2;/*投票查询*/
	int EID_VOTE_UI_LOAD = vote_prex +3;/*投票数据加载*/
	int EID_VOTE_UI_ADD = vote_prex +4;/*投票增加*/
	int EID_VOTE_UI_UPDATE = vote_prex +5;/*投票更新*/
	int EID_VOTE_UI_DELETE = vote_prex +6;/*投票删除*/
	int EID_VOTE_TRADE_QUERY_DLG = vote_prex +7;/*投票成交查询*/
	int EID_VOTE_COMPANY_UI_LOAD = vote_prex +8;/*投票股东数据加载*/
	int EID_VOTE_DETAILED_DLG = vote_prex +9;/*独每一条投票一条数据对应并分层*/
	int EID_VOTE_ORDER_ADD_DLG =vote_prex+10;//每一家股东投票名单
	int EID_VOTE_LOAD_TABLEDATA =vote_prex+11;//获取集合股东投票名单
	/**
	 * =============投票市场模块--end================
	 */

	/**
	 * =============定价后市场模块--start================
	 */
	int postFixPricePrex = prex + 2900;
	/**
	 * Post-fixed-price ids span 206002901 to 206002909, the highest values in this interface and
	 * far below the int limit of 2147483647. Offset 2 is not declared.
	 */
	int EID_POSTFIXPRICE_MANAGER_DLG = postFixPricePrex +1;/*定价后界面*/
	int EID_POSTFIXPRICE_QUERY_DLG = postFixPricePrex +3;/*定价后查询*/
	int EID_POSTFIXPRICE_UI_LOAD = postFixPricePrex +4;/*定价后数据加载*/
	int EID_POSTFIXPRICE_STATUS_DB_UPDATE = postFixPricePrex +5;/*定价后修改状态*/
	int EID_POSTFIXPRICE_UI_ADD = postFixPricePrex +6;/*定价后增加*/
	int EID_POSTFIXPRICE_UI_UPDATE = postFixPricePrex +7;/*定价后更新*/
	int EID_POSTFIXPRICE_UI_DELETE = postFixPricePrex +8;/*定价后删除*/
	int EID_POSTFIXPRICE_TRADE_QUERY_DLG = postFixPricePrex +9;/*定价后成交查询*/
	/**
	 * =============定价后市场模块--end================
	 */
}
