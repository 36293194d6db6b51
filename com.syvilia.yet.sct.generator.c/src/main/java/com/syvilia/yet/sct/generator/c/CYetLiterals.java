/*
 * Fixed names of the null and boolean literals, available both as public constants and through
 * instance accessors that return the same constants.
 */
package com.syvilia.yet.sct.generator.c;

public class CYetLiterals {

    public static final String NULL_LITERAL_NAME = "sc_null";
    public static final String TRUE_LITERAL_NAME = "bool_true";
    public static final String FALSE_LITERAL_NAME = "bool_false";

    public String NULL_LITERAL() {
        return NULL_LITERAL_NAME;
    }

    public String TRUE_LITERAL() {
        return TRUE_LITERAL_NAME;
    }

    public String FALSE_LITERAL() {
        return FALSE_LITERAL_NAME;
    }

}
