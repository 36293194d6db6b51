/*
 * Stand-in for the host tool's expression interpreter: evaluates programs; an Instance is a
 * running model the simulation writes to, the Context gives it the time and runs its actions.
 */
package com.syvilia.base.expressions.interpreter.base;

public interface IInterpreter {

	Object evaluate(Object program);

	interface Instance {
		void set(Object slot, Object value);

		void raise(Object slot, Object value);

		void invoke(Object slot, Object operation);

		void provideExecution(Object program);
	}

	interface Context {
		/** The simulation time. */
		long currentTime();

		/** Runs the action as soon as nothing else runs in the simulation. */
		void _execute(String name, Runnable action);
	}

	/** The interpreter's control, as the host binds it; the project calls none of its members. */
	interface Control {
	}
}
