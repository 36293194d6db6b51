/*
 * Stand-in for the host tool's runtime model: the slot of a variable.
 */
package com.syvilia.sct.model.sruntime;

public class ExecutionVariable extends ExecutionSlot {
}
