/*
 * Stand-in for the host tool's value semantics (value conversions of the interpreter); the
 * project injects it and calls none of its members.
 */
package com.syvilia.base.expressions.interpreter.base;

public class ValueSemantics {
}
