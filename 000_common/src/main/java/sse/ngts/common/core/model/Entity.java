package sse.ngts.common.core.model;

/**
 * A business object kept in a database and shown in the tables.
 */
public class Entity extends Model implements Cloneable {
	private static final long serialVersionUID = 1L;
}
