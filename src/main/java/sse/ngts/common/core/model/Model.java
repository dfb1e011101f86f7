package sse.ngts.common.core.model;

import java.io.Serializable;

/**
 * A row of data with an id and a name, as the tables and hint lists show it.
 */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	/**
	 * This takes a primitive, so it never sets the id back to null; getId is null only until the
	 * first set.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
