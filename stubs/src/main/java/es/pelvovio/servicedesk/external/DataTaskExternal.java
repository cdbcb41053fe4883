package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.List;

/**
 * Stand-in del host Naos ServiceDesk: clase base de las clases de negocio externalizadas.
 * El host rellena el tique, sus campos y su servicio antes de invocarlas.
 */
public abstract class DataTaskExternal {

	protected long incidentId;

	protected List<DataTaskField> incidentParams;

	protected IClassesExternalService iClassesExternalService;
}
