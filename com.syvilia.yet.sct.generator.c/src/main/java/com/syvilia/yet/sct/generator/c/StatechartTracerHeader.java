/*
 * Builds the text of the per-statechart tracer C header as one string. The string holds the
 * license text, an include guard named from the module's define plus "_TRACER_H_", the includes,
 * and the declarations inside an extern "C" block that only takes effect under C++. content sets
 * the layout and calls includes and declarations for the variable parts. Both read names from
 * YETNaming and FileNaming, and includes also needs output locations registered beforehand to form
 * relative paths.
 */
package com.syvilia.yet.sct.generator.c;

import com.google.inject.Inject;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.GeneratorEntry;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;

public class StatechartTracerHeader implements IContentTemplate<ExecutionFlow> {

	@Inject
	@Extension
	private GenmodelEntries genmodelEntries;

	@Inject
	@Extension
	protected FileNaming fileNaming;

	@Inject
	@Extension
	private YETNaming yetNaming;

	@Override
	public String content(ExecutionFlow entity, GeneratorEntry entry,
			@Extension final IGenArtifactConfigurations locations) {
		StringConcatenation _builder = new StringConcatenation();
		String _licenseText = this.genmodelEntries.getLicenseText(entry);
		_builder.append(_licenseText);
		// newLineIfNotEmpty breaks the line only if something was written on it, so an empty
		// license text adds no line of its own before the two blank lines.
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.newLine();
		_builder.append("#ifndef ");
		// The guard name is rebuilt the same way for #ifndef and #define, which must match for the
		// guard to work; the closing #endif comment repeats it.
		String _define = this.fileNaming.define(this.fileNaming.module(entity));
		_builder.append(_define);
		_builder.append("_TRACER_H_");
		_builder.newLineIfNotEmpty();
		_builder.append("#define ");
		String _define_1 = this.fileNaming.define(this.fileNaming.module(entity));
		_builder.append(_define_1);
		_builder.append("_TRACER_H_");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.newLine();
		CharSequence _includes = this.includes(entity, entry, locations);
		_builder.append(_includes);
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.newLine();
		// Under C++ this opens an extern "C" block so the declared function keeps C linkage; the
		// brace is closed after the declarations.
		_builder.append("#ifdef __cplusplus");
		_builder.newLine();
		_builder.append("extern \"C\"");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("#endif");
		_builder.newLine();
		_builder.newLine();
		_builder.newLine();
		CharSequence _declarations = this.declarations(entity, entry, locations);
		_builder.append(_declarations);
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.newLine();
		_builder.append("#ifdef __cplusplus");
		_builder.newLine();
		_builder.append("}");
		_builder.newLine();
		_builder.append("#endif");
		_builder.newLine();
		_builder.newLine();
		_builder.newLine();
		_builder.append("#endif /* ");
		String _define_2 = this.fileNaming.define(this.fileNaming.module(entity));
		_builder.append(_define_2);
		_builder.append("_TRACER_H_ */");
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	/**
	 * Each path comes from relativeTo, measured from the tracer header's own file name to the
	 * included header, so it depends on the folders registered for both names. The yet_sc_tracer
	 * header is registered in the library output and the tracer header in the header output, and
	 * these can differ.
	 */
	protected CharSequence includes(final ExecutionFlow flow, final GeneratorEntry entry,
			@Extension final IGenArtifactConfigurations locations) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("#include \"");
		String _relativeTo = locations.relativeTo(this.fileNaming.h(this.yetNaming.yetTracerModule()),
				this.fileNaming.h(this.yetNaming.tracerModule(flow)));
		_builder.append(_relativeTo);
		_builder.append("\"");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.newLine();
		_builder.append("#include \"");
		String _relativeTo_1 = locations.relativeTo(this.fileNaming.h(this.fileNaming.module(flow)),
				this.fileNaming.h(this.yetNaming.tracerModule(flow)));
		_builder.append(_relativeTo_1);
		_builder.append("\"");
		_builder.newLineIfNotEmpty();
		_builder.append("#include \"");
		String _relativeTo_2 = locations.relativeTo(this.fileNaming.h(this.fileNaming.metaModule(flow)),
				this.fileNaming.h(this.yetNaming.tracerModule(flow)));
		_builder.append(_relativeTo_2);
		_builder.append("\"");
		_builder.newLineIfNotEmpty();
		return _builder;
	}

	/**
	 * Emits a single prototype. With a function prefix of "light" and a state machine name of
	 * "Light", the line reads extern void light_init_sc_tracer(yet_sc_tracer *tracer, Light*
	 * machine, sc_string name);
	 */
	protected CharSequence declarations(final ExecutionFlow flow, final GeneratorEntry entry,
			final IGenArtifactConfigurations locations) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("extern void ");
		CharSequence _functionPrefixStatechart = this.yetNaming.functionPrefixStatechart(flow);
		_builder.append(_functionPrefixStatechart);
		_builder.append("_init_sc_tracer(yet_sc_tracer *tracer, ");
		CharSequence _statemachine = this.yetNaming.statemachine(flow);
		_builder.append(_statemachine);
		_builder.append("* machine, sc_string name);");
		_builder.newLineIfNotEmpty();
		return _builder;
	}

}
