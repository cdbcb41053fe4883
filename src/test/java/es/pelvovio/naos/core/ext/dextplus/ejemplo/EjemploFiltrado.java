/*
 * The constructor sets the inherited tique, field list and service that filtrado reads. ejecuta
 * wraps filtrado between beginTime and endTime and returns the elapsed milliseconds.
 */
package es.pelvovio.naos.core.ext.dextplus.ejemplo;

import es.pelvovio.naos.core.ext.dextplus.DataTaskExternalPlus;
import es.pelvovio.servicedesk.external.ClassesExternalServiceStub;
import es.pelvovio.servicedesk.external.IClassesExternalService;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase de negocio de ejemplo: aplica el filtro del tique en la transicion dada.
 * Su main hace la parte del host: EjemploFiltrado TIQUE TRANSICION [CAMPO=valor ...]
 */
public class EjemploFiltrado extends DataTaskExternalPlus {

	public EjemploFiltrado(long tique, List<DataTaskField> campos, IClassesExternalService servicio) {
		incidentId = tique;
		incidentParams = campos;
		iClassesExternalService = servicio;
	}

	public long ejecuta(String transicion) {
		beginTime();
		filtrado(transicion);
		return endTime();
	}

	public static void main(String[] args) {
		List<DataTaskField> campos = new ArrayList<DataTaskField>();
		for (int i = 2; i < args.length; i++) {
			// A limit of 2 keeps later '=' signs in the value, so "A=b=c" gives name A and value
			// "b=c". An argument without '=' throws ArrayIndexOutOfBoundsException on campo[1].
			String[] campo = args[i].split("=", 2);
			campos.add(new DataTaskField(campo[0], campo[1]));
		}
		ClassesExternalServiceStub servicio = new ClassesExternalServiceStub();
		long duracion = new EjemploFiltrado(Long.parseLong(args[0]), campos, servicio).ejecuta(args[1]);
		if (servicio.getRecibido().isEmpty()) {
			System.out.println("No se ha aplicado ningun filtro al tique " + args[0]);
		}
		System.out.println("Tiempo: " + duracion + " ms");
	}
}
