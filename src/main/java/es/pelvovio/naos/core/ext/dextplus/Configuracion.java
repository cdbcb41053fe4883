/*
 * Lazily builds one shared Propiedades from the two classpath locations on the first request and
 * returns that same instance afterwards; if construction throws, the error is logged and null is
 * returned, so the next call tries again.
 */
package es.pelvovio.naos.core.ext.dextplus;

import es.pelvovio.naos.core.ext.dextplus.util.Propiedades;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Configuracion {

	protected static Log log = LogFactory.getLog(Configuracion.class);

	private static final String[] UBICACIONES = {"es/pelvovio/naos/core/ext/dextplus/sdk_dextplus.properties","ServiceDeskCore/ext/dextplus/sdk_dextplus.properties"};

	private static Propiedades propiedades = null;

	public static Propiedades getPropiedades() {

		// 1) Si no se ha creado la instancia, se crea
		if (propiedades == null) {
			try {
				propiedades = new Propiedades(UBICACIONES);
			}
			catch (Exception ex) {
				log.error("La instancia de Propiedades no se inicializa: " + ex.getMessage());
				propiedades = null;
			}
		}
		// 2) Se devuelve la instancia
		return propiedades;
	}
}
