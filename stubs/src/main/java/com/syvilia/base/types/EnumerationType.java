/*
 * Stand-in for the host tool's type model: an enumeration, a complex type of named literals.
 */
package com.syvilia.base.types;

public class EnumerationType extends ComplexType {
}
