/*
 * Holds one shareholder-meeting vote order on top of the shared order base type. It adds the
 * meeting sequence, proposal, preference and segment to the inherited fields such as pbu, reff,
 * security, qty, status and side. Display getters turn the type, status, orderType and side codes
 * into Chinese labels. toMessage and the two confirm builders assemble bracketed text from those
 * labels and the raw fields. The type value drives most of the rendering, and several methods call
 * type.equals directly, so type must be set before they run.
 */
package sse.ngts.eztrader.plugin.vote.entity;

import sse.ngts.common.core.util.ValidityUtil;
import sse.ngts.eztrader.plugin.core.cache.CacheZone;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.model.entity.AbstractOrder;

/**
 * 投票委托
 */
public class VoteOrder extends AbstractOrder implements Cloneable {
	
	public static final String COLUMN_ID = "id";

	public static final String COLUMN_REFF = "reff";

	public static final String COLUMN_PBU = "pbu";
	
	public static final String COLUMN_SECURITY = "securityID";
	
	public static final String COLUMN_TYPE = "type";

	public static final String COLUMN_QTY = "qty";

	public static final String COLUMN_ERRORCODE = "errorCode";

	public static final String COLUMN_STATUS = "status";
	
	public static final String COLUMN_TIMESTAMP = "timeStamp";
	
	public static final String COLUMN_TEXT = "text";
	
	public static final String COLUMN_ORDERTYPE = "orderType";
	
	public static final String COLUMN_ACCOUNT = "account";
	
	public static final String COLUMN_DEPARTMENTCODE = "departmentCode";
	
	public static final String COLUMN_GENERALMEETINGSEQ = "generalMeetingSeq";
	
	public static final String COLUMN_VOTINGPROPOSAL = "votingProposal";
	
	public static final String COLUMN_VOTINGPREFERENCE = "votingPreference";
	
	public static final String COLUMN_VOTINGSEGMENT = "votingSegment";
	
	public static final String COLUMN_BIZDATE = "bizDate";
	
	//委托类型 0 网络投票申报，4 撤单
	public enum OrderTypeEnum {
		/**
		 * SPACE carries -1 and an empty label, so printing it gives an empty string; NEW and
		 * CANCEL carry the codes 0 and 4.
		 */
		SPACE(-1,""),
		NEW(0, "网络投票申报"),
		CANCEL(4, "撤单");
		
		private int value;
		private String text;
		
		OrderTypeEnum(int value, String text){
			this.value = value;
			this.text = text;
		}
		public int getValue() {
			return value;
		}
		
		public String getText() {
			return text;
		}
		/**
		 * Returns the label rather than the constant name, so NEW prints as its Chinese label and
		 * not as "NEW".
		 */
		public String toString() {
			return text;
		}
	}
	
	/**
	 * Same text as the label of OrderTypeEnum.NEW.
	 */
	public static final String ORDER_TYPE_NEW_NAME = "网络投票申报";
	/**
	 * Read by getOrderTypeName, which labels only 1 and 2; these codes are separate from the 0 and
	 * 4 in OrderTypeEnum.
	 */
	private int orderType;
	private String departmentCode;
	private String bizDate;
	/**
	 * "L" means cumulative voting and "P" non-cumulative, per getTypeName; this choice decides how
	 * votingPreference is shown.
	 */
	private String type;
	
	private Long generalMeetingSeq;
	private String votingProposal;
	/**
	 * For type "P" this is an option code from 1 to 3; for type "L" it is shown as a raw vote
	 * count.
	 */
	private Long votingPreference;
	private String votingSegment;

	/**
	 * @return the id
	 */
	public Long getId() {
		// A null or blank reff gives 0. Otherwise the id is the String hash of pbu followed by
		// reff, widened to long. It therefore stays in int range, can be negative, and two
		// pbu/reff pairs can share one id. For example, pbu "A" with reff "B" hashes "AB" to
		// 65*31+66 = 2081.
		if (reff == null || reff.trim().isEmpty()) {
			return 0l;
		}
		return (long) ((pbu + reff).hashCode());
	}
	
	/**
	 * @return the votingProposal
	 */
	public String getVotingProposal() {
		return votingProposal;
	}

	/**
	 * @param votingProposal the votingProposal to set
	 */
	public void setVotingProposal(String votingProposal) {
		this.votingProposal = votingProposal;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	
	
	/**
	 * @param votingPreference the votingPreference to set
	 */
	public void setVotingPreference(Long votingPreference) {
		this.votingPreference = votingPreference;
	}
	
	public String getVotingPreferenceName(){
		String perName="";
		// type must not be null here. For "P", votingPreference is unboxed for each comparison, so
		// it must not be null either. Codes 1, 2 and 3 give agree, oppose and abstain, and any
		// other code gives "". For "L" the Long is printed as it is, so 300 gives "300" and null
		// gives "null".
		if(type.equals("P")){
			if(votingPreference==1){
				perName="同意";
			}else if(votingPreference==2){
				perName="反对";
			}else if(votingPreference==3){
				perName="弃权";
			}
		}else if(type.equals("L")){
			perName=String.valueOf(this.votingPreference);
		}
		return perName;
	}

	/**
	 * @return votingPreference
	 */
	public Long getVotingPreference() {
		return votingPreference;
	}

	/**
	 * @param generalMeetingSeq the generalMeetingSeq to set
	 */
	public void setGeneralMeetingSeq(Long generalMeetingSeq) {
		this.generalMeetingSeq = generalMeetingSeq;
	}

	/**
	 * @return the generalMeetingSeq
	 */
	public Long getGeneralMeetingSeq() {
		return generalMeetingSeq;
	}

	/**
	 * @param votingSegment the votingSegment to set
	 */
	public void setVotingSegment(String votingSegment) {
		this.votingSegment = votingSegment;
	}

	/**
	 * @return the votingSegment
	 */
	public String getVotingSegment() {
		return votingSegment;
	}
	
	
	
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getTypeName() {
		String typeName = "";
		// Calling equals on the literal makes a null type yield "" instead of throwing.
		if ("L".equals(type)) {
			typeName = "累积投票";
		} else if ("P".equals(type)) {
			typeName = "非累积投票";
		}
		return typeName;
	}
	
	public String getStatusDesc() {
		// Codes 1 to 7 map to pending, sent, front-end rejected, back-end rejected, cancelled,
		// filled and partially filled; any other code gives "".
		switch (status) {
		case 1:
			return "待发送";
		case 2:
			return "已发送";
		case 3:
			return "前台废单";
		case 4:
			return "后台废单";
		case 5:
			return "已撤单";
		case 6:
			return "已成交";
		case 7:
			return "部分成交";
		default:
			return "";
		}
	}
	
	public String getTradeDate(){
		// Returns the business date cached in CacheZone, not this order's own bizDate field.
		return CacheZone.getBizDate();
	}
	
	public String getOrderTypeName() {
		String quoteTypeName = "";
		// 1 is labelled as file and 2 as manual; every other value, including 0 and 4 from
		// OrderTypeEnum, gives "".
		if (orderType == 1) {
			quoteTypeName = "文件";
		} else if (orderType == 2) {
			quoteTypeName = "手工";
		}
		return quoteTypeName;
	}

	public String getSideName() {
		// side is compared with the characters '1' and '2', giving buy and sell.
		if (this.side == '1') {
			return "买";
		} else if (this.side == '2') {
			return "卖";
		} else {
			return "";
		}
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getBizDate() {
		return bizDate;
	}

	public void setBizDate(String bizDate) {
		this.bizDate = bizDate;
	}
	
	/**
	 * Builds the copy with the no-arg constructor instead of super.clone, so any field not
	 * assigned below keeps its default in the copy. The String and Long values are shared, but
	 * both types are immutable.
	 */
	@Override
	public VoteOrder clone() {
		// Copies the listed fields onto a new order.
		VoteOrder order = new VoteOrder();
		order.account = this.account;
		order.type = this.type;
		order.side = this.side;
		order.departmentCode = this.departmentCode;
		order.bizDate = this.bizDate;
		order.generalMeetingSeq = this.generalMeetingSeq;
		order.votingPreference = this.votingPreference;
		order.votingProposal  = this.votingProposal;
		order.votingSegment = this.votingSegment;
		order.errorCode = this.errorCode;
		order.orderType = this.orderType;
		order.pbu = this.pbu;
		order.qty = this.qty;
		order.reff = this.reff;
		order.security = this.security;
		order.status = this.status;
		order.text = this.text;
		return order;
	}

	@Override
	public String toString() {
		// Calls getId, so the id shown is recomputed from pbu and reff on each call.
		StringBuffer buf = new StringBuffer();
		buf.append("[Security=");
		buf.append(this.getSecurity());
		buf.append(",reff=");
		buf.append(this.getReff());
		buf.append(",qty=");
		buf.append(this.qty);
		buf.append(",account=");
		buf.append(this.account);
		buf.append(",departmentCode=");
		buf.append(this.departmentCode);
		buf.append(",id=");
		buf.append(this.getId());
		buf.append("]");
		return buf.toString();
	}

	public String toMessage(){
		StringBuffer buf = new StringBuffer();
		
		// The number part appears only when ValidityUtil.isValid accepts reff; otherwise the
		// bracket opens straight onto the security code.
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[编号=");
			buf.append(this.getReff());
			buf.append(",");
		}else {
			buf.append("[");
		}
		
		buf.append("证券代码=");
		buf.append(this.getSecurity());
		
		buf.append(",股东账号=");
		buf.append(this.account);
		
		buf.append("]");
		return buf.toString();
	}
	
	public String toMessageConfirm(){
		StringBuffer buf = new StringBuffer();
		
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[编号=");
			buf.append(this.getReff());
			buf.append(",");
		}else {
			buf.append("[");
		}
		
		buf.append("投票产品代码=");
		buf.append(this.getSecurity());
		
		buf.append(",议案编号=");
		buf.append(this.getVotingProposal());
		
		// Uses type.equals, so a null type throws. A type other than "L" or "P" yields only the
		// code and proposal.
		if(type.equals("L")){
			buf.append(",投票票数=");
			buf.append(this.getVotingPreferenceName());
			// The total share quantity (qty) is appended only when the user configuration reports
			// the HK stock exchange flag.
			if(EzTraderUserConfig.getInstance().isHKStockExchange()){
				buf.append(",总股份数量=");
				buf.append(this.getQty());
			}
		}else if(type.equals("P")){
			buf.append(",投票意向=");
			buf.append(this.getVotingPreferenceName());
			if(EzTraderUserConfig.getInstance().isHKStockExchange()){
				buf.append(",总股份数量=");
				buf.append(this.getQty());
			}
		}
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * Same layout as toMessageConfirm, but prefixed with the meeting sequence. It also places an
	 * HTML <br> before the proposal, so the line break shows only where the text is rendered as
	 * HTML.
	 */
	public String toMessageConfirmForSingleVote(){
		StringBuffer buf = new StringBuffer();
		if (ValidityUtil.isValid(this.getReff())) {
			buf.append("[编号=");
			buf.append(this.getReff());
			buf.append(",");
		}else {
			buf.append("[");
		}
		buf.append("股东大会编码=");
		buf.append(this.getGeneralMeetingSeq());
		buf.append(",投票产品代码=");
		buf.append(this.getSecurity());
		buf.append(",<br>议案编号=");
		buf.append(this.getVotingProposal());
		if(type.equals("L")){
			buf.append(",投票票数=");
			buf.append(this.getVotingPreferenceName());
			if(EzTraderUserConfig.getInstance().isHKStockExchange()){
				buf.append(",总股份数量=");
				buf.append(this.getQty());
			}
		}else if(type.equals("P")){
			buf.append(",投票意向=");
			buf.append(this.getVotingPreferenceName());
			if(EzTraderUserConfig.getInstance().isHKStockExchange()){
				buf.append(",总股份数量=");
				buf.append(this.getQty());
			}
		}
		buf.append("]");
		return buf.toString();
	}
}
