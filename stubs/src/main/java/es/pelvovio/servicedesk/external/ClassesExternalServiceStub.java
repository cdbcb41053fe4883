package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in del servicio del host Naos ServiceDesk: guarda e imprime cada filtro y comentario recibido.
 */
public class ClassesExternalServiceStub implements IClassesExternalService {

	private final List<String> recibido = new ArrayList<String>();

	public void crearFiltro(long incidentId, String grupo, String fase) throws ExternalClassServiceException {
		guarda("crearFiltro(" + incidentId + ", " + grupo + ", " + fase + ")");
	}

	public void anadirComentario(TechnicalCommentExtDTO comentario) throws ExternalClassServiceException {
		guarda("anadirComentario(" + comentario.getIncidentId() + ", " + comentario.getComentario() + ")");
	}

	public List<String> getRecibido() {
		return recibido;
	}

	private void guarda(String llamada) {
		recibido.add(llamada);
		System.out.println("[Host] " + llamada);
	}
}
