package sse.ngts.common.plugin.step;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import sse.ngts.common.plugin.step.business.PartyDetailsListReport;

public class STEPParserTest {
	private final STEPParser parser;

	public STEPParserTest() throws Exception {
		parser = new STEPParser("plugins//09_position//step.xml");
	}

	/** The gateway's answer: risk limits after the sub ids in the party; an absent field is FieldNotFound. */
	@Test(expected = FieldNotFound.class)
	public void reportGroupsAndAnAbsentField() throws Exception {
		PartyDetailsListReport report = (PartyDetailsListReport) parser.parseMessage("35=U015|1505=000000000042|83=0|102= |893=Y|"
				+ "453=1|448=A123456789|452=5|802=1|523=43001|803=10|1529=2|1538=010107|1531=1000|1538=019203|1531=20|");
		List<Group> limits = report.getGroups(453).get(0).getGroups(1529);
		assertEquals(2, limits.size());
		assertEquals("019203", limits.get(1).getString(1538));
		assertEquals(20L, limits.get(1).getLong(1531));
		assertEquals('Y', report.getLastFragment().getValue());
		report.getText();
	}
}
