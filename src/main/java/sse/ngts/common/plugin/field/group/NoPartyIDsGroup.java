package sse.ngts.common.plugin.field.group;

import sse.ngts.common.plugin.step.Group;

/**
 * An entry of the parties group NoPartyIDs (453): PartyID 448, PartyRole 452.
 */
public class NoPartyIDsGroup extends Group {

	/**
	 * An entry of NoPartySubIDs (802) inside a party: PartySubID 523, PartySubIDType 803.
	 */
	public static class NoPartySubIDsGroup extends Group {
	}
}
