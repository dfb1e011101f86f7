/*
 * Offers completions under a text field from a hint source, driven by key, mouse and focus
 * listeners that share one list model and one popup. Typing, and gaining the focus when focusShow
 * is on, refills the model through showHints with the items whose text starts with the field's
 * text. While the popup is visible, keyPressed moves the selection or picks, and pick copies the
 * chosen item's text into the field. Leaving the field hides the popup and, with error tips and a
 * hint source set, tests for an exact match to colour the text.
 */
package sse.ngts.common.plugin.view.ui.swing.textfield;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import sse.ngts.common.core.model.Model;

/**
 * A text field that lists, under itself, the items of its hint source that start with the typed
 * text (a model by its name, anything else by its text); up, down and enter or a click pick one.
 * With error tips set, a text that is no item is shown red with the tips when the field is left.
 */
public class JEzIntelliHintTextField extends JTextField {
	private static final long serialVersionUID = 1L;
	private List<?> hintSource;
	private boolean focusShow = true;
	private String errorTips = "";
	private final DefaultListModel<Object> hints = new DefaultListModel<Object>();
	private final JList<Object> list = new JList<Object>(hints);
	private final JPopupMenu popup = new JPopupMenu();

	public JEzIntelliHintTextField() {
		// The list and the popup cannot take the focus, so clicking or scrolling them leaves the
		// field focused and does not run focusLost, which would hide the popup.
		list.setFocusable(false);
		popup.setFocusable(false);
		popup.add(new JScrollPane(list));
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				pick();
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// With no selection i is -1, so down selects row 0 and up also gives max(-2, 0) =
				// 0. Down on the last of 3 rows stays at index 2.
				int i = list.getSelectedIndex();
				if (!popup.isVisible()) {
					return;
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					list.setSelectedIndex(Math.min(i + 1, hints.size() - 1));
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					list.setSelectedIndex(Math.max(i - 1, 0));
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER && i >= 0) {
					pick();
				} else {
					return;
				}
				// Only the three handled keys are consumed; any other key, or any key while the
				// popup is hidden, reaches the field unchanged.
				e.consume();
			}

			public void keyReleased(KeyEvent e) {
				int code = e.getKeyCode();
				// The navigation keys are skipped because showHints clears the model, which would
				// drop the selection that keyPressed has just set.
				if (code != KeyEvent.VK_DOWN && code != KeyEvent.VK_UP && code != KeyEvent.VK_ENTER) {
					showHints();
				}
			}
		});
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (focusShow) {
					showHints();
				}
			}

			public void focusLost(FocusEvent e) {
				popup.setVisible(false);
				// Empty text is never marked, nor is anything while the tips are empty or no
				// source is set.
				boolean wrong = errorTips.length() > 0 && getText().length() > 0 && hintSource != null
						&& matches(true).isEmpty();
				setForeground(wrong ? Color.RED : Color.BLACK);
				setToolTipText(wrong ? errorTips : null);
			}
		});
	}

	public void setHintSource(List<?> hintSource) {
		this.hintSource = hintSource;
	}

	public void setHintSource(Object[] hintSource) {
		this.hintSource = Arrays.asList(hintSource);
	}

	public void setListRenderer(ListCellRenderer<Object> renderer) {
		list.setCellRenderer(renderer);
	}

	/**
	 * Whether the list shows as soon as the field gets the focus, or only when typing.
	 */
	public void setFocusShow(boolean focusShow) {
		this.focusShow = focusShow;
	}

	public void setErrorTips(String errorTips) {
		this.errorTips = errorTips == null ? "" : errorTips;
	}

	private static String textOf(Object item) {
		// A non-Model item shows as String.valueOf, so a null item reads as "null".
		return item instanceof Model ? ((Model) item).getName() : String.valueOf(item);
	}

	/**
	 * exact needs the whole text to be equal, otherwise a prefix is enough; empty field text is a
	 * prefix of every item. Items whose text is null never match. The callers check hintSource for
	 * null first.
	 */
	private List<Object> matches(boolean exact) {
		List<Object> found = new ArrayList<Object>();
		for (Object item : hintSource) {
			String text = textOf(item);
			if (text != null && (exact ? text.equals(getText()) : text.startsWith(getText()))) {
				found.add(item);
			}
		}
		return found;
	}

	private void showHints() {
		hints.clear();
		// Filling only while the field is on screen keeps popup.show from being called for a field
		// that is not showing.
		if (hintSource != null && isShowing()) {
			for (Object item : matches(false)) {
				hints.addElement(item);
			}
		}
		if (hints.isEmpty()) {
			popup.setVisible(false);
			return;
		}
		// At most 8 rows are visible; with 12 matches the list shows 8 rows and scrolls.
		list.setVisibleRowCount(Math.min(8, hints.size()));
		popup.pack();
		popup.show(this, 0, getHeight());
	}

	private void pick() {
		// With no row selected, pick only hides the popup and leaves the text as it is.
		if (list.getSelectedValue() != null) {
			setText(textOf(list.getSelectedValue()));
		}
		popup.setVisible(false);
	}
}
