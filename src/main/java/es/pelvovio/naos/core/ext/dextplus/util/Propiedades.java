package es.pelvovio.naos.core.ext.dextplus.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase para recuperar los valores de unos ficheros de propiedades
 */
public class Propiedades {

	/**
	 * Objeto para logs
	 */
	protected static Log log = LogFactory.getLog(Propiedades.class);

	/**
	 * Properties con las propiedades cargadas de los ficheros
	 */
	private Properties properties = null;

	/**
	 * Ubicaciones de los ficheros de propiedades
	 */
	private String[] ubicaciones = null;

	/**
	 * Constructor de la clase
	 * 
	 * @param ubicacion Una ubicación
	 * @throws Exception si ocurre algún error al cargar las propiedades
	 */
	public Propiedades(String ubicacion) throws Exception {
		// The properties are loaded during construction, so a failure prevents the object from
		// being created.
		this.ubicaciones = new String[] { ubicacion };
		cargaPropiedades();
	}
	
	/**
	 * Constructor de la clase
	 * 
	 * @param ubicaciones Las ubicaciones del fichero de propiedades que se
	 *		         desea consultar
	 * @throws Exception si ocurre algún error al cargar las propiedades
	 */
	public Propiedades(String[] ubicaciones) throws Exception {
		this.ubicaciones = ubicaciones;
		cargaPropiedades();
	}

	/**
	 * Devuelve la propiedad cuya clave se recibe
	 * 
	 * @param key clave de la propiedad que se necesita
	 * @return La propiedad con la clave indicada
	 */
	public String getProperty(String key) {
		return getProperty(key, null);
	}

	/**
	 * Devuelve la propiedad cuya clave se recibe
	 * 
	 * @param key clave de la propiedad que se necesita
	 * @param defaultValue valor por defecto
	 * @return El valor de la propiedad o el valor por defecto si la clave no existe
	 */
	public String getProperty(String key, String defaultValue) {
		// properties is null only when no locations were given. In that case the result is null
		// and defaultValue is not applied.
		if (properties == null) {
			return null;
		}
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Devuelve la propiedad cuya clave se recibe como un entero.
	 * 
	 * @param key clave de la propiedad que se necesita
	 * @return El valor de la propiedad en formato entero.
	 */
	public Integer getPropertyInt(String key) {
		return getPropertyInt(key, null);
	}

	/**
	 * Devuelve la propiedad cuya clave se recibe como un entero.
	 * 
	 * @param key clave de la propiedad que se necesita
	 * @param defaultValue valor por defecto
	 * @return El valor de la propiedad en formato entero o el valor por defecto si la clave no existe
	 */
	public Integer getPropertyInt(String key, Integer defaultValue) {
		String value = properties.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
    // A present but non-numeric value throws NumberFormatException instead of falling back to
    // defaultValue.
    return Integer.parseInt(value);
	}	

	/**
	 * Método de carga de los ficheros de propiedades
	 * 
	 * @throws Exception si ocurre algún error al cargar las propiedades
	 */
	protected void cargaPropiedades() throws Exception {
		// A null or empty location list returns without error and leaves properties null.
		if (ubicaciones == null || ubicaciones.length == 0) {
			return;
		}

		// All files load into one Properties, so a key in a later location overwrites the same key
		// from an earlier one.
		properties = new Properties();
		InputStream is = null;
		// Indica el número de ficheros cargados
		int num = 0;
		for (int i = 0; i < ubicaciones.length; i++) {
			String ubicacion = ubicaciones[i];
			is = Thread.currentThread().getContextClassLoader().
					getResourceAsStream(ubicacion);
			// A resource missing from the context class loader is skipped silently and not
			// counted.
			if (is != null) {
				try {
					properties.load(is);					
					num++;
				} catch (IllegalArgumentException iae) {
					// Entries read before the failing line stay loaded, but the file is not
					// counted.
					log.error("Carácter no soportado al leer el fichero de "
							+ "propiedades " + ubicacion + ": " + iae.getMessage());
				} catch (IOException ioe) {
					log.error("Error de E/S al leer el fichero de "
							+ "propiedades " + ubicacion + ": " + ioe.getMessage());
				} finally {
					try {
						// The stream is closed in finally, so it is released whether or not the
						// load succeeded.
						is.close();
					} catch (IOException ioe2) {
						log.warn("Error al cerrar el fichero de "
								+ "propiedades " + ubicacion + ": " + ioe2.getMessage());
					}
				}
			}
		}		
		// Loading only fails when no file loaded at all; partial success is accepted.
		if (num == 0) {
			throw new Exception("No se ha podido realizar la carga de "
					+ "ninguno de los ficheros de propiedades");
		}		
	}
}
