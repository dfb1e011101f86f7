/*
 * Presses OK in the settings dialog after two edits and checks both files written. The first edit
 * adds PBU 54321 on the profile page; the second renames the user table on the data page. The
 * profile is written in place over cfg/profile.xml, so its shipped bytes are read when the test
 * instance is built and written back after the test. The settings file is a temporary copy of
 * cfg/EzTraderUser.ini, and it must come back equal to the copy with only the one line changed.
 */
package sse.ngts.eztrader.plugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sse.ngts.eztrader.plugin.view.ui.LoginTest.find;

import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import sse.ngts.common.plugin.config.ConfigManager;
import sse.ngts.common.plugin.config.IConfig;
import sse.ngts.eztrader.plugin.core.config.EzTraderUserConfig;
import sse.ngts.eztrader.plugin.core.config.ProfileXMLParser;

/**
 * The settings dialog's OK: a PBU added on the profile page is saved to cfg/profile.xml, a table
 * name changed on the data page to the settings file (here a copy of cfg/EzTraderUser.ini), in place,
 * every other line kept.
 */
public class ConfigSaveTest {
	private final File profile = new File("cfg/profile.xml");
	/**
	 * The bytes of cfg/profile.xml before the test, for restore() to write back.
	 */
	private final byte[] shipped;

	/**
	 * JUnit builds a fresh instance for each test, so the bytes are read before each test runs and
	 * before anything writes the file.
	 */
	public ConfigSaveTest() throws Exception {
		shipped = Files.readAllBytes(profile.toPath());
	}

	@After
	public void restore() throws Exception {
		// Puts the profile back even when the test fails, because the OK it presses rewrites the
		// file.
		Files.write(profile.toPath(), shipped);
	}

	@Test
	public void okSavesTheProfileAndTheDataSettings() throws Exception {
		File ini = File.createTempFile("EzTraderUser", ".ini");
		ini.deleteOnExit();
		// Works on a copy and points the settings at it on the next line, so the shipped ini is
		// never written.
		Files.copy(new File("cfg/EzTraderUser.ini").toPath(), ini.toPath(), StandardCopyOption.REPLACE_EXISTING);
		EzTraderUserConfig.fileName = ini.getPath();
		List<String> expected = Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8);
		// The expected file is the copy with only this line changed. indexOf gives -1 if the copy
		// has no exact "UserTable=USERINFO" line, and set then throws.
		expected.set(expected.indexOf("UserTable=USERINFO"), "UserTable=USERS2");
		// Settings and profile are loaded before the plugin starts, so the pages it builds show
		// their current values.
		EzTraderUserConfig.getInstance().load();
		new ProfileXMLParser().parse("./cfg/profile.xml");
		ConfigPlugin plugin = new ConfigPlugin();
		plugin.init();
		plugin.start();
		IConfig root = ConfigManager.getInstance().getRootConfig();
		root.refresh();

		IConfig profilePage = root.getChildren().get(0);
		List<JTextComponent> fields = find((Container) profilePage.getComponent(), JTextComponent.class);
		// The first text field on the profile page takes the new PBU, and its first button then
		// adds it.
		fields.get(0).setText("54321");
		find((Container) profilePage.getComponent(), AbstractButton.class).get(0).doClick();
		IConfig dataPage = root.getChildren().get(1);
		fields = find((Container) dataPage.getComponent(), JTextComponent.class);
		// The tenth text field on the data page is the one expected to hold the user table name;
		// this depends on the order the fields are laid out.
		fields.get(9).setText("USERS2");
		// OK must report success before either file is checked.
		assertTrue(root.handleOk());

		assertTrue(new String(Files.readAllBytes(profile.toPath()), StandardCharsets.UTF_8).contains("<pbu value=\"54321\"/>"));
		assertEquals(expected, Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8));
	}
}
