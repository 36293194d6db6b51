/*
 * Stand-in for the host C generator's reactive extensions header template: an observable of
 * sc_string values and an observer that subscribes to one observable at a time.
 */
package com.syvilia.sct.generator.c.files;

import com.google.inject.Inject;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class RxCHeader implements IContentTemplate<ExecutionFlow> {

	@Inject
	protected FileNaming fileNaming;

	@Inject
	protected GenmodelEntries genmodelEntries;

	@Override
	public String content(ExecutionFlow flow, GeneratorEntry entry, IGenArtifactConfigurations locations) {
		String types = locations.relativeTo(fileNaming.h(fileNaming.typesModule()), fileNaming.h(fileNaming.rxcModule()));
		return genmodelEntries.getLicenseText(entry) + """

				#ifndef SC_RXC_H_
				#define SC_RXC_H_

				#include "%s"

				#ifdef __cplusplus
				extern "C" {
				#endif

				typedef void (*sc_observer_next_sc_string_fp)(void *object, sc_string value);

				typedef struct sc_observable_sc_string sc_observable_sc_string;
				typedef struct sc_single_subscription_observer_sc_string sc_single_subscription_observer_sc_string;

				/* Calls next with its object for each value of the one observable it subscribes to. */
				struct sc_single_subscription_observer_sc_string {
					void *object;
					sc_observer_next_sc_string_fp next;
					sc_observable_sc_string *observable;
					sc_single_subscription_observer_sc_string *next_subscriber;
				};

				/* Hands each value to its subscribers, in subscription order. */
				struct sc_observable_sc_string {
					sc_single_subscription_observer_sc_string *subscribers;
				};

				extern void sc_observable_sc_string_init(sc_observable_sc_string *self);
				extern void sc_observable_sc_string_next(sc_observable_sc_string *self, sc_string value);

				extern void sc_single_subscription_observer_sc_string_init(sc_single_subscription_observer_sc_string *self, void *object, sc_observer_next_sc_string_fp next);
				extern void sc_single_subscription_observer_sc_string_next(sc_single_subscription_observer_sc_string *self, sc_string value);
				extern sc_boolean sc_single_subscription_observer_sc_string_subscribe(sc_single_subscription_observer_sc_string *self, sc_observable_sc_string *observable);
				extern sc_boolean sc_single_subscription_observer_sc_string_unsubscribe(sc_single_subscription_observer_sc_string *self);

				#ifdef __cplusplus
				}
				#endif

				#endif /* SC_RXC_H_ */
				""".formatted(types);
	}
}
