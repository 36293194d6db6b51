/*
 * Interprets YET trace events inside the statechart simulation. It replays recorded events in step
 * with the simulated clock. When an event is evaluated it is handed to the shared trace, and a
 * consumption of trace events is scheduled for that event's timestamp. Each scheduled consumption
 * drains every due future event, then schedules itself again for the next one, so pending events
 * are processed as a chain of timed tasks.
 */
package com.syvilia.yet.sct.debugger.interpreter;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecExecution;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInterpreter;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.YETTrace;

import java.util.Arrays;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
@Singleton
public class YETInterpreter extends SexecInterpreter {
	@Inject
	protected YETTrace trace;
	
	@Inject
	public YETInterpreter(final SexecExecution exec) {
		super(exec);
	}
	
	protected Object _evaluate(final Object program) {
		return super.evaluate(null, program);
	}
	
	protected Object _evaluate(final YETEvent<?> it) {
		Object _xblockexpression = null;
		{
			Functions.Function0<Object> _function = () -> "YETInterpreter.evaluate(" + it + ")";
			this.logDebug(_function);
			// The check runs before trace.executed, so a new consumption is scheduled only if the
			// trace had no pending future events at that moment.
			boolean _hasFutureEvents = this.trace.hasFutureEvents();
			boolean _not = (!_hasFutureEvents);
			if (_not) {
				this._scheduleTraceEventConsumption(it);
			}
			this.trace.executed(it);
			_xblockexpression = null;
		}
		return _xblockexpression;
	}
	
	/**
	 * Consumes, in trace order, every future event whose timestamp is at or before the given one.
	 * With pending events at 100, 100 and 250 and timestamp 100, the first two are consumed and
	 * the next consumption is scheduled for 250.
	 */
	protected void consumeTraceEvents(final long timestamp) {
		while (((this.trace.nextFutureEvent() != null) && (this.trace.nextFutureEvent().getTimestamp() <= timestamp))) {
			this.trace.consumeNextFutureEvent();
		}
		boolean _hasFutureEvents = this.trace.hasFutureEvents();
		if (_hasFutureEvents) {
			this._scheduleTraceEventConsumption(this.trace.nextFutureEvent());
		}
	}
	
	protected void _scheduleTraceEventConsumption(final YETEvent<?> it) {
		long _timestamp = it.getTimestamp();
		String _plus = ("consume YET events until " + Long.valueOf(_timestamp));
		long _timestamp_1 = it.getTimestamp();
		long _currentTime = this.currentTime();
		// The delay is relative to the current simulated time: an event at 500 with the clock at
		// 200 is scheduled 300 time units ahead.
		long _minus = (_timestamp_1 - _currentTime);
		this._schedule(_plus, _minus, false, () -> this.consumeTraceEvents(it.getTimestamp()));
	}
	
	@XbaseGenerated
	public Object evaluate(final Object it) {
		// YETEvents take the trace path, any other non-null program goes to the plain interpreter,
		// and null is rejected.
		if (it instanceof YETEvent) {
			return _evaluate((YETEvent<?>)it);
		} else if (it != null) {
			return _evaluate(it);
		} else {
			throw new IllegalArgumentException("Unhandled parameter types: " +
				Arrays.<Object>asList(it).toString());
		}
	}
}
