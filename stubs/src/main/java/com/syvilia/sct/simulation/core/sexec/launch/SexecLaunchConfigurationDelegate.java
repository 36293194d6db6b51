/*
 * Stand-in for the host tool's launch of a statechart simulation: refuses without a licence;
 * past that gate it builds the injector from getInjectionModule, creates the engine through the
 * ISimulationEngineFactory and starts it. It cannot read model files: the statechart must already
 * be in a resource of getResourceSet() at the platform URI of the "filename" attribute.
 */
package com.syvilia.sct.simulation.core.sexec.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xtext.naming.IQualifiedNameProvider;

import com.google.inject.Guice;
import com.google.inject.Module;
import com.syvilia.base.base.ContainmentQualifiedNameProvider;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.sct.license.LicenseChecker;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgraph.Statechart;
import com.syvilia.sct.simulation.core.sexec.container.DefaultSimulationEngineFactory;
import com.syvilia.sct.simulation.core.sexec.container.ISimulationEngineFactory;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecExecution;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInstanceFactory;
import com.syvilia.sct.simulation.core.sexec.interpreter.SexecInterpreter;
import com.syvilia.sct.simulation.core.session.SimulationSession;

public class SexecLaunchConfigurationDelegate {

	public static final String FILE_NAME = "filename";

	protected final ResourceSet resourceSet = new ResourceSetImpl();

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		if (!isLicenseValid()) {
			throw new CoreException(new Status(IStatus.ERROR, getClass().getName(),
					"No valid licence: the simulation is not launched."));
		}
		Statechart statechart = loadStatechart(configuration);
		Guice.createInjector(getInjectionModule(statechart, launch)).getInstance(ISimulationEngineFactory.class)
				.createSimulationEngine(statechart).start();
	}

	protected boolean isLicenseValid() {
		return new LicenseChecker().checkProfessionalLicense().isValidOrTrial();
	}

	protected Statechart loadStatechart(ILaunchConfiguration configuration) throws CoreException {
		String file = configuration.getAttribute(FILE_NAME, "");
		Resource resource = resourceSet.getResource(URI.createPlatformResourceURI(file, true), false);
		if (resource == null || resource.getContents().isEmpty()
				|| !(resource.getContents().get(0) instanceof Statechart)) {
			throw new CoreException(new Status(IStatus.ERROR, getClass().getName(), "No statechart at " + file));
		}
		return (Statechart) resource.getContents().get(0);
	}

	/**
	 * The tool's parts: the flow for the statechart, names by containment path, the interpreter,
	 * the instance factory, the engine factory, the session.
	 */
	protected Module getInjectionModule(Statechart statechart, ILaunch launch) {
		ExecutionFlow flow = createFlow(statechart);
		return binder -> {
			binder.bind(ExecutionFlow.class).toInstance(flow);
			binder.bind(IQualifiedNameProvider.class).to(ContainmentQualifiedNameProvider.class);
			binder.bind(SexecExecution.class);
			binder.bind(IInterpreter.class).to(SexecInterpreter.class);
			binder.bind(IInterpreter.Context.class).to(SexecInterpreter.class);
			binder.bind(IInterpreter.Control.class).to(SexecInterpreter.class);
			binder.bind(IInstanceFactory.class).to(SexecInstanceFactory.class);
			binder.bind(ISimulationEngineFactory.class).to(DefaultSimulationEngineFactory.class);
			binder.bind(SimulationSession.class);
		};
	}

	/**
	 * The flow the tool derives from the statechart, with what the simulation reads of it: its
	 * name and its source element.
	 */
	protected ExecutionFlow createFlow(Statechart statechart) {
		ExecutionFlow flow = new ExecutionFlow();
		flow.setName(statechart.getName());
		flow.setSourceElement(statechart);
		return flow;
	}
}
