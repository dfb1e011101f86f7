/*
 * Renders table cells so that in the 买卖 column a value of 买 shows in red, 卖 in blue and anything
 * else in black, while all other columns stay black; numbers are right-aligned and every other
 * value is centred.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 按照ngts终端要求重写表格Render。
 * 主要功能是: 买卖委托单的字体颜色不同
 */
public class EzTraderCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2407899732210595661L;

	@Override
	public Component getTableCellRendererComponent(final JTable table,
												   final Object value, 
												   final boolean isSelected, 
												   final boolean hasFocus, 
												   final int row, 
												   final int column) {
		// The base call sets text and selection colours first. The colour and alignment are then
		// set on every call because the one renderer is reused for each cell, and a colour from an
		// earlier cell would otherwise carry over.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		final String name = table.getColumnName(column);
		if (name.equals("买卖")) {
			if (value != null && value.toString().equals("买")) {
				setForeground(Color.RED);
			} else if (value != null && value.toString().equals("卖")) {
				setForeground(Color.BLUE);
			} else {
				setForeground(Color.BLACK);
			}
		} else {
			setForeground(Color.BLACK);
		}
		
		if (value instanceof Number) {
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		return this;
	}
}
