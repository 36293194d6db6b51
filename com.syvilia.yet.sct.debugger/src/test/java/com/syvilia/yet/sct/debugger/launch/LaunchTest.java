/*
 * Checks what a launch builds. behindTheGate() shows that the delegate's module swaps in the YET
 * engine factory, interpreter and instance factory, with one trace per injector. module() builds
 * LaunchConfigurationModule alone from an attribute map and project demo to see which port each
 * configuration chooses, whether the clock is a time slave, and how ports are shared between
 * injectors. A TCP launch finally shows that the engine follows incoming events and that
 * terminating it stops the port.
 */
package com.syvilia.yet.sct.debugger.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.Map;

import org.junit.Test;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.simulation.core.sexec.container.ISimulationEngineFactory;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInterpreter;
import com.syvilia.yet.core.YETTrace;
import com.syvilia.yet.core.protocol.IYETMessageSender;
import com.syvilia.yet.core.protocol.YETAbstractMessagePort;
import com.syvilia.yet.core.protocol.YETFilePort;
import com.syvilia.yet.core.protocol.YETTCPPort;
import com.syvilia.yet.core.protocol.YETUDPPort;
import com.syvilia.yet.sct.debugger.YETDebugger;
import com.syvilia.yet.sct.debugger.interpreter.YETInstancefactory;
import com.syvilia.yet.sct.debugger.interpreter.YETInterpreter;

public class LaunchTest extends LaunchFixture {

	/**
	 * Value of YET_PROVIDER that selects replay from a file.
	 */
	private static final String FILE = "YET_PROVIDER_FILE";

	/** Refused at the gate; behind it the YET parts replace the tool's, one trace per launch. */
	@Test
	public void launchJoinsTheToolsModule() throws Exception {
		trace();
		Injector i = behindTheGate("YET_PROVIDER", FILE);
		assertTrue(i.getInstance(ISimulationEngineFactory.class) instanceof YETSimulationEngineFactory);
		Object interpreter = i.getInstance(IInterpreter.class);
		assertTrue(interpreter instanceof YETInterpreter);
		// One interpreter object answers all three interpreter keys.
		assertSame(interpreter, i.getInstance(IInterpreter.Context.class));
		assertSame(interpreter, i.getInstance(SexecInterpreter.class));
		assertTrue(i.getInstance(IInstanceFactory.class) instanceof YETInstancefactory);
		// Within one injector, the trace is the same instance on every lookup.
		assertSame(i.getInstance(YETTrace.class), i.getInstance(YETTrace.class));
		// A second launch gets its own trace instance.
		assertNotSame(i.getInstance(YETTrace.class), behindTheGate().getInstance(YETTrace.class));
		// the project comes from the statechart's resource: the default trace is demo/trace.yet
		assertEquals("demo/trace.yet", i.getInstance(Key.get(String.class, Names.named("YET_PROVIDER_FILE_PATH"))));
	}

	private Injector module(Object... keyValues) {
		Map<String, String> attrs = new java.util.HashMap<>();
		for (int k = 0; k < keyValues.length; k += 2) {
			attrs.put((String) keyValues[k], String.valueOf(keyValues[k + 1]));
		}
		// Each call builds a new injector over project demo, with attrs::getOrDefault serving as
		// the launch configuration.
		return Guice.createInjector(new LaunchConfigurationModule(attrs::getOrDefault, "demo"));
	}

	/**
	 * Reads the named flag that tells whether the simulation clock follows the trace.
	 */
	private static boolean timeSlave(Injector i) {
		return i.getInstance(Key.get(Boolean.class, Names.named("IS_TIME_SLAVE")));
	}

	/** The trace source and the instance name come from the launch configuration. */
	@Test
	public void configurationChoosesTheSource() throws Exception {
		tmp.newFolder("demo", "traces");
		tmp.newFile("demo/traces/run.yet");
		// The path is relative to the workspace; getPath() resolves it against the temporary root.
		Injector file = module("YET_PROVIDER", FILE, "YET_PROVIDER_FILE_PATH", "demo/traces/run.yet");
		YETFilePort filePort = (YETFilePort) file.getInstance(YETAbstractMessagePort.class);
		assertEquals(tmp.getRoot().toPath().resolve("demo/traces/run.yet"), filePort.getPath());
		// File replay is not a time slave, while both network providers below are.
		assertFalse(timeSlave(file));
		// With no LaunchInstance attribute the bound name is empty.
		assertEquals("", file.getInstance(Key.get(String.class, Names.named("LaunchInstance"))));

		// No YET_PROVIDER key is given here, yet the UDP port is the one chosen.
		Injector udp = module("YET_PROVIDER_UDP_ADDRESS", "localhost", "YET_PROVIDER_UDP_PORT", 5001,
				"LaunchInstance", "dev1");
		assertTrue(udp.getInstance(YETAbstractMessagePort.class) instanceof YETUDPPort);
		// One object serves both as the event source and as the sender.
		assertSame(udp.getInstance(YETAbstractMessagePort.class), udp.getInstance(IYETMessageSender.class));
		assertEquals(5001, (int) udp.getInstance(Key.get(Integer.class, Names.named("YET_PROVIDER_UDP_PORT"))));
		assertEquals("localhost", udp.getInstance(Key.get(String.class, Names.named("YET_PROVIDER_UDP_ADDRESS"))));
		assertTrue(timeSlave(udp));
		assertEquals("dev1", udp.getInstance(Key.get(String.class, Names.named("LaunchInstance"))));

		Injector tcp = module("YET_PROVIDER", "YET_PROVIDER_TCP", "YET_PROVIDER_TCP_PORT", 5002);
		assertSame(tcp.getInstance(YETAbstractMessagePort.class), tcp.getInstance(IYETMessageSender.class));
		assertEquals(5002, (int) tcp.getInstance(Key.get(Integer.class, Names.named("YET_PROVIDER_TCP_PORT"))));
		assertTrue(timeSlave(tcp));
	}

	/** Launches on one UDP port number share its port; a TCP port is shared while it runs. */
	@Test
	public void portsAreSharedPerNumber() throws Exception {
		// Two separate injectors on one UDP number still receive the same port object.
		int udpPort = freeUdpPort(), tcpPort = freeTcpPort();
		assertSame(module("YET_PROVIDER_UDP_PORT", udpPort).getInstance(YETAbstractMessagePort.class),
				module("YET_PROVIDER_UDP_PORT", udpPort).getInstance(IYETMessageSender.class));

		Object[] tcp = { "YET_PROVIDER", "YET_PROVIDER_TCP", "YET_PROVIDER_TCP_PORT", tcpPort };
		// A port that is not started is not shared, so the second injector builds its own port.
		// Once running is started, a new injector on that number returns it.
		YETTCPPort stopped = module(tcp).getInstance(YETTCPPort.class);
		YETTCPPort running = module(tcp).getInstance(YETTCPPort.class);
		assertNotSame(stopped, running);
		running.start();
		try {
			assertSame(running, module(tcp).getInstance(YETTCPPort.class));
		} finally {
			// Stopped in finally, so the TCP number is freed even when the assertion fails.
			running.stop();
		}
	}

	/** The debugger follows the port; a time slave's clock follows the events. */
	@Test
	public void debuggerFollowsThePort() throws Exception {
		int port = freeTcpPort();
		YETDebugger engine = start("YET_PROVIDER", "YET_PROVIDER_TCP", "YET_PROVIDER_TCP_PORT", port);
		// Before any trace event, a slave's clock stays below zero.
		assertTrue("a slave's clock waits for the trace", engine.getSession().getClock().getTime() < 0);
		try (Socket device = connect(port)) {
			device.getOutputStream().write("#2000,light.sensor.value,7\n".getBytes());
			await(engine, () -> Long.valueOf(7).equals(value(engine, "sensor.value")));
			// The event at 2000 has moved the clock to at least its timestamp.
			assertTrue(engine.getSession().getClock().getTime() >= 2000);
		}
		// Removed from engines so the fixture's @After does not terminate it a second time.
		engines.remove(engine);
		engine.terminate();
		// Terminating the engine also stopped the TCP port that the injector hands out.
		assertFalse(injector.getInstance(YETTCPPort.class).isRunning());
	}

	private static Socket connect(int port) throws Exception {
		// Retries every 20 ms while the connection is refused, rethrowing once 5 s have passed;
		// any other IOException goes straight to the caller.
		for (long end = System.currentTimeMillis() + 5000;; Thread.sleep(20)) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}
}
