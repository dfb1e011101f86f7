/*
 * Modal dialog over the main frame that shows one stock's intraday chart with a hover popup
 * attached as its float panel. A background thread refreshes the chart every 5 seconds while the
 * dialog is visible. Escape and the window-close request both stop that thread, by setting the
 * stop flag and interrupting its sleep.
 */
package sse.ngts.eztrader.plugin.market.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import sse.ngts.common.plugin.view.UIManager;

public class ChartDlg extends JDialog{

	StockChartPanel chart = null;
	Thread thread = null;
	boolean stop = false;
	private static final long serialVersionUID = -2081907412173022970L;
	
	public ChartDlg(String stock) {
		super(UIManager.getInstance().getFrame(),true);
		chart = new StockChartPanel(false);
		ChartPopwinPanel chartPopwinPanel = new ChartPopwinPanel();
    	// The popup starts with blank white values and stays blank until the mouse first moves
    	// over the plot.
    	chartPopwinPanel.initData();
    	chartPopwinPanel.setOpaque(true);
    	chart.getEzChartPanel().setFloatPanel(chartPopwinPanel);				
    
    	chart.showChart(stock);
		initComponents();
		
		// Escape stops the thread before dispose, because dispose does not raise windowClosing, so
		// the listener below would not stop it.
		getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	threadStop();
                dispose();
            }
        }, 
          KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
          JComponent.WHEN_IN_FOCUSED_WINDOW);
	  
		addWindowListener(new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	        	threadStop();
	        }
	    });
		// Started last, so the chart has been loaded and laid out before the first refresh.
		threadStart();
	}
	
	private void threadStart() {
		thread = new Thread
		( 
				new Runnable() 
				{
					public void run() 
					{
						while (!stop) {
							try {
								// Sleeping comes first, so the first refresh happens 5 seconds
								// after the dialog opens.
								Thread.sleep(5000);
								
								if (!isVisible()) {
									continue;
								}
								
								// Runs on this worker thread, not on the Swing event thread.
								chart.updateChart();
							} catch (InterruptedException e) {
								// The interrupt from threadStop ends the sleep here, and the flag
								// then ends the loop.
								stop = true;
							}
						}
					}
				},
				"update chart Data " 
		);

		thread.start();
	}
	
	public StockChartPanel getChart() {
		return chart;
	}
	
	private void initComponents() {
		setTitle("分时曲线图");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(chart, BorderLayout.CENTER);
		pack();
	}
	
	private void threadStop() {
		stop = true;
		// Interrupting wakes the thread from its 5-second sleep, so it exits at once instead of
		// after up to one more interval.
		thread.interrupt();
		thread = null;
	}
}
