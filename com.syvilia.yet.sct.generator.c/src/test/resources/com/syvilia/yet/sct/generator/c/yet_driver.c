/* Drives the generated YET library: scope "sys" with child scopes "light" and "door". */
#include <stdio.h>
#include <string.h>
#include "src-gen/lib/sc_yet.h"

extern yet_error yet_message_parse(yet_message *msg, char *text);

static int failures = 0;
#define CHECK(c) do { if (!(c)) { failures++; printf("line %d: %s\n", __LINE__, #c); } } while (0)

static char got[200];
static char sent[200];

static yet_error handle(yet_scope *scope, yet_message *msg, char *fqn)
{
	sprintf(got, "%s %d %llu %s %s", scope->name, msg->type, (unsigned long long) msg->timestamp, fqn,
		msg->value ? msg->value : "-");
	return 0;
}

static void receive(void *object, sc_string text)
{
	(void) object;
	strcpy(sent, text);
}

yet_timestamp yet_current_timestamp(void)
{
	return 0;
}

int main(void)
{
	yet_scope sys, light, door;
	yet_scope *children[] = { &light, &door };
	sc_single_subscription_observer_sc_string out;
	yet_message msg;
	char text[100], buf[YET_SCOPE_SEND_BUF_LEN + 1];
	sc_boolean t = bool_true;
	int32_t i32 = -7;
	uint64_t u64 = 18446744073709551615ULL;
	double d = 0.1;
	float f = 2.5f;
	sc_string s = "a,b";

	yet_scope_init(&sys, sc_null, children, 2, "sys", handle, sc_null);
	yet_scope_init(&light, &sys, sc_null, 0, "light", handle, sc_null);
	yet_scope_init(&door, &sys, sc_null, 0, "door", handle, sc_null);

	/* received texts reach the scope their key names, with the rest of the key */
	strcpy(text, "#12,sys.light.user.count,5\n");
	sc_single_subscription_observer_sc_string_next(&sys.message_receiver, text);
	CHECK(strcmp(got, "light 1 12 user.count 5") == 0);
	strcpy(text, "%sys.door.open,t");
	yet_scope_accept_message(&sys, text);
	CHECK(strcmp(got, "door 0 0 open t") == 0);
	strcpy(text, "#13,sys@RunCycleStart");
	yet_scope_accept_message(&sys, text);
	CHECK(strcmp(got, "sys 1 13 @RunCycleStart -") == 0);

	/* a bad message gives its error bits and reaches no handler */
	got[0] = '\0';
	strcpy(text, "#1x,sys.light.a,1");
	yet_scope_accept_message(&sys, text);
	CHECK(got[0] == '\0');
	strcpy(text, "#1x,sys.light.a,1");
	CHECK(yet_message_parse(&msg, text) == YET_ERR_INVALID_TIMESTAMP);
	strcpy(text, "!1,a");
	CHECK(yet_message_parse(&msg, text) == YET_ERR_INVALID_BEGIN);
	strcpy(text, "#abc");
	CHECK(yet_message_parse(&msg, text) == (YET_ERR_INVALID_TIMESTAMP | YET_ERR_INVALID_KEY));
	strcpy(text, "%sys.a");
	CHECK(yet_message_parse(&msg, text) == YET_ERR_MISSING_VALUE);
	strcpy(text, "\n");
	CHECK(yet_message_parse(&msg, text) == YET_ERR_INVALID_MSG);
	CHECK(yet_message_parse(&msg, sc_null) == YET_ERR_NULLPTR);

	/* a sent message has the scope's key and comes out on the root's trace messages */
	sc_single_subscription_observer_sc_string_init(&out, sc_null, receive);
	sc_single_subscription_observer_sc_string_subscribe(&out, &sys.trace_messages);
	msg.type = UPDATE;
	msg.timestamp = 42;
	msg.key = "user.count";
	msg.value = yet_int_serializer_function(sizeof(i32), bool_true)(&i32, buf);
	yet_scope_send(&light, &msg);
	CHECK(strcmp(sent, "#42,sys.light.user.count,-7\n") == 0);
	CHECK(yet_message_len(&msg) == strlen("#42,user.count,-7\n"));
	msg.key = "@StateEntered";
	msg.value = "main.On";
	yet_scope_send(&light, &msg);
	CHECK(strcmp(sent, "#42,sys.light@StateEntered,main.On\n") == 0);
	msg.type = INIT;
	msg.key = "door.open";
	msg.value = yet_serialize_bool(&t, buf);
	yet_scope_send(&sys, &msg);
	CHECK(strcmp(sent, "%sys.door.open,t\n") == 0);

	/* values as the debugger reads them */
	CHECK(strcmp(yet_int_serializer_function(8, bool_false)(&u64, buf), "18446744073709551615") == 0);
	CHECK(strcmp(yet_real_serializer_function(sizeof(d))(&d, buf), "0.1") == 0);
	CHECK(strcmp(yet_real_serializer_function(sizeof(f))(&f, buf), "2.5") == 0);
	CHECK(strcmp(yet_serialize_string(&s, buf), "a,b") == 0);
	t = bool_false;
	CHECK(strcmp(yet_serialize_bool(&t, buf), "f") == 0);
	CHECK(yet_serialize_void(&t, buf) == sc_null);

	printf(failures ? "failed\n" : "ok\n");
	return failures;
}
