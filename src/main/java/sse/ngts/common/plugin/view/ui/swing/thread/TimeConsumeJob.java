package sse.ngts.common.plugin.view.ui.swing.thread;

/**
 * A long job run by a WaitDialogProgress: doInBackground off the Swing thread, then done on it.
 */
public interface TimeConsumeJob {
	Object doInBackground();

	/**
	 * Runs even when doInBackground threw; its result is not handed over.
	 */
	void done();
}
