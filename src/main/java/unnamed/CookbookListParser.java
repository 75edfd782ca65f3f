/*
 * Builds an array of Cookbook objects from a cookbook-list XML document. onStart makes a fresh
 * list, and onElement adds one Cookbook for each "cookbook" element. Non-blank text inside that
 * element replaces the label, and onEnd copies the list into the array that getResult returns.
 * getResult returns null until onEnd has run.
 */
package unnamed;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * XML parser for cookbook lists.
 * 
 */
public final class CookbookListParser extends XmlHandler {

	/** Value = cookbook list. */
	private Cookbook[] cookbooks;

	/** Value = cookbook list. */
	private Vector cookbookList;

	/** {@inheritDoc} */
	public Object getResult() {
		return cookbooks;
	}

	/** {@inheritDoc} */
	protected void onStart() {
		cookbookList = new Vector();
	}

	/** {@inheritDoc} */
	protected void onElement(String localName, Attributes attrs) {
		// The current element name decides where later text goes, so text belongs to the most
		// recently opened element.
		text = localName;
		if (localName.equals("cookbook")) {
			Cookbook c = new Cookbook();
			c.setRecordId(attrs.getValue("id"));
			c.setSummary(attrs.getValue("version"));
			// The name attribute is only a fallback label, which onText overwrites when the
			// element carries text.
			c.setLabel(attrs.getValue("name")); // fallback name
			c.setName(getLocale());
			cookbookList.addElement(c);
		}
	}

	/** {@inheritDoc} */
	protected void onText(char[] chars, int start, int length) {
		String content = new String(chars, start, length).trim();
		if (content.length() > 0) {
			if (text.equals("cookbook")) {
				// The cookbook just added by onElement is the one that receives the text.
				Cookbook c = (Cookbook) cookbookList.lastElement();
				c.setLabel(content);
			}
		}
	}

	/** {@inheritDoc} */
	protected void onEnd() {
		// The array keeps document order. An empty document gives a zero-length array, not null.
		cookbooks = new Cookbook[cookbookList.size()];
		for (int i = 0; i < cookbookList.size(); i++) {
			cookbooks[i] = (Cookbook) cookbookList.elementAt(i);
		}
	}

}
