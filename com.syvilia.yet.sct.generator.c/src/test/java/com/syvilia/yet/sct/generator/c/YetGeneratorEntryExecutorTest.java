/*
 * Runs YetGeneratorEntryExecutor on the "light" entry while collecting every message
 * NoLicenseFSAWrapper logs, then checks the count and first message and that walking the project
 * folder finds nothing but the folder itself.
 */
package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Stream;

import org.junit.Test;

import com.syvilia.sct.generator.core.execution.NoLicenseFSAWrapper;

/** The licence is refused here, so every file of the run goes to NoLicenseFSAWrapper and none is written. */
public class YetGeneratorEntryExecutorTest extends CYetTestSupport {

	@Test
	public void refusedLicenceWritesNothing() throws Exception {
		List<String> refused = new ArrayList<>();
		// Collects only the message text of each record; flush and close have nothing to release.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				refused.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Path project = workspace().resolve("light");
		NoLicenseFSAWrapper.LOG.addHandler(handler);
		try {
			injector.getInstance(YetGeneratorEntryExecutor.class).execute(lightEntry());
		} finally {
			// Removed in finally because LOG is static, so a handler left on it would keep
			// collecting in later tests of the same JVM.
			NoLicenseFSAWrapper.LOG.removeHandler(handler);
		}
		// Ten log records are expected, and the first must name sc_rxc.c and its
		// LIBRARY_TARGET_FOLDER.
		assertEquals(10, refused.size());
		assertTrue(refused.get(0), refused.get(0).startsWith("sc_rxc.c (LIBRARY_TARGET_FOLDER) not generated"));
		try (Stream<Path> written = Files.walk(project)) {
			assertEquals(List.of(project), written.toList());
		}
	}
}
