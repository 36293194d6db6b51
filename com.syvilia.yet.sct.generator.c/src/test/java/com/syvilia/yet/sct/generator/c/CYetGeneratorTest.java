/*
 * Runs the generator once into the light project. It checks which files land in which folder, and
 * that every quoted include in them names an existing file relative to the including file.
 */
package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/** CYetGenerator writes each file into its output folder, with includes relative to each other. */
public class CYetGeneratorTest extends CYetTestSupport {

	@Test
	public void writesEachFileIntoItsFolderWithRelativeIncludes() throws Exception {
		// generateWithHost also copies sc_types.h, sc_tracing.h and Light.h, which is why they
		// appear among the expected files.
		Path project = generateWithHost();
		Set<String> files;
		try (Stream<Path> all = Files.walk(project)) {
			files = all.filter(Files::isRegularFile).map(p -> project.relativize(p).toString())
					.collect(Collectors.toCollection(TreeSet::new));
		}
		Set<String> expected = new TreeSet<>(Set.of("include/Light.h", "src-gen/lib/sc_types.h", "src-gen/lib/sc_tracing.h"));
		// Each library module and each API module comes as a .c and .h pair.
		for (String lib : new String[] { "sc_rxc", "sc_yet", "yet_sc_tracer" }) {
			expected.addAll(Set.of("src-gen/lib/" + lib + ".c", "src-gen/lib/" + lib + ".h"));
		}
		for (String api : new String[] { "Light_tracer", "Light_meta" }) {
			expected.addAll(Set.of("include/" + api + ".c", "include/" + api + ".h"));
		}
		assertEquals(expected, files);
		// Only quoted includes are checked; angle-bracket system headers are not matched.
		Pattern include = Pattern.compile("#include \"([^\"]+)\"");
		int includes = 0;
		for (String file : files) {
			Matcher m = include.matcher(Files.readString(project.resolve(file)));
			while (m.find()) {
				includes++;
				// resolveSibling resolves the include against the including file's folder, the
				// first place a C compiler looks for a quoted include.
				assertTrue(file + " includes " + m.group(1), Files.isRegularFile(project.resolve(file).resolveSibling(m.group(1))));
			}
		}
		// Guards against the pattern matching nothing, which would let the loop pass without
		// checking anything.
		assertTrue(includes > 10);
	}
}
