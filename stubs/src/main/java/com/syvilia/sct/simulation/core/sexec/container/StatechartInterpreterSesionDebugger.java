/*
 * Stand-in for the host tool's simulation engine of a statechart: start() builds the execution
 * context from the statechart, creates the running instance through the instance factory and
 * starts the session.
 */
package com.syvilia.sct.simulation.core.sexec.container;

import com.google.inject.Inject;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Type;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;
import com.syvilia.sct.simulation.core.engine.ISimulationEngine;
import com.syvilia.sct.simulation.core.session.SimulationSession;

public class StatechartInterpreterSesionDebugger implements ISimulationEngine {

	protected Statechart statechart;

	/**
	 * Whether slots take the values the model gives them; the stand-in's declarations carry no
	 * initial values, so every slot starts with the zero value of its type.
	 */
	protected boolean initFromContext;

	@Inject
	protected SimulationSession session;

	@Inject
	protected IInstanceFactory instanceFactory;

	@Inject
	protected ExecutionFlow flow;

	protected ExecutionContext executionContext;

	protected IInterpreter.Instance instance;

	@Override
	public void start() {
		executionContext = createExecutionContext();
		instance = instanceFactory.newInstance(executionContext, flow);
		session.start();
	}

	@Override
	public void terminate() {
		session.stop();
	}

	public void handleException(Throwable t) {
		t.printStackTrace();
		terminate();
	}

	@Override
	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public IInterpreter.Instance getInstance() {
		return instance;
	}

	public SimulationSession getSession() {
		return session;
	}

	/**
	 * A composite slot per named interface; members of unnamed interfaces and of the internal
	 * scope at the top; time events at the top, named by their index.
	 */
	protected ExecutionContext createExecutionContext() {
		ExecutionContext context = new ExecutionContext();
		context.setName(statechart.getName());
		int timeEvents = 0;
		for (Scope scope : statechart.getScopes()) {
			CompositeSlot owner = context;
			String prefix = "";
			if (scope instanceof InterfaceScope && scope.getName() != null && !scope.getName().isEmpty()) {
				owner = new CompositeSlot();
				owner.setName(scope.getName());
				owner.setFqName(scope.getName());
				context.getSlots().add(owner);
				prefix = scope.getName() + ".";
			}
			for (Declaration declaration : scope.getDeclarations()) {
				ExecutionSlot slot;
				if (declaration instanceof TimeEvent) {
					slot = new ExecutionEvent();
					slot.setName(String.valueOf(timeEvents++));
					slot.setFqName(slot.getName());
					context.getSlots().add(slot);
					continue;
				} else if (declaration instanceof VariableDefinition) {
					slot = new ExecutionVariable();
				} else if (declaration instanceof EventDefinition) {
					slot = new ExecutionEvent();
				} else {
					continue;
				}
				slot.setName(declaration.getName());
				slot.setFqName(prefix + declaration.getName());
				slot.setValue(zero(declaration.getType()));
				owner.getSlots().add(slot);
			}
		}
		return context;
	}

	protected Object zero(Type type) {
		String name = type == null ? "void" : type.getOriginType().getName();
		switch (name) {
		case "integer":
		case "unsigned integer":
			return 0L;
		case "real":
			return 0.0;
		case "boolean":
			return false;
		case "string":
			return "";
		default:
			return null;
		}
	}
}
