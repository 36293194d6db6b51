/*
 * Generates the C source of a statechart trace handler from an ExecutionFlow, one text fragment at
 * a time, using StringConcatenation builders. content stitches the license, a header comment,
 * includes, declarations and implementations together in that fixed order. The serializer array
 * sized in declarations and the one filled in implementations both come from the same
 * tracedTypedElements list, with slot 0 reserved, so the two must stay in step. The generated
 * dispatchMessage maps an incoming member name to an in-event raiser, a variable setter or a
 * direct field write, using convertType to parse the message text. serializeFunction and
 * convertType classify a type the same way (integer, enum, real, boolean, string, alias), each
 * peeling one alias layer per recursive call.
 */
package com.syvilia.yet.sct.generator.c;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeAlias;
import com.syvilia.base.types.TypedElement;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.c.extensions.Naming;
import com.syvilia.sct.generator.c.types.CTypes;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.generator.core.types.ICodegenTypeSystemAccess;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.extensions.SExecExtensions;
import com.syvilia.sct.model.sgen.GeneratorEntry;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * The helpers below are injected fields, so an instance must be obtained from the Guice injector;
 * created with new, every field would be null and the first generator call would fail.
 */
public class StatechartTracerSource implements IContentTemplate<ExecutionFlow> {

	@Inject
	@Extension
	private GenmodelEntries _genmodelEntries;

	@Inject
	@Extension
	private Naming _naming;

	@Inject
	@Extension
	protected FileNaming _fileNaming;
	
	@Inject
	@Extension
	private CTypes _cTypes;
	
	@Inject
	@Extension
	private ITypeSystem _iTypeSystem;
	
	@Inject
	@Extension
	private YETNaming yetNaming;
	
	@Inject
	@Extension
	private ICodegenTypeSystemAccess _iCodegenTypeSystemAccess;
	
	@Inject
	@Extension
	private CYETExtensions _cYETExtensions;
	
	@Inject
	@Extension
	private SExecExtensions _sExecExtensions;

	@Override
	public String content(ExecutionFlow flow, GeneratorEntry entry, IGenArtifactConfigurations locations) {
		// The sections are appended in a fixed order: includes must come before the declarations
		// and functions that use their types, and the serializer array declared in declarations
		// must precede the functions that fill and read it.
		StringConcatenation builder = new StringConcatenation();
		final String licenseText = this._genmodelEntries.getLicenseText(entry);
		builder.append(licenseText);
		// newLineIfNotEmpty ends the line only when something was written on it, so an empty
		// license text leaves no blank line at the top of the file.
		builder.newLineIfNotEmpty();
		builder.append("/* Implements a standard statechart trace handler which adapts to the");
		builder.newLine();
		builder.append(" ");
		builder.append("* YET tracing library.");
		builder.newLine();
		builder.append(" ");
		builder.append("*/");
		builder.newLine();
		builder.newLine();
		builder.newLine();
		final CharSequence includes = this.includes(flow, entry, locations);
		builder.append(includes);
		builder.newLineIfNotEmpty();
		builder.newLine();
		builder.newLine();
		final CharSequence declarations = this.declarations(flow, entry, locations);
		builder.append(declarations);
		builder.newLineIfNotEmpty();
		builder.newLine();
		builder.newLine();
		final CharSequence implementations = this.implementations(flow, entry, locations);
		builder.append(implementations);
		builder.newLineIfNotEmpty();
		builder.newLine();
		return builder.toString();
	}

	/**
	 * Both include paths are made relative to the tracer module's .c file, which is the file being
	 * generated, so the quoted includes resolve from the place where the output is written.
	 */
	protected CharSequence includes(final ExecutionFlow flow, final GeneratorEntry entry,
			@Extension final IGenArtifactConfigurations locations) {
		StringConcatenation builder = new StringConcatenation();
		builder.append("#include \"");
		final String relativeTo = locations.relativeTo((_fileNaming.h(yetNaming.tracerModule(flow))), (_fileNaming.c(yetNaming.tracerModule(flow))));
		builder.append(relativeTo);
		builder.append("\"");
		builder.newLineIfNotEmpty();
		builder.append("#include \"");
		final String relativeTo1 = locations.relativeTo(
				_fileNaming.h(_fileNaming.metaModule(flow)),
				_fileNaming.c(yetNaming.tracerModule(flow)));
		builder.append(relativeTo1);
		builder.append("\"");
		builder.newLineIfNotEmpty();
		builder.newLine();
		// string.h supplies strcmp, which the generated dispatchMessage uses for member matching;
		// stdlib.h supplies atol and atof, which the text from convertType uses.
		builder.append("#include <string.h>");
		builder.newLine();
		builder.append("#include <stdlib.h>");
		builder.newLine();
		return builder;
	}

	protected CharSequence declarations(final ExecutionFlow flow, final GeneratorEntry entry, final IGenArtifactConfigurations locations) {
		StringConcatenation builder = new StringConcatenation();
		// The guard defines SC_UNUSED only when no earlier header has done so, which avoids a
		// redefinition warning.
		builder.append("#ifndef SC_UNUSED");
		builder.newLine();
		builder.append("#define SC_UNUSED(P) (void)(P)");
		builder.newLine();
		builder.append("#endif");
		builder.newLine();
		builder.newLine();
		builder.append("static ");
		String _name = _cTypes.sc_string().name();
		builder.append(_name);
		// default_scope_name is set to the flow's name and becomes the scope name whenever the
		// init function receives a null name.
		builder.append(" default_scope_name = \"");
		String _name_1 = flow.getName();
		builder.append(_name_1);
		builder.append("\";");
		builder.newLineIfNotEmpty();
		builder.newLine();
		builder.append("static yet_value_serializer feature_value_serializer[");
		// The element list is unwrapped into an array only to count it. The array gets one extra
		// slot because index 0 holds yet_serialize_void; for example, 3 traced elements give a
		// 4-entry array indexed from 0 to 3.
		int _length = ((Object[])Conversions.unwrapArray(_cYETExtensions.tracedTypedElements(flow), Object.class)).length;
		int _plus = (_length + 1);
		builder.append(_plus);
		builder.append("];");
		builder.newLineIfNotEmpty();
		builder.newLine();
		return builder;
	}
	
	/**
	 * Returns the C expression naming the value serializer for a type. complex is the type being
	 * tested and may be unwrapped through aliases, while base stays the declared type, so sizeof
	 * always uses the declared type's target-language name. The checks run in this order and the
	 * first match wins: null, integer, real, boolean, string, enumeration, alias recursion, and
	 * finally yet_serialize_void.
	 */
	public CharSequence serializeFunction(Type complex, Type base) {
		// Background of base is, that if an alias is involved
		// we retrieve the inner complex type but need
		// the type name of the alias if converted to the target language
		// e.g. alias int32_t for integer
		{
			if (complex == null) {
				StringConcatenation builder = new StringConcatenation();
				builder.append("yet_serialize_void");
				return builder;
			}
			boolean _isIntegerType = this.isIntegerType(complex);
			if (_isIntegerType) {
				StringConcatenation builder_1 = new StringConcatenation();
				builder_1.append("yet_int_serializer_function(sizeof(");
				String _targetLanguageName = this._iCodegenTypeSystemAccess.getTargetLanguageName(base);
				builder_1.append(_targetLanguageName);
				builder_1.append("), ");
				// The second argument is the negation of isSuperType(complex, unsigned integer),
				// and the Java boolean is printed into the C text as the literal true or false.
				boolean _isSuperType = this._iTypeSystem.isSuperType(complex, this._iTypeSystem.getType("unsigned integer"));
				boolean _not = (!_isSuperType);
				builder_1.append(_not);
				builder_1.append(")");
				return builder_1;
			}
			// Reals get a size-aware serializer. Booleans and strings below map to fixed
			// serializer names that need no size.
			boolean _haveCommonType = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("real"));
			if (_haveCommonType) {
				StringConcatenation builder_2 = new StringConcatenation();
				builder_2.append("yet_real_serializer_function(sizeof(");
				String _targetLanguageName_1 = this._iCodegenTypeSystemAccess.getTargetLanguageName(base);
				builder_2.append(_targetLanguageName_1);
				builder_2.append("))");
				return builder_2;
			}
			boolean _haveCommonType_1 = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("boolean"));
			if (_haveCommonType_1) {
				StringConcatenation builder_3 = new StringConcatenation();
				builder_3.append("yet_serialize_bool");
				return builder_3;
			}
			boolean _haveCommonType_2 = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("string"));
			if (_haveCommonType_2) {
				StringConcatenation builder_4 = new StringConcatenation();
				builder_4.append("yet_serialize_string");
				return builder_4;
			}
			boolean _isEnumerationType = this.isEnumerationType(complex);
			if (_isEnumerationType) {
				StringConcatenation builder_5 = new StringConcatenation();
				// Enumerations are always serialized as integers of their base type's size, with
				// the flag fixed at true.
				builder_5.append("yet_int_serializer_function(sizeof(");
				String _targetLanguageName_2 = this._iCodegenTypeSystemAccess.getTargetLanguageName(base);
				builder_5.append(_targetLanguageName_2);
				builder_5.append("), true)");
				return builder_5;
			}
			// Only an alias that matched none of the earlier checks reaches this point. The
			// recursion unwraps one layer while keeping base, so a chain of aliases is peeled one
			// level per call.
			if ((complex instanceof TypeAlias)) {
				return this.serializeFunction(((TypeAlias) complex).getType(), base);
			}
			StringConcatenation builder_6 = new StringConcatenation();
			builder_6.append("yet_serialize_void");
			return builder_6;
		}
	}

	protected CharSequence implementations(final ExecutionFlow flow, final GeneratorEntry entry, final IGenArtifactConfigurations locations) {
	CharSequence _xblockexpression = null;
	{
		// The traced list is fetched once and reused both for the slot numbers and for the loop,
		// so each slot here lines up with the array length computed in declarations.
		final List<TypedElement> tracedTypedEl = _cYETExtensions.tracedTypedElements(flow);
		StringConcatenation builder = new StringConcatenation();
		// YET init serializer function for raw data of features to a human readable string
		builder.append("static void init_feature_value_serializer(void) {");
		builder.newLine();
		builder.append("	");
		builder.append("feature_value_serializer[0] = yet_serialize_void;");
		builder.newLine();
		// Each element goes to slot indexOf+1, which leaves slot 0 for void. indexOf returns the
		// first equal element, so the slots stay distinct only while the list has no duplicates.
		for (final TypedElement var : tracedTypedEl) {
			builder.append("	");
			builder.append("feature_value_serializer[");
			int _indexOf = tracedTypedEl.indexOf(var);
			int _plus = (_indexOf + 1);
			builder.append(_plus, "	");
			builder.append("] = ");
			// The element's own type is passed as both complex and base because no alias has been
			// unwrapped yet at this level.
			final CharSequence ser = this.serializeFunction(var.getType(), var.getType());
			builder.append(ser, "	");
			builder.append(";");
			builder.newLineIfNotEmpty();
		}
		builder.append("}");
		builder.newLine();
		builder.newLine();
		// The generated featureName returns the entry at featureId in the meta features array
		// named by metaFeaturesProperty. featureId is used directly as the index into that array.
		builder.append("static char* featureName(");
		String _name = _cTypes.sc_integer().name();
		builder.append(_name);
		builder.append(" featureId)");
		builder.newLineIfNotEmpty();
		builder.append("{");
		builder.newLine();
		builder.append("	");
		builder.append("return ");
		CharSequence _metaFeaturesProperty = this._naming.metaFeaturesProperty(flow);
		builder.append(_metaFeaturesProperty, "	");
		builder.append("[featureId];");
		builder.newLineIfNotEmpty();
		builder.append("}");
		builder.newLine();
		builder.newLine();
		builder.append("static char* featureValue(");
		String _name_1 = _cTypes.sc_integer().name();
		builder.append(_name_1);
		builder.append(" featureId, const void* valuePtr, char* buf)");
		builder.newLineIfNotEmpty();
		builder.append("{");
		builder.newLine();
		builder.append("	");
		// The generated featureValue dispatches through the serializer table, so featureId must
		// lie between 0 and the traced element count. Id 0 selects yet_serialize_void.
		builder.append("return (feature_value_serializer[featureId])(valuePtr, buf);");
		builder.newLine();
		builder.append("}");
		builder.newLine();
		builder.newLine();
		builder.append("static char* stateName(");
		String _name_2 = _cTypes.sc_integer().name();
		builder.append(_name_2);
		builder.append(" stateId)");
		builder.newLineIfNotEmpty();
		builder.append("{");
		builder.newLine();
		builder.append("	");
		builder.append("return ");
		CharSequence _metaStatesProperty = this._naming.metaStatesProperty(flow);
		builder.append(_metaStatesProperty, "	");
		builder.append("[stateId];");
		builder.newLineIfNotEmpty();
		builder.append("}");
		builder.newLine();
		builder.newLine();
		// The forward declaration is needed because the init function takes the address of
		// dispatchMessage before its definition appears further down.
		builder.append("static yet_error dispatchMessage(yet_scope *scope, yet_message * msg, char *fqn);");
		builder.newLine();
		builder.newLine();
		builder.append("void ");
		CharSequence _functionPrefixStatechart = this.yetNaming.functionPrefixStatechart(flow);
		builder.append(_functionPrefixStatechart);
		builder.append("_init_sc_tracer(yet_sc_tracer *tracer, ");
		final CharSequence statemachine = yetNaming.statemachine(flow);
		builder.append(statemachine);
		builder.append("* machine, sc_string name)");
		builder.newLineIfNotEmpty();
		builder.append("{");
		builder.newLine();
		builder.append("	");
		// In the generated init function, a null tracer skips all tracer setup, but
		// init_feature_value_serializer still runs afterwards because it sits outside this if.
		builder.append("if (tracer != sc_null) {");
		builder.newLine();
		builder.append("		");
		builder.append("yet_init_sc_tracer(tracer, machine, &dispatchMessage);");
		builder.newLine();
		builder.newLine();
		builder.append("		");
		builder.append("tracer->scope.name = default_scope_name;");
		builder.newLine();
		builder.append("		");
		// A non-null name overrides the default scope name assigned on the line above, so the
		// flow's name is used only when the caller passes null.
		builder.append("if (name != sc_null) {");
		builder.newLine();
		builder.append("			");
		builder.append("tracer->scope.name = name;");
		builder.newLine();
		builder.append("		");
		builder.append("}");
		builder.newLine();
		builder.append("		");
		builder.append("tracer->traceinfoProvider.featureName = featureName;");
		builder.newLine();
		builder.append("		");
		builder.append("tracer->traceinfoProvider.featureValue = featureValue;");
		builder.newLine();
		builder.append("		");
		builder.append("tracer->traceinfoProvider.stateName = stateName;");
		builder.newLine();
		builder.append("		");
		builder.newLine();
		builder.append("		");
		// Hooking the tracer's event handler into the machine comes last, after the scope and info
		// provider are filled in, so the handler is attached only once the tracer is set up.
		builder.append("machine->trace_handler = &(tracer->traceEventHandler);");
		builder.newLine();
		builder.append("	");
		builder.append("}");
		builder.newLine();
		builder.append("	");
		builder.append("init_feature_value_serializer();");
		builder.newLine();
		builder.append("}");
		builder.newLine();
		builder.newLine();
		builder.newLine();
		builder.append("/* Implementation of yet_handler callback function. Handles incoming stimuli and call appropriate state machine function. */");
		builder.newLine();
		builder.append("static yet_error dispatchMessage(yet_scope *scope, yet_message * msg, char *fqn)");
		builder.newLine();
		builder.append("{");
		builder.newLine();
		// A dispatch body is generated only when there is at least one in-event or writable
		// variable. Otherwise the else branch marks all three parameters unused and returns 0,
		// which keeps the C compiler free of unused-parameter warnings.
		boolean _or = false;
		boolean _isNullOrEmpty = IterableExtensions.isNullOrEmpty(this.getAllInEvents(flow));
		if (!_isNullOrEmpty) {
			_or = true;
		} else {
			boolean _hasVariables = this.hasVariables(flow);
			_or = _hasVariables;
		}
		if (_or) {
			builder.append("	");
			builder.append("yet_sc_tracer* tracer = scope->instance;");
			builder.newLine();
			builder.append("	");
			builder.append("char* member;");
			builder.newLine();
			builder.append("	");
			builder.append("member = fqn;");
			builder.newLine();
			builder.append("	");
			builder.newLine();
			// msg is marked unused only when there are no variable branches. In-event branches for
			// valued events still read msg->value through convertType, and SC_UNUSED is a plain
			// void cast, so marking it costs nothing.
			boolean _hasVariables_1 = this.hasVariables(flow);
			boolean _not = (!_hasVariables_1);
			if (_not) {
				builder.append("	");
				builder.append("SC_UNUSED(msg);");
				builder.newLine();
			}
			builder.append("	");
			builder.newLine();
			final Iterable<EventDefinition> inevents = this.getAllInEvents(flow);
			// Each in-event becomes a strcmp branch on its meta name. The branch increments
			// skip_raised_in_event before calling the raiser, and returns 0 on a match so that
			// later branches are not tested.
			for (final EventDefinition event : inevents) {
				builder.append("	");
				builder.append("if(strcmp(member, \"");
				QualifiedName _metaName = this._naming.metaName(event);
				builder.append(_metaName, "	");
				builder.append("\") == 0) {");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				builder.append("/* Skip one message; this should not be re-raised on host */");
				builder.newLine();
				builder.append("	");
				builder.append("	");
				builder.append("/* TODO: this is not optimal check if we can get rid of it */");
				builder.newLine();
				builder.append("	");
				builder.append("	");
				builder.append("tracer->skip_raised_in_event++; ");
				builder.newLine();
				builder.append("	");
				builder.append("	");
				final String raiser = this._naming.asRaiser(event);
				builder.append(raiser, "		");
				builder.append("(tracer->machine");
				// Valued events get the parsed message text as an extra raiser argument, while
				// events with no value are raised with the machine pointer alone.
				boolean _hasValue = this._sExecExtensions.hasValue(event);
				if (_hasValue) {
					builder.append(", ");
					final CharSequence conversion = this.convertType(event.getType(), event.getType());
					builder.append(conversion, "		");
				}
				builder.append(");");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				builder.append("return 0;");
				builder.newLine();
				builder.append("	");
				builder.append("}");
				builder.newLine();
			}
			// External variables are parsed into a local named converted, which is then passed to
			// the variable's generated setter rather than written to a field directly.
			final Iterable<VariableDefinition> externalVariables = this.getAllExternalVariables(flow);
			for (final VariableDefinition v : externalVariables) {
				builder.append("	");
				builder.append("if(strcmp(member, \"");
				QualifiedName _metaName_1 = this._naming.metaName(v);
				builder.append(_metaName_1, "	");
				builder.append("\") == 0) {");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				String _targetLanguageName = this._iCodegenTypeSystemAccess.getTargetLanguageName(v.getType());
				builder.append(_targetLanguageName, "		");
				builder.append(" converted = ");
				final CharSequence conversion_1 = this.convertType(v.getType(), v.getType());
				builder.append(conversion_1, "		");
				builder.append(";");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				final String setter = this._naming.asSetter(v);
				builder.append(setter, "		");
				builder.append("(tracer->machine, converted);");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				builder.append("return 0;");
				builder.newLine();
				builder.append("	");
				builder.append("}");
				builder.newLine();
			}
			// Internal variables have no setter, so the generated code casts the machine to the
			// flow's type and writes the field inside the scope instance.
			final Iterable<VariableDefinition> internalVariables = this.getAllInternalVariables(flow);
			for (final VariableDefinition v_1 : internalVariables) {
				builder.append("	");
				builder.append("if(strcmp(member, \"");
				QualifiedName _metaName_2 = this._naming.metaName(v_1);
				builder.append(_metaName_2, "	");
				builder.append("\") == 0) {");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				String _targetLanguageName_1 = this._iCodegenTypeSystemAccess.getTargetLanguageName(v_1.getType());
				builder.append(_targetLanguageName_1, "		");
				builder.append(" converted = ");
				final CharSequence conversion_2 = this.convertType(v_1.getType(), v_1.getType());
				builder.append(conversion_2, "		");
				builder.append(";");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				builder.append("((");
				String _type = this._naming.type(flow);
				builder.append(_type, "		");
				builder.append("*)tracer->machine)->");
				// The cast to InternalScope holds because getAllInternalVariables draws its
				// variables only from InternalScope declarations.
				EObject _eContainer = v_1.eContainer();
				String _instance = this._naming.instance(((InternalScope) _eContainer));
				builder.append(_instance, "		");
				builder.append(".");
				String _asEscapedIdentifier = this.yetNaming.asEscapedIdentifier(v_1.getName());
				builder.append(_asEscapedIdentifier, "		");
				builder.append(" = converted;");
				builder.newLineIfNotEmpty();
				builder.append("	");
				builder.append("	");
				builder.append("return 0;");
				builder.newLine();
				builder.append("	");
				builder.append("}");
				builder.newLine();
			}
			builder.append("	");
			builder.newLine();
			builder.append("	");
			builder.newLine();
			builder.append("	");
			// The code reaches this line only when the name matched no branch, and it returns
			// YET_ERR_INVALID_KEY to the tracing library.
			builder.append("return YET_ERR_INVALID_KEY;");
			builder.newLine();
		} else {
			builder.append("	");
			builder.append("SC_UNUSED(scope);");
			builder.newLine();
			builder.append("	");
			builder.append("SC_UNUSED(msg);");
			builder.newLine();
			builder.append("	");
			builder.append("SC_UNUSED(fqn);");
			builder.newLine();
			builder.append("	");
			builder.append("return 0;");
			builder.newLine();
		}
		builder.append("}");
		builder.newLine();
		_xblockexpression = builder;
	}
	return _xblockexpression;
}

// Converts the string representation of certain type to a data type in the target language
public CharSequence convertType(Type complex, Type base) {
	// The test order differs from serializeFunction: integers and enumerations are handled
	// together first, so an enum value is parsed with atol and cast to the base type's name.
	CharSequence _xifexpression = null;
	boolean _or = false;
	boolean _isIntegerType = this.isIntegerType(complex);
	if (_isIntegerType) {
		_or = true;
	} else {
		boolean _isEnumerationType = this.isEnumerationType(complex);
		_or = _isEnumerationType;
	}
	if (_or) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("(");
		String _targetLanguageName = this._iCodegenTypeSystemAccess.getTargetLanguageName(base);
		_builder.append(_targetLanguageName);
		_builder.append(")atol(msg->value)");
		_xifexpression = _builder;
	} else {
		CharSequence _xifexpression_1 = null;
		boolean _haveCommonType = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("boolean"));
		if (_haveCommonType) {
			StringConcatenation _builder_1 = new StringConcatenation();
			// Only the first character is checked, and the test is case-sensitive: "true" yields
			// 1, while "false", "True" and an empty string all yield 0.
			_builder_1.append("(msg->value[0] == \'t\')");
			_xifexpression_1 = _builder_1;
		} else {
			CharSequence _xifexpression_2 = null;
			boolean _haveCommonType_1 = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("real"));
			if (_haveCommonType_1) {
				StringConcatenation _builder_2 = new StringConcatenation();
				_builder_2.append("(");
				String _targetLanguageName_1 = this._iCodegenTypeSystemAccess.getTargetLanguageName(base);
				_builder_2.append(_targetLanguageName_1);
				_builder_2.append(")atof(msg->value)");
				_xifexpression_2 = _builder_2;
			} else {
				CharSequence _xifexpression_3 = null;
				boolean _haveCommonType_2 = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("string"));
				if (_haveCommonType_2) {
					StringConcatenation _builder_3 = new StringConcatenation();
					// Strings are passed as the message's own buffer pointer, with no copy made in
					// the generated code.
					_builder_3.append("msg->value");
					_xifexpression_3 = _builder_3;
				} else {
					CharSequence _xifexpression_4 = null;
					// An alias is unwrapped one level and retried with base preserved, so the cast
					// still names the alias's target type. A type that matches nothing becomes
					// sc_null.
					if ((complex instanceof TypeAlias)) {
						StringConcatenation _builder_4 = new StringConcatenation();
						CharSequence _convertType = this.convertType(((TypeAlias) complex).getType(), base);
						_builder_4.append(_convertType);
						_xifexpression_4 = _builder_4;
					} else {
						StringConcatenation _builder_5 = new StringConcatenation();
						_builder_5.append("sc_null");
						_xifexpression_4 = _builder_5;
					}
					_xifexpression_3 = _xifexpression_4;
				}
				_xifexpression_2 = _xifexpression_3;
			}
			_xifexpression_1 = _xifexpression_2;
		}
		_xifexpression = _xifexpression_1;
	}
	return _xifexpression;
}

/**
 * A type counts as an integer only when it has a common type with integer and isSuperType(complex,
 * integer) also holds. Either test alone is not enough.
 */
public boolean isIntegerType(final Type complex) {
	boolean _haveCommonType = this._iTypeSystem.haveCommonType(complex, this._iTypeSystem.getType("integer"));
	if (_haveCommonType) {
		boolean _isSuperType = this._iTypeSystem.isSuperType(complex, this._iTypeSystem.getType("integer"));
		if (_isSuperType) {
			return true;
		}
	}
	return false;
}

/**
 * getOriginType is used so that an alias resolving to an enumeration is treated the same as the
 * enumeration itself.
 */
public boolean isEnumerationType(final Type complex) {
	final Type resolved = complex.getOriginType();
	return (resolved instanceof EnumerationType);
}

/**
 * Returns true when either the external or the internal variable list has at least one entry.
 * These are the two lists that generate variable branches in dispatchMessage.
 */
protected boolean hasVariables(final ExecutionFlow flow) {
	if (
		IterableExtensions.isNullOrEmpty(this.getAllExternalVariables(flow))
			&& IterableExtensions.isNullOrEmpty(this.getAllInternalVariables(flow))) {
			return false;
	}
	return true;
}

/**
 * Collects declarations from interface scopes only, keeps the EventDefinitions, and retains those
 * with direction IN. The filtered Iterable is lazy, so each iteration walks the scopes again,
 * which means calling it twice in implementations yields the same events.
 */
protected Iterable<EventDefinition> getAllInEvents(final ExecutionFlow flow) {
	final Functions.Function1<EventDefinition, Boolean> _function = (EventDefinition it) -> {
		Direction _direction = it.getDirection();
		return Objects.equals(_direction, Direction.IN);
	};
	return IterableExtensions.<EventDefinition>filter(Iterables.<EventDefinition>filter(Iterables.<Declaration>concat(IterableExtensions.<InterfaceScope, EList<Declaration>>map(Iterables.<InterfaceScope>filter(flow.getScopes(), InterfaceScope.class), (InterfaceScope scope) -> {
		return scope.getDeclarations();
	})), EventDefinition.class), _function);
}

/**
 * Interface-scope variables are kept only when they are neither const nor readonly and their type
 * is not complex, so each one kept can be set from a single message string.
 */
protected Iterable<VariableDefinition> getAllExternalVariables(final ExecutionFlow flow) {
	final Functions.Function1<VariableDefinition, Boolean> _function = (VariableDefinition it) -> {
		boolean _isConst = it.isConst();
		return Boolean.valueOf((!_isConst));
	};
	final Functions.Function1<VariableDefinition, Boolean> _function_1 = (VariableDefinition it) -> {
		boolean _isReadonly = it.isReadonly();
		return Boolean.valueOf((!_isReadonly));
	};
	final Functions.Function1<VariableDefinition, Boolean> _function_2 = (VariableDefinition it) -> {
		Type _type = it.getType();
		boolean _isComplexType = this.isComplexType(_type);
		return Boolean.valueOf((!_isComplexType));
	};
	return IterableExtensions.<VariableDefinition>filter(IterableExtensions.<VariableDefinition>filter(IterableExtensions.<VariableDefinition>filter(Iterables.<VariableDefinition>filter(Iterables.<Declaration>concat(IterableExtensions.<InterfaceScope, EList<Declaration>>map(Iterables.<InterfaceScope>filter(flow.getScopes(), InterfaceScope.class), (InterfaceScope scope) -> {
		return scope.getDeclarations();
	})), VariableDefinition.class), _function), _function_1), _function_2);
}

/**
 * Applies the same three filters as getAllExternalVariables, but to InternalScope declarations.
 * This is the basis for the cast of eContainer in implementations.
 */
protected Iterable<VariableDefinition> getAllInternalVariables(final ExecutionFlow flow) {
	final Functions.Function1<VariableDefinition, Boolean> _function = (VariableDefinition it) -> {
		boolean _isConst = it.isConst();
		return Boolean.valueOf((!_isConst));
	};
	final Functions.Function1<VariableDefinition, Boolean> _function_1 = (VariableDefinition it) -> {
		boolean _isReadonly = it.isReadonly();
		return Boolean.valueOf((!_isReadonly));
	};
	final Functions.Function1<VariableDefinition, Boolean> _function_2 = (VariableDefinition it) -> {
		Type _type = it.getType();
		boolean _isComplexType = this.isComplexType(_type);
		return Boolean.valueOf((!_isComplexType));
	};
	return IterableExtensions.<VariableDefinition>filter(IterableExtensions.<VariableDefinition>filter(IterableExtensions.<VariableDefinition>filter(Iterables.<VariableDefinition>filter(Iterables.<Declaration>concat(IterableExtensions.<InternalScope, EList<Declaration>>map(Iterables.<InternalScope>filter(flow.getScopes(), InternalScope.class), (InternalScope scope) -> {
		return scope.getDeclarations();
	})), VariableDefinition.class), _function), _function_1), _function_2);
}

/**
 * Enumerations return false even when they are also ComplexType instances, because that check
 * comes first. Aliases are followed to their target type, and null or any other type returns
 * false.
 */
protected boolean isComplexType(final Type type) {
	if ((type instanceof EnumerationType)) {
		return false;
	} else {
		if ((type instanceof ComplexType)) {
			return true;
		} else {
			if ((type instanceof TypeAlias)) {
				final Type rtype = ((TypeAlias)type).getType();
				return this.isComplexType(rtype);
			}
		}
	}
	return false;
}

/**
 * Returns the text after the first dot, so "iface.evt" becomes "evt". With no dot, indexOf gives
 * -1, and -1 + 1 = 0 returns the whole string.
 */
protected String removePrefix(final String eventName) {
	int _indexOf = eventName.indexOf(".");
	int _plus = (_indexOf + 1);
	return eventName.substring(_plus);
}
}
