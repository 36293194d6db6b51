/*
 * Stand-in for the host C generator's Guice module: binds the tool's services the C generators
 * use, and the generator a generator model entry runs.
 */
package com.syvilia.sct.generator.c;

import org.eclipse.xtext.naming.IQualifiedNameProvider;

import com.google.inject.AbstractModule;
import com.syvilia.base.base.ContainmentQualifiedNameProvider;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.typesystem.TypeSystem;
import com.syvilia.sct.generator.c.types.CTypeSystemAccess;
import com.syvilia.sct.generator.core.IExecutionFlowGenerator;
import com.syvilia.sct.generator.core.types.ICodegenTypeSystemAccess;

public class CGeneratorModule extends AbstractModule {

	protected final Class<? extends IExecutionFlowGenerator> generator;

	public CGeneratorModule(Class<? extends IExecutionFlowGenerator> generator) {
		this.generator = generator;
	}

	@Override
	protected void configure() {
		bind(IExecutionFlowGenerator.class).to(generator);
		bind(IQualifiedNameProvider.class).to(ContainmentQualifiedNameProvider.class);
		bind(ITypeSystem.class).to(TypeSystem.class);
		bind(ICodegenTypeSystemAccess.class).to(CTypeSystemAccess.class);
	}
}
