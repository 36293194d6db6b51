/*
 * Stand-in for the host tool's type model: a structured type.
 */
package com.syvilia.base.types;

public class ComplexType extends Type {
}
