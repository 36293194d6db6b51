/*
 * Stand-in for the host C generator's tracing header: a generated state machine that traces calls
 * these callbacks of its trace handler (machine->trace_handler), passing the handler itself. A
 * feature is a declaration by its index in the machine's meta feature table, a state by its index
 * in the state table, a time event by its index among the machine's time events; a value is
 * passed by its address (sc_null for an event without value).
 */
#ifndef SC_TRACING_H_
#define SC_TRACING_H_

#include "sc_types.h"

typedef struct sc_trace_handler sc_trace_handler;

struct sc_trace_handler {
	void (*machine_enter)(sc_trace_handler *self);
	void (*run_cycle_start)(sc_trace_handler *self);
	void (*run_cycle_end)(sc_trace_handler *self);
	void (*state_entered)(sc_trace_handler *self, sc_integer state);
	void (*state_exited)(sc_trace_handler *self, sc_integer state);
	void (*event_raised)(sc_trace_handler *self, sc_integer feature, const void *value);
	void (*variable_set)(sc_trace_handler *self, sc_integer feature, const void *value);
	void (*time_event_set)(sc_trace_handler *self, sc_integer time_event, sc_integer time_ms);
	void (*time_event_unset)(sc_trace_handler *self, sc_integer time_event);
	void (*time_event_raised)(sc_trace_handler *self, sc_integer time_event);
};

#endif /* SC_TRACING_H_ */
