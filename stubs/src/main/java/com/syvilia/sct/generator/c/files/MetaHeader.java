/*
 * Stand-in for the host C generator's meta header template: declares the state machine's feature
 * and state name tables.
 */
package com.syvilia.sct.generator.c.files;

import com.google.inject.Inject;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.c.extensions.Naming;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.GeneratorEntry;

public class MetaHeader implements IContentTemplate<ExecutionFlow> {

	@Inject
	protected FileNaming fileNaming;

	@Inject
	protected Naming naming;

	@Inject
	protected GenmodelEntries genmodelEntries;

	@Override
	public String content(ExecutionFlow flow, GeneratorEntry entry, IGenArtifactConfigurations locations) {
		String meta = fileNaming.metaModule(flow);
		String guard = fileNaming.define(meta) + "_H_";
		return genmodelEntries.getLicenseText(entry) + "\n"
				+ "#ifndef " + guard + "\n#define " + guard + "\n\n"
				+ "#include \"" + locations.relativeTo(fileNaming.h(fileNaming.typesModule()), fileNaming.h(meta)) + "\"\n\n"
				+ "/* Feature names by feature id; id 0 is not used. */\n"
				+ "extern char* " + naming.metaFeaturesProperty(flow) + "[];\n\n"
				+ "/* State names by state id, as qualified names without the statechart name. */\n"
				+ "extern char* " + naming.metaStatesProperty(flow) + "[];\n\n"
				+ "#endif /* " + guard + " */\n";
	}
}
