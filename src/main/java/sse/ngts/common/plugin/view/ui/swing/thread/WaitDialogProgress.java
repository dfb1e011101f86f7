package sse.ngts.common.plugin.view.ui.swing.thread;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * A modal dialog with a message and a running bar, shown while a job runs. The job starts once
 * the dialog is open; when it ends, failed or not, its done runs and the dialog closes.
 */
public class WaitDialogProgress extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(WaitDialogProgress.class);

	public WaitDialogProgress(Frame owner, String title, String message) {
		super(owner, title, true);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		// The user cannot close it; only the end of the job does.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Runs the job; returns when it has ended and the dialog is closed.
	 */
	public void startJob(final TimeConsumeJob job) {
		final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			protected Object doInBackground() {
				return job.doInBackground();
			}

			protected void done() {
				// get rethrows what doInBackground threw; it is logged so that job.done still
				// runs.
				try {
					get();
				} catch (Exception e) {
					log.error("job failed", e);
				}
				try {
					job.done();
				} finally {
					// Closed even when job.done throws, which ends the wait in setVisible.
					dispose();
				}
			}
		};
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// Started only once the dialog is open, so it cannot be disposed before it shows.
				worker.execute();
			}
		});
		// Modal, so this blocks until dispose closes the dialog, while the worker runs.
		setVisible(true);
	}
}
