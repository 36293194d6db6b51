package com.syvilia.yet.sct.generator.c;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.syvilia.base.base.NamedElement;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.generator.c.CGeneratorModule;
import com.syvilia.sct.generator.core.execution.SExecGeneratorEntryExecutor;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.ExecutionState;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.GeneratorEntry;
import com.syvilia.sct.model.sgraph.Region;
import com.syvilia.sct.model.sgraph.State;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;

/**
 * What the tests share: the tool's injector with CYetGenerator bound, the statechart "light" (interface
 * "user" with in events "on" and "value" : integer and variable "count" : integer, internal variable
 * "x" : integer, states main.On and main.Off, one time event) and a generator entry whose outlet
 * writes into project "light" of a workspace in a temporary folder.
 */
public abstract class CYetTestSupport {

	/**
	 * JUnit gives each test a new empty folder and deletes it afterwards, so files generated by
	 * one test never reach the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new test instance for every test method, so each test gets its own
	 * injector.
	 */
	protected final Injector injector = Guice.createInjector(new CGeneratorModule(CYetGenerator.class));

	protected Path workspace() throws IOException {
		// The workspace is "ws" under the temporary folder, and the project folder "light" is
		// created here, so it exists before anything is generated into it.
		Path workspace = tmp.getRoot().toPath().resolve("ws");
		Files.createDirectories(workspace.resolve("light"));
		// This system property is JVM-wide and stays set after the test. Each call points it at
		// the calling test's folder, and generateWithHost calls this before building the entry.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, workspace.toString());
		return workspace;
	}

	protected ExecutionFlow flow() {
		ITypeSystem ts = injector.getInstance(ITypeSystem.class);
		Statechart sc = named(new Statechart(), "light");
		Region main = named(new Region(), "main");
		sc.getRegions().add(main);
		ExecutionFlow flow = named(new ExecutionFlow(), "light");
		flow.setSourceElement(sc);
		// Each name gives a state of region "main" and an execution state whose source is that
		// state. For example, "On" gives state main.On and execution state "main_On".
		for (String name : new String[] { "On", "Off" }) {
			State state = named(new State(), name);
			main.getVertices().add(state);
			ExecutionState es = named(new ExecutionState(), "main_" + name);
			es.setSourceElement(state);
			flow.getStates().add(es);
		}
		InterfaceScope user = named(new InterfaceScope(), "user");
		EventDefinition on = named(new EventDefinition(), "on");
		on.setDirection(Direction.IN);
		EventDefinition value = named(new EventDefinition(), "value");
		value.setDirection(Direction.IN);
		value.setType(ts.getType("integer"));
		VariableDefinition count = named(new VariableDefinition(), "count");
		count.setType(ts.getType("integer"));
		user.getDeclarations().addAll(List.of(on, value, count));
		// The internal scope has no name; only the interface scope is named.
		InternalScope internal = new InternalScope();
		VariableDefinition x = named(new VariableDefinition(), "x");
		x.setType(ts.getType("integer"));
		internal.getDeclarations().addAll(List.of(x, named(new TimeEvent(), "main_On_tev0")));
		flow.getScopes().addAll(List.of(user, internal));
		return flow;
	}

	/** An entry for the flow in "light/light.sgen" with the outlet parameters given as name, value pairs. */
	protected GeneratorEntry entry(ExecutionFlow flow, String... outlet) {
		// Outlet values come in name, value pairs: ("targetFolder", "src-gen") gives parameter
		// targetFolder with value src-gen. An odd count throws ArrayIndexOutOfBoundsException at
		// the last name.
		GeneratorEntry entry = new GeneratorEntry();
		entry.setElementRef(flow);
		// Each call makes its own "Outlet" type, which holds only the parameters given here.
		FeatureType type = named(new FeatureType(), "Outlet");
		FeatureConfiguration config = new FeatureConfiguration();
		config.setType(type);
		for (int i = 0; i < outlet.length; i += 2) {
			FeatureParameter p = named(new FeatureParameter(), outlet[i]);
			type.getParameters().add(p);
			FeatureParameterValue v = new FeatureParameterValue();
			v.setParameter(p);
			v.setValue(outlet[i + 1]);
			config.getParameterValues().add(v);
		}
		entry.getFeatures().add(config);
		// The resource gives the entry an eResource at platform URI "light/light.sgen", inside
		// project "light".
		new ResourceImpl(URI.createPlatformResourceURI("light/light.sgen", true)).getContents().add(entry);
		return entry;
	}

	protected GeneratorEntry lightEntry() {
		// These folders match where generateWithHost puts the host's headers: src-gen/lib and
		// include.
		return entry(flow(), "targetProject", "light", "targetFolder", "src-gen", "libraryTargetFolder", "src-gen/lib",
				"apiTargetFolder", "include");
	}

	/** Puts a file of the classpath (the host's C headers, the C drivers) into the folder. */
	protected void put(Class<?> owner, String name, Path folder) throws IOException {
		// The name resolves against the owner's package. A missing resource gives a null stream,
		// and readAllBytes then throws NullPointerException. Files.write replaces an existing
		// file.
		try (InputStream in = owner.getResourceAsStream(name)) {
			Files.createDirectories(folder);
			Files.write(folder.resolve(name), in.readAllBytes());
		}
	}

	/**
	 * Runs CYetGenerator for the light entry as the tool's generator run does, behind the licence gate, and
	 * puts the host's headers and the test's machine header beside the files.
	 */
	protected Path generateWithHost() throws IOException {
		Path project = workspace().resolve("light");
		GeneratorEntry entry = lightEntry();
		injector.getInstance(CYetGenerator.class).generate((ExecutionFlow) entry.getElementRef(), entry,
				injector.getInstance(SExecGeneratorEntryExecutor.class).getFileSystemAccess(entry));
		// The headers are copied only after generation, into the library folder and the api folder
		// of the entry.
		put(CGeneratorModule.class, "sc_types.h", project.resolve("src-gen/lib"));
		put(CGeneratorModule.class, "sc_tracing.h", project.resolve("src-gen/lib"));
		put(getClass(), "Light.h", project.resolve("include"));
		return project;
	}

	/** Compiles the sources with gcc -Wall -Werror in the folder, runs the program and returns what it printed. */
	protected String gccRun(Path dir, String... sources) throws Exception {
		// With -Werror any warning fails the build, and with it the test.
		List<String> cmd = new ArrayList<>(List.of("gcc", "-Wall", "-Werror", "-o", "driver"));
		cmd.addAll(List.of(sources));
		// This goes after the sources, since the linker resolves a library only for the objects
		// named before it.
		cmd.add("-lm");
		exec(dir, cmd);
		// A bare name would be looked up on PATH rather than in dir, hence the absolute path.
		return exec(dir, List.of(dir.resolve("driver").toString()));
	}

	protected String exec(Path dir, List<String> cmd) throws Exception {
		// Merging stderr keeps compiler errors in the output and leaves one pipe to drain. It is
		// read to the end before waitFor, so a full pipe cannot stall the process.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A nonzero exit code fails with the command and everything it printed.
		assertEquals(cmd + " printed:\n" + out, 0, p.waitFor());
		return out;
	}

	protected static <T extends NamedElement> T named(T element, String name) {
		element.setName(name);
		return element;
	}
}
