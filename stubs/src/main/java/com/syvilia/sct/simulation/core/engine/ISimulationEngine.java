/*
 * Stand-in for the host tool's simulation engine: runs a statechart over its execution context.
 */
package com.syvilia.sct.simulation.core.engine;

import com.syvilia.sct.model.sruntime.ExecutionContext;

public interface ISimulationEngine {
	void start();

	void terminate();

	ExecutionContext getExecutionContext();
}
