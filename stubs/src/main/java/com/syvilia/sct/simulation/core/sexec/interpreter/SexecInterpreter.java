/*
 * Stand-in for the host tool's flow interpreter: its time is the simulation clock, it schedules
 * tasks and runs actions through the clock. It interprets no flow programs itself.
 */
package com.syvilia.sct.simulation.core.sexec.interpreter;

import java.util.logging.Logger;

import org.eclipse.xtext.xbase.lib.Functions;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.simulation.core.session.SimulationClock;

@Singleton
public class SexecInterpreter implements IInterpreter, IInterpreter.Context, IInterpreter.Control {

	protected static final Logger LOG = Logger.getLogger(SexecInterpreter.class.getName());

	protected final SexecExecution execution;

	@Inject
	protected SimulationClock clock;

	@Inject
	public SexecInterpreter(SexecExecution execution) {
		this.execution = execution;
	}

	@Override
	public Object evaluate(Object program) {
		return evaluate(null, program);
	}

	public Object evaluate(Object context, Object program) {
		throw new UnsupportedOperationException("No flow interpreter in this stand-in: " + program);
	}

	@Override
	public long currentTime() {
		return clock.getTime();
	}

	/** Runs the action after the delay, and every delay after if periodic. */
	public void _schedule(String name, long delay, boolean periodic, Runnable action) {
		clock.schedule(name, currentTime() + delay, periodic ? delay : 0, action);
	}

	@Override
	public void _execute(String name, Runnable action) {
		clock.execute(name, action);
	}

	protected void logDebug(Functions.Function0<?> message) {
		LOG.fine(() -> String.valueOf(message.apply()));
	}
}
