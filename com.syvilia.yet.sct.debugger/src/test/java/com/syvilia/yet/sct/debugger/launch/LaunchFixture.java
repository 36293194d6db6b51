/*
 * Base for the debugger tests. Before each test it points the Eclipse workspace at a temporary
 * folder, builds the light statechart in memory and attaches it to a resource at demo/light.sct.
 * Tests pass launch attributes as alternating keys and values. behindTheGate() checks that the
 * delegate refuses the launch and builds an injector from its module; start() then creates and
 * starts the engine, and terminate() ends it after the test. Slot and state reads that must not
 * overlap a simulation step hold the session clock's monitor.
 */
package com.syvilia.yet.sct.debugger.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.typesystem.TypeSystem;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgraph.Region;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.sgraph.State;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;
import com.syvilia.sct.simulation.core.sexec.container.ISimulationEngineFactory;
import com.syvilia.yet.sct.debugger.YETDebugger;

/**
 * Statechart "light" (interface sensor: in event tick, integer value; internal: boolean on, real
 * level, string label; one time event; region main with Off and On) in project "demo" of a
 * temporary workspace. start() begins behind the licence gate and then does the host's part.
 */
public abstract class LaunchFixture {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected final Map<String, String> attributes = new HashMap<>();
	/**
	 * getLaunchConfiguration() returns a configuration whose lookup is attributes.getOrDefault, so
	 * an unset key yields the caller's default.
	 */
	protected final ILaunch launch = () -> attributes::getOrDefault;
	protected final List<YETDebugger> engines = new ArrayList<>();
	protected Statechart statechart;
	protected Injector injector;

	@Before
	public void workspace() throws IOException {
		// The workspace root becomes the temporary folder, where project demo is created next and
		// where trace() writes.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, tmp.getRoot().getPath());
		tmp.newFolder("demo");
		TypeSystem ts = new TypeSystem();
		statechart = new Statechart();
		statechart.setName("light");
		InterfaceScope sensor = new InterfaceScope();
		sensor.setName("sensor");
		EventDefinition tick = declare(sensor, new EventDefinition(), "tick", null);
		tick.setDirection(Direction.IN);
		declare(sensor, new VariableDefinition(), "value", ts.getType("integer"));
		InternalScope internal = new InternalScope();
		declare(internal, new VariableDefinition(), "on", ts.getType("boolean"));
		declare(internal, new VariableDefinition(), "level", ts.getType("real"));
		declare(internal, new VariableDefinition(), "label", ts.getType("string"));
		declare(internal, new TimeEvent(), "after", null);
		statechart.getScopes().add(sensor);
		statechart.getScopes().add(internal);
		Region main = new Region();
		main.setName("main");
		for (String name : new String[] { "Off", "On" }) {
			State state = new State();
			state.setName(name);
			main.getVertices().add(state);
		}
		statechart.getRegions().add(main);
		// The platform URI places the statechart in project demo, from which the launch takes its
		// default trace path, demo/trace.yet.
		new ResourceImpl(URI.createPlatformResourceURI("demo/light.sct", true)).getContents().add(statechart);
	}

	/**
	 * Returns d with its own type, so the caller can go on to set, for example, an event's
	 * direction.
	 */
	private static <T extends Declaration> T declare(Scope scope, T d, String name,
			com.syvilia.base.types.Type type) {
		d.setName(name);
		d.setType(type);
		scope.getDeclarations().add(d);
		return d;
	}

	@After
	public void terminate() {
		engines.forEach(YETDebugger::terminate);
	}

	protected void trace(String... lines) throws IOException {
		// Each line gets the platform line separator; the parser strips both '\n' and a preceding
		// '\r'. Calling with no lines writes an empty file.
		Files.write(tmp.getRoot().toPath().resolve("demo/trace.yet"), List.of(lines));
	}

	/** launch() refuses; the injector is then built as the launch would past the gate. */
	protected Injector behindTheGate(Object... keyValues) {
		// Arguments are read in key-value pairs, and values pass through String.valueOf, so
		// numbers such as port numbers can be given directly.
		for (int i = 0; i < keyValues.length; i += 2) {
			attributes.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		YETLaunchConfigurationDelegate delegate = new YETLaunchConfigurationDelegate();
		try {
			// The launch must end in a CoreException whose message mentions the licence; returning
			// normally fails the test.
			delegate.launch(launch.getLaunchConfiguration(), "debug", launch, null);
			fail("launched without a licence");
		} catch (CoreException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("licence"));
		}
		// Stored in the injector field, so tests can look up the same instances the engine
		// received.
		return injector = Guice.createInjector(delegate.getInjectionModule(statechart, launch));
	}

	protected YETDebugger start(Object... keyValues) throws CoreException {
		YETDebugger engine = (YETDebugger) behindTheGate(keyValues).getInstance(ISimulationEngineFactory.class)
				.createSimulationEngine(statechart);
		// Recorded before start(), so the engine is still terminated after the test when start()
		// throws.
		engines.add(engine);
		engine.start();
		return engine;
	}

	/**
	 * Walks all EMF contents of the execution context and returns the first slot whose fqName
	 * matches, for example "sensor.value" with no statechart name in front.
	 */
	protected static ExecutionSlot slot(YETDebugger engine, String fqName) {
		for (Iterator<EObject> it = engine.getExecutionContext().eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof ExecutionSlot && fqName.equals(((ExecutionSlot) o).getFqName())) {
				return (ExecutionSlot) o;
			}
		}
		throw new AssertionError("no slot " + fqName);
	}

	protected static Object value(YETDebugger engine, String fqName) {
		return slot(engine, fqName).getValue();
	}

	/** Polls at most 5 s, reading while the simulation does not run. */
	protected static void await(YETDebugger engine, BooleanSupplier condition) throws InterruptedException {
		// Checks, then sleeps 10 ms, repeating until 5 s have passed; the check runs while holding
		// the clock's monitor.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			synchronized (engine.getSession().getClock()) {
				if (condition.getAsBoolean()) {
					return;
				}
			}
		}
		fail("condition not reached in 5 s");
	}

	protected static String activeStates(YETDebugger engine) {
		// Takes the same clock monitor as await(), so the list is read as a whole.
		synchronized (engine.getSession().getClock()) {
			return engine.getExecutionContext().getActiveStates().toString();
		}
	}

	/**
	 * A number that is free at this moment; the probe socket is closed so a launch can bind the
	 * number.
	 */
	protected static int freeTcpPort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	protected static int freeUdpPort() throws IOException {
		try (DatagramSocket s = new DatagramSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * The slot name serves as the failure message. Values are compared with equals, so the boxed
	 * type matters: 3L does not equal the integer 3.
	 */
	protected static void assertSlot(YETDebugger engine, String fqName, Object expected) {
		assertEquals(fqName, expected, value(engine, fqName));
	}
}
