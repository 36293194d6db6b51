/*
 * Tests scope naming and YETTrace delivery using a Recorder scope that logs the key of each event
 * handed to it. Events are queued with executed() and drained with consumeNextFutureEvent() until
 * hasFutureEvents() is false. The recorded key lists then show both the order of delivery and
 * which scopes each key reached.
 */
package com.syvilia.yet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Test;

public class YETTraceTest {

	/**
	 * Only keys are kept, so the assertions check routing and order and ignore values.
	 */
	static class Recorder extends YETScope {
		List<String> keys = new ArrayList<String>();

		Recorder(String name) {
			super(name);
		}

		public void executed(YETEvent<?> event) {
			keys.add(event.getKey());
		}
	}

	static YETEvent<?> update(long timestamp, String key) {
		return new YETEvent.YETUpdateEvent(timestamp, key, Optional.empty());
	}

	@Test
	public void namesScopesAndMakesStimulatedKeysAbsolute() {
		Recorder iface = new Recorder("iface");
		// The parent supplies the "m." prefix. stimulated() joins a plain key with '.' but appends
		// a key that starts with '@' directly, giving m.iface@StateEntered.
		iface.setParent(new Recorder("m"));
		assertEquals("m.iface", iface.fullyQualifiedName());
		YETEvent<?> variable = update(0, "x");
		YETEvent<?> meta = update(0, "@StateEntered");
		iface.stimulated(variable);
		iface.stimulated(meta);
		assertEquals("m.iface.x", variable.getKey());
		assertEquals("m.iface@StateEntered", meta.getKey());
	}

	@Test
	public void handsEventsEarliestFirstToTheScopeTheyName() {
		YETTrace trace = new YETTrace();
		Recorder m = new Recorder("m");
		// "mm" starts with "m" but is not followed by '.' or '@', so mm.b reaches only mm and m.a
		// never reaches mm.
		Recorder mm = new Recorder("mm");
		trace.addScope(m);
		trace.addScope(mm);
		trace.executed(update(20, "m.a"));
		trace.executed(update(10, "m@RunCycleStart"));
		trace.executed(update(15, "mm.b"));
		// Added last but timestamped 0, so executed() places it first: m sees "m", then the event
		// at 10, then the one at 20.
		trace.executed(new YETEvent.YETInitEvent("m", "1"));
		assertEquals(0, trace.nextFutureEvent().getTimestamp());
		while (trace.hasFutureEvents()) {
			trace.consumeNextFutureEvent();
		}
		assertNull(trace.nextFutureEvent());
		assertEquals(List.of("m", "m@RunCycleStart", "m.a"), m.keys);
		assertEquals(List.of("mm.b"), mm.keys);
	}

	@Test
	public void keepsArrivalOrderAmongEqualTimestamps() {
		YETTrace trace = new YETTrace();
		Recorder m = new Recorder("m");
		trace.addScope(m);
		for (String key : new String[] { "m.a", "m.b", "m.c" }) {
			trace.executed(update(5, key));
		}
		// Timestamp 3 moves ahead of the three 5s, while the second batch's 5 lands after them,
		// because executed() stops at the first timestamp not greater than its own.
		trace.executed(update(3, "m.d"));
		trace.executed(update(5, "m.e"));
		while (trace.hasFutureEvents()) {
			trace.consumeNextFutureEvent();
		}
		assertFalse(trace.hasFutureEvents());
		assertEquals(List.of("m.d", "m.a", "m.b", "m.c", "m.e"), m.keys);
	}
}
