package es.pelvovio.servicedesk.external.type;

/**
 * Stand-in del host Naos ServiceDesk: un campo del tique.
 */
public class DataTaskField {

	private final String name;

	private final Object value;

	public DataTaskField(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
