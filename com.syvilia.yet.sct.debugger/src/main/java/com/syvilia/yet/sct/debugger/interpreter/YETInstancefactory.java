/*
 * Creates the statechart instances that take part in YET tracing. Each new YETStatechartInstance
 * gets its members injected and is set up on the execution slot and the flow's statechart. Its
 * trace scope is then named and added to the injected trace, and from then on the trace can route
 * events to it.
 */
package com.syvilia.yet.sct.debugger.interpreter;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInstanceFactory;
import com.syvilia.yet.core.YETTrace;
import com.syvilia.yet.core.config.IYETConfigParameters;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.StringExtensions;

public class YETInstancefactory extends SexecInstanceFactory {

	@Inject
	@Named(IYETConfigParameters.INSTANCE_NAME)
	protected String instanceName;
	
	@Inject
	protected YETTrace trace;
	
	protected IInterpreter.Instance createInstanceExecution(ExecutionContext instanceSlot, ExecutionFlow flow) {
		Procedures.Procedure1<YETStatechartInstance> _function = (YETStatechartInstance it) -> {
			injector.injectMembers(it);
			EObject _sourceElement = flow.getSourceElement();
			// The flow's source element is cast to Statechart, so a flow built from any other
			// element type fails here with a ClassCastException.
			it.setUp(instanceSlot, instanceContext, (Statechart) _sourceElement);
			// the launch instance name takes precedence over the flow name
			String traceName = null;
			// A configured instance name wins, and a null or empty one falls back to the flow
			// name: with instance name "" and flow "Light", the scope is named "Light".
			boolean _isNullOrEmpty = StringExtensions.isNullOrEmpty(this.instanceName);
			if (_isNullOrEmpty) {
				traceName = flow.getName();
			} else {
				traceName = this.instanceName;
			}
			// The scope is named before it is added to the trace, so the trace never holds this
			// scope without its name.
			it.traceScope.setName(traceName);
			trace.addScope(it.traceScope);
		};
		// operator_doubleArrow runs the procedure on the new instance and then returns that same
		// instance.
		return ObjectExtensions.operator_doubleArrow(
			new YETStatechartInstance(),
			_function);
	}
	
}
