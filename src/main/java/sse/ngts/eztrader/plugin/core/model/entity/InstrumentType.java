/*
 * Pairs a bond subtype code with its display name; Instrument carries the same two fields,
 * instrSubType and instrSubTypeName.
 */
package sse.ngts.eztrader.plugin.core.model.entity;

/**
 * @ClassName: InstrumentType 
 * @Description: 债券分类
 */
public class InstrumentType {

	String instrSubType;
	String instrSubTypeName;

	public String getInstrSubType() {
		return instrSubType;
	}
	public void setInstrSubType(String instrSubType) {
		this.instrSubType = instrSubType;
	}
	public String getInstrSubTypeName() {
		return instrSubTypeName;
	}
	public void setInstrSubTypeName(String instrSubTypeName) {
		this.instrSubTypeName = instrSubTypeName;
	}
	
	
}
