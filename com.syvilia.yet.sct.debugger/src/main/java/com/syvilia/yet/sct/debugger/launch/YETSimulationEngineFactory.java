/*
 * Simulation engine factory whose only change from the default is that createController builds a
 * YETDebugger for the given statechart.
 */
package com.syvilia.yet.sct.debugger.launch;

import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.engine.ISimulationEngine;
import com.syvilia.sct.simulation.core.sexec.container.DefaultSimulationEngineFactory;
import com.syvilia.yet.sct.debugger.YETDebugger;

import org.eclipse.core.runtime.CoreException;

/**
 * Custom simulation engine factory that produces YETDebuggers, see also
 * {@link YETDebugger}.
 */
public class YETSimulationEngineFactory extends DefaultSimulationEngineFactory {

	@Override
	protected ISimulationEngine createController(final Statechart statechart) throws CoreException {
		return new YETDebugger(statechart);
	}
}
