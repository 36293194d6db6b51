/*
 * Stand-in for the host C generator's sc_types.h: the C types and literals of generated state
 * machines.
 */
#ifndef SC_TYPES_H_
#define SC_TYPES_H_

#include <stddef.h>
#include <stdint.h>
#include <stdbool.h>

typedef int32_t sc_integer;
typedef uint32_t sc_uinteger;
typedef double sc_real;
typedef bool sc_boolean;
typedef char* sc_string;

#define sc_null NULL
#define bool_true true
#define bool_false false

#endif /* SC_TYPES_H_ */
