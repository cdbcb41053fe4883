/*
 * Stores the web application's ServletContext when the container starts it, so static code can
 * later reach the Spring web context, and closes the classpath Spring context when the application
 * shuts down.
 */
package es.pelvovio.naos.core.ext.dextplus;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/*
 * Listener que guarda el ServletContext
 * para poder recuperar los Beans del Contexto
 */
@WebListener
public class DExtPlusContextListener implements ServletContextListener {


	private static ServletContext servletContext;
	
	public static ServletContext getServletContext() {
		// Returns null until contextInitialized has run.
		return servletContext;
	}	
	
	public void contextDestroyed(ServletContextEvent evento) {
		DataTaskExternalPlus.cierraApplicationContext();
	}

	public void contextInitialized(ServletContextEvent evento) {
		servletContext = evento.getServletContext();
	}

}
