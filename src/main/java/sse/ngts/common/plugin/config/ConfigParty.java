package sse.ngts.common.plugin.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an ini file: its header line ("[System]", or "" for the lines before the first
 * header) and its lines as read, so that the file can be written back in its order.
 */
public class ConfigParty {
	private String name;
	private List<String> lines = new ArrayList<String>();

	public ConfigParty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addLine(String line) {
		lines.add(line);
	}

	private int indexOf(String key) {
		for (int i = 0; i < lines.size(); i++) {
			int eq = lines.get(i).indexOf('=');
			// The key is matched, ignoring case, against the trimmed text before the first '='.
			// Lines with no '=' or starting with one never match. Of duplicate keys, the first
			// wins.
			if (eq > 0 && lines.get(i).substring(0, eq).trim().equalsIgnoreCase(key)) {
				return i;
			}
		}
		return -1;
	}

	/** The text after the first '=' of the key's line, trimmed; null when the key is absent. */
	public String getProperty(String key) {
		int i = indexOf(key);
		// Example: " Port = 8080 " gives "8080".
		return i < 0 ? null : lines.get(i).substring(lines.get(i).indexOf('=') + 1).trim();
	}

	/** Replaces the key's line in place, or adds it at the end of the section. */
	public void addOrUpd(String key, String value) {
		// Written with no spaces around '='. A null value becomes an empty one.
		String line = key + "=" + (value == null ? "" : value);
		int i = indexOf(key);
		if (i < 0) {
			lines.add(line);
		} else {
			lines.set(i, line);
		}
	}

	public String getPartyAsString() {
		StringBuilder sb = new StringBuilder();
		// The section before the first header writes no header line.
		if (name.length() > 0) {
			sb.append(name).append(System.lineSeparator());
		}
		for (String line : lines) {
			sb.append(line).append(System.lineSeparator());
		}
		return sb.toString();
	}
}
