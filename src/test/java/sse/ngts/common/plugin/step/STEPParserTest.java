/*
 * Round-trips messages through the STEP parser built from the position plugin's dictionary. One
 * test builds a request whose party group holds a nested sub id group. It writes the request as
 * pipe-separated text, parses the text back, and checks both the text and the nested values. The
 * other test parses a report with a repeated limits group placed after the sub ids, and expects
 * that reading its absent text field throws FieldNotFound.
 */
package sse.ngts.common.plugin.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sse.ngts.common.plugin.field.group.NoPartyIDsGroup;
import sse.ngts.common.plugin.step.business.PartyDetailsListReport;
import sse.ngts.common.plugin.step.business.PartyDetailsListRequest;
import sse.ngts.common.plugin.step.field.NoPartyIDs;
import sse.ngts.common.plugin.step.field.NoPartySubIDs;
import sse.ngts.common.plugin.step.field.PartyDetailsListRequestID;
import sse.ngts.common.plugin.step.field.PartyID;
import sse.ngts.common.plugin.step.field.PartyRole;
import sse.ngts.common.plugin.step.field.PartySubID;
import sse.ngts.common.plugin.step.field.PartySubIDType;
import sse.ngts.common.plugin.step.field.RptSeq;
import sse.ngts.common.plugin.step.field.Text;

public class STEPParserTest {
	/**
	 * Built from the dictionary file for each test instance. The path is relative to the working
	 * directory.
	 */
	private final STEPParser parser;

	public STEPParserTest() throws Exception {
		parser = new STEPParser("plugins//09_position//step.xml");
	}

	/** The position query as PositionDataProcessor builds it: a party with a sub id nested in it. */
	@Test
	public void nestedGroupsComeBackFromTheText() throws Exception {
		// The request takes its field list from the dictionary entry for U014, and that list fixes
		// the order in which fields are written. The expected text puts the request id and 83
		// before the groups, even though they are set last.
		PartyDetailsListRequest request = new PartyDetailsListRequest(parser.getDataDictionary().getMessageFieldsByType("U014"));
		request.set(new NoPartyIDs(1));
		NoPartyIDsGroup party = new NoPartyIDsGroup();
		party.set(new PartyID("A123456789"));
		party.set(new PartyRole(5));
		party.set(new NoPartySubIDs(1));
		NoPartyIDsGroup.NoPartySubIDsGroup sub = new NoPartyIDsGroup.NoPartySubIDsGroup();
		sub.set(new PartySubID("43001"));
		sub.set(new PartySubIDType(10));
		List<Group> subs = new ArrayList<Group>();
		subs.add(sub);
		// Groups are stored under their count tag, 802 for sub ids and 453 for parties. These
		// match the NoPartySubIDs and NoPartyIDs counts of 1 set alongside them.
		party.setGroups(802, subs);
		List<Group> parties = new ArrayList<Group>();
		parties.add(party);
		request.setGroups(453, parties);
		// A single space is written as the text, which appears as "58= |" in the expected output.
		request.set(new Text(" "));
		request.set(new RptSeq(0));
		request.set(new PartyDetailsListRequestID("000000000042"));

		String text = parser.toRawStr(request);
		assertEquals("35=U014|1505=000000000042|83=0|453=1|448=A123456789|452=5|802=1|523=43001|803=10|58= |", text);
		Message back = parser.parseMessage(text);
		assertTrue(back instanceof PartyDetailsListRequest);
		// Writing the parsed message again must give the identical text, so parsing keeps every
		// field and the group nesting.
		assertEquals(text, parser.toRawStr(back));
		Group backSub = back.getGroups(453).get(0).getGroups(802).get(0);
		assertEquals("43001", backSub.getString(523));
		assertEquals(10, backSub.getInt(803));
	}

	/** The gateway's answer: risk limits after the sub ids in the party; an absent field is FieldNotFound. */
	@Test(expected = FieldNotFound.class)
	public void reportGroupsAndAnAbsentField() throws Exception {
		PartyDetailsListReport report = (PartyDetailsListReport) parser.parseMessage("35=U015|1505=000000000042|83=0|102= |893=Y|"
				+ "453=1|448=A123456789|452=5|802=1|523=43001|803=10|1529=2|1538=010107|1531=1000|1538=019203|1531=20|");
		// Each limit entry starts a new group at its first tag, 1538, so the two 1538/1531 pairs
		// give two groups.
		List<Group> limits = report.getGroups(453).get(0).getGroups(1529);
		assertEquals(2, limits.size());
		assertEquals("019203", limits.get(1).getString(1538));
		assertEquals(20L, limits.get(1).getLong(1531));
		// The last-fragment flag Y is read back as a char.
		assertEquals('Y', report.getLastFragment().getValue());
		// The report carries no 58 field, so this call throws the expected FieldNotFound. It comes
		// last so the asserts above still run first.
		report.getText();
	}
}
