/*
 * Stand-in for the host tool's naming service: turns model names into identifiers.
 */
package com.syvilia.sct.model.sexec.naming;

import com.google.inject.ImplementedBy;

@ImplementedBy(DefaultNamingService.class)
public interface INamingService {

	String asIdentifier(String name);

	String asEscapedIdentifier(String name);
}
