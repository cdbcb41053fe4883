/*
 * Runs EjemploFiltrado against the database opened by DB, seeded with reserved ids, and checks the
 * host calls recorded by ClassesExternalServiceStub. As the expectations show, a single matching
 * VALORES row yields crearFiltro and then a comment with the phase and group descriptions. No
 * match, several matches, an unknown tique, or a version without criteria yield no calls.
 */
package es.pelvovio.naos.core.ext.dextplus;

import static org.junit.Assert.assertEquals;

import es.pelvovio.naos.core.ext.dextplus.ejemplo.EjemploFiltrado;
import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.ClassesExternalServiceStub;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El filtro de tiques contra el stand-in PostgreSQL (stubs/bd/prepara_bd.sh)
 */
public class FiltradoTest {

	@BeforeClass
	public static void datos() throws Exception {
		Connection c = new DB().getConnection();
		Statement s = c.createStatement();
		// Deleting the reserved ids first lets the class run again on the same database. Rows that
		// refer to others (VALORES, SDK_INCIDENT) go before the rows they refer to.
		s.execute("DELETE FROM VALORES WHERE ID_TIPO_CRITERIO IN (9001)");
		s.execute("DELETE FROM CRITERIOS WHERE ID_TIPO_CRITERIO IN (9001)");
		s.execute("DELETE FROM NAOS.SDK_INCIDENT WHERE ID_INCIDENT IN (9101, 9102)");
		s.execute("DELETE FROM NAOS.SDK_PHASESERVICE WHERE ID_PHASESERVICE IN (9201, 9202)");
		// Tique 9101 en la version 9301, con criterios; tique 9102 en la version 9302, sin ellos
		s.execute("INSERT INTO NAOS.SDK_PHASESERVICE VALUES (9201, 9301), (9202, 9302)");
		s.execute("INSERT INTO NAOS.SDK_INCIDENT VALUES (9101, 9201), (9102, 9202)");
		// Criterion 9001 applies to version 9301 and lists six fields. Each VALORES row gives them
		// in that order, so the first row reads PRIORIDAD ALTA, TRANSICION CERRAR, FASE F1, GRUPO
		// G1.
		s.execute("INSERT INTO CRITERIOS VALUES (9001, 9301, 'Prueba', 6, 'PRIORIDAD@@TRANSICION@@FASE@@GRUPO@@DESCRIPCIONFASE@@DESCRIPCIONGRUPO@@', 'F', 'N')");
		s.execute("INSERT INTO VALORES VALUES (9001, 'ALTA@@CERRAR@@F1@@G1@@Fase uno@@Grupo uno@@', 'N'), "
				+ "(9001, 'BAJA@@CERRAR@@F2@@G2@@Fase dos@@Grupo dos@@', 'N'), (9001, 'BAJA@@ABRIR@@F3@@G3@@Fase tres@@Grupo tres@@', 'N')");
		c.close();
	}

	private static List<String> filtra(long tique, String transicion, String prioridad) {
		List<DataTaskField> campos = new ArrayList<DataTaskField>();
		campos.add(new DataTaskField("ESTADO", "Abierto"));
		if (prioridad != null) {
			campos.add(new DataTaskField("PRIORIDAD", prioridad));
		}
		ClassesExternalServiceStub servicio = new ClassesExternalServiceStub();
		new EjemploFiltrado(tique, campos, servicio).ejecuta(transicion);
		return servicio.getRecibido();
	}

	@Test
	public void aplicaFiltroYComentario() {
		// ALTA with CERRAR matches only the first row, giving G1/F1 and its descriptions; the
		// filter comes before the comment.
		assertEquals(Arrays.asList("crearFiltro(9101, G1, F1)", "anadirComentario(9101, Aplicado Filtro (FASE / GRUPO): Fase uno / Grupo uno)"),
				filtra(9101, "CERRAR", "ALTA"));
	}

	@Test
	public void soloUnValorCoincidente() {
		// Ninguno coincide; dos coinciden: PRIORIDAD ausente es '%'
		assertEquals(Collections.emptyList(), filtra(9101, "CERRAR", "MEDIA"));
		assertEquals(Collections.emptyList(), filtra(9101, "CERRAR", null));
		// PRIORIDAD ausente es '%' y TRANSICION toma la transicion: uno solo coincide
		assertEquals("crearFiltro(9101, G3, F3)", filtra(9101, "ABRIR", null).get(0));
	}

	@Test
	public void sinVersionOSinCriterios() {
		// 9999 has no SDK_INCIDENT row; 9102 resolves to version 9302, which has no CRITERIOS row.
		assertEquals(Collections.emptyList(), filtra(9999, "CERRAR", "ALTA"));
		assertEquals(Collections.emptyList(), filtra(9102, "CERRAR", "ALTA"));
	}

	@Test
	public void errorDelHostSinComentario() {
		final List<String> recibido = new ArrayList<String>();
		// This override never calls guarda, so calls are recorded in the local list and
		// getRecibido stays empty.
		ClassesExternalServiceStub servicio = new ClassesExternalServiceStub() {
			public void crearFiltro(long incidentId, String grupo, String fase) throws ExternalClassServiceException {
				recibido.add("crearFiltro");
				throw new ExternalClassServiceException("Filtro rechazado");
			}
		};
		new EjemploFiltrado(9101, Arrays.asList(new DataTaskField("PRIORIDAD", "ALTA")), servicio).ejecuta("CERRAR");
		assertEquals(Arrays.asList("crearFiltro"), recibido);
		// After crearFiltro fails, no comment is added, and the exception does not escape ejecuta.
		assertEquals(Collections.emptyList(), servicio.getRecibido());
	}
}
