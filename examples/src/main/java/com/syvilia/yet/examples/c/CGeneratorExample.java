/*
 * Drives the C generator end to end for a statechart model built in code rather than parsed. main
 * points the workspace at a folder, runs CYetGenerator through the file system access that
 * SExecGeneratorEntryExecutor gives for the entry, and lists the written files. It then copies two
 * headers beside the library sources and compiles them with gcc. It reruns generation through
 * YetGeneratorEntryExecutor with the licence refused and the log printed, then prints the outlet
 * parameters, their defaults, and the validation of three entries that differ from the first in
 * one value. The static injector is shared by main, flow() for its type system, and the provider
 * lookup.
 */
package com.syvilia.yet.examples.c;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Stream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.syvilia.base.base.NamedElement;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.generator.c.CGeneratorModule;
import com.syvilia.sct.generator.core.execution.NoLicenseFSAWrapper;
import com.syvilia.sct.generator.core.execution.SExecGeneratorEntryExecutor;
import com.syvilia.sct.generator.core.library.AbstractDefaultFeatureValueProvider.ErrorCodeStatus;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.ExecutionState;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgen.FeatureConfiguration;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.FeatureTypeLibrary;
import com.syvilia.sct.model.sgen.GeneratorEntry;
import com.syvilia.sct.model.sgraph.Region;
import com.syvilia.sct.model.sgraph.State;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;
import com.syvilia.yet.sct.generator.c.CYetGenerator;
import com.syvilia.yet.sct.generator.c.YetGeneratorEntryExecutor;
import com.syvilia.yet.sct.generator.c.features.CYetDefaultFeatureValueProvider;
import com.syvilia.yet.sct.generator.c.library.impl.CFeatureTypeLibraryExecutableExtensionFactory;
import com.syvilia.yet.sct.generator.c.library.impl.CFeatureTypeLibraryProvider;

/**
 * Does the tool's part around the C generator for statechart "light": generates the C tracing code
 * into project "light" of a workspace folder (the argument, else a new temporary folder) and compiles
 * the library files with gcc; runs the entry through the licence gate; creates the feature library
 * provider; fills and validates the outlet parameters.
 */
public class CGeneratorExample {

	/**
	 * Built once with CYetGenerator as the generator class; every getInstance in this class comes
	 * from this injector.
	 */
	static final Injector injector = Guice.createInjector(new CGeneratorModule(CYetGenerator.class));

	public static void main(String[] args) throws Exception {
		// With no argument a fresh temporary folder is used, so repeated runs never see each
		// other's output.
		Path workspace = args.length > 0 ? Paths.get(args[0]) : Files.createTempDirectory("yet-c-example");
		Path project = workspace.toAbsolutePath().resolve("light");
		Files.createDirectories(project);
		// Set before any entry is built, so the platform URI light/light.sgen and project "light"
		// resolve under this folder.
		System.setProperty(ResourcesPlugin.WORKSPACE_PROPERTY, workspace.toAbsolutePath().toString());
		GeneratorEntry entry = entry(flow(), "light", "src-gen", "lib", "api");

		System.out.println("== CYetGenerator into " + project);
		ExecutionFlow flow = (ExecutionFlow) entry.getElementRef();
		// The generator writes through the file system access that the executor derives from this
		// entry's outlet (project light, folders src-gen, lib, api), which is why the listing
		// walks project.
		injector.getInstance(CYetGenerator.class).generate(flow, entry,
				injector.getInstance(SExecGeneratorEntryExecutor.class).getFileSystemAccess(entry));
		try (Stream<Path> files = Files.walk(project)) {
			files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + project.relativize(f)));
		}

		System.out.println("== gcc -Wall -c sc_rxc.c sc_yet.c yet_sc_tracer.c, beside the host's headers");
		Path lib = project.resolve("lib");
		// Header resources are looked up relative to CGeneratorModule's package and written into
		// lib, so gcc finds them by plain include beside the copied sources.
		for (String header : new String[] { "sc_types.h", "sc_tracing.h" }) {
			try (InputStream in = CGeneratorModule.class.getResourceAsStream(header)) {
				Files.write(lib.resolve(header), in.readAllBytes());
			}
		}
		// -c compiles without linking, so none of the three files needs a main;
		// redirectErrorStream folds gcc's diagnostics into the one stream read next.
		Process gcc = new ProcessBuilder("gcc", "-Wall", "-c", "sc_rxc.c", "sc_yet.c", "yet_sc_tracer.c")
				.directory(lib.toFile()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot stall gcc while this
		// thread waits.
		System.out.print(new String(gcc.getInputStream().readAllBytes()));
		System.out.println("  gcc exit code " + gcc.waitFor());

		System.out.println("== YetGeneratorEntryExecutor: the licence is refused");
		// Stops the records also reaching the parent's console handlers, so each refusal is
		// printed once, by the handler below.
		NoLicenseFSAWrapper.LOG.setUseParentHandlers(false);
		NoLicenseFSAWrapper.LOG.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("  " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// Points the entry at folders under "refused", so the exists check on the next line shows
		// whether anything was written.
		injector.getInstance(YetGeneratorEntryExecutor.class).execute(entry(flow(), "light", "refused", "refused/lib", "refused/api"));
		System.out.println("  folder refused written: " + Files.exists(project.resolve("refused")));

		System.out.println("== the outlet of CFeatureTypeLibraryProvider");
		// The factory is given the provider's class name as its initialization data, and create()
		// builds that class.
		CFeatureTypeLibraryExecutableExtensionFactory factory = new CFeatureTypeLibraryExecutableExtensionFactory();
		factory.setInitializationData(CFeatureTypeLibraryProvider.class.getName());
		FeatureType outlet = ((CFeatureTypeLibraryProvider) factory.create()).outlet();
		for (FeatureParameter p : outlet.getParameters()) {
			System.out.println("  " + p.getName() + " : " + p.getParameterType().getName() + (p.isOptional() ? " (optional)" : ""));
		}

		System.out.println("== defaults and validation of CYetDefaultFeatureValueProvider");
		CYetDefaultFeatureValueProvider provider = injector.getInstance(CYetDefaultFeatureValueProvider.class);
		// The library is named "CYet Generator" and given the outlet, and isProviderFor is printed
		// to show whether the provider answers for it.
		FeatureTypeLibrary library = named(new FeatureTypeLibrary(), "CYet Generator");
		library.getTypes().add(outlet);
		System.out.println("  provider for \"CYet Generator\": " + provider.isProviderFor(library));
		// Default values are built for the outlet against the first entry, so project-derived
		// defaults refer to "light".
		for (FeatureParameterValue v : provider.createDefaultFeatureConfiguration(outlet, entry).getParameterValues()) {
			System.out.println("  " + v.getParameter().getName() + " = " + v.getStringValue());
		}
		// Only src-gen is created here; lib and api exist only if the generation above wrote them.
		Files.createDirectories(project.resolve("src-gen"));
		// Each of the next two calls changes a single value from this one: the project name, then
		// the api folder.
		validate(provider, "project light exists", entry(flow(), "light", "src-gen", "lib", "api"));
		validate(provider, "project gone is missing", entry(flow(), "gone", "src-gen", "lib", "api"));
		validate(provider, "folder docs is missing", entry(flow(), "light", "src-gen", "lib", "docs"));
	}

	/**
	 * Validates each outlet value separately and prints its severity, the message when not OK, and
	 * an error code when the status carries one.
	 */
	static void validate(CYetDefaultFeatureValueProvider provider, String title, GeneratorEntry entry) {
		System.out.println("  " + title + ":");
		// Only the first feature is read; entry() adds exactly one, the outlet.
		for (FeatureParameterValue v : entry.getFeatures().get(0).getParameterValues()) {
			IStatus status = provider.validateParameterValue(v);
			// The index is the IStatus severity: OK 0, INFO 1, WARNING 2, ERROR 4. Slot 3 is empty
			// because no severity has that value.
			String severity = new String[] { "OK", "INFO", "WARNING", "", "ERROR" }[status.getSeverity()];
			String code = status instanceof ErrorCodeStatus ? " [" + ((ErrorCodeStatus) status).getErrorCode() + "]" : "";
			System.out.println("    " + v.getParameter().getName() + " = " + v.getStringValue() + ": " + severity
					+ (status.isOK() ? "" : " " + status.getMessage()) + code);
		}
	}

	/** Statechart "light": interface "user" with in events "on" and "value" : integer and variable "count" : integer,
	 * internal variable "x" : integer, states main.On and main.Off, one time event. */
	static ExecutionFlow flow() {
		// The type system comes from the injector, so "integer" is the same type object the
		// generator is configured with.
		ITypeSystem ts = injector.getInstance(ITypeSystem.class);
		Statechart statechart = named(new Statechart(), "light");
		Region main = named(new Region(), "main");
		statechart.getRegions().add(main);
		ExecutionFlow flow = named(new ExecutionFlow(), "light");
		flow.setSourceElement(statechart);
		// Each sgraph state is added to region main and paired with an execution state named with
		// the region prefix, main_On and main_Off, that keeps it as its source element.
		for (String name : new String[] { "On", "Off" }) {
			State state = named(new State(), name);
			main.getVertices().add(state);
			ExecutionState executionState = named(new ExecutionState(), "main_" + name);
			executionState.setSourceElement(state);
			flow.getStates().add(executionState);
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
		// The internal scope stays unnamed, so a containment-based qualified name leaves it out,
		// while interface "user" appears.
		InternalScope internal = new InternalScope();
		VariableDefinition x = named(new VariableDefinition(), "x");
		x.setType(ts.getType("integer"));
		// The time event is declared beside x among the internal declarations rather than in a
		// scope of its own.
		internal.getDeclarations().addAll(List.of(x, named(new TimeEvent(), "main_On_tev0")));
		flow.getScopes().addAll(List.of(user, internal));
		return flow;
	}

	/** An entry for the flow in "light/light.sgen" with an outlet of the project and the three folders. */
	static GeneratorEntry entry(ExecutionFlow flow, String project, String target, String library, String api) {
		// The outlet's type is named "Outlet" and built fresh here, so each entry has its own
		// parameter objects.
		GeneratorEntry entry = new GeneratorEntry();
		entry.setElementRef(flow);
		FeatureType type = named(new FeatureType(), "Outlet");
		FeatureConfiguration outlet = new FeatureConfiguration();
		outlet.setType(type);
		// Names and values alternate, so the loop steps by two and reads the value at i + 1; an
		// odd length would make that read fail.
		List<String> values = new ArrayList<>(List.of("targetProject", project, "targetFolder", target,
				"libraryTargetFolder", library, "apiTargetFolder", api));
		for (int i = 0; i < values.size(); i += 2) {
			FeatureParameterValue value = new FeatureParameterValue();
			value.setParameter(named(new FeatureParameter(), values.get(i)));
			value.setValue(values.get(i + 1));
			// The same parameter object goes into the type and into the value, so the type's
			// parameter list and the configuration stay in step.
			type.getParameters().add(value.getParameter());
			outlet.getParameterValues().add(value);
		}
		entry.getFeatures().add(outlet);
		// Adding the entry to a resource gives it a platform URI, light/light.sgen, whatever
		// project name the outlet carries.
		new ResourceImpl(URI.createPlatformResourceURI("light/light.sgen", true)).getContents().add(entry);
		return entry;
	}

	/**
	 * Returns its argument so an element can be created and named in one expression, as flow() and
	 * entry() do throughout.
	 */
	static <T extends NamedElement> T named(T element, String name) {
		element.setName(name);
		return element;
	}
}
