/*
 * Stand-in for the host tool's execution model: a time event, declared in a scope of the flow.
 */
package com.syvilia.sct.model.sexec;

import com.syvilia.base.types.Declaration;

public class TimeEvent extends Declaration {
}
