/*
 * Naming service for the YET tracing generator, extending DefaultNamingService. Statechart
 * identifiers are derived from the flow's fully qualified name, passed through asIdentifier and
 * then recased. Declarations and states get the dotted names used in trace messages. The other
 * methods return fixed C function, type and module names or message keywords. CYetGenerator and
 * the templates use these names for file names, include guards and generated code, so changing one
 * changes the generated output and its file layout.
 */
package com.syvilia.yet.sct.generator.c;

import com.google.inject.Inject;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.Naming;
import com.syvilia.sct.generator.core.types.ICodegenTypeSystemAccess;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.ExecutionState;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sexec.extensions.SExecExtensions;
import com.syvilia.sct.model.sexec.naming.DefaultNamingService;
import com.syvilia.sct.model.sexec.naming.INamingService;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.stext.stext.InterfaceScope;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.StringExtensions;

public class YETNaming extends DefaultNamingService {

    @Inject
    @Extension
    protected SExecExtensions sExecExtensions;

    @Inject
    @Extension
    protected IQualifiedNameProvider qualifiedNameProvider;

    @Inject
    @Extension
    protected ICodegenTypeSystemAccess codegenTypeSystemAccess;

    @Inject
    @Extension
    protected INamingService namingService;

    @Inject
    @Extension
    protected Naming naming;
    
    @Inject
    @Extension
    protected FileNaming fileNaming;

    /**
     * Names of C types and functions in the generated tracing code, exposed through the accessor
     * methods below.
     */
    protected static final String MESSAGE_STRUCT_NAME = "yet_message";
    protected static final String MESSAGE_ENUM_NAME = "yet_message_type";

    protected static final String YET_SEND_NAME = "yet_send";

    protected static final String TIME_EVENT_RAISE_FUNCTION = "yet_time_event_raise";
    protected static final String TIME_EVENT_SET_FUNCTION = "yet_time_event_set";
    protected static final String TIME_EVENT_UNSET_FUNCTION = "yet_time_event_unset";

    protected static final String TIME_EVENT_INDEX = "yet_time_event_index";

    public static final String UPDATE_BEGIN = "YET_MESSAGE_UPDATE_BEGIN";
    public static final String INIT_BEGIN = "YET_MESSAGE_INIT_BEGIN";
    public static final String ERR_BEGIN_INVALID = "YET_ERR_INVALID_BEGIN";
    public static final String ERR_MSG_INVALID = "YET_ERR_INVALID_MSG";
    public static final String ERR_MISSING_VALUE = "YET_ERR_MISSING_VALUE";
    public static final String ERR_NULLPTR = "YET_ERR_NULLPTR";
    public static final String ERR_TIMESTAMP_INVALID = "YET_ERR_INVALID_TIMESTAMP";
    public static final String ERR_KEY_INVALID = "YET_ERR_INVALID_KEY";
    public static final String ERR_VALUE_INVALID = "YET_ERR_INVALID_VALUE";
    public static final String MSG_SEPARATOR = "YET_MESSAGE_SEPARATOR";

    public CharSequence statechartName(ExecutionFlow it) {
        return qualifiedNameProvider.getFullyQualifiedName(it).toString();
    }

    /**
     * These four methods share one identifier and differ only in case. If asIdentifier turns the
     * qualified name into "traffic_light", functionPrefixStatechart gives "traffic_light",
     * statemachine and filePrefix both give "Traffic_light", and headerPrefix gives
     * "TRAFFIC_LIGHT".
     */
    public CharSequence functionPrefixStatechart(ExecutionFlow it) {
        return StringExtensions.toFirstLower(asIdentifier(statechartName(it).toString()));
    }

    public CharSequence statemachine(ExecutionFlow it) {
        return StringExtensions.toFirstUpper(asIdentifier(statechartName(it).toString()));
    }

    public CharSequence filePrefix(ExecutionFlow it) {
        return StringExtensions.toFirstUpper(asIdentifier(statechartName(it).toString()));
    }

    public CharSequence headerPrefix(ExecutionFlow it) {
        return asIdentifier(statechartName(it).toString()).toUpperCase();
    }

    /**
     * When the declaration's scope is an interface with a non-empty name, the interface name and a
     * dot go in front. An event "on" in interface "user" gives "user.on"; in an unnamed interface
     * or any other scope it gives just "on".
     */
    public CharSequence yetName(Declaration it) {
        Scope scope = sExecExtensions.scope(it);
        if (scope instanceof InterfaceScope 
                && !StringExtensions.isNullOrEmpty(((InterfaceScope) scope).getName())) {
            return new StringConcatenation(){
                {
                    append(((InterfaceScope) scope).getName());
                    append(".");
                    append(it.getName());
                }
            };
        }
        return new StringConcatenation(){
            {
                append(it.getName());
            }
        };
    }

    /**
     * Drops the first two segments of the state's qualified name and joins the rest with dots: the
     * segments a, b, main, s1 give "main.s1".
     */
    public CharSequence yetName(ExecutionState it) {
        return qualifiedNameProvider.getFullyQualifiedName(it).skipFirst(2).toString();
    }

    /**
     * Fixed keywords for the kinds of trace message, returned as is; the methods down to
     * clearOutEvents follow the same pattern.
     */
    public CharSequence stateEntered() {
        return "StateEntered";
    }

    public CharSequence stateExited() {
        return "StateExited";
    }

    public CharSequence start() {
        return "Enter";
    }

    public CharSequence runCycleStart() {
        return "RunCycleStart";
    }

    public CharSequence runCycleEnd() {
        return "RunCycleEnd";
    }

    public CharSequence eventLoopStart() {
        return "EventLoopStart";
    }

    public CharSequence eventLoopEnd() {
        return "EventLoopEnd";
    }

    public CharSequence timeEventSet() {
        return "Set";
    }

    public CharSequence timeEventUnset() {
        return "Unset";
    }

    public CharSequence timeEventExpire() {
        return "Expire";
    }

    public CharSequence clearInEvents() {
        return "ClearInEvents";
    }

    public CharSequence clearOutEvents() {
        return "ClearOutEvents";
    }

    /**
     * Escaped flow name followed by "_name": if asEscapedIdentifier yields "Light", the result is
     * "Light_name".
     */
    public CharSequence yetStatechartNameConstant(ExecutionFlow it) {
        return new StringConcatenation(){
            {
                append(asEscapedIdentifier(it.getName()));
                append("_name");
            }
        };
    }

    public CharSequence valueConverterFunctionName(TypeSpecifier it) {
        return valueConverterFunctionName(codegenTypeSystemAccess.getTargetLanguageName(it));
    }

    /**
     * Builds "yet_convert_" + name + "_tostring", so "int32_t" becomes
     * "yet_convert_int32_t_tostring". The TypeSpecifier overload first maps the type to its target
     * language name.
     */
    public CharSequence valueConverterFunctionName(final CharSequence typeName) {
        return new StringConcatenation(){
            {
                append("yet_convert_");
                append(typeName);
                append("_tostring");
            }
        };
    }

    public String yetMessageEnum() {
        return MESSAGE_ENUM_NAME;
    }

    public String yetMessageStruct() {
        return MESSAGE_STRUCT_NAME;
    }

    public String yetSend() {
        return YET_SEND_NAME;
    }

    public String timeEventRaiseFunction(){
        return TIME_EVENT_RAISE_FUNCTION;
    }

    public String timeEventSetFunction(){
        return TIME_EVENT_SET_FUNCTION;
    }

    public String timeEventUnsetFunction(){
        return TIME_EVENT_UNSET_FUNCTION;
    }

    /**
     * The constant is appended to the naming prefix with no separator, so a prefix "light_" yields
     * "light_yet_time_event_index".
     */
    public String timeEventIndex(ExecutionFlow it){
        String functionPrefix = naming.functionPrefix(it);
		return functionPrefix + TIME_EVENT_INDEX;
    }

    public CharSequence timeEventFQName(ExecutionFlow it, TimeEvent tev){
        return new StringConcatenation(){
            {
                append("@tev.");
                int index = sExecExtensions.getTimeEvents(sExecExtensions.flow(it)).indexOf(tev);
                append(index);
            }
        };
    }

    public CharSequence skipYETMessage(){
        return new StringConcatenation(){
            {
                append("skip_yet_send");
            }
        };
    }

    public CharSequence meta(ExecutionFlow it, CharSequence feature){
        return new StringConcatenation(){
            {
                append("@");
                append(feature);
            }
        };
    }

    public String yetScope() {
    	return "yet_scope";
    }
    
    public String yetScopeDispatch() {
        return "yet_scope_dispatch";
    }
    
    public String yetScopedMessage() {
    	return "yet_create_scoped_message";
    }
        
    public String yetCurrentTimestamp() {
    	return "get_current_timestamp";
    }
	
    /**
     * CYetGenerator and StatechartTracerHeader both build the tracer .c and .h file names from
     * this value, so the registered locations and the include paths refer to the same files.
     */
    public String tracerModule(ExecutionFlow it) {
    	String module = fileNaming.module(it);
		return module + "_tracer";		
	}

    /**
     * Fixed module names for the library part of the tracing code, the same for every statechart;
     * CYetGenerator writes these files to the library output.
     */
    public String yetModule() {
    	return "sc_yet";
    }

    public String yetTracerModule() {
    	return "yet_sc_tracer";
    }

}
