/* The host's header of the state machine "light", cut down to what its tracer uses; tracer_driver.c
 * implements it. */
#ifndef LIGHT_H_
#define LIGHT_H_

#include "../src-gen/lib/sc_tracing.h"

typedef struct { sc_boolean on_raised; sc_integer value; sc_integer count; } LightUser;
typedef struct { sc_integer x; } LightInternal;
typedef struct Light { LightUser user; LightInternal internal; sc_trace_handler *trace_handler; } Light;

extern void light_user_raise_on(Light *handle);
extern void light_user_raise_value(Light *handle, sc_integer value);
extern void light_user_set_count(Light *handle, sc_integer value);

#endif
