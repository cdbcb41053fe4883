package es.pelvovio.servicedesk.external.dto;

/**
 * Stand-in del host Naos ServiceDesk: comentario tecnico de un tique.
 */
public class TechnicalCommentExtDTO {

	private final long incidentId;

	private final String comentario;

	public TechnicalCommentExtDTO(long incidentId, String comentario) {
		this.incidentId = incidentId;
		this.comentario = comentario;
	}

	public long getIncidentId() {
		return incidentId;
	}

	public String getComentario() {
		return comentario;
	}
}
