/*
 * Runs the database lookups behind ticket filtering: the ticket's version, a criteria string built
 * from its fields, whether exactly one criterion matches that string, and a phase or group value
 * for the match. Each method takes its own connection from the shared DB and closes its statement
 * and frees the connection in finally. Criterion columns are addressed by position: position 1
 * uses one query, later positions another that takes the position minus one three times. SQL
 * errors are logged and turned into default results instead of being thrown.
 */
package es.pelvovio.naos.core.ext.dextplus;

import es.pelvovio.naos.core.ext.dextplus.sql.SQLQueries;
import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Metodos {

	protected static Log log = LogFactory.getLog(Metodos.class);

	private DB db = null;

	public Metodos (DB db) {
		this.db = db;
	}

	/**
	  * Identifica la version del tique
	  * @param numero Identificador del tique para el que se obtiene la version
	  */
	public long leeVersion(long numero)
	{
		long resultado = -1;

		Connection c = null;
		PreparedStatement s = null;
		try {

			c = db.getConnection();  
			s = c.prepareStatement(SQLQueries.SQL_LEE_VERSION);
			s.setLong(1, numero);

			ResultSet rs = s.executeQuery();  
			// isBeforeFirst is true only when the result has at least one row; only the first row
			// is read.
			if (rs.isBeforeFirst())
			{ 
				rs.next();resultado = rs.getLong(1);
			}  
		} 
		catch (SQLException e) 
		{
			log.error("Error en '" + SQLQueries.SQL_LEE_VERSION + "': " + e.getMessage());
			// The finally block still runs before this return, releasing the statement and
			// connection.
			return resultado;
		}
		finally 
		{
			db.closeStatement(s);
			db.freeConnection(c);
		}

		return resultado;
	}


	/**
	  * Genera cadena de criterios para el tique y procedimiento indicados en los parametros
	  * @param inci Identificador del tique 
	  * @param proc Identificador de version del tique
	  * @param tran Transicion del tique
	  * @param lis Campos del tique
	  */
	public String creaCadena(long inci,long proc,String tran,List<DataTaskField> lis)
	{
		// Each criterion adds one value followed by "@@", and a missing value is written as "%".
		// Example: criteria TIPO, TRANSICION, ZONA with field TIPO=A, tran CERRAR and no ZONA
		// field give "A@@CERRAR@@%@@".
		String cadena = "";
		String serv = "";
		Connection c = null;
		PreparedStatement s = null;

		try 
		{
			c = db.getConnection();

			// Comprobaciones
			s = c.prepareStatement(SQLQueries.SQL_CREA_CADENA1);
			s.setLong(1, proc);

			ResultSet rs = s.executeQuery();  
			if (rs.isBeforeFirst())
			{
				rs.next();
			}
			else
			{
				// No configuration row for this version yields an empty string before any
				// criterion is read.
				return "";
			}

			// Number of criterion positions to walk.
			int column = rs.getInt(1);

			db.closeStatement(s); 
			s = null;

			s = c.prepareStatement(SQLQueries.SQL_CREA_CADENA2);
			s.setLong(1, proc);

			rs = s.executeQuery();  
			if (rs.isBeforeFirst())
			{
				rs.next();
				// serv is used only in the log lines.
				serv = rs.getString(1);

			}

			db.closeStatement(s); 
			s = null;

			for (int contador=1;contador<=column;contador++)
			{
				boolean encontrado = false;
				String campo = "";

				// Position 1 and later positions use different queries.
				if (contador == 1)
				{
					s = c.prepareStatement(SQLQueries.SQL_CREA_CADENA3); 	
					s.setLong(1, proc);
				}
				else
				{
					s = c.prepareStatement(SQLQueries.SQL_CREA_CADENA4);
					s.setLong(1,contador-1);
					s.setLong(2,contador-1);
					s.setLong(3,contador-1);
					s.setLong(4, proc);
				}


				rs = s.executeQuery();  
				if (rs.isBeforeFirst()) { 
					rs.next();
					campo = rs.getString(1);
				}

				db.closeStatement(s); 
				s = null;

				// Names match ignoring case and the loop does not stop at the first match, so
				// several fields with the same name each append a segment for one position.
				for (DataTaskField d : lis) 
				{
					if (d.getName().equalsIgnoreCase(campo))
					{
						if (d.getValue() != null) 
						{
							// Field values are expected to be Strings; any other type throws
							// ClassCastException, which is not caught here.
							cadena = cadena + (String)d.getValue() + "@@";  
						}
						else 
						{
							cadena = cadena + "%@@";
						}
						encontrado = true;

						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarCriterio - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Campo Criterio]: " + campo);
						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarDato - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Valor Criterio]: " + (String)d.getValue());
					}
				} 
				// A field named TRANSICION takes priority over tran, since tran is used only when
				// no field matched.
				if (!encontrado) 
				{
					if (campo.equalsIgnoreCase("TRANSICION"))
					{
						cadena = cadena + tran + "@@";
						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarCriterio - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Campo Criterio]: " + campo);
						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarDato - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Valor Criterio]: " + tran);
					}
					else 
					{
						cadena = cadena + "%@@";
						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarCriterio - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Campo Criterio]: " + campo);
						log.info("[Tique]: " + inci + " - [Metodo]: ConsultarDato - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Valor Criterio]: ");
					}
				}
			}
		} 
		catch (SQLException e) 
		{
			log.error("Error: " + e.getMessage());
			// Returns what was built before the error, so the caller may get a shorter string.
			return cadena;
		}
		finally 
		{
			db.closeStatement(s);
			db.freeConnection(c);
		}
		return cadena;
	}


	/**
	  * Indica si hay que aplicar filtro al tique
	  * @param inciden Identificador del tique
	  * @param proc Identificador de version del tique
	  * @param linea Cadena de criterios
	  */
	public boolean verificaFiltro(long inciden,long proc,String linea)
	{
		String serv = "";
		int num = 0;
		Connection c = null;
		PreparedStatement s = null;

		try {
			c = db.getConnection();  
			s =c.prepareStatement(SQLQueries.SQL_VERIFICA_FILTRO1);
			// The criteria string is bound as a parameter and the count is read from the first
			// column.
			s.setString(1, linea);
			s.setLong(2, proc);

			ResultSet rs = s.executeQuery();  
			if (rs.isBeforeFirst())
			{
				rs.next();
				num = rs.getInt(1);
			}  

			db.closeStatement(s);
			s = null;

			// serv is used only in the log lines.
			s = c.prepareStatement(SQLQueries.SQL_VERIFICA_FILTRO2);
			s.setLong(1, proc);

			rs = s.executeQuery();  
			if (rs.isBeforeFirst())
			{
				rs.next();
				serv = rs.getString(1);
			}

			db.closeStatement(s); 
			s = null;

			// Exactly one match is required; zero or several matching criteria both mean no
			// filter.
			if (num == 1) 
			{
				log.info("[Tique]: " + inciden + " - [Metodo]: VerificaFiltro - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Cadena Valor Criterio]: " + linea + ". Existe CRITERIO para aplicar FILTRO");
				return true;
			}
			else     
			{
				log.info("[Tique]: " + inciden + " - [Metodo]: VerificaFiltro - [Version]: " + proc + " - [Procedimiento]: " + serv + " - [Cadena Valor Criterio]: " + linea + ". No existe CRITERIO para aplicar FILTRO");
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			return false;

		} finally 
		{
			db.closeStatement(s);
			db.freeConnection(c);
		}
		return false;
	}
	

	/**
	  * Obtiene informacion de grupo o fase para aplicar filtro
	  * @param proc Identificador de version del tique
	  * @param linea Cadena de criterios
	  * @param palabra Indica si se busca grupo o fase
	  */
	public String buscaDato(long proc,String linea,String palabra)
	{
		// column stays 0 when no row is found, so the loop is skipped and an empty string is
		// returned.
		int column = 0;
		String texto = "";
		Connection c = null;
		PreparedStatement s = null;

		try 
		{
			c = db.getConnection();
 
			s = c.prepareStatement(SQLQueries.SQL_BUSCA_DATO1);
			s.setLong(1, proc);

			ResultSet rs = s.executeQuery();  
			if (rs.isBeforeFirst())
			{
				rs.next();
				column=rs.getInt(1);
			}

			db.closeStatement(s); s=null;

			for (int contador=1;contador<=column;contador++)
			{
				String campo = "";

				if (contador == 1){
					s = c.prepareStatement(SQLQueries.SQL_BUSCA_DATO2); 	
					s.setLong(1, proc);
				}
				else {
					s = c.prepareStatement(SQLQueries.SQL_BUSCA_DATO3);
					s.setLong(1,contador-1);
					s.setLong(2,contador-1);
					s.setLong(3,contador-1);
					s.setLong(4, proc);
				}


				rs = s.executeQuery();    
				if (rs.isBeforeFirst())
				{ 
					rs.next();
					campo = rs.getString(1);
				}

				db.closeStatement(s); s=null;

				// The value is read only at a position whose criterion name equals palabra,
				// ignoring case; the loop goes on, so when several positions match, the last value
				// found wins.
				if (campo.equalsIgnoreCase(palabra))
				{
					// The same split as for the name: position 1 and later positions use different
					// queries, both bound to the criteria string.
					if (contador == 1)
					{
						s = c.prepareStatement(SQLQueries.SQL_BUSCA_DATO4);
						s.setString(1, linea);
						s.setLong(2, proc);
					}
					else
					{
						s = c.prepareStatement(SQLQueries.SQL_BUSCA_DATO5);
						s.setLong(1,contador-1);
						s.setLong(2,contador-1);
						s.setLong(3,contador-1);
						s.setString(4, linea); 
						s.setLong(5, proc);
					}

					rs = s.executeQuery();

					if (rs.isBeforeFirst())
					{  
						rs.next();
						texto = rs.getString(1);
					}
					db.closeStatement(s); s=null;
				}
			}
		} 
		catch (SQLException e) 
		{
			log.error("Error: " + e.getMessage());
			// Returns the text found before the error, or an empty string.
			return texto;
		} 
		finally 
		{
			db.closeStatement(s);
			db.freeConnection(c);
		}
		return texto;
	}
}
