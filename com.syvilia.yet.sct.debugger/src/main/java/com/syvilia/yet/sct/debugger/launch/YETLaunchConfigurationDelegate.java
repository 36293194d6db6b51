/*
 * Launch delegate for YET that reuses the sexec launch flow and changes only the injection setup.
 * getInjectionModule finds the statechart's workspace project, takes the parent's module and
 * overrides it with YET interpreter, engine factory and trace bindings plus a
 * LaunchConfigurationModule built from the launch's configuration and that project name.
 */
package com.syvilia.yet.sct.debugger.launch;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.Singleton;
import com.google.inject.util.Modules;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.license.LicenseChecker;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.sexec.container.ISimulationEngineFactory;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInterpreter;
import com.syvilia.sct.simulation.core.sexec.launch.SexecLaunchConfigurationDelegate;
import com.syvilia.yet.core.YETTrace;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.sct.debugger.interpreter.YETInstancefactory;
import com.syvilia.yet.sct.debugger.interpreter.YETInterpreter;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Implementation for the LaunchConfiguration of YET
 */
public class YETLaunchConfigurationDelegate extends SexecLaunchConfigurationDelegate implements IYETConfigParameters {
	
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		// Only forwards to the parent launch.
		super.launch(configuration, mode, launch, monitor);
	}
	
	protected boolean isLicenseValid() {
		// True when the professional license check reports a valid or trial license; a new checker
		// is created on each call.
		return new LicenseChecker().checkProfessionalLicense().isValidOrTrial();
	}
	
	@Override
	protected Module getInjectionModule(final Statechart statechart, ILaunch launch) {
		// The statechart's resource URI is turned into a workspace path to find its project, so
		// the statechart must live in the workspace.
		String projectName = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(new Path(statechart.eResource().getURI().toPlatformString(true))).getProject()
				.getName();
		Module module = super.getInjectionModule(statechart, launch);
		// Modules.override lets bindings from the two given modules replace any binding with the
		// same key in the parent's module.
		Module override = Modules.override(module).with(new Module() {
			
			@Override
			public void configure(Binder binder) {
				binder.bind(ISimulationEngineFactory.class).to(YETSimulationEngineFactory.class);
				binder.bind(Statechart.class).toInstance(statechart);
				// The three interpreter types below all resolve to YETInterpreter.
				binder.bind(IInterpreter.class).to(YETInterpreter.class);
				binder.bind(IInterpreter.Control.class).to(YETInterpreter.class);
				binder.bind(SexecInterpreter.class).to(YETInterpreter.class);
				// Singleton scope gives one instance factory per injector.
				binder.bind(IInstanceFactory.class).to(YETInstancefactory.class).in(Singleton.class);
				// One YETTrace per injector, shared by everything that injects it.
				binder.bind(YETTrace.class).in(Singleton.class);
			}
		}, new LaunchConfigurationModule(launch.getLaunchConfiguration(),projectName));
		return override;
	}
}
