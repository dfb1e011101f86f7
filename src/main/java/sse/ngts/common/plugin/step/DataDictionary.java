package sse.ngts.common.plugin.step;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * A plugin's step.xml: for each message type its class in sse.ngts.common.plugin.step.business and
 * its fields in output order; for each repeating group its count tag and the tags of an entry, the
 * first of which starts each entry.
 * 
 * <pre>
 * &lt;step&gt;
 *   &lt;message type="D" name="NewOrderSingle" fields="11,48,54,38,44,453"/&gt;
 *   &lt;group tag="453" fields="448,452,802"/&gt;
 * &lt;/step&gt;
 * </pre>
 */
public class DataDictionary {
	private final Map<String, String> messageNames = new HashMap<String, String>();
	private final Map<String, int[]> messageFields = new HashMap<String, int[]>();
	private final Map<Integer, int[]> groupFields = new HashMap<Integer, int[]>();

	public DataDictionary(String xmlFile) throws Exception {
		Element root = new SAXReader().read(new File(xmlFile)).getRootElement();
		for (Object o : root.elements("message")) {
			Element e = (Element) o;
			// A type listed twice keeps its last entry.
			messageNames.put(e.attributeValue("type"), e.attributeValue("name"));
			messageFields.put(e.attributeValue("type"), tags(e.attributeValue("fields")));
		}
		for (Object o : root.elements("group")) {
			Element e = (Element) o;
			// A missing attribute or a non-numeric tag fails the whole load.
			groupFields.put(Integer.valueOf(e.attributeValue("tag")), tags(e.attributeValue("fields")));
		}
	}

	private static int[] tags(String list) {
		String[] parts = list.split(",");
		int[] tags = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			tags[i] = Integer.parseInt(parts[i].trim());
		return tags;
	}

	public int[] getMessageFieldsByType(String type) {
		// This is the stored array itself, shared with every message built for the type. It is
		// null for an unknown type.
		return messageFields.get(type);
	}

	/**
	 * The tags of an entry of the group counted by the given tag, or null when it is no group.
	 */
	int[] getGroupFields(int field) {
		return groupFields.get(field);
	}

	/**
	 * An empty message of the class named for the type.
	 */
	Message newMessage(String type) throws Exception {
		// Example: type "D" loads business.NewOrderSingle, which needs a public constructor taking
		// int[]. An unknown type fails with ClassNotFoundException.
		Class<?> c = Class.forName("sse.ngts.common.plugin.step.business." + messageNames.get(type));
		return (Message) c.getConstructor(int[].class).newInstance((Object) getMessageFieldsByType(type));
	}
}
