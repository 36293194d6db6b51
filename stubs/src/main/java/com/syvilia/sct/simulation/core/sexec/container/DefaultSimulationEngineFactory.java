/*
 * Stand-in for the host tool's default simulation engine factory: creates the controller for the
 * statechart, then injects its members.
 */
package com.syvilia.sct.simulation.core.sexec.container;

import org.eclipse.core.runtime.CoreException;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.engine.ISimulationEngine;

public class DefaultSimulationEngineFactory implements ISimulationEngineFactory {

	@Inject
	protected Injector injector;

	@Override
	public ISimulationEngine createSimulationEngine(Statechart statechart) throws CoreException {
		ISimulationEngine controller = createController(statechart);
		injector.injectMembers(controller);
		return controller;
	}

	protected ISimulationEngine createController(Statechart statechart) throws CoreException {
		StatechartInterpreterSesionDebugger controller = new StatechartInterpreterSesionDebugger();
		controller.statechart = statechart;
		return controller;
	}
}
