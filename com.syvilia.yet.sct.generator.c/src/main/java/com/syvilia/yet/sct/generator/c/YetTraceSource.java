/*
 * Builds the text of the C source that implements the YET statechart tracer for one execution
 * flow. content joins the licence text, a fixed header comment, includes, callbacks and init, in
 * that order. The order matters because init assigns the static callback functions by name, and no
 * prototypes are emitted for them. callbacks emits static C functions that turn each
 * sc_trace_handler callback into a yet_message sent through the tracer's scope, with keys built by
 * YETNaming for the flow. init emits yet_init_sc_tracer, which resets the tracer's state and plugs
 * those functions into traceEventHandler.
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
 * Generates the tracer of the yet framework that YetTraceHeader declares
 */
@SuppressWarnings("all")
public class YetTraceSource implements IContentTemplate<ExecutionFlow> {

	/**
	 * Supplies the licence text that heads the generated source.
	 */
	@Inject
	@Extension
	private GenmodelEntries _genmodelEntries;

	/**
	 * Turns the tracer module name into its .h and .c file names for the relative include.
	 */
	@Inject
	@Extension
	protected FileNaming _fileNaming;

	/**
	 * Source of every generated function name and message key, so callbacks and init must take the
	 * same names from it to match.
	 */
	@Inject
	@Extension
	private YETNaming _yETNaming;

	/**
	 * Yields the C spellings of true, false and NULL that are written into the output.
	 */
	@Inject
	@Extension
	private CYetLiterals _cYetLiterals;

	/**
	 * Returns the whole source as one string; flow feeds the message keys, entry supplies the
	 * licence text, and locations is used only to place the include.
	 */
	@Override
	public String content(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
		StringConcatenation _builder = new StringConcatenation();
		// newLineIfNotEmpty ends the licence line only if it holds something besides whitespace,
		// so an empty licence adds no line of its own; the newLine after it still leaves one blank
		// line.
		String _licenseText = this._genmodelEntries.getLicenseText(entry);
		_builder.append(_licenseText);
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		_builder.append("/* Implements the YET statechart tracer: the trace callbacks of a state machine send YET messages");
		_builder.newLine();
		_builder.append(" * through the tracer's scope.");
		_builder.newLine();
		_builder.append(" */");
		_builder.newLine();
		_builder.newLine();
		CharSequence _includes = this.includes(flow, entry, locations);
		_builder.append(_includes);
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		CharSequence _callbacks = this.callbacks(flow);
		_builder.append(_callbacks);
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		// init comes last because it takes the addresses of the static functions emitted by
		// callbacks.
		CharSequence _init = this.init(flow);
		_builder.append(_init);
		_builder.newLineIfNotEmpty();
		return _builder.toString();
	}

	protected CharSequence includes(final ExecutionFlow flow, final GeneratorEntry entry, @Extension final IGenArtifactConfigurations locations) {
		StringConcatenation _builder = new StringConcatenation();
		// relativeTo gives the tracer header's path as seen from the tracer source, so the include
		// still resolves when the outlet puts the two files in different folders.
		String _relativeTo = locations.relativeTo(this._fileNaming.h(this._yETNaming.yetTracerModule()), this._fileNaming.c(this._yETNaming.yetTracerModule()));
		_builder.append("#include \"");
		_builder.append(_relativeTo);
		_builder.append("\"");
		_builder.newLineIfNotEmpty();
		_builder.newLine();
		// Needed for the sprintf calls that format the time event keys and the numeric values.
		_builder.append("#include <stdio.h>");
		_builder.newLine();
		return _builder;
	}

	protected CharSequence callbacks(final ExecutionFlow flow) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("/* The tracer of a trace handler: the handler is the tracer's first member. */");
		_builder.newLine();
		// The callbacks get only the trace handler; traceEventHandler is the first member of
		// yet_sc_tracer, so its address is the tracer's address.
		_builder.append("#define YET_TRACER(handler) ((yet_sc_tracer*) (handler))");
		_builder.newLine();
		_builder.newLine();
		// Every other callback ends up here: it stamps the message with yet_current_timestamp at
		// send time and hands the address of the stack-local message to yet_scope_send, so the
		// message lives only for this call.
		_builder.append("static void ");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(yet_sc_tracer* tracer, enum yet_message_type type, char* key, char* value)");
		_builder.newLineIfNotEmpty();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_message msg;");
		_builder.newLine();
		_builder.append("\tmsg.type = type;");
		_builder.newLine();
		_builder.append("\tmsg.timestamp = yet_current_timestamp();");
		_builder.newLine();
		_builder.append("\tmsg.key = key;");
		_builder.newLine();
		_builder.append("\tmsg.value = value;");
		_builder.newLine();
		_builder.append("\tyet_scope_send(&(tracer->scope), &msg);");
		_builder.newLine();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		_builder.append("/* Sends \"@tev.<id>.<event>\" for the time event with the given index. */");
		_builder.newLine();
		// The library is the same for every statechart, so the time event key is formatted from the
		// index the machine passes, as timeEventFQName numbers the flow's time events.
		_builder.append("static void yet_send_time_event(yet_sc_tracer* tracer, sc_integer time_event, char* event, char* value)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		// Worked example: for time event index 3 and event name E, the key becomes the tev meta
		// key followed by ".3.E"; the (long) cast makes %ld match whatever width sc_integer has.
		_builder.append("\tchar key[64];");
		_builder.newLine();
		_builder.append("\tsprintf(key, \"");
		_builder.append(this._yETNaming.meta(flow, "tev"));
		_builder.append(".%ld.%s\", (long) time_event, event);");
		_builder.newLineIfNotEmpty();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(tracer, UPDATE, key, value);");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// The debugger handles "Enter" only in init messages, which need a value but carry no
		// timestamp of their own.
		_builder.append("/* The machine's start is an init message with the time of the start as its value. */");
		_builder.newLine();
		_builder.append("static void yet_machine_enter(sc_trace_handler* handler)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		// 24 chars fit the longest unsigned 64-bit decimal, which has 20 digits, plus the
		// terminator.
		_builder.append("\tchar value[24];");
		_builder.newLine();
		// is_running is set before the INIT message goes out, so the flag is already true while
		// the scope sends it.
		_builder.append("\tYET_TRACER(handler)->is_running = ");
		_builder.append(this._cYetLiterals.TRUE_LITERAL());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\tsprintf(value, \"%llu\", (unsigned long long) yet_current_timestamp());");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(YET_TRACER(handler), INIT, \"");
		_builder.append(this._yETNaming.meta(flow, this._yETNaming.start()));
		_builder.append("\", value);");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// Run cycle boundaries carry no value, only their meta key, as UPDATE messages.
		_builder.append("static void yet_run_cycle_start(sc_trace_handler* handler)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(YET_TRACER(handler), UPDATE, \"");
		_builder.append(this._yETNaming.meta(flow, this._yETNaming.runCycleStart()));
		_builder.append("\", ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(");");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		_builder.append("static void yet_run_cycle_end(sc_trace_handler* handler)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(YET_TRACER(handler), UPDATE, \"");
		_builder.append(this._yETNaming.meta(flow, this._yETNaming.runCycleEnd()));
		_builder.append("\", ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(");");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// The value is the state's name from traceinfoProvider.stateName, which init leaves NULL;
		// it has to be assigned before the machine reports any state change, or this call goes
		// through a NULL pointer.
		_builder.append("static void yet_state_entered(sc_trace_handler* handler, sc_integer state)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_sc_tracer* tracer = YET_TRACER(handler);");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(tracer, UPDATE, \"");
		_builder.append(this._yETNaming.meta(flow, this._yETNaming.stateEntered()));
		_builder.append("\", tracer->traceinfoProvider.stateName(state));");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// Mirrors yet_state_entered, but sends the state-exited meta key.
		_builder.append("static void yet_state_exited(sc_trace_handler* handler, sc_integer state)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_sc_tracer* tracer = YET_TRACER(handler);");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(tracer, UPDATE, \"");
		_builder.append(this._yETNaming.meta(flow, this._yETNaming.stateExited()));
		_builder.append("\", tracer->traceinfoProvider.stateName(state));");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		_builder.append("/* Sends the feature's name and its serialized value, if it has one. */");
		_builder.newLine();
		// Takes the tracer rather than the handler, so callers convert the handler first; the key
		// is the feature's name from the provider, not a meta key.
		_builder.append("static void yet_feature_changed(yet_sc_tracer* tracer, sc_integer feature, const void* value)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		// buf is scratch space that featureValue may serialize into; it lives only for this call,
		// and the send finishes before the function returns.
		_builder.append("\tchar buf[YET_SCOPE_SEND_BUF_LEN + 1];");
		_builder.newLine();
		_builder.append("\t");
		_builder.append(this._yETNaming.yetSend());
		_builder.append("(tracer, UPDATE, tracer->traceinfoProvider.featureName(feature),");
		_builder.newLineIfNotEmpty();
		_builder.append("\t\ttracer->traceinfoProvider.featureValue(feature, value, buf));");
		_builder.newLine();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		_builder.append("/* An in event that came from the host is not sent back: one echo is skipped per count in skip_raised_in_event. */");
		_builder.newLine();
		_builder.append("static void yet_event_raised(sc_trace_handler* handler, sc_integer feature, const void* value)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_sc_tracer* tracer = YET_TRACER(handler);");
		_builder.newLine();
		// dispatchMessage counts each in event it raises on the machine; the machine reports it back
		// at once through event_raised, and that echo is dropped.
		_builder.append("\tif (tracer->skip_raised_in_event > 0) {");
		_builder.newLine();
		_builder.append("\t\ttracer->skip_raised_in_event--;");
		_builder.newLine();
		_builder.append("\t\treturn;");
		_builder.newLine();
		_builder.append("\t}");
		_builder.newLine();
		// Only events that the host did not raise reach this point, and they are sent like a
		// variable change.
		_builder.append("\tyet_feature_changed(tracer, feature, value);");
		_builder.newLine();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// Variable writes are never skipped, even while skip_raised_in_event is above zero.
		_builder.append("static void yet_variable_set(sc_trace_handler* handler, sc_integer feature, const void* value)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_feature_changed(YET_TRACER(handler), feature, value);");
		_builder.newLine();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// time_ms becomes the value in decimal, e.g. 500 gives "500", sent under the key that
		// yet_send_time_event builds from the index.
		_builder.append("static void ");
		_builder.append(this._yETNaming.timeEventSetFunction());
		_builder.append("(sc_trace_handler* handler, sc_integer time_event, sc_integer time_ms)");
		_builder.newLineIfNotEmpty();
		_builder.append("{");
		_builder.newLine();
		// 24 chars hold any long in decimal, at most 20 characters with the sign, plus the
		// terminator.
		_builder.append("\tchar value[24];");
		_builder.newLine();
		_builder.append("\tsprintf(value, \"%ld\", (long) time_ms);");
		_builder.newLine();
		_builder.append("\tyet_send_time_event(YET_TRACER(handler), time_event, \"");
		_builder.append(this._yETNaming.timeEventSet());
		_builder.append("\", value);");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// Unsetting and expiry carry no value, only the event name in the key.
		_builder.append("static void ");
		_builder.append(this._yETNaming.timeEventUnsetFunction());
		_builder.append("(sc_trace_handler* handler, sc_integer time_event)");
		_builder.newLineIfNotEmpty();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_send_time_event(YET_TRACER(handler), time_event, \"");
		_builder.append(this._yETNaming.timeEventUnset());
		_builder.append("\", ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(");");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		_builder.newLine();
		// Expiry uses its own event name, distinct from set and unset, so the key alone tells the
		// three apart.
		_builder.append("static void ");
		_builder.append(this._yETNaming.timeEventRaiseFunction());
		_builder.append("(sc_trace_handler* handler, sc_integer time_event)");
		_builder.newLineIfNotEmpty();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\tyet_send_time_event(YET_TRACER(handler), time_event, \"");
		_builder.append(this._yETNaming.timeEventExpire());
		_builder.append("\", ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(");");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		return _builder;
	}

	/**
	 * Must run before the tracer's handler is given to a machine: it clears the skip counter and
	 * the running flag and assigns ten callbacks of traceEventHandler.
	 */
	protected CharSequence init(final ExecutionFlow flow) {
		StringConcatenation _builder = new StringConcatenation();
		_builder.append("void yet_init_sc_tracer(yet_sc_tracer *tracer, sc_machine_ptr machine, yet_handler actor)");
		_builder.newLine();
		_builder.append("{");
		_builder.newLine();
		_builder.append("\ttracer->machine = machine;");
		_builder.newLine();
		// Starting at zero means no echo is dropped until dispatchMessage counts an event it
		// raised.
		_builder.append("\ttracer->skip_raised_in_event = 0;");
		_builder.newLine();
		_builder.append("\ttracer->is_running = ");
		_builder.append(this._cYetLiterals.FALSE_LITERAL());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		// The scope is bound to the given actor and to this tracer; the other arguments are left
		// NULL or 0.
		_builder.append("\tyet_scope_init(&(tracer->scope), ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(", ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(", 0, ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(", actor, tracer);");
		_builder.newLineIfNotEmpty();
		// The three provider functions start NULL; the caller must set them after init, because
		// the state and feature callbacks call them.
		_builder.append("\ttracer->traceinfoProvider.featureName = ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\ttracer->traceinfoProvider.featureValue = ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\ttracer->traceinfoProvider.stateName = ");
		_builder.append(this._cYetLiterals.NULL_LITERAL());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\ttracer->traceEventHandler.machine_enter = yet_machine_enter;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.run_cycle_start = yet_run_cycle_start;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.run_cycle_end = yet_run_cycle_end;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.state_entered = yet_state_entered;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.state_exited = yet_state_exited;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.event_raised = yet_event_raised;");
		_builder.newLine();
		_builder.append("\ttracer->traceEventHandler.variable_set = yet_variable_set;");
		_builder.newLine();
		// The time event slots use the same YETNaming calls as the definitions in callbacks, so
		// the assigned names always match the defined functions.
		_builder.append("\ttracer->traceEventHandler.time_event_set = ");
		_builder.append(this._yETNaming.timeEventSetFunction());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\ttracer->traceEventHandler.time_event_unset = ");
		_builder.append(this._yETNaming.timeEventUnsetFunction());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("\ttracer->traceEventHandler.time_event_raised = ");
		_builder.append(this._yETNaming.timeEventRaiseFunction());
		_builder.append(";");
		_builder.newLineIfNotEmpty();
		_builder.append("}");
		_builder.newLine();
		return _builder;
	}
}
