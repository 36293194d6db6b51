/*
 * Stand-in for the host tool's instance factory: creates the running instance of a type (a flow)
 * over its slot.
 */
package com.syvilia.base.expressions.interpreter.base;

public interface IInstanceFactory {
	IInterpreter.Instance newInstance(Object instanceSlot, Object type);
}
