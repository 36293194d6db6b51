/*
 * Stand-in for the host C generator's naming of a state machine's C elements: the machine type
 * "Light" and function prefix "light_" of flow "light", raisers and setters such as
 * "light_user_raise_on" and "light_user_set_count", the internal scope member "internal", the
 * meta tables "light_feature_names" and "light_state_names", and the meta name of a declaration
 * ("user.on" in interface "user", the bare name in an unnamed interface or the internal scope).
 */
package com.syvilia.sct.generator.c.extensions;

import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.xbase.lib.StringExtensions;

import com.google.inject.Inject;
import com.syvilia.base.types.Declaration;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sexec.extensions.SExecExtensions;
import com.syvilia.sct.model.sexec.naming.INamingService;
import com.syvilia.sct.model.sgraph.Scope;
import com.syvilia.sct.model.stext.stext.EventDefinition;
import com.syvilia.sct.model.stext.stext.InterfaceScope;
import com.syvilia.sct.model.stext.stext.InternalScope;
import com.syvilia.sct.model.stext.stext.VariableDefinition;

public class Naming {

	@Inject
	protected INamingService namingService;

	@Inject
	protected SExecExtensions sexec;

	public String type(ExecutionFlow it) {
		return StringExtensions.toFirstUpper(namingService.asIdentifier(it.getName()));
	}

	public String functionPrefix(ExecutionFlow it) {
		return StringExtensions.toFirstLower(type(it)) + "_";
	}

	public String asRaiser(EventDefinition it) {
		return functionPrefix(sexec.flow(it)) + scopePrefix(it) + "raise_" + namingService.asEscapedIdentifier(it.getName());
	}

	public String asSetter(VariableDefinition it) {
		return functionPrefix(sexec.flow(it)) + scopePrefix(it) + "set_" + namingService.asEscapedIdentifier(it.getName());
	}

	public String instance(InternalScope it) {
		return "internal";
	}

	public CharSequence metaFeaturesProperty(ExecutionFlow it) {
		return functionPrefix(it) + "feature_names";
	}

	public CharSequence metaStatesProperty(ExecutionFlow it) {
		return functionPrefix(it) + "state_names";
	}

	public QualifiedName metaName(Declaration it) {
		String scope = interfaceName(it);
		return scope == null ? QualifiedName.create(it.getName()) : QualifiedName.create(scope, it.getName());
	}

	protected String scopePrefix(Declaration it) {
		String scope = interfaceName(it);
		return scope == null ? "" : namingService.asIdentifier(scope) + "_";
	}

	protected String interfaceName(Declaration it) {
		Scope scope = sexec.scope(it);
		boolean named = scope instanceof InterfaceScope && scope.getName() != null && !scope.getName().isEmpty();
		return named ? scope.getName() : null;
	}
}
