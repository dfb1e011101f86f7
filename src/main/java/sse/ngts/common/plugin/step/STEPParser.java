package sse.ngts.common.plugin.step;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Writes messages as STEP text and reads them back, by the data dictionary of a plugin's step.xml.
 * The text is tag=value fields, each followed by SEPARATOR, e.g. 35=F|11=...|453=1|448=...|452=1|
 */
public class STEPParser {
	public static final char SEPARATOR = '|';
	private final DataDictionary dictionary;

	public STEPParser(String xmlFile) throws Exception {
		dictionary = new DataDictionary(xmlFile);
	}

	public DataDictionary getDataDictionary() {
		return dictionary;
	}

	public String toRawStr(Message msg) {
		return msg.toString();
	}

	/**
	 * The message of the class that the dictionary names for its MsgType (35), groups included.
	 */
	public Message parseMessage(String text) throws Exception {
		// split takes a regex, in which '|' alone means alternation, so it is escaped. Trailing
		// empty strings are dropped, so the final separator leaves no empty token.
		String[] tokens = text.split("\\" + SEPARATOR);
		String type = null;
		// Every token is checked, groups included, so if several start with 35= the last one wins.
		for (String token : tokens)
			if (token.startsWith("35="))
				type = token.substring(3);
		Message msg = dictionary.newMessage(type);
		// With members null the top level reads to the last token.
		read(msg, tokens, 0, null);
		return msg;
	}

	/**
	 * Reads fields into the map from token i on; in a group entry (members not null) it stops at a
	 * tag that is no member or is already set, which starts the next entry. Returns the next token.
	 */
	private int read(Group map, String[] tokens, int i, int[] members) {
		while (i < tokens.length) {
			int eq = tokens[i].indexOf('=');
			int field = Integer.parseInt(tokens[i].substring(0, eq));
			// An entry ends at a tag outside the group or one it already holds. For
			// 453=2|448=A|452=1|448=B|452=3| the second 448 starts the second entry.
			if (members != null && (IntStream.of(members).noneMatch(m -> m == field) || map.fields.get(field) != null))
				return i;
			map.setString(field, tokens[i++].substring(eq + 1));
			int[] entry = dictionary.getGroupFields(field);
			if (entry != null) {
				List<Group> groups = new ArrayList<Group>();
				// A count of 0 gives an empty list. If the tokens run out first, the remaining
				// entries are added empty.
				for (int n = Integer.parseInt(map.fields.get(field)); n > 0; n--) {
					Group g = new Group();
					// Recursion reads nested groups, e.g. 802 inside 453.
					i = read(g, tokens, i, entry);
					groups.add(g);
				}
				map.setGroups(field, groups);
			}
		}
		return i;
	}
}
