/*
 * Buy/sell side selector whose three entries are blank, buy ("买") and sell ("卖"). The index
 * constants match that model order, and the digit keys 0, 1 and 2, on the main row or the number
 * pad, select blank, buy and sell directly.
 */
package sse.ngts.eztrader.plugin.core.component;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * 买入卖出 部分的篮子
 */
public class EzSideJComBox extends JComboBox {
    private static final long serialVersionUID = 1L;
    public static final int INDEX_BUY = 1;
    public static final int INDEX_SELL = 2;
    public static final int INDEX_SPACE = 0;

    /**
     * 构造函数
     */
    public EzSideJComBox() {
        // The array order fixes the indexes: 0 is blank, 1 is buy, 2 is sell, matching
        // INDEX_SPACE, INDEX_BUY and INDEX_SELL.
        setModel(new DefaultComboBoxModel(new String[]{ "", "买", "卖" }));

        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Any other key is left to the combo box's default handling.
                if (e.getKeyCode() == KeyEvent.VK_1 ||
                    e.getKeyCode() == KeyEvent.VK_NUMPAD1) {
                    EzSideJComBox.this.setSelectedIndex(INDEX_BUY);
                } else if (e.getKeyCode() == KeyEvent.VK_2 ||
                    e.getKeyCode() == KeyEvent.VK_NUMPAD2) {
                    EzSideJComBox.this.setSelectedIndex(INDEX_SELL);
                } else if (e.getKeyCode() == KeyEvent.VK_0 ||
                    e.getKeyCode() == KeyEvent.VK_NUMPAD0) {
                    EzSideJComBox.this.setSelectedIndex(INDEX_SPACE);
                }
            }
        });
        setPreferredSize(new Dimension(80, 19));
    }
}
