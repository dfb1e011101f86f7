/*
 * Builds a STEP message whose fields keep a fixed output order, and offers typed getters for the
 * tags the processors read. The constructor puts the type (tag 35) first and reserves the layout's
 * tags as null entries, so values set later land in layout order. Tags set outside the layout
 * follow in the order they were set. Each getter reads the stored text, parses it and wraps it in
 * a field object.
 */
package sse.ngts.common.plugin.step;

import sse.ngts.common.plugin.step.field.*;

/**
 * A STEP message: its type (tag 35) and fields, written in the order of the field layout it was
 * made with (the data dictionary's list for its type), then any other fields in the order set.
 * The getters read the fields the data processors use; tag numbers of STEP's own fields are in
 * their field classes, or here where only a getter reads them.
 */
public class Message extends Group {
	/**
	 * The fields map keeps insertion order, and putting an existing key keeps its position, so
	 * reserving the layout's tags here fixes where each tag is written. Tag 35 is skipped so the
	 * type is not reset to null. A reserved tag that is never set stays null, is left out of the
	 * text and makes its getter throw FieldNotFound. Example: type D with layout {11,54,38};
	 * setting 38 and then 11 writes 35=D|11=...|38=...| and leaves 54 out.
	 */
	public Message(String msgType, int[] fields) {
		setString(35, msgType);
		for (int field : fields)
			if (field != 35)
				setString(field, null);
	}

	/**
	 * Every getter throws FieldNotFound when its tag is absent or still null from the layout;
	 * numeric text that does not parse throws NumberFormatException instead.
	 */
	public AccountType getAccountType() throws FieldNotFound {
		return new AccountType(getInt(AccountType.FIELD));
	}

	public DecimalField getAccruedInterestAmt() throws FieldNotFound {
		return new DecimalField(159, getDecimal(159));
	}

	public StringField getApplID() throws FieldNotFound {
		return new StringField(1180, getString(1180));
	}

	/**
	 * BigDecimal keeps the scale of the text and DecimalField writes it with toPlainString, so
	 * 10.50 reads back and is written again as 10.50.
	 */
	public DecimalField getAvgPx() throws FieldNotFound {
		return new DecimalField(6, getDecimal(6));
	}

	public DecimalField getAvgYield() throws FieldNotFound {
		return new DecimalField(8501, getDecimal(8501));
	}

	public StringField getClOrdID() throws FieldNotFound {
		return new StringField(11, getString(11));
	}

	public ConfirmID getConfirmID() throws FieldNotFound {
		return new ConfirmID(getString(ConfirmID.FIELD));
	}

	public StringField getCxlRejReason() throws FieldNotFound {
		return new StringField(102, getString(102));
	}

	public DesignationInstruction getDesignationInstruction() throws FieldNotFound {
		return new DesignationInstruction(getChar(DesignationInstruction.FIELD));
	}

	public DesignationTransType getDesignationTransType() throws FieldNotFound {
		return new DesignationTransType(getChar(DesignationTransType.FIELD));
	}

	public DisplayQty getDisplayQty() throws FieldNotFound {
		return new DisplayQty(getDouble(DisplayQty.FIELD));
	}

	public StringField getExecID() throws FieldNotFound {
		return new StringField(17, getString(17));
	}

	public ExecTransType getExecTransType() throws FieldNotFound {
		return new ExecTransType(getChar(ExecTransType.FIELD));
	}

	public GeneralMeetingSeq getGeneralMeetingSeq() throws FieldNotFound {
		return new GeneralMeetingSeq(getLong(GeneralMeetingSeq.FIELD));
	}

	public StringField getHeadline() throws FieldNotFound {
		return new StringField(148, getString(148));
	}

	public StringField getIOIID() throws FieldNotFound {
		return new StringField(23, getString(23));
	}

	public IOIRefID getIOIRefID() throws FieldNotFound {
		return new IOIRefID(getString(IOIRefID.FIELD));
	}

	public IOITransType getIOITransType() throws FieldNotFound {
		return new IOITransType(getChar(IOITransType.FIELD));
	}

	/**
	 * Only the first character of the text is kept, so a longer value is cut to that character.
	 */
	public CharField getLastFragment() throws FieldNotFound {
		return new CharField(893, getChar(893));
	}

	public DecimalField getLastPx() throws FieldNotFound {
		return new DecimalField(31, getDecimal(31));
	}

	/**
	 * The value is read through a double and written again with String.valueOf, so a stored 100
	 * comes back as the text 100.0.
	 */
	public DoubleField getLastQty() throws FieldNotFound {
		return new DoubleField(32, getDouble(32));
	}

	public DoubleField getLeavesQty() throws FieldNotFound {
		return new DoubleField(151, getDouble(151));
	}

	/**
	 * The value is parsed as a long, so a quantity with a fraction such as 100.5 throws
	 * NumberFormatException here.
	 */
	public LongQty getLongQty() throws FieldNotFound {
		return new LongQty(getLong(LongQty.FIELD));
	}

	public DecimalField getMDEntryPx() throws FieldNotFound {
		return new DecimalField(270, getDecimal(270));
	}

	public StringField getMDEntryRefID() throws FieldNotFound {
		return new StringField(280, getString(280));
	}

	public LongField getMDEntrySize() throws FieldNotFound {
		return new LongField(271, getLong(271));
	}

	public CharField getMDEntryType() throws FieldNotFound {
		return new CharField(269, getChar(269));
	}

	public CharField getMDUpdateAction() throws FieldNotFound {
		return new CharField(279, getChar(279));
	}

	/**
	 * Integer.parseInt is used, so a value above 2147483647 throws NumberFormatException.
	 */
	public IntField getNewsCategory() throws FieldNotFound {
		return new IntField(1473, getInt(1473));
	}

	public StringField getNewsID() throws FieldNotFound {
		return new StringField(1472, getString(1472));
	}

	public LongField getNumTrades() throws FieldNotFound {
		return new LongField(8505, getLong(8505));
	}

	public OrderID getOrderID() throws FieldNotFound {
		return new OrderID(getString(OrderID.FIELD));
	}

	public OrderQty getOrderQty() throws FieldNotFound {
		return new OrderQty(getLong(OrderQty.FIELD));
	}

	public OrderQty2 getOrderQty2() throws FieldNotFound {
		return new OrderQty2(getLong(OrderQty2.FIELD));
	}

	public OrderRestrictions getOrderRestrictions() throws FieldNotFound {
		return new OrderRestrictions(getString(OrderRestrictions.FIELD));
	}

	public CharField getOrdStatus() throws FieldNotFound {
		return new CharField(39, getChar(39));
	}

	public OrdType getOrdType() throws FieldNotFound {
		return new OrdType(getChar(OrdType.FIELD));
	}

	public OrigClOrdID getOrigClOrdID() throws FieldNotFound {
		return new OrigClOrdID(getString(OrigClOrdID.FIELD));
	}

	public StringField getOrigTime() throws FieldNotFound {
		return new StringField(42, getString(42));
	}

	public PartyDetailsListRequestID getPartyDetailsListRequestID() throws FieldNotFound {
		return new PartyDetailsListRequestID(getString(PartyDetailsListRequestID.FIELD));
	}

	public DecimalField getPreAvgPx() throws FieldNotFound {
		return new DecimalField(8506, getDecimal(8506));
	}

	public DecimalField getPreAvgYield() throws FieldNotFound {
		return new DecimalField(8507, getDecimal(8507));
	}

	public DecimalField getPreClosePx() throws FieldNotFound {
		return new DecimalField(140, getDecimal(140));
	}

	public DecimalField getPreCloseYield() throws FieldNotFound {
		return new DecimalField(8508, getDecimal(8508));
	}

	public PreTradeAnonymity getPreTradeAnonymity() throws FieldNotFound {
		return new PreTradeAnonymity(getInt(PreTradeAnonymity.FIELD));
	}

	public Price getPrice() throws FieldNotFound {
		return new Price(getDecimal(Price.FIELD));
	}

	public Price2 getPrice2() throws FieldNotFound {
		return new Price2(getDecimal(Price2.FIELD));
	}

	public ProcessCode getProcessCode() throws FieldNotFound {
		return new ProcessCode(getChar(ProcessCode.FIELD));
	}

	public StringField getQuoteID() throws FieldNotFound {
		return new StringField(117, getString(117));
	}

	public QuoteRefID getQuoteRefID() throws FieldNotFound {
		return new QuoteRefID(getString(QuoteRefID.FIELD));
	}

	public StringField getQuoteReqID() throws FieldNotFound {
		return new StringField(131, getString(131));
	}

	public IntField getQuoteRespType() throws FieldNotFound {
		return new IntField(694, getInt(694));
	}

	public IntField getQuoteType() throws FieldNotFound {
		return new IntField(537, getInt(537));
	}

	public RptSeq getRptSeq() throws FieldNotFound {
		return new RptSeq(getInt(RptSeq.FIELD));
	}

	public SecurityID getSecurityID() throws FieldNotFound {
		return new SecurityID(getString(SecurityID.FIELD));
	}

	/**
	 * Side carries only the first character, because getChar returns charAt(0).
	 */
	public Side getSide() throws FieldNotFound {
		return new Side(getChar(Side.FIELD));
	}

	/**
	 * Text fields come back exactly as stored, with no trimming.
	 */
	public StringField getSymbol() throws FieldNotFound {
		return new StringField(55, getString(55));
	}

	public Text getText() throws FieldNotFound {
		return new Text(getString(Text.FIELD));
	}

	public DecimalField getTotalValueTraded() throws FieldNotFound {
		return new DecimalField(8510, getDecimal(8510));
	}

	public DoubleField getTotalVolumeTraded() throws FieldNotFound {
		return new DoubleField(387, getDouble(387));
	}

	/**
	 * The date is kept as its text; no date parsing is done.
	 */
	public TradeDate getTradeDate() throws FieldNotFound {
		return new TradeDate(getString(TradeDate.FIELD));
	}

	public StringField getTransactTime() throws FieldNotFound {
		return new StringField(60, getString(60));
	}

	public DecimalField getUnderlyingDirtyPrice() throws FieldNotFound {
		return new DecimalField(882, getDecimal(882));
	}

	public VotingPreference getVotingPreference() throws FieldNotFound {
		return new VotingPreference(getLong(VotingPreference.FIELD));
	}

	public VotingProposal getVotingProposal() throws FieldNotFound {
		return new VotingProposal(getString(VotingProposal.FIELD));
	}

	public VotingSegment getVotingSegment() throws FieldNotFound {
		return new VotingSegment(getString(VotingSegment.FIELD));
	}

	/**
	 * Yields, like prices, keep the scale of their text.
	 */
	public DecimalField getYield() throws FieldNotFound {
		return new DecimalField(236, getDecimal(236));
	}
}
