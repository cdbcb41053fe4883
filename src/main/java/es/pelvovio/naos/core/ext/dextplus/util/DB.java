/*
 * Opens JDBC connections with the URL, user and password from Configuracion's properties, and
 * closes statements and connections. A null argument is ignored, and a failure on close is logged
 * rather than thrown.
 */
package es.pelvovio.naos.core.ext.dextplus.util;

import es.pelvovio.naos.core.ext.dextplus.Configuracion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acceso a la base de datos de Naos con la conexion de sdk_dextplus.properties
 */
public class DB {

	protected static Log log = LogFactory.getLog(DB.class);

	/**
	 * Abre una conexion con bd.url, bd.usuario y bd.clave
	 */
	public Connection getConnection() throws SQLException {
		Propiedades propiedades = Configuracion.getPropiedades();
		// getPropiedades is consulted on every call. Each call opens a new connection that the
		// caller owns and must release, for example with freeConnection.
		return DriverManager.getConnection(propiedades.getProperty("bd.url"), propiedades.getProperty("bd.usuario"), propiedades.getProperty("bd.clave"));
	}

	public void closeStatement(Statement s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (SQLException e) {
			log.error("Error al cerrar la sentencia: " + e.getMessage());
		}
	}

	public void freeConnection(Connection c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (SQLException e) {
			log.error("Error al cerrar la conexion: " + e.getMessage());
		}
	}
}
