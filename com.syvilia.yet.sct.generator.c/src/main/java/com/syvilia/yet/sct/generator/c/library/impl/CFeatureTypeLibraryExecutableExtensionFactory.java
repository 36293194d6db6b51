package com.syvilia.yet.sct.generator.c.library.impl;

import com.syvilia.sct.generator.core.library.impl.CoreFeatureTypeLibraryExecutableExtensionFactory;

/**
 * used by the runtime to create feature type library instances.
 */
public class CFeatureTypeLibraryExecutableExtensionFactory extends CoreFeatureTypeLibraryExecutableExtensionFactory {

}
