/*
 * Holds one motion line of a vote on top of AbstractOrder: motion number, name, type and index,
 * the voting preference, the chosen vote and the meeting sequence. The single-choice vote,
 * VoteType.VoteTypeEnum, and the VoteTypeMulti value are kept side by side, and the class keeps no
 * link between them. Every setter stores its value unchecked.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

import sse.ngts.eztrader.plugin.core.common.VoteType;
import sse.ngts.eztrader.plugin.core.common.VoteTypeMulti;

public class VoteEntity extends AbstractOrder implements Cloneable {
	/**
	 * 议案编号
	 */
	private String vid;
	
	/**
	 * 议案名称
	 */
	private String vinfo;
	
	/**
	 * 议案类型
	 */
	private String vtype;

	/*
	 * 议案下标
	 */
	private String vleijiNo;
	
	/**
	 *投票偏好
	 */
	private long votingPreference;
	
	/**
	 *投票状况
	 */
	private VoteType.VoteTypeEnum voteStatus;
	
	/**
	 * Set and read apart from voteStatus; setting one leaves the other as it was.
	 */
	private VoteTypeMulti voteStatusMulti;

	/**
	 * 股东大会场次
	 */
	private String meetingSeq;
	
	
	/**
	 * A count held as a primitive long, so it reads 0 until set; nothing here ties it to the other
	 * fields.
	 */
	private long longQty;
	
	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public void setVinfo(String vinfo) {
		this.vinfo = vinfo;
	}

	public String getVinfo() {
		return vinfo;
	}

	public void setVleijiNo(String vleijiNo) {
		this.vleijiNo = vleijiNo;
	}
	
	public String getVleijiNo() {
		return vleijiNo;
	}
	
	/**
	 * Stored as a primitive long, so an unset preference reads back as 0.
	 */
	public void setVotingPreference(long votingPreference) {
		this.votingPreference = votingPreference;
	}
	public long getVotingPreference() {
		return votingPreference;
	}
	public void setMeetingSeq(String meetingSeq) {
		this.meetingSeq = meetingSeq;
	}
	public String getMeetingSeq() {
		return meetingSeq;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getVtype() {
		return vtype;
	}

	public VoteType.VoteTypeEnum getVoteStatus() {
		return voteStatus;
	}

	public void setVoteStatus(VoteType.VoteTypeEnum voteStatus) {
		this.voteStatus = voteStatus;
	}

	public long getLongQty() {
		return longQty;
	}

	public void setLongQty(long longQty) {
		this.longQty = longQty;
	}

	public VoteTypeMulti getVoteStatusMulti() {
		return voteStatusMulti;
	}

	public void setVoteStatusMulti(VoteTypeMulti voteStatusMulti) {
		this.voteStatusMulti = voteStatusMulti;
	}
}
