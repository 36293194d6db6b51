/*
 * Stand-in for the host tool's instance factory of flows: a new instance of a flow over its
 * execution context.
 */
package com.syvilia.sct.simulation.core.sexec.interpreter;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sruntime.ExecutionContext;

public class SexecInstanceFactory implements IInstanceFactory {

	@Inject
	protected Injector injector;

	@Inject
	protected IInterpreter.Context instanceContext;

	@Override
	public IInterpreter.Instance newInstance(Object instanceSlot, Object type) {
		return createInstanceExecution((ExecutionContext) instanceSlot, (ExecutionFlow) type);
	}

	protected IInterpreter.Instance createInstanceExecution(ExecutionContext instanceSlot, ExecutionFlow flow) {
		throw new UnsupportedOperationException("No flow execution in this stand-in: " + flow);
	}
}
