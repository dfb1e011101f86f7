package sse.ngts.eztrader.plugin.vote.core;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * 下拉框显示: an item is shown as its text, and the whole text is its tooltip, so that a
 * proposal title wider than the box can still be read.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// super sets the text, colours and selection look; the same renderer is then reused for
		// every cell.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null item clears the tooltip rather than showing the text "null".
		setToolTipText(value == null ? null : value.toString());
		return this;
	}
}
