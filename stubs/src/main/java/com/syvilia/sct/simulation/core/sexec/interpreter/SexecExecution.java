/*
 * Stand-in for the host tool's execution of flow steps, which the interpreter is built on; the
 * project calls none of its members.
 */
package com.syvilia.sct.simulation.core.sexec.interpreter;

public class SexecExecution {
}
