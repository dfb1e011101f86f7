package sse.ngts.common.plugin.step;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one entry of a repeating group, with the groups nested in it. Values are kept as
 * text in the order they are set; a tag whose value is null is absent.
 */
public class Group {
	/**
	 * Setting a tag again replaces its value but keeps its first place in the output.
	 */
	final Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
	private final Map<Integer, List<Group>> groups = new HashMap<Integer, List<Group>>();

	public void set(Field field) {
		fields.put(field.getField(), field.toString());
	}

	public void setString(int field, String value) {
		// A null value leaves the tag out of the text and makes getString throw.
		fields.put(field, value);
	}

	public String getString(int field) throws FieldNotFound {
		String value = fields.get(field);
		if (value == null)
			throw new FieldNotFound(field);
		return value;
	}

	public int getInt(int field) throws FieldNotFound {
		return Integer.parseInt(getString(field));
	}

	public long getLong(int field) throws FieldNotFound {
		return Long.parseLong(getString(field));
	}

	public char getChar(int field) throws FieldNotFound {
		// An empty value throws StringIndexOutOfBoundsException rather than FieldNotFound.
		return getString(field).charAt(0);
	}

	double getDouble(int field) throws FieldNotFound {
		return Double.parseDouble(getString(field));
	}

	BigDecimal getDecimal(int field) throws FieldNotFound {
		return new BigDecimal(getString(field));
	}

	/**
	 * The entries of the group counted by the given tag; empty when there are none.
	 */
	public List<Group> getGroups(int field) {
		List<Group> list = groups.get(field);
		// The empty list is new and not stored, so adding to it changes nothing here.
		return list == null ? new ArrayList<Group>() : list;
	}

	/**
	 * The entries are written right after the count field, which the caller sets.
	 */
	public void setGroups(int field, List<Group> list) {
		// The list is kept, not copied, so later changes to it show in the text. The count is not
		// derived from its size.
		groups.put(field, list);
	}

	/**
	 * The STEP text: tag=value and the separator for each field, group entries after their count.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<Integer, String> e : fields.entrySet()) {
			if (e.getValue() == null)
				continue;
			text.append(e.getKey()).append('=').append(e.getValue()).append(STEPParser.SEPARATOR);
			// Entries whose count tag is not set are never written. Example: 453=1, then that
			// entry's 448 and 452.
			for (Group g : getGroups(e.getKey()))
				text.append(g);
		}
		return text.toString();
	}
}
