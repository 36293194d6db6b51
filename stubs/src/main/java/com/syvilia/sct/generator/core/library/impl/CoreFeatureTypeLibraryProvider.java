/*
 * Stand-in for the host tool's core feature type library provider: the outlet feature, with the
 * target project, target folder and optional library target folder, all strings.
 */
package com.syvilia.sct.generator.core.library.impl;

import com.google.inject.Inject;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.generator.core.library.ICoreLibraryHelper;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureType;
import com.syvilia.sct.model.sgen.SGenFactory;

public class CoreFeatureTypeLibraryProvider {

	protected SGenFactory sgenFactory = new SGenFactory();

	@Inject
	protected ITypeSystem typeSystem;

	public FeatureType outlet() {
		FeatureType outlet = sgenFactory.createFeatureType();
		outlet.setName(ICoreLibraryHelper.OUTLET);
		outlet.getParameters().add(parameter("targetProject", false));
		outlet.getParameters().add(parameter("targetFolder", false));
		outlet.getParameters().add(parameter("libraryTargetFolder", true));
		return outlet;
	}

	protected FeatureParameter parameter(String name, boolean optional) {
		FeatureParameter parameter = sgenFactory.createFeatureParameter();
		parameter.setName(name);
		parameter.setOptional(optional);
		parameter.setParameterType(typeSystem.getType("string"));
		return parameter;
	}
}
