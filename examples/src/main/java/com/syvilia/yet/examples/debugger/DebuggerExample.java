/*
 * Drives the YET debugger for a "light" statechart built in code. main sets the launch attributes
 * (provider and one free port for both TCP and UDP) and calls launch, printing its CoreException.
 * It then builds the engine itself from the delegate's injection module. A daemon watcher prints
 * the mirrored states and slots on each change. For tcp and udp, main plays a device: it sends
 * trace lines, waits in raiseTick until the last one is mirrored, raises sensor.tick and prints
 * what the device receives back. For file it only waits for the replay. The engine is terminated
 * at the end.
 */
package com.syvilia.yet.examples.debugger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

import com.google.inject.Guice;
import com.google.inject.Module;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.typesystem.TypeSystem;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgraph.Region;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.sgraph.State;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;
import com.syvilia.sct.simulation.core.sexec.container.ISimulationEngineFactory;
import com.syvilia.yet.sct.debugger.YETDebugger;
import com.syvilia.yet.sct.debugger.launch.YETLaunchConfigurationDelegate;

/**
 * Launches the YET debugger for statechart "light" with the trace source given as argument (file,
 * tcp or udp). The launch is refused at the licence gate; the example then does what the host
 * does past it and prints the mirrored machine whenever it changes.
 */
public class DebuggerExample {

	/** Reaches the delegate's injection module as the host does; the licence gate is untouched. */
	static class Delegate extends YETLaunchConfigurationDelegate {
		/**
		 * Widens the delegate's protected getInjectionModule so main can build the same injector
		 * that launch would use.
		 */
		Module module(Statechart statechart, ILaunch launch) {
			return getInjectionModule(statechart, launch);
		}
	}

	public static void main(String[] args) throws Exception {
		String provider = args.length > 0 ? args[0] : "file";
		// the workspace is examples/, project "debugger" holds trace.yet
		if (System.getProperty(ResourcesPlugin.WORKSPACE_PROPERTY) == null)
			System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, "examples");
		Statechart light = statechart();
		int port;
		// Binding port 0 gets a free port from the system; the socket is closed at once so the
		// debugger can bind that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The provider argument is upper-cased into the attribute value, e.g. "tcp" gives
		// YET_PROVIDER_TCP.
		Map<String, String> attributes = new HashMap<>(Map.of("YET_PROVIDER", "YET_PROVIDER_" + provider.toUpperCase(),
				"YET_PROVIDER_TCP_PORT", "" + port, "YET_PROVIDER_UDP_PORT", "" + port));
		// The launch's configuration answers each attribute lookup from the map, falling back to
		// the default the caller passes.
		ILaunch launch = () -> attributes::getOrDefault;
		Delegate delegate = new Delegate();
		try {
			delegate.launch(launch.getLaunchConfiguration(), "debug", launch, null);
		} catch (CoreException e) {
			System.out.println("launch(): " + e.getMessage());
		}
		System.out.println("Past the gate as the host (provider " + provider + "):");
		// Built from the same statechart and launch, so the engine takes its provider and port
		// from the attributes above.
		YETDebugger engine = (YETDebugger) Guice.createInjector(delegate.module(light, launch))
				.getInstance(ISimulationEngineFactory.class).createSimulationEngine(light);
		// Daemon, so the endless watch loop does not keep the JVM alive after main ends.
		Thread watcher = new Thread(() -> watch(engine), "watcher");
		watcher.setDaemon(true);
		engine.start();
		watcher.start();
		List<String> device = List.of("#100,light@StateEntered,main.Off", "#150,light.sensor.value,7",
				"#200,light@StateExited,main.Off", "#200,light@StateEntered,main.On", "#200,light.on,t");
		switch (provider) {
		case "file":
			// The file provider needs no device; the pause gives it time to replay the trace while
			// the watcher prints.
			Thread.sleep(1400);
			break;
		case "tcp":
			try (Socket socket = connect(port)) {
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// print with an explicit "\n" instead of println, so each line ends the same on
				// every platform.
				device.forEach(line -> out.print(line + "\n"));
				out.flush();
				raiseTick(engine);
				System.out.println("device received: " + in.readLine());
			}
			break;
		case "udp":
			try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				socket.setSoTimeout(5000);
				// All device lines go in one datagram, separated by newlines.
				byte[] lines = String.join("\n", device).getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(lines, lines.length, InetAddress.getLoopbackAddress(), port));
				raiseTick(engine);
				// A reply longer than 512 bytes is cut to the buffer; the 5 s timeout set above
				// makes receive throw rather than wait forever.
				DatagramPacket packet = new DatagramPacket(new byte[512], 512);
				socket.receive(packet);
				System.out.print("device received: " + new String(packet.getData(), 0, packet.getLength()));
			}
			break;
		}
		// A short pause before terminate, so the watcher can print the last change.
		Thread.sleep(100);
		engine.terminate();
	}

	/** Waits until the device's last line is mirrored, then raises the in event in the simulation. */
	static void raiseTick(YETDebugger engine) throws InterruptedException {
		// Polls every 10 ms until slot "on" mirrors Boolean TRUE; the raise must come after the
		// device's trace has been applied.
		while (!Boolean.TRUE.equals(slot(engine.getExecutionContext(), "on").getValue()))
			Thread.sleep(10);
		Thread.sleep(50); // lets the watcher print the mirrored state first
		System.out.println("simulation raises sensor.tick");
		// Raised with a null value because tick is declared without a type.
		engine.getInstance().raise(slot(engine.getExecutionContext(), "sensor.tick"), null);
	}

	/**
	 * Retries while the debugger's server is not yet listening: the exception is rethrown once i
	 * passes 100, after 102 attempts and about 2 s of sleeps.
	 */
	static Socket connect(int port) throws Exception {
		for (int i = 0;; i++) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (java.net.ConnectException e) {
				if (i > 100)
					throw e;
				Thread.sleep(20);
			}
		}
	}

	static void watch(YETDebugger engine) {
		String last = "";
		while (true) {
			String now;
			// The context is read while holding the session clock's monitor, then turned into one
			// string compared with the previous one.
			synchronized (engine.getSession().getClock()) {
				ExecutionContext c = engine.getExecutionContext();
				StringBuilder sb = new StringBuilder("states " + c.getActiveStates());
				c.eAllContents().forEachRemaining(o -> {
					// Composite slots only group others, so just leaves are printed: events as
					// "raised" or "-", other slots as "=value".
					if (o instanceof ExecutionSlot && !(o instanceof CompositeSlot)) {
						ExecutionSlot s = (ExecutionSlot) o;
						sb.append(", ").append(s.getFqName()).append(s instanceof ExecutionEvent
								? (((ExecutionEvent) s).isRaised() ? " raised" : " -") : "=" + s.getValue());
					}
				});
				now = sb.toString();
			}
			long time = engine.getSession().getClock().getTime();
			if (!now.equals(last)) // a time slave's clock waits below 0 for the first trace event
				System.out.printf("%9s  %s%n", time < 0 ? "no time" : time + " ms", last = now);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt is the only way the loop ends.
				return;
			}
		}
	}

	/**
	 * Depth-first search by fully qualified name through nested composite slots; a match found in
	 * a child is searched twice, once to test and once to return it. Null when absent.
	 */
	static ExecutionSlot slot(CompositeSlot owner, String fqName) {
		for (ExecutionSlot s : owner.getSlots()) {
			if (fqName.equals(s.getFqName()))
				return s;
			if (s instanceof CompositeSlot && slot((CompositeSlot) s, fqName) != null)
				return slot((CompositeSlot) s, fqName);
		}
		return null;
	}

	/** interface sensor { in event tick; var value: integer }, internal: var on: boolean, one time event. */
	static Statechart statechart() {
		// A fresh TypeSystem rather than an injected one; only integer and boolean are taken from
		// it.
		TypeSystem types = new TypeSystem();
		Statechart light = new Statechart();
		light.setName("light");
		InterfaceScope sensor = new InterfaceScope();
		sensor.setName("sensor");
		EventDefinition tick = new EventDefinition();
		tick.setDirection(Direction.IN);
		declare(sensor, tick, "tick", null);
		declare(sensor, new VariableDefinition(), "value", types.getType("integer"));
		InternalScope internal = new InternalScope();
		declare(internal, new VariableDefinition(), "on", types.getType("boolean"));
		declare(internal, new TimeEvent(), "after1s", null);
		light.getScopes().addAll(List.of(sensor, internal));
		Region main = new Region();
		main.setName("main");
		for (String name : new String[] { "Off", "On" }) {
			State state = new State();
			state.setName(name);
			main.getVertices().add(state);
		}
		light.getRegions().add(main);
		// The resource path puts the statechart in project "debugger" of the workspace, where
		// trace.yet is read for the file provider.
		new ResourceImpl(URI.createPlatformResourceURI("debugger/light.sct", true)).getContents().add(light);
		return light;
	}

	/**
	 * Sets name and type and adds the declaration to the scope; the event and the time event pass
	 * a null type.
	 */
	static void declare(Scope scope, Declaration declaration, String name, com.syvilia.base.types.Type type) {
		declaration.setName(name);
		declaration.setType(type);
		scope.getDeclarations().add(declaration);
	}
}
