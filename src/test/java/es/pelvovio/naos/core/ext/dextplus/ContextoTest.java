/*
 * Exercises static state in DataTaskExternalPlus. The listener stores the root web context as the
 * Naos context and closes the service locator on shutdown. The service locator is cached until
 * closed and then rebuilt. The file also covers configuration lookups and beginTime/endTime
 * timing. Tests that open the service locator close it again.
 */
package es.pelvovio.naos.core.ext.dextplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * Ciclo de vida de la aplicacion web, contexto del service locator, configuracion y tiempos
 */
public class ContextoTest {

	@Test
	public void listenerGuardaContextoNaosYCierraServiceLocator() {
		MockServletContext servletContext = new MockServletContext();
		StaticWebApplicationContext naos = new StaticWebApplicationContext();
		// Placed under the standard root web application context attribute, which is where the
		// assertion below expects the listener to have found it.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, naos);
		DExtPlusContextListener listener = new DExtPlusContextListener();

		listener.contextInitialized(new ServletContextEvent(servletContext));
		assertSame(naos, DataTaskExternalPlus.getNaosContext());

		// Taken before contextDestroyed so the test holds the very instance the listener closes;
		// asking afterwards would build a new one.
		ConfigurableApplicationContext serviceLocator = (ConfigurableApplicationContext) DataTaskExternalPlus.getApplicationContext();
		listener.contextDestroyed(new ServletContextEvent(servletContext));
		assertFalse(serviceLocator.isActive());
	}

	@Test
	public void serviceLocatorSeCargaUnaVezYSeReabre() {
		ApplicationContext contexto = DataTaskExternalPlus.getApplicationContext();
		assertSame(contexto, DataTaskExternalPlus.getApplicationContext());

		// Closing both deactivates and drops the cached context, so the next call builds a fresh,
		// active one; the final close leaves none open.
		DataTaskExternalPlus.cierraApplicationContext();
		assertFalse(((ConfigurableApplicationContext) contexto).isActive());
		ApplicationContext nuevo = DataTaskExternalPlus.getApplicationContext();
		assertNotSame(contexto, nuevo);
		assertTrue(((ConfigurableApplicationContext) nuevo).isActive());
		DataTaskExternalPlus.cierraApplicationContext();
	}

	@Test
	public void configuracionDeLaInstalacionSustituyeALaPropia() {
		assertEquals("jdbc:postgresql://localhost:5432/naos", Configuracion.getPropiedades().getProperty("bd.url"));
		assertEquals("defecto", Configuracion.getPropiedades().getProperty("no.existe", "defecto"));
	}

	@Test
	public void tiempos() throws InterruptedException {
		DataTaskExternalPlus tarea = new DataTaskExternalPlus() {};
		// endTime gives 0 when no measurement is running, both before beginTime and after a
		// reading has been taken, so each beginTime yields one reading.
		assertEquals(0, tarea.endTime());
		tarea.beginTime();
		Thread.sleep(50);
		long duracion = tarea.endTime();
		// The 45 ms floor allows for timer granularity under the 50 ms sleep; 5000 only rejects
		// values far above it.
		assertTrue(duracion >= 45 && duracion < 5000);
		assertEquals(0, tarea.endTime());
	}
}
