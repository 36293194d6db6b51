package com.syvilia.yet.sct.debugger;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.syvilia.core.rx.Observer;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.sexec.container.StatechartInterpreterSesionDebugger;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.protocol.YETAbstractMessagePort;

/**
 * Includes YET interface to listen for .yet file events
 * 
 */
public class YETDebugger extends StatechartInterpreterSesionDebugger implements IYETConfigParameters {

	@Inject
	protected YETAbstractMessagePort messagePort;
	
	@Inject()
	@Named(IS_TIME_SLAVE)
	Boolean isTimeSlave = false;
	
	protected Observer<YETEvent<?>> forwardTraceEvent = e -> {
		//	This could be a good time to insert event sourcing of the YET events in order to know what the trace script was...
		
		
		session.doEvaluate().next(e);
		// For a time slave the clock follows each trace event's timestamp, after the event has
		// been evaluated.
		if (isTimeSlave) {
			//slave debugger instances are prevented from interpreting time passage
			session.getClock().setTime(e.getTimestamp());
		}
	};
	
	/**
	 * creates a new debugger
	 * 
	 * @param statechart
	 *            The {@link Statechart} to interpret
	 */
	public YETDebugger(Statechart statechart) {
		// Without an explicit flag, slots are not initialized from the model content.
		this(statechart, false);
	}

	/**
	 * creates a new debugger
	 * 
	 * @param statechart
	 *            The {@link Statechart} to interpret
	 * @param initFromContext
	 * 			  true if variable and event slots should be initialized from the content of the model
	 */
	public YETDebugger(Statechart statechart, boolean initFromContext) {
		this.statechart = statechart;
		this.initFromContext = initFromContext;
	}
	
	@Override
	public void start() {
		super.start();
		if (isTimeSlave) {
			// A time slave starts its clock at the lowest possible time, so its clock only moves
			// when trace events set it.
			session.getClock().setTime(Long.MIN_VALUE);
		}
		try {
			// Subscribing before the port starts means no event the port delivers right at start
			// is missed.
			messagePort.incomingEvents().subscribe(forwardTraceEvent);
			messagePort.start();
		} catch (Exception e) {
			this.handleException(e);
		}
	}

	@Override
	public void terminate() {
		// The port is stopped before the observer is removed, so no event arrives halfway through
		// teardown.
		messagePort.stop();
		messagePort.incomingEvents().unsubscribe(forwardTraceEvent);
		super.terminate();
	}

}
