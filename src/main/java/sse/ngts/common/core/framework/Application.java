package sse.ngts.common.core.framework;

/**
 * An application run by the RuntimeManager: init, then start; exit ends it.
 */
public abstract class Application {
	private String name;
	private String version;

	/**
	 * RuntimeManager calls this before start and passes the program arguments through unchanged.
	 */
	public abstract void init(String[] args);

	public abstract void start();

	public abstract void exit(int status);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
