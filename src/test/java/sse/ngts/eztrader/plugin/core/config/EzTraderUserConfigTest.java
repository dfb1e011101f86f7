package sse.ngts.eztrader.plugin.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class EzTraderUserConfigTest {
	private final String shipped = EzTraderUserConfig.fileName;

	@After
	public void restore() {
		EzTraderUserConfig.fileName = shipped;
	}

	private File copyOfShipped(String drop) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File("cfg/EzTraderUser.ini").toPath(), StandardCharsets.UTF_8)) {
			if (drop == null || !line.startsWith(drop)) {
				lines.add(line);
			}
		}
		File f = File.createTempFile("EzTraderUser", ".ini");
		f.deleteOnExit();
		Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
		EzTraderUserConfig.fileName = f.getPath();
		return f;
	}

	@Test
	public void savesChangedSettingInPlaceKeepingEveryOtherLine() throws Exception {
		File f = copyOfShipped(null);
		List<String> expected = new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
		expected.set(expected.indexOf("UserTable=USERINFO"), "UserTable=USERS2");

		EzTraderUserConfig cfg = EzTraderUserConfig.getInstance();
		cfg.load();
		assertEquals("BTP", EzTraderUserConfig.getPlatform());
		assertEquals("REQRESP", cfg.getDbConfig().getPrivateDataDb().getTableName("ReqRespTable"));
		cfg.getDbConfig().getPrivateDataDb().setTableName("UserTable", "USERS2");
		cfg.updateAndSaveCfg();

		assertEquals(expected, Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
		cfg.load();
		assertEquals("USERS2", cfg.getDbConfig().getPrivateDataDb().getTableName("UserTable"));
	}

	@Test
	public void refusesMissingRequiredKey() throws Exception {
		copyOfShipped("ReqRespTable=");
		try {
			EzTraderUserConfig.getInstance().load();
			fail("loaded without ReqRespTable");
		} catch (Exception e) {
			assertEquals("配置项ReqRespTable为空,请验证后重启动", e.getMessage());
		}
	}
}
