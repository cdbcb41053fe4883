package es.pelvovio.servicedesk.external.exception;

/**
 * Stand-in del host Naos ServiceDesk: error del servicio del host.
 */
public class ExternalClassServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExternalClassServiceException(String mensaje) {
		super(mensaje);
	}
}
