/*
 * Loads a copy of cfg/EzTraderUser.ini with its ReqRespTable line removed and expects the load to
 * fail with the message that names the empty item. A second run first appends two spaces to every
 * section header, to show those sections are still read and checked.
 */
package sse.ngts.eztrader.plugin.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class EzTraderUserConfigTest {

	@Test
	public void refusesMissingRequiredKey() throws Exception {
		refusesMissingRequiredKey("");
	}

	/** A section header with trailing spaces is the same section, so its keys are still checked. */
	@Test
	public void readsHeadersWithTrailingSpaces() throws Exception {
		refusesMissingRequiredKey("  ");
	}

	/**
	 * Lines starting with "[" are treated as section headers and get afterHeaders appended; an
	 * empty suffix leaves the file unchanged apart from the removed key.
	 */
	private static void refusesMissingRequiredKey(String afterHeaders) throws Exception {
		List<String> lines = Files.readAllLines(new File("cfg/EzTraderUser.ini").toPath(), StandardCharsets.UTF_8);
		lines.removeIf(line -> line.startsWith("ReqRespTable="));
		lines.replaceAll(line -> line.startsWith("[") ? line + afterHeaders : line);
		File f = File.createTempFile("EzTraderUser", ".ini");
		f.deleteOnExit();
		Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
		EzTraderUserConfig.fileName = f.getPath();
		try {
			EzTraderUserConfig.getInstance().load();
			// fail throws an AssertionError, which the catch below does not take, so a load that
			// succeeds fails the test.
			fail("loaded without ReqRespTable");
		} catch (Exception e) {
			assertEquals("配置项ReqRespTable为空,请验证后重启动", e.getMessage());
		}
	}
}
