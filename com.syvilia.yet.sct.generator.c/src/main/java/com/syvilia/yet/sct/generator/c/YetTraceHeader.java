/*
 * Builds the C header text for a tracer that connects a state machine's trace handler to a yet
 * scope. content wraps the license, the includes and the declarations in the YET_SC_TRACER_H_
 * guard and an extern "C" block. includes resolves the tracing header and the yet header relative
 * to the tracer header's file name. The emitted yet_sc_tracer struct embeds a yet_scope by value,
 * so the yet header must be included for the struct to compile.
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

/**
 * Generates a header file for traceability with yet framework
 */
@SuppressWarnings("all")
public class YetTraceHeader implements IContentTemplate<ExecutionFlow> {
  /**
   * Supplies the license text placed first in the tracer header.
   */
  @Inject
  @Extension
  private GenmodelEntries _genmodelEntries;
  
  /**
   * Gives the tracing module and the .h file names used in the include paths.
   */
  @Inject
  @Extension
  protected FileNaming _fileNaming;
  
  /**
   * Gives both the yet module and the tracer module names. The tracer header's file name is the
   * second argument of each relativeTo call.
   */
  @Inject
  @Extension
  private YETNaming _yETNaming;
  
  /**
   * Same layout as the yet header: the guard encloses everything, and the extern "C" wrapper opens
   * only after the includes.
   */
  @Override
  public String content(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
    StringConcatenation _builder = new StringConcatenation();
    String _licenseText = this._genmodelEntries.getLicenseText(entry);
    _builder.append(_licenseText);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.newLine();
    _builder.append("#ifndef YET_SC_TRACER_H_");
    _builder.newLine();
    _builder.append("#define YET_SC_TRACER_H_");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    CharSequence _includes = this.includes(flow, entry, locations);
    _builder.append(_includes);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.newLine();
    _builder.append("#ifdef __cplusplus");
    _builder.newLine();
    _builder.append("extern \"C\" {");
    _builder.newLine();
    _builder.append("#endif");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    CharSequence _declarations = this.declarations(flow, entry, locations);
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
    // The closing #endif carries a comment naming the guard macro it ends, and it must stay last.
    _builder.append("#endif /* YET_SC_TRACER_H_ */");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * The tracing header is included before the yet header. The declarations need sc_trace_handler
   * from one and yet_scope and yet_handler from the other.
   */
  protected CharSequence includes(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("#include \"");
    String _relativeTo = locations.relativeTo(this._fileNaming.h(this._fileNaming.tracingModule()), this._fileNaming.h(this._yETNaming.yetTracerModule()));
    _builder.append(_relativeTo);
    _builder.append("\"");
    _builder.newLineIfNotEmpty();
    _builder.append("#include \"");
    String _relativeTo_1 = locations.relativeTo(this._fileNaming.h(this._yETNaming.yetModule()), this._fileNaming.h(this._yETNaming.yetTracerModule()));
    _builder.append(_relativeTo_1);
    _builder.append("\"");
    _builder.newLineIfNotEmpty();
    return _builder;
  }
  
  /**
   * sc_machine_ptr is an untyped pointer, so one tracer type can refer to any generated machine.
   * The info provider's three function pointers map an integer id to a feature name or a state
   * name. featureValue also takes a const value pointer and an output buffer, following the same
   * from/to shape as yet_value_serializer.
   */
  protected CharSequence declarations(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("typedef void * sc_machine_ptr;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("typedef struct {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char* (*featureName)(sc_integer);");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char* (*featureValue)(sc_integer, const void*, char*);");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char* (*stateName)(sc_integer);");
    _builder.newLine();
    _builder.append("} yet_sc_trace_info_provider;");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    // The tracer bundles the trace handler, its own yet scope, the name and value provider, and
    // the traced machine, so a single pointer gives access to all of them.
    _builder.append("typedef struct {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_trace_handler traceEventHandler;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_scope scope;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_sc_trace_info_provider traceinfoProvider;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_machine_ptr machine;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_integer skip_raised_in_event; /* TODO : check if we can omit this hack */");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_boolean is_running; /* TODO: eliminate this - it is semantically incorrect */");
    _builder.newLine();
    _builder.append("} yet_sc_tracer ;");
    _builder.newLine();
    _builder.newLine();
    // The init function takes the tracer to fill, the machine to trace, and a yet_handler that is
    // passed in as actor.
    _builder.append("extern void yet_init_sc_tracer(yet_sc_tracer *tracer, sc_machine_ptr machine, yet_handler actor);");
    _builder.newLine();
    return _builder;
  }
}
