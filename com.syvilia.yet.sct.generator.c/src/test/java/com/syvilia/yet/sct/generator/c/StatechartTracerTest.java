package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;

import org.junit.Test;

/**
 * The generated tracer of statechart "light" with the YET statechart tracer, compiled with gcc
 * beside the host's headers and the machine of tracer_driver.c: its name and value tables, incoming in
 * events and writable variables reaching the machine, YET_ERR_INVALID_KEY for unknown keys, and the
 * machine's trace callbacks sent as YET messages.
 */
public class StatechartTracerTest extends CYetTestSupport {

	@Test
	public void tracesTheMachineAndDispatchesToIt() throws Exception {
		Path project = generateWithHost();
		// The driver goes into the project root, where gcc runs, so all source paths below are
		// relative to the project.
		put(getClass(), "tracer_driver.c", project);
		// The tracer and meta sources come from the api folder include, the library sources from
		// src-gen/lib.
		assertEquals("ok\n", gccRun(project, "tracer_driver.c", "include/Light_tracer.c", "include/Light_meta.c",
				"src-gen/lib/yet_sc_tracer.c", "src-gen/lib/sc_yet.c", "src-gen/lib/sc_rxc.c"));
	}
}
