/* Drives the generated tracer of the state machine "light" and the YET statechart tracer. */
#include <stdio.h>
#include <string.h>
#include "include/Light_tracer.h"

static int failures = 0;
#define CHECK(c) do { if (!(c)) { failures++; printf("line %d: %s\n", __LINE__, #c); } } while (0)

static char sent[200];
static yet_timestamp now = 100;

yet_timestamp yet_current_timestamp(void)
{
	return now;
}

/* the machine traces as a generated one: feature ids as in light_feature_names */
void light_user_raise_on(Light *handle)
{
	handle->user.on_raised = bool_true;
	handle->trace_handler->event_raised(handle->trace_handler, 1, sc_null);
}

void light_user_raise_value(Light *handle, sc_integer value)
{
	handle->user.value = value;
	handle->trace_handler->event_raised(handle->trace_handler, 2, &value);
}

void light_user_set_count(Light *handle, sc_integer value)
{
	handle->user.count = value;
	handle->trace_handler->variable_set(handle->trace_handler, 3, &handle->user.count);
}

static void receive(void *object, sc_string text)
{
	(void) object;
	strcpy(sent, text);
}

static void host(yet_sc_tracer *tracer, const char *message)
{
	char text[100];
	strcpy(text, message);
	sent[0] = '\0';
	sc_single_subscription_observer_sc_string_next(&tracer->scope.message_receiver, text);
}

int main(void)
{
	Light machine;
	yet_sc_tracer tracer;
	sc_single_subscription_observer_sc_string out;
	yet_message msg;
	char buf[YET_SCOPE_SEND_BUF_LEN + 1];
	sc_integer seven = 7;

	memset(&machine, 0, sizeof(machine));
	light_init_sc_tracer(&tracer, &machine, sc_null);
	sc_single_subscription_observer_sc_string_init(&out, sc_null, receive);
	sc_single_subscription_observer_sc_string_subscribe(&out, &tracer.scope.trace_messages);

	/* the feature, value and state tables */
	CHECK(strcmp(tracer.traceinfoProvider.featureName(3), "user.count") == 0);
	CHECK(strcmp(tracer.traceinfoProvider.featureValue(4, &seven, buf), "7") == 0);
	CHECK(tracer.traceinfoProvider.featureValue(1, sc_null, buf) == sc_null);
	CHECK(strcmp(tracer.traceinfoProvider.stateName(1), "main.Off") == 0);

	/* in events and writable variables from the host reach the machine; raised in events are not echoed */
	host(&tracer, "#1,light.user.on\n");
	CHECK(machine.user.on_raised && sent[0] == '\0');
	host(&tracer, "#2,light.user.value,9");
	CHECK(machine.user.value == 9 && sent[0] == '\0');
	host(&tracer, "#3,light.user.count,5");
	CHECK(machine.user.count == 5 && strcmp(sent, "#100,light.user.count,5\n") == 0);
	host(&tracer, "#4,light.x,-3");
	CHECK(machine.internal.x == -3);
	msg.value = "1";
	CHECK(tracer.scope.handler(&tracer.scope, &msg, "user.nope") == YET_ERR_INVALID_KEY);

	/* the machine's trace callbacks become YET messages */
	machine.trace_handler->machine_enter(machine.trace_handler);
	CHECK(strcmp(sent, "%light@Enter,100\n") == 0);
	now = 101;
	machine.trace_handler->run_cycle_start(machine.trace_handler);
	CHECK(strcmp(sent, "#101,light@RunCycleStart\n") == 0);
	light_user_raise_value(&machine, 4);
	CHECK(strcmp(sent, "#101,light.user.value,4\n") == 0);
	machine.trace_handler->state_exited(machine.trace_handler, 1);
	CHECK(strcmp(sent, "#101,light@StateExited,main.Off\n") == 0);
	machine.trace_handler->state_entered(machine.trace_handler, 0);
	CHECK(strcmp(sent, "#101,light@StateEntered,main.On\n") == 0);
	machine.trace_handler->time_event_set(machine.trace_handler, 0, 500);
	CHECK(strcmp(sent, "#101,light@tev.0.Set,500\n") == 0);
	machine.trace_handler->time_event_unset(machine.trace_handler, 0);
	CHECK(strcmp(sent, "#101,light@tev.0.Unset\n") == 0);
	machine.trace_handler->time_event_raised(machine.trace_handler, 0);
	CHECK(strcmp(sent, "#101,light@tev.0.Expire\n") == 0);
	machine.trace_handler->run_cycle_end(machine.trace_handler);
	CHECK(strcmp(sent, "#101,light@RunCycleEnd\n") == 0);

	printf(failures ? "failed\n" : "ok\n");
	return failures;
}
