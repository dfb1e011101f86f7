package sse.ngts.common.core.framework;

/**
 * Holds the running application: starts it and hands it the exit requests.
 */
public class RuntimeManager {
	private static final RuntimeManager instance = new RuntimeManager();
	private Application application;

	public static RuntimeManager getInstance() {
		return instance;
	}

	public void startApplication(Application app, String[] args) {
		// The application is stored before init, so an exit requested during init or start still
		// reaches it.
		this.application = app;
		app.init(args);
		app.start();
	}

	/**
	 * Status 0 is a normal exit, 1 a fatal one; without an application the JVM ends at once.
	 */
	public void exitApplication(int status) {
		if (application == null) {
			System.exit(status);
		}
		// System.exit does not return, so this line runs only when an application is set.
		application.exit(status);
	}
}
