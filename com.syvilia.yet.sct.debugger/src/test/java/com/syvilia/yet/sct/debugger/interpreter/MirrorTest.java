/*
 * Runs the debugger on LaunchFixture's light statechart and checks that the simulation mirrors a
 * trace. replay() writes the given lines to demo/trace.yet and starts a file launch, and await()
 * polls slots until the trace has taken effect. The tests cover event timing, init values, entered
 * and exited states, time events, key scoping, parsing by slot type, unknown states and the trace
 * scope's name. A UDP launch also checks that the simulation's own raises and writes are sent to
 * the device.
 */
package com.syvilia.yet.sct.debugger.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.simulation.core.session.SimulationClock;
import com.syvilia.yet.sct.debugger.YETDebugger;
import com.syvilia.yet.sct.debugger.launch.LaunchFixture;

public class MirrorTest extends LaunchFixture {

	private YETDebugger replay(String... lines) throws Exception {
		trace(lines);
		return start("YET_PROVIDER", "YET_PROVIDER_FILE");
	}

	private static boolean raised(YETDebugger engine, String fqName) {
		// Valid only for event slots, whose objects are ExecutionEvent.
		return ((ExecutionEvent) slot(engine, fqName)).isRaised();
	}

	/** A trace event waits until the simulation time reaches its timestamp. */
	@Test
	public void eventsWaitForTheirTime() throws Exception {
		YETDebugger engine = replay("#0,light.sensor.value,1", "#800,light.sensor.value,2");
		SimulationClock clock = engine.getSession().getClock();
		// The first value must appear while the clock is still below 800, which shows the second
		// event waits for its timestamp rather than being applied at once.
		await(engine, () -> Long.valueOf(1).equals(value(engine, "sensor.value")) && clock.getTime() < 800);
		await(engine, () -> Long.valueOf(2).equals(value(engine, "sensor.value")));
		assertTrue(clock.getTime() >= 800);
	}

	/** Init values, in events, states entered and exited, time events. */
	@Test
	public void simulationMirrorsTheTrace() throws Exception {
		// The time event is the last line, so once slot "0" is raised every earlier line has
		// already been applied.
		YETDebugger engine = replay("%light.sensor.value,5", "#0,light@StateEntered,main.Off",
				"#0,light.sensor.tick", "#100,light@StateExited,main.Off", "#100,light@StateEntered,main.On",
				"#100,light@tev.0.Expire");
		await(engine, () -> raised(engine, "0"));
		// Off is entered and then exited at 100 before On is entered, which leaves On as the only
		// active state.
		assertEquals("[State On]", activeStates(engine));
		assertSlot(engine, "sensor.value", 5L);
		assertTrue(raised(engine, "sensor.tick"));
	}

	/** A raised event and a written variable go out through the port with absolute keys. */
	@Test
	public void simulationStimulatesTheDevice() throws Exception {
		int port = freeUdpPort();
		// No trace file: the launch listens on this UDP number, and the device socket feeds it.
		YETDebugger engine = start("YET_PROVIDER_UDP_PORT", port);
		try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			device.setSoTimeout(5000);
			// Sending first gives the port a peer address to which it can send its replies.
			byte[] line = "#0,light.sensor.value,4\n".getBytes(StandardCharsets.UTF_8);
			device.send(new DatagramPacket(line, line.length,
					new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
			await(engine, () -> Long.valueOf(4).equals(value(engine, "sensor.value")));

			// A raise with no value produces a line with no value field. The key returns absolute,
			// prefixed with the scope name light.
			engine.getInstance().raise(slot(engine, "sensor.tick"), null);
			// The timestamp is whatever the clock reads, so the pattern accepts any digits.
			assertTrue(receive(device).matches("#\\d+,light\\.sensor\\.tick\n"));
			engine.getInstance().set(slot(engine, "sensor.value"), 9L);
			assertTrue(receive(device).matches("#\\d+,light\\.sensor\\.value,9\n"));
		}
	}

	private static String receive(DatagramSocket socket) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	/** The trace scope is named after the launch instance. */
	@Test
	public void scopeNamedAfterTheInstance() throws Exception {
		trace();
		YETDebugger engine = start("YET_PROVIDER", "YET_PROVIDER_FILE", "LaunchInstance", "dev1");
		// With LaunchInstance set, the scope takes that name, so trace keys for this launch would
		// begin with dev1 instead of light.
		assertEquals("dev1", ((YETStatechartInstance) engine.getInstance()).traceScope.getName());
	}

	/** Without an instance name the scope takes the flow's name. */
	@Test
	public void scopeFallsBackToTheFlow() throws Exception {
		trace();
		YETDebugger engine = start("YET_PROVIDER", "YET_PROVIDER_FILE");
		assertEquals("light", ((YETStatechartInstance) engine.getInstance()).traceScope.getName());
	}

	/** Only keys within the instance's scope reach it. */
	@Test
	public void keysAreScoped() throws Exception {
		// "other" and "lighter" lie outside scope light, since "lighter" has no '.' or '@' after
		// the prefix. The label line comes last with an equal timestamp, so once it shows, the
		// others have been handled.
		YETDebugger engine = replay("#0,light.sensor.value,3", "#0,other.sensor.value,1",
				"#0,lighter.sensor.value,2", "#0,light.label,done");
		await(engine, () -> "done".equals(value(engine, "label")));
		assertSlot(engine, "sensor.value", 3L);
	}

	/** The slot's value type decides how a traced value is read; only "t" is true. */
	@Test
	public void valuesParsedBySlotType() throws Exception {
		// The text is converted by slot type: -3 becomes a Long for the integer slot, 2.5 a Double
		// for real, t becomes true for boolean, and "on" stays text.
		YETDebugger engine = replay("#0,light.sensor.value,-3", "#0,light.level,2.5", "#0,light.on,t",
				"#0,light.label,on");
		await(engine, () -> "on".equals(value(engine, "label")));
		assertSlot(engine, "sensor.value", -3L);
		assertSlot(engine, "level", 2.5);
		assertSlot(engine, "on", true);
	}

	/** States the statechart does not have are ignored. */
	@Test
	public void unknownStatesIgnored() throws Exception {
		// A path naming an unknown state, or one without the region name, matches no state and
		// leaves Off active.
		YETDebugger engine = replay("#0,light@StateEntered,main.Off", "#0,light@StateEntered,main.Nowhere",
				"#0,light@StateEntered,Off", "#0,light.label,done");
		await(engine, () -> "done".equals(value(engine, "label")));
		assertEquals("[State Off]", activeStates(engine));
	}
}
