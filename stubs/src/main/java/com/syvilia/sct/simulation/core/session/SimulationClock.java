/*
 * Stand-in for the host tool's simulation clock and task scheduler: the time runs with the wall
 * clock (milliseconds) from 0 when the session starts and can be set; scheduled tasks run on the
 * simulation's own thread once their time is reached, in time order. Tasks and everything run
 * under this object's lock run one at a time.
 */
package com.syvilia.sct.simulation.core.session;

import java.util.PriorityQueue;

import com.google.inject.Singleton;

@Singleton
public class SimulationClock {

	protected static class Task {
		final String name;
		final long period;
		final Runnable action;
		long time;
		long order;

		Task(String name, long time, long period, Runnable action) {
			this.name = name;
			this.time = time;
			this.period = period;
			this.action = action;
		}
	}

	/** By time (signed), then in the order they were scheduled. */
	protected final PriorityQueue<Task> tasks = new PriorityQueue<>(
			(a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : Long.compare(a.order, b.order));

	protected long base;
	protected long startNanos;
	protected long order;
	protected boolean running;

	public synchronized long getTime() {
		return running ? base + (System.nanoTime() - startNanos) / 1_000_000 : base;
	}

	public synchronized void setTime(long time) {
		base = time;
		startNanos = System.nanoTime();
		notifyAll();
	}

	/** Runs the action once the time is reached, and every period after if the period is > 0. */
	public synchronized void schedule(String name, long time, long period, Runnable action) {
		Task task = new Task(name, time, period, action);
		task.order = order++;
		tasks.add(task);
		notifyAll();
	}

	/** Runs the action next, after the actions already waiting to run. */
	public void execute(String name, Runnable action) {
		schedule(name, Long.MIN_VALUE, 0, action);
	}

	public synchronized void start() {
		setTime(0);
		running = true;
		Thread thread = new Thread(this::run, "simulation");
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		base = getTime();
		running = false;
		tasks.clear();
		notifyAll();
	}

	protected synchronized void run() {
		while (running) {
			Task next = tasks.peek();
			long now = getTime();
			try {
				if (next != null && next.time <= now) {
					tasks.poll();
					try {
						next.action.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					if (next.period > 0 && running) {
						next.time += next.period;
						next.order = order++;
						tasks.add(next);
					}
				} else if (next == null) {
					wait();
				} else {
					// the difference overflows when the clock was set far back (Long.MIN_VALUE)
					long delay = next.time - now;
					wait(delay > 0 && delay < 100 ? delay : 100);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
