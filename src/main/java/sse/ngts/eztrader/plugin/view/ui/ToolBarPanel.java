/*
 * Hosts a single JToolBar docked at the west edge of a BorderLayout panel, created and added by
 * init during construction.
 */
package sse.ngts.eztrader.plugin.view.ui;

import java.awt.BorderLayout;

import javax.swing.JToolBar;

import sse.ngts.common.plugin.view.ui.swing.pane.JEzPanel;

public class ToolBarPanel extends JEzPanel {
    /**
     * serialVersionUID .
     */
    private static final long serialVersionUID = -6728245993898631540L;
    private JToolBar toolbar;

    public ToolBarPanel() {
        super();
        this.init();
    }

    /**
     * @return the toolbar
     */
    public JToolBar getToolbar() {
        return toolbar;
    }

    /**
     * @param toolbar the toolbar to set
     */
    public void setToolbar(JToolBar toolbar) {
        // Replaces only the stored reference; the panel keeps showing the toolbar that init added.
        this.toolbar = toolbar;
    }

    public void init() {
        toolbar = new JToolBar();
        this.setLayout(new BorderLayout());
        this.add(toolbar, BorderLayout.WEST);
    }
}
