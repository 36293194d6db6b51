/*
 * Stand-in for the host C generator's reactive extensions source template: the sc_string
 * observable and single subscription observer of sc_rxc.h.
 */
package com.syvilia.sct.generator.c.files;

import com.google.inject.Inject;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class RxCSource implements IContentTemplate<ExecutionFlow> {

	@Inject
	protected FileNaming fileNaming;

	@Inject
	protected GenmodelEntries genmodelEntries;

	@Override
	public String content(ExecutionFlow flow, GeneratorEntry entry, IGenArtifactConfigurations locations) {
		String header = locations.relativeTo(fileNaming.h(fileNaming.rxcModule()), fileNaming.c(fileNaming.rxcModule()));
		return genmodelEntries.getLicenseText(entry) + """

				#include "%s"

				void sc_observable_sc_string_init(sc_observable_sc_string *self)
				{
					self->subscribers = sc_null;
				}

				void sc_observable_sc_string_next(sc_observable_sc_string *self, sc_string value)
				{
					sc_single_subscription_observer_sc_string *o;
					for (o = self->subscribers; o != sc_null; o = o->next_subscriber) {
						sc_single_subscription_observer_sc_string_next(o, value);
					}
				}

				void sc_single_subscription_observer_sc_string_init(sc_single_subscription_observer_sc_string *self, void *object, sc_observer_next_sc_string_fp next)
				{
					self->object = object;
					self->next = next;
					self->observable = sc_null;
					self->next_subscriber = sc_null;
				}

				void sc_single_subscription_observer_sc_string_next(sc_single_subscription_observer_sc_string *self, sc_string value)
				{
					if (self->next != sc_null) {
						self->next(self->object, value);
					}
				}

				sc_boolean sc_single_subscription_observer_sc_string_subscribe(sc_single_subscription_observer_sc_string *self, sc_observable_sc_string *observable)
				{
					sc_single_subscription_observer_sc_string **last;
					if (self->observable != sc_null || observable == sc_null) {
						return bool_false;
					}
					for (last = &(observable->subscribers); *last != sc_null; last = &((*last)->next_subscriber)) {
					}
					*last = self;
					self->observable = observable;
					return bool_true;
				}

				sc_boolean sc_single_subscription_observer_sc_string_unsubscribe(sc_single_subscription_observer_sc_string *self)
				{
					sc_single_subscription_observer_sc_string **o;
					if (self->observable == sc_null) {
						return bool_false;
					}
					for (o = &(self->observable->subscribers); *o != sc_null; o = &((*o)->next_subscriber)) {
						if (*o == self) {
							*o = self->next_subscriber;
							break;
						}
					}
					self->observable = sc_null;
					self->next_subscriber = sc_null;
					return bool_true;
				}
				""".formatted(header);
	}
}
