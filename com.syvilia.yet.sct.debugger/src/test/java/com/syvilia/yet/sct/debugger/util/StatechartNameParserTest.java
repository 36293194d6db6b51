/*
 * Checks that StatechartNameParser.parse reads the name attribute of the first sgraph:Statechart
 * element in a .sct file of the workspace, and falls back to the file name when the file has no
 * such element.
 */
package com.syvilia.yet.sct.debugger.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatechartNameParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The first statechart element's name, else the file name. */
	@Test
	public void statechartNameElseFileName() throws Exception {
		// The workspace is pointed at the temporary folder before ResourcesPlugin.getWorkspace()
		// is first used, so the paths passed to file() resolve to the files written below.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, tmp.getRoot().getPath());
		tmp.newFolder("demo");
		Files.writeString(tmp.getRoot().toPath().resolve("demo/light.sct"),
				"<xmi:XMI xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sgraph=\"http://example.org/sgraph\">"
						+ "<notation/><sgraph:Statechart name=\"light\"/><sgraph:Statechart name=\"second\"/></xmi:XMI>");
		// This file has only a plain element with a name attribute and no sgraph namespace, so the
		// file-name fallback is the expected result.
		Files.writeString(tmp.getRoot().toPath().resolve("demo/other.sct"), "<xmi:XMI xmlns:xmi=\"x\"><a name=\"b\"/></xmi:XMI>");
		// The file holds two Statechart elements, and the first one wins: "light", not "second".
		assertEquals("light", StatechartNameParser.parse(file("demo/light.sct")));
		assertEquals("other.sct", StatechartNameParser.parse(file("demo/other.sct")));
	}

	private static org.eclipse.core.resources.IFile file(String path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
	}
}
