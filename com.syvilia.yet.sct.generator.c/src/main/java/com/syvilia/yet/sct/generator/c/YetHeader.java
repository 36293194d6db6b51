/*
 * Builds the text of a C header for the yet messaging and scope runtime and returns it as one
 * String. content writes the license text, an SC_YET_H include guard, the includes, an extern "C"
 * wrapper, the defines and the declarations, in that order. includes computes each #include path
 * with relativeTo from the types or rxc header and the yet header file name, so the emitted paths
 * follow wherever the generator configuration places those files. defines and declarations return
 * fixed C text that content appends between the wrapper lines.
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
 * Generates declarations for the yet framework
 */
@SuppressWarnings("all")
public class YetHeader implements IContentTemplate<ExecutionFlow> {
  /**
   * Supplies the license text that content places at the very top of the generated header.
   */
  @Inject
  @Extension
  private GenmodelEntries _genmodelEntries;
  
  /**
   * Gives the module names and their .h file names for the types and rxc headers that includes
   * refers to.
   */
  @Inject
  @Extension
  protected FileNaming _fileNaming;
  
  /**
   * Gives the yet module name, whose header file name is the second argument of both relativeTo
   * calls in includes.
   */
  @Inject
  @Extension
  private YETNaming _yETNaming;
  
  /**
   * The order of appends is the layout of the header: the guard opens before everything else, and
   * its #endif is the last line. The includes come before the extern "C" block, so included
   * headers are not wrapped in it.
   */
  @Override
  public String content(final ExecutionFlow flow, final GeneratorEntry entry, final IGenArtifactConfigurations locations) {
    StringConcatenation _builder = new StringConcatenation();
    String _licenseText = this._genmodelEntries.getLicenseText(entry);
    _builder.append(_licenseText);
    // newLineIfNotEmpty ends the line only if the appended license text left text on it, so an
    // empty license adds no extra line break.
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("#ifndef SC_YET_H");
    _builder.newLine();
    _builder.append("#define SC_YET_H");
    _builder.newLine();
    _builder.newLine();
    CharSequence _includes = this.includes(flow, entry, locations);
    _builder.append(_includes);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    // On a C++ compiler, the extern "C" block gives the declared functions C linkage, so C++ code
    // can link against the C implementations. On a C compiler, __cplusplus is undefined and the
    // block disappears.
    _builder.append("#ifdef __cplusplus");
    _builder.newLine();
    _builder.append("extern \"C\" {");
    _builder.newLine();
    _builder.append("#endif");
    _builder.newLine();
    _builder.newLine();
    CharSequence _defines = this.defines();
    _builder.append(_defines);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    CharSequence _declarations = this.declarations(flow);
    _builder.append(_declarations);
    _builder.newLineIfNotEmpty();
    _builder.newLine();
    _builder.append("#ifdef __cplusplus");
    _builder.newLine();
    _builder.append("}");
    _builder.newLine();
    _builder.append("#endif");
    _builder.newLine();
    _builder.newLine();
    // Closes the SC_YET_H guard opened near the top. It must stay the last directive, or a later
    // part of the header would escape the guard.
    _builder.append("#endif");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * stddef.h provides size_t, which the serializer lookup prototypes use. The two quoted includes
   * are the types and rxc headers. The declarations use sc_integer, sc_string, sc_boolean and the
   * sc_observable/sc_single_subscription types without declaring them, so they must come from
   * these includes.
   */
  public CharSequence includes(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("#include <stddef.h>");
    _builder.newLine();
    _builder.append("#include \"");
    String _relativeTo = locations.relativeTo(this._fileNaming.h(this._fileNaming.typesModule()), this._fileNaming.h(this._yETNaming.yetModule()));
    _builder.append(_relativeTo);
    _builder.append("\"");
    _builder.newLineIfNotEmpty();
    _builder.append("#include \"");
    String _relativeTo_1 = locations.relativeTo(this._fileNaming.h(this._fileNaming.rxcModule()), this._fileNaming.h(this._yETNaming.yetModule()));
    _builder.append(_relativeTo_1);
    _builder.append("\"");
    _builder.newLineIfNotEmpty();
    // The builder is returned unconverted, and content appends it directly.
    return _builder;
  }
  
  /**
   * '%' begins an init message, '#' begins an update message, and ',' separates fields. The error
   * codes are distinct powers of two from 1 to 64, so several can be combined with bitwise OR in
   * one yet_error. For example, an invalid key plus a missing value gives 8 | 32 = 40, and the
   * combined value fits the uint16_t typedef.
   */
  public CharSequence defines() {
    StringConcatenation _builder = new StringConcatenation();
    // Each character literal is built from three appends: an opening quote, the character and a
    // closing quote. Here they emit '%'.
    _builder.append("#define YET_MESSAGE_INIT_BEGIN \'");
    _builder.append("%");
    _builder.append("\'");
    _builder.newLineIfNotEmpty();
    _builder.append("#define YET_MESSAGE_UPDATE_BEGIN \'");
    _builder.append("#");
    _builder.append("\'");
    _builder.newLineIfNotEmpty();
    _builder.append("#define YET_MESSAGE_SEPARATOR \'");
    _builder.append(",");
    _builder.append("\'");
    _builder.newLineIfNotEmpty();
    _builder.append("#define YET_ERR_INVALID_MSG 1");
    _builder.newLine();
    _builder.append("#define YET_ERR_INVALID_BEGIN 2");
    _builder.newLine();
    _builder.append("#define YET_ERR_INVALID_TIMESTAMP 4");
    _builder.newLine();
    _builder.append("#define YET_ERR_INVALID_KEY 8");
    _builder.newLine();
    _builder.append("#define YET_ERR_INVALID_VALUE 16");
    _builder.newLine();
    _builder.append("#define YET_ERR_MISSING_VALUE 32");
    _builder.newLine();
    _builder.append("#define YET_ERR_NULLPTR 64");
    _builder.newLine();
    _builder.newLine();
    // The #ifndef guard lets a build predefine YET_SCOPE_SEND_BUF_LEN, for example with a compiler
    // -D option, to replace the default of 255.
    _builder.append("#ifndef YET_SCOPE_SEND_BUF_LEN");
    _builder.newLine();
    _builder.append("#define YET_SCOPE_SEND_BUF_LEN 255");
    _builder.newLine();
    _builder.append("#endif");
    _builder.newLine();
    return _builder;
  }
  
  /**
   * Emits the message model, the scope tree with its handler type, the runtime function
   * prototypes, the value serializers, and finally the hook that clients must implement.
   */
  public CharSequence declarations(final ExecutionFlow flow) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("enum yet_message_type {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("INIT,");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("UPDATE");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _builder.newLine();
    _builder.append("typedef uint64_t yet_timestamp;");
    _builder.newLine();
    _builder.append("typedef uint32_t yet_msize;");
    _builder.newLine();
    _builder.append("typedef uint16_t yet_error;");
    _builder.newLine();
    _builder.newLine();
    // The typedef lets the remaining text, such as the yet_message_len prototype, use yet_message
    // without the struct keyword.
    _builder.append("typedef struct yet_message yet_message;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("struct yet_message {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("enum yet_message_type type;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_timestamp timestamp;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char* key;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("char* value;");
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _builder.newLine();
    // This doc comment is written into the generated C header, not into this Java class.
    _builder.append("/*! Determines the length of a yet_message in string representation. */");
    _builder.newLine();
    _builder.append("extern yet_msize yet_message_len(yet_message* msg);");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    // The forward typedef is needed because the yet_handler signature and the parent_scope and
    // child_scopes members refer to yet_scope before its struct body is complete.
    _builder.append("typedef struct yet_scope yet_scope;");
    _builder.newLine();
    _builder.newLine();
    // Each comment line is split into a leading-space append and the text append, so the asterisks
    // line up under the opening slash.
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* When a scope is matched, its handler is called.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* The handler should return 0 on success.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("typedef yet_error (*yet_handler)(yet_scope* scope, yet_message *msg, char *fqn);");
    _builder.newLine();
    _builder.newLine();
    // Scopes form a tree: each one points to its parent and holds an array of child pointers, with
    // num_child_scopes as the array length. instance is an untyped pointer carried alongside the
    // handler.
    _builder.append("struct yet_scope {");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_scope *parent_scope;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_scope **child_scopes;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_integer num_child_scopes;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_string name;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("yet_handler handler;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("void* instance;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_single_subscription_observer_sc_string   message_receiver;");
    _builder.newLine();
    _builder.append("\t");
    _builder.append("sc_observable_sc_string trace_messages;");
    _builder.newLine();
    _builder.newLine();
    _builder.append("};");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    _builder.append("/*");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* This function is called by tracing state machines.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("extern void yet_scope_send(yet_scope* self, struct yet_message * msg);");
    _builder.newLine();
    _builder.newLine();
    _builder.append("/*!");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* If a message was received, call this function to process it.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("extern void yet_scope_accept_message(yet_scope *scope, char *text);");
    _builder.newLine();
    _builder.newLine();
    _builder.append("extern void yet_scope_dispatch_message(yet_scope* scope, yet_message* msg, char *fqn);");
    _builder.newLine();
    _builder.newLine();
    _builder.append("extern char* yet_scope_create_message(yet_scope* scope, char* msg, char* dst, sc_boolean meta);");
    _builder.newLine();
    _builder.newLine();
    // The parameters mirror the struct fields in declaration order, from parent_scope through
    // instance.
    _builder.append("extern void yet_scope_init(yet_scope* scope, yet_scope* parent_scope, yet_scope** child_scopes, sc_integer num_child_scopes, char *name, yet_handler handler, void* instance);");
    _builder.newLine();
    _builder.newLine();
    _builder.newLine();
    // A serializer reads a value through the const pointer from, writes its text into the buffer
    // to, and returns a char pointer.
    _builder.append("typedef char* (*yet_value_serializer)(const void* from, char* to);");
    _builder.newLine();
    _builder.newLine();
    // These two functions return a serializer selected by byte size and, for integers, by
    // signedness. The fixed yet_serialize_* functions below cover void, bool, float, double,
    // string and 8- to 64-bit signed and unsigned integers.
    _builder.append("yet_value_serializer yet_int_serializer_function(size_t size, sc_boolean is_signed);");
    _builder.newLine();
    _builder.append("yet_value_serializer yet_real_serializer_function(size_t size);");
    _builder.newLine();
    _builder.newLine();
    _builder.append("extern char* yet_serialize_void(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_bool(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_float(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_double(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char*  yet_serialize_string(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_int_8(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_int_16(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_int_32(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_int_64(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_uint_8(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_uint_16(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_uint_32(const void* from, char* to);");
    _builder.newLine();
    _builder.append("extern char* yet_serialize_uint_64(const void* from, char* to);");
    _builder.newLine();
    _builder.newLine();
    // The banner marks the prototypes after it as functions the generated runtime expects the
    // client program to supply.
    _builder.append("/* ================================================");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* Functions that need to be implemented by clients");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/\t\t");
    _builder.newLine();
    _builder.newLine();
    // The generated comment gives the unit as milliseconds, matching the 64-bit yet_timestamp
    // typedef used for message timestamps.
    _builder.append("/*! Function to retrieve the current timestamp (in milliseconds). */");
    _builder.newLine();
    _builder.append("extern yet_timestamp yet_current_timestamp(void);");
    _builder.newLine();
    _builder.newLine();
    return _builder;
  }
}
