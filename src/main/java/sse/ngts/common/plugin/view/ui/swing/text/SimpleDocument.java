package sse.ngts.common.plugin.view.ui.swing.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document with a most length (0: none) and characters left out as they are typed.
 * Subclasses give the pattern the whole text must match; typing that would break it or the
 * length is refused.
 */
public class SimpleDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	private int maxLength;
	private String excludePattern;
	protected String pattern;

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * A regular expression of the characters removed from the typed text, as "[\n\r]".
	 */
	public void setExcludePattern(String excludePattern) {
		this.excludePattern = excludePattern;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		if (excludePattern != null) {
			// Excluded characters are removed first, so they count against neither the length nor
			// the pattern.
			str = str.replaceAll(excludePattern, "");
		}
		// The text as it would be after the insertion must match pattern as a whole.
		String text = getText(0, offs) + str + getText(offs, getLength() - offs);
		// A paste is refused whole, not cut down: with maxLength 5, pasting "123" into "1234"
		// leaves "1234".
		if ((maxLength > 0 && text.length() > maxLength) || (pattern != null && !text.matches(pattern))) {
			return;
		}
		super.insertString(offs, str, a);
	}
}
