/*
 * Stand-in for the host tool's simulation session: it has the interpreter evaluate the programs
 * it is given, one at a time with the clock's tasks, and runs the simulation clock.
 */
package com.syvilia.sct.simulation.core.session;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.core.rx.Observer;

@Singleton
public class SimulationSession {

	@Inject
	protected IInterpreter interpreter;

	@Inject
	protected SimulationClock clock;

	protected final Observer<Object> evaluate = program -> {
		synchronized (clock) {
			interpreter.evaluate(program);
		}
	};

	public Observer<Object> doEvaluate() {
		return evaluate;
	}

	public SimulationClock getClock() {
		return clock;
	}

	public void start() {
		clock.start();
	}

	public void stop() {
		clock.stop();
	}
}
