/*
 * Stand-in for the host tool's type model: an operation declaration.
 */
package com.syvilia.base.types;

public class Operation extends Declaration {
}
