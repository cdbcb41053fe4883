package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

/**
 * Stand-in del host Naos ServiceDesk: servicio que el host ofrece a las clases externalizadas.
 */
public interface IClassesExternalService {

	void crearFiltro(long incidentId, String grupo, String fase) throws ExternalClassServiceException;

	void anadirComentario(TechnicalCommentExtDTO comentario) throws ExternalClassServiceException;
}
