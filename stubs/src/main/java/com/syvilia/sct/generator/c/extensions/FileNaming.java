/*
 * Stand-in for the host C generator's file naming: module "Light" of flow "light", its meta module
 * "Light_meta" and client header module "Light_required", the library modules sc_types, sc_rxc
 * and sc_tracing, ".c"/".h" file names and the upper-case define of a module.
 */
package com.syvilia.sct.generator.c.extensions;

import com.google.inject.Inject;
import com.syvilia.sct.model.sexec.ExecutionFlow;

public class FileNaming {

	@Inject
	protected Naming naming;

	public String module(ExecutionFlow it) {
		return naming.type(it);
	}

	public String metaModule(ExecutionFlow it) {
		return module(it) + "_meta";
	}

	public String client(String module) {
		return module + "_required";
	}

	public String typesModule() {
		return "sc_types";
	}

	public String rxcModule() {
		return "sc_rxc";
	}

	public String tracingModule() {
		return "sc_tracing";
	}

	public String c(String module) {
		return module + ".c";
	}

	public String h(String module) {
		return module + ".h";
	}

	public String define(String module) {
		return module.toUpperCase();
	}
}
