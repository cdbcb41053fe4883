/*
 * Base for externalized business tasks: it gives static access to two Spring contexts and a
 * per-instance timer, and provides the ticket filtering flow. The Naos context comes from the
 * ServletContext saved by DExtPlusContextListener, while the service-locator context is built from
 * XML on first use and closed by that listener at shutdown. filtrado uses Metodos to read the
 * ticket's version, build its criteria string and check for a match, then applies the phase and
 * group through the inherited iClassesExternalService.
 */
package es.pelvovio.naos.core.ext.dextplus;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.DataTaskExternal;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Punto de entrada para invocacion de las clases de negocio externalizadas
 * Esta clase debera ser usada por todas las clases de negocio que se externalizan
 */

public abstract class DataTaskExternalPlus extends DataTaskExternal {

	protected static Log log = LogFactory.getLog(DataTaskExternalPlus.class);

	/*
	 * Este primer AppContext es el de Naos, obtenido a partir del ServletContext
	 */
	public static ApplicationContext getNaosContext() {
		// Depends on DExtPlusContextListener having stored the context at startup; before that the
		// stored servlet context is null.
		ServletContext servletContext = DExtPlusContextListener.getServletContext();
		return WebApplicationContextUtils.getWebApplicationContext(servletContext);
	}

	/*
	 * Este segundo AppContext se usa para el acceso a los Beans de "applicationContext-servicelocator.xml"
	 */
	private static ApplicationContext appContext;

	public static ApplicationContext getApplicationContext() {
		if (null == appContext) {
			String path = "es/pelvovio/naos/core/ext/dextplus/applicationContext-servicelocator.xml";
			// Loading the XML refreshes the context, so the first caller pays for creating the
			// beans it defines.
			appContext = new ClassPathXmlApplicationContext(path);
		}
		return appContext;
	}

	public static void cierraApplicationContext() {
		if (null == appContext) {
			return;
		}
		// The cast holds because getApplicationContext is the only place that assigns a context to
		// appContext.
		ClassPathXmlApplicationContext classPathAppContext = (ClassPathXmlApplicationContext) appContext;
		classPathAppContext.close();
		// Cleared so a later getApplicationContext call builds a fresh context instead of
		// returning the closed one.
		appContext = null;
	}

	/**
	 * Métodos para Medir el tiempo
	 */
	private long startTime = 0;

	protected void beginTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * A startTime of zero means no measurement is running, so endTime returns 0 then; it resets
	 * after each reading, so each beginTime pairs with one endTime. Example: beginTime at 1000 ms
	 * and endTime at 1250 ms returns 250.
	 */
	protected long endTime() {
		if( startTime == 0 ) return 0;

		long duracion = (System.currentTimeMillis() - startTime);
		startTime = 0;

		return duracion;
	}

	/*
	 * Usar filtrado(String).
	 */ 
	@Deprecated
	protected final void Filtrado (String TRANSICION)
	{
		// Kept only to forward to filtrado.
		filtrado(TRANSICION);
	}

	/**
	 * The filter is applied only when exactly one criterion matches the ticket's criteria string.
	 * incidentId, incidentParams and iClassesExternalService are inherited from DataTaskExternal.
	 */
	protected final void filtrado (String TRANSICION)
	{
		boolean filtrar = false;
		long procedimiento = -1;
		// One DB shared by all Metodos calls below; each call takes and frees its own connection.
		DB db = new DB();

		Metodos metodo = new Metodos(db);

		// -1 when no version row exists or the query fails; the later lookups still run with that
		// value.
		procedimiento = metodo.leeVersion(incidentId);

		log.info("[Tique]: " + incidentId + " - [Metodo]: LeeVersion - [Version]: " + procedimiento);	
				

		// The transition is passed so a TRANSICION criterion without a matching field can use it.
		String cadena = metodo.creaCadena(incidentId, procedimiento, TRANSICION, incidentParams);
		filtrar = metodo.verificaFiltro(incidentId, procedimiento, cadena);

		if (filtrar)
		{
			String fase = "";
			String grupo = "";
			String descripcionGrupo = "";
			String descripcionFase = "";

			fase = metodo.buscaDato(procedimiento, cadena, "FASE");

			log.info("[Tique]: " + incidentId + " - [Metodo]: ConsultarValores - [Version]: " + procedimiento + " - [Valor Filtro Aplicar - FASE]: " + fase);
			grupo = metodo.buscaDato(procedimiento, cadena, "GRUPO");

			log.info("[Tique]: " + incidentId + " - [Metodo]: ConsultarValores - [Version]: " + procedimiento + " - [Valor Filtro Aplicar - GRUPO]: " + grupo);
			descripcionFase = metodo.buscaDato(procedimiento, cadena, "DESCRIPCIONFASE");
			descripcionGrupo = metodo.buscaDato(procedimiento, cadena, "DESCRIPCIONGRUPO");

			// buscaDato returns an empty string, not null, when nothing matches, so this check
			// only catches values the database itself returned as null.
			if (fase != null && grupo != null)
			{ 			
				// The filter is created before the comment is added; if crearFiltro throws, no
				// comment is written and the failure is only logged at info level.
				try
				{
					// Se usa directamente el iClassesExternalService
					iClassesExternalService.crearFiltro(incidentId, grupo, fase);

					log.info("[Tique]: " + incidentId + " - [Metodo]: AplicaFiltro - [Version]: " + procedimiento + " - [Aplicacion Filtro - FASE]: " + fase + " - [Aplicacion Filtro  - GRUPO]: " + grupo);
					// Example: descriptions Alta and Soporte give "Aplicado Filtro (FASE / GRUPO):
					// Alta / Soporte".
					String t = "Aplicado Filtro (FASE / GRUPO): " + descripcionFase + " / " + descripcionGrupo;

					TechnicalCommentExtDTO cAux = new TechnicalCommentExtDTO (incidentId, t);
					iClassesExternalService.anadirComentario(cAux);

					log.info("[Tique]: " + incidentId + " - [Metodo]: InsertaComentario - [Version]: " + procedimiento + " - [Comentario] : " + t + " - [Mensaje]: Comentario insertado");
				}
				catch ( ExternalClassServiceException e )
				{
					log.info("[Tique]: " + incidentId + " - [Metodo]: AplicaFiltro - [Version]: " + procedimiento + " - [Error Aplicacion Filtro - FASE]: " + fase + " - [Error Aplicacion Filtro  - GRUPO]: " + grupo);
				}
			}
			else 
			{
				log.info("[Tique]: " + incidentId + " - [Metodo]: AplicaFiltro - [Version]: " + procedimiento + " - [Error Aplicacion Filtro - FASE]: " + fase + " - [Error Aplicacion Filtro  - GRUPO]: " + grupo);
			}
		}
	}	//FIN FILTRADO
}
