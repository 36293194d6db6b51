/*
 * Stand-in for the host tool's simulation engine factory.
 */
package com.syvilia.sct.simulation.core.sexec.container;

import org.eclipse.core.runtime.CoreException;

import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.engine.ISimulationEngine;

public interface ISimulationEngineFactory {
	ISimulationEngine createSimulationEngine(Statechart statechart) throws CoreException;
}
