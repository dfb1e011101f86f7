/*
 * Static helpers for a Swing trading client. They show confirm, scrolling-warning and notice
 * dialogs, count a "m:ss" timer down by one second, map business IDs and order status letters to
 * display names and codes, parse trade timestamps, pad prices to three decimals, and build
 * fixed-width reference strings. The helpers share no state. Some read process-wide values through
 * CacheZone, UserContext and EzTraderUserConfig, and confirm builds an HTML message and passes it
 * to messageConfirm.
 */
package sse.ngts.eztrader.plugin.core.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import sse.ngts.common.jstockchart.util.DateUtils;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.UserContext;

public class Utils {
	
	/**
	 * @Description 确认对话框模板
	 * @param parentComponent
	 * @param message
	 * @param title
	 * @param optionType
	 * @param messageType
	 * @return
	 * @throws HeadlessException
	 */
	public static int messageConfirm(Component parentComponent, Object message,
			String title, int optionType, int messageType)
			throws HeadlessException {
		int result = -1;
		Object[] options = { "　确定　", "　取消　" };
		// The dialog uses two custom button labels with the second as the default, so the result
		// is 0 for the first button, 1 for the second and JOptionPane.CLOSED_OPTION (-1) when the
		// window is closed.
		result = JOptionPane.showOptionDialog(null, message, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[1]);
		return result;
	}
	
	/**
	 * @Description 警告滚动确认对话框
	 * @param warning
	 * @param optionType
	 * @param messageType
	 * @return
	 */
	public static int showScrollPaneConfirmDialog(String warning,int optionType, int messageType) {
		
		JPanel panel = new JPanel();
		panel.add(new JLabel(warning));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JScrollPane scrollPane = new JScrollPane(panel);
		// The preferred size is capped at 500x150 when the text splits into more than 6 pieces on
		// "<p>" or any piece is over 100 characters; otherwise the pane keeps its natural size.
		// For example, "<html><p>a<p>b" splits into "<html>", "a", "b", which is 3 pieces.
		String[] warns = warning.split("<p>");
		if(warns.length <= 6){
			for(int i = 0; i < warns.length; i++){
				String warn = warns[i];
				if(warn.length() > 100){
					scrollPane.setPreferredSize(new Dimension(500, 150));
					break;
				}
			}
		}
		else{
			scrollPane.setPreferredSize(new Dimension(500,150));
		}
		// Removing the border lets the scroll pane blend into the dialog body.
		scrollPane.setBorder(null);
		int confirm = JOptionPane.showConfirmDialog(null, scrollPane, "警告", optionType, messageType);
		
		return confirm;
	}
	
	/**
	 * @Description 提示对话框模板
	 * @param parentComponent
	 * @param message
	 * @param messageType
	 * @throws HeadlessException
	 */
	public static void messageShow(Component parentComponent, Object message,
			int messageType) throws HeadlessException {
		JOptionPane.showMessageDialog(parentComponent, message, "提示",
				messageType);
	}

	/**
	 * @Description 倒计时工具函数
	 * @param restTime
	 * @return
	 */
	public static String leaveTime(String restTime) {
		// Input must be "m:ss". A missing colon throws ArrayIndexOutOfBoundsException and
		// non-digits throw NumberFormatException.
		String[] array = restTime.split(":", -1);
		int min = Integer.parseInt(array[0]);
		int sec = Integer.parseInt(array[1]);
		// One second is taken off: "2:01" gives "2:00", and a seconds value of 0 rolls over, so
		// "2:00" gives "1:59". "0:01" and "0:00" both give "0:00".
		if (sec != 0) {
			sec--;
		} else {
			sec = 59;
			if (--min < 0) {
				min = 0;
				sec = 0;
			}
		}
		String strRestTime;
		// Only seconds are zero-padded, so "10:06" gives "10:05" and "0:10" gives "0:09".
		if (sec < 10) {
			strRestTime = Integer.toString(min) + ":0" + Integer.toString(sec);
		} else {
			strRestTime = Integer.toString(min) + ":" + Integer.toString(sec);
		}
		return strRestTime;
	}
	
	/**
	 * Matching is exact and case-sensitive after trimming. Null returns null and any unknown ID
	 * returns an empty string.
	 */
	public static String getBizAppName(String bizID) {
		if (bizID == null)
			return null;
		bizID = bizID.trim();
		if (bizID.equals("FDP")) {
			return "确定报价";
		} else if (bizID.equals("FIP")) {
			return "询价";
		} else if (bizID.equals("FAT")) {
			return "协议交易";
		} else if (bizID.equals("FPT")) {
			return "指定对手方";
		} else if (bizID.equals("FET")) {
			return "场务录入";
		} else {
			return "";
		}
	}
	
	/**
	 * @param strDate : 20100101 11:01:01.139
	 * @return
	 */
	public static Date getTradeDateTime(String strDate) {
		if (strDate == null)
			return null;
		strDate = strDate.trim();
		// Input must have the form "yyyyMMdd HH:mm:ss.SSS", at least 21 characters after trimming;
		// anything shorter yields null.
		if (strDate.length() < 21)
			return null;

		String tradeDate = strDate.substring(0, 8);
		// Index 8 is taken as the separator and skipped unchecked. "20100101 11:01:01.139" gives
		// date "20100101" and time "11:01:01.139" before the separators are stripped.
		String time = strDate.substring(9);// 11:01:01.139
		time = time.replace(":", "");
		time = time.replace(".", "");
		// 110101139
		return DateUtils.createDate(tradeDate, time);
	}
	
	/**
	 * 生成合并时间
	 * 
	 * @return
	 */
	public static Date getMergeTime() {
		// The date fields come from the cached business date and the time of day comes from the
		// local clock, to whole seconds. The result can therefore fall on a different day than the
		// current calendar date.
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int year = DateUtils.getYear(CacheZone.getBizDate());
		int month = DateUtils.getMonth(CacheZone.getBizDate());
		int day = DateUtils.getDay(CacheZone.getBizDate());
		Date newDate = DateUtils.createDate(year, month, day, hour, minute,
				second);
		return newDate;
	}
	
	/**
	 * 格式化价格
	 * 
	 * @param price
	 * @return
	 */
	public static String formatPrice(String price) {
		String strValue = null;
		// Only this blank check trims, so the other paths keep any spaces. A null price throws
		// NullPointerException.
		if(price.trim().equals("")){
			return "";
		}
		int pos = price.indexOf(".");
		// The fraction is padded to three digits: "5" gives "5.000", "5.1" gives "5.100", "5.12"
		// gives "5.120" and "5.123" is unchanged.
		if (pos == -1) {
			strValue = price + ".000";
		} else {
			String frist = price.substring(0, pos);
			String second = price.substring(pos + 1);
			StringBuffer sb = new StringBuffer();
			if (second.length() == 1) {
				sb.append(second).append("00");
				second = sb.toString();
				strValue = frist + "." + second;
			} else if (second.length() == 2) {
				sb.append(second).append("0");
				second = sb.toString();
				strValue = frist + "." + second;
			} else if (second.length() == 3) {
				strValue = price;
			} else {
				// This branch covers a fraction length of 0 or over 3, so "5." gives "5.000".
				strValue = price + "000";
			}
		}
		return strValue;
	}

	public static String generateReff(long reqNum) {
		String tempReqNum = String.valueOf(reqNum);
		String preff = UserContext.getInstance().getPreReff();
		StringBuffer buf = new StringBuffer();
		buf.append(preff);
		// The prefix and number are padded with zeros to 10 characters. Prefix "AB" and reqNum 123
		// give count 5, so the result is "AB00000123". If count is zero or negative, no zeros are
		// added and the result can be longer than 10.
		int count = 10 - preff.length() - tempReqNum.length();
		for (int i = 0; i < count; i++) {
			buf.append("0");
		}
		buf.append(tempReqNum);
		return buf.toString();
	}
	
	public static boolean isBtpPlatform(){
		// The comparison ignores case, so "btp" and "Btp" both count.
		if(EzTraderUserConfig.getPlatform().equalsIgnoreCase("BTP")){
			return true;
		}
		return false;
	}

	public static boolean isAtpPlatform(){
		if(EzTraderUserConfig.getPlatform().equalsIgnoreCase("ATP")){
			return true;
		}
		return false;
	}
	
	/**
	 * R maps to 1, O to 2, E to 3 and F to 4, ignoring case. Any other letter also maps to 1, and
	 * null throws NullPointerException.
	 */
	public static int convertStatus(String orderStatus) {
		if (orderStatus.equalsIgnoreCase("R"))
			return 1;
		if (orderStatus.equalsIgnoreCase("O"))
			return 2;
		if (orderStatus.equalsIgnoreCase("F"))
			return 4;
		if (orderStatus.equalsIgnoreCase("E"))
			return 3;
		return 1;
	}
	
	public static boolean confirm(String massage){
		int result = 1;
		// The text is wrapped in HTML so the message shows in red, bold and larger inside the
		// prompt.
		String warning = "<html><p>" + "确定要发送该笔请求" + "<font color=RED size=5 ><b>" + massage + "</b></font>" + "？" + "</p></html>";
		result = Utils.messageConfirm(null, warning, "提示", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// True only for the first button. Cancel and closing the window both give false.
		return (result == 0);
	}
}
