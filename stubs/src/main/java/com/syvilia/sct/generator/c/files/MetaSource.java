/*
 * Stand-in for the host C generator's meta source template: the feature name table (id 0 kept
 * free, then every declaration of the flow's scopes but time events and operations, by meta name)
 * and the state name table (the flow's states, each by the qualified name of its statechart state
 * without the statechart's name, e.g. "main.On"; a null entry ends it).
 */
package com.syvilia.sct.generator.c.files;

import org.eclipse.xtext.naming.IQualifiedNameProvider;

import com.google.inject.Inject;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Operation;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.extensions.GenmodelEntries;
import com.syvilia.sct.generator.c.extensions.Naming;
import com.syvilia.sct.generator.core.artifacts.IContentTemplate;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.ExecutionState;
import com.syvilia.sct.model.sexec.TimeEvent;
import com.syvilia.sct.model.sgen.GeneratorEntry;
import com.syvilia.sct.model.sgraph.Scope;

public class MetaSource implements IContentTemplate<ExecutionFlow> {

	@Inject
	protected FileNaming fileNaming;

	@Inject
	protected Naming naming;

	@Inject
	protected GenmodelEntries genmodelEntries;

	@Inject
	protected IQualifiedNameProvider qualifiedNameProvider;

	@Override
	public String content(ExecutionFlow flow, GeneratorEntry entry, IGenArtifactConfigurations locations) {
		String meta = fileNaming.metaModule(flow);
		StringBuilder s = new StringBuilder(genmodelEntries.getLicenseText(entry)).append("\n");
		s.append("#include \"").append(locations.relativeTo(fileNaming.h(meta), fileNaming.c(meta))).append("\"\n\n");
		s.append("char* ").append(naming.metaFeaturesProperty(flow)).append("[] = {\n\tsc_null");
		for (Scope scope : flow.getScopes()) {
			for (Declaration d : scope.getDeclarations()) {
				if (!(d instanceof TimeEvent || d instanceof Operation)) {
					s.append(",\n\t\"").append(naming.metaName(d)).append("\"");
				}
			}
		}
		s.append("\n};\n\nchar* ").append(naming.metaStatesProperty(flow)).append("[] = {\n");
		for (ExecutionState state : flow.getStates()) {
			s.append("\t\"").append(qualifiedNameProvider.getFullyQualifiedName(state.getSourceElement()).skipFirst(1))
					.append("\",\n");
		}
		return s.append("\tsc_null\n};\n").toString();
	}
}
