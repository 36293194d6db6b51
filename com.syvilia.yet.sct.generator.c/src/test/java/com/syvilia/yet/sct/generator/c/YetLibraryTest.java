package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;

import org.junit.Test;

/**
 * The generated YET C library compiles with gcc beside the host's headers; yet_driver.c checks that
 * received messages reach the right scope handler with key and value, that bad ones give their error bits,
 * and that sent messages carry the scope's key and a serialized value.
 */
public class YetLibraryTest extends CYetTestSupport {

	@Test
	public void parsesDispatchesAndSendsMessages() throws Exception {
		Path project = generateWithHost();
		put(getClass(), "yet_driver.c", project);
		// Only the driver and the two library sources are compiled here; the tracer files are
		// generated but not linked.
		assertEquals("ok\n", gccRun(project, "yet_driver.c", "src-gen/lib/sc_yet.c", "src-gen/lib/sc_rxc.c"));
	}
}
