package com.syvilia.yet.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects trace events until they are due and hands each to the scope it names. A port thread
 * adds events while the simulation consumes them, so the methods are synchronized.
 */
public class YETTrace {
	protected final List<YETScope> scopes = new ArrayList<YETScope>();
	/**
	 * Ordered by timestamp (signed, as the interpreter compares), arrival order among equal ones.
	 */
	protected final List<YETEvent<?>> futureEvents = new ArrayList<YETEvent<?>>();

	public synchronized void addScope(YETScope scope) {
		scopes.add(scope);
	}

	/**
	 * Keeps the event as a future event, after every event with the same or an earlier timestamp.
	 */
	public synchronized void executed(YETEvent<?> event) {
		int i = futureEvents.size();
		// The scan starts at the end, so an event no earlier than the last one is appended after
		// one comparison. Using '>' and not '>=' keeps equal timestamps in arrival order.
		while (i > 0 && futureEvents.get(i - 1).getTimestamp() > event.getTimestamp())
			i--;
		futureEvents.add(i, event);
	}

	public synchronized boolean hasFutureEvents() {
		return !futureEvents.isEmpty();
	}

	/**
	 * The earliest future event, or null when there is none.
	 */
	public synchronized YETEvent<?> nextFutureEvent() {
		return futureEvents.isEmpty() ? null : futureEvents.get(0);
	}

	/**
	 * Removes the earliest future event and hands it to each scope whose fully qualified name is
	 * the key or starts it followed by '.' or '@'. The scopes are called outside the lock.
	 */
	public YETEvent<?> consumeNextFutureEvent() {
		YETEvent<?> event;
		List<YETScope> targets;
		synchronized (this) {
			if (futureEvents.isEmpty())
				return null;
			event = futureEvents.remove(0);
			// The scopes are copied under the lock, so addScope can run while the loop below calls
			// them without disturbing it.
			targets = new ArrayList<YETScope>(scopes);
		}
		String key = event.getKey();
		for (YETScope scope : targets) {
			String fqn = scope.fullyQualifiedName();
			// The '.' or '@' boundary keeps scope "m" from receiving "mm.b", while "m", "m.a" and
			// "m@RunCycleStart" all reach it.
			if (key.equals(fqn) || key.startsWith(fqn + ".") || key.startsWith(fqn + "@"))
				scope.executed(event);
		}
		return event;
	}
}
