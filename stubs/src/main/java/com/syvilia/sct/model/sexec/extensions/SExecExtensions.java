/*
 * Stand-in for the host tool's execution model extensions: the scope and the flow that hold an
 * element, the flow's time events, and whether an event carries a value.
 */
package com.syvilia.sct.model.sexec.extensions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import com.syvilia.base.types.Declaration;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.stext.stext.EventDefinition;

public class SExecExtensions {

	public Scope scope(Declaration it) {
		return container(it, Scope.class);
	}

	public ExecutionFlow flow(EObject it) {
		return container(it, ExecutionFlow.class);
	}

	/** The time events declared in the flow's scopes, in scope and declaration order. */
	public List<TimeEvent> getTimeEvents(ExecutionFlow it) {
		List<TimeEvent> result = new ArrayList<>();
		for (Scope scope : it.getScopes()) {
			for (Declaration d : scope.getDeclarations()) {
				if (d instanceof TimeEvent) {
					result.add((TimeEvent) d);
				}
			}
		}
		return result;
	}

	public boolean hasValue(EventDefinition it) {
		return it.getType() != null && !"void".equals(it.getType().getName());
	}

	protected <T> T container(EObject it, Class<T> type) {
		for (EObject o = it; o != null; o = o.eContainer()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}
}
