/*
 * Extends the core library's outlet feature type with two optional parameters, appended after
 * those the superclass defines: apiTargetFolder of type string and skipLibraryFiles of type
 * boolean.
 */
package com.syvilia.yet.sct.generator.c.library.impl;

import com.syvilia.sct.generator.core.library.impl.CoreFeatureTypeLibraryProvider;
import com.syvilia.sct.model.sgen.FeatureParameter;
import com.syvilia.sct.model.sgen.FeatureType;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public class CFeatureTypeLibraryProvider extends CoreFeatureTypeLibraryProvider {
	
	@Override
	public FeatureType outlet() {
		// The Xbase double-arrow runs the procedure on its first argument and returns that same
		// object, so the superclass's outlet is changed in place and then returned.
		return ObjectExtensions.<FeatureType>operator_doubleArrow(super.outlet(),
				new Procedure1<FeatureType>() {
					@Override
					public void apply(FeatureType it) {
						EList<FeatureParameter> parameters = it.getParameters();
						// Each new parameter is created by the inherited factory and configured by
						// its procedure before it is added, so the list only ever receives fully
						// set-up parameters.
						parameters.add(ObjectExtensions.<FeatureParameter>operator_doubleArrow(sgenFactory.createFeatureParameter(), new Procedure1<FeatureParameter>() {
							@Override
							public void apply(FeatureParameter it) {
								it.setName("apiTargetFolder");
								it.setOptional(true);
								// Parameter types are looked up by name in the inherited type
								// system.
								it.setParameterType(CFeatureTypeLibraryProvider.this.typeSystem.getType("string"));
							}
						}));
						parameters.add(ObjectExtensions.<FeatureParameter>operator_doubleArrow(sgenFactory.createFeatureParameter(), new Procedure1<FeatureParameter>() {
							@Override
							public void apply(FeatureParameter it) {
								it.setName("skipLibraryFiles");
								it.setOptional(true);
								it.setParameterType(CFeatureTypeLibraryProvider.this.typeSystem.getType("boolean"));
							}
						}));
					}
				});
	}
}
