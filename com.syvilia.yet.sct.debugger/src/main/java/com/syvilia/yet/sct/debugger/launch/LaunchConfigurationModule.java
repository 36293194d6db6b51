/*
 * Turns the attributes of an Eclipse launch configuration into Guice bindings for a YET session.
 * configure reads the message port attribute and binds a file, UDP or TCP port with its named
 * parameters, then always binds the instance name. UDP and TCP ports are built lazily by provider
 * lambdas that inject the new port's members and register it in a static map keyed by port number,
 * so launches that use the same number can get the same port object. Every attribute read falls
 * back to its default when the configuration cannot be read.
 */
package com.syvilia.yet.sct.debugger.launch;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Names;
import com.syvilia.sct.commons.PathHelper;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.protocol.IYETMessageSender;
import com.syvilia.yet.core.protocol.YETAbstractMessagePort;
import com.syvilia.yet.core.protocol.YETFilePort;
import com.syvilia.yet.core.protocol.YETTCPPort;
import com.syvilia.yet.core.protocol.YETUDPPort;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.emf.common.util.URI;

/**
 * Injector module that enables run-time configuration of YET. Bindings can be
 * extended, if more or different behavior is to be produced.
 */
public class LaunchConfigurationModule implements Module, IYETConfigParameters {

	/**
	 * Read during configure and again when a provider lambda runs, because provideUDPPort and
	 * provideTCPPort look up the port number at provision time.
	 */
	protected ILaunchConfiguration config;

	/**
	 * Prefixed directly to FILE_PATH_DEFAULT to form the default trace file path; no separator is
	 * added.
	 */
	protected String projectName;

	/**
	 * Static, so the map is shared by every module instance in the process; it is created on the
	 * first provision.
	 */
	protected static Map<Integer, YETUDPPort> UDP_PORT_MAP;

	protected static Map<Integer, YETTCPPort> TCP_PORT_MAP;

	@Override
	public void configure(Binder binder) {
		// The provider is one string matched exactly, so at most one of the three branches below
		// runs; an unknown value leaves only the instance name bound.
		String provider = getProvider();
		if (useFileProvider(provider)) {
			bindFileProvider(binder);
		}
		if (useUDPProvider(provider)) {
			bindUDPProvider(binder);
		}
		if (useTCPProvider(provider)) {
			bindTCPProvider(binder);
		}
		bindInstanceName(binder);
	}

	public LaunchConfigurationModule(ILaunchConfiguration config, String projectName) {
		this.config = config;
		this.projectName = projectName;
	}

	protected void bindFileProvider(Binder binder) {
		binder.bind(YETAbstractMessagePort.class).to(YETFilePort.class);
		// Both a String and a Path are bound under the same name; getFilePath throws
		// IllegalArgumentException when the file is not in the workspace, so configure fails for a
		// missing trace file.
		binder.bind(String.class).annotatedWith(Names.named(FILE_PATH)).toInstance(getFilePathAsString());
		binder.bind(Path.class).annotatedWith(Names.named(FILE_PATH)).toInstance(getFilePath());
		// The file port is not a time slave, whereas the UDP and TCP bindings set this to TRUE.
		binder.bind(Boolean.class).annotatedWith(Names.named(IS_TIME_SLAVE)).toInstance(Boolean.FALSE);
	}

	protected void bindUDPProvider(Binder binder) {
		binder.bind(YETAbstractMessagePort.class).to(YETUDPPort.class);
		binder.bind(IYETMessageSender.class).to(YETUDPPort.class);
		// The injector does not exist yet while bindings are made, so a provider is taken now and
		// its get is called only later, when the lambda runs.
		Provider<Injector> injector = binder.getProvider(Injector.class);
		// Singleton scope gives one port per injector; reuse across launches comes from
		// UDP_PORT_MAP inside provideUDPPort.
		binder.bind(YETUDPPort.class).toProvider(() -> provideUDPPort(injector.get())).in(Singleton.class);

		binder.bind(String.class).annotatedWith(Names.named(UDP_ADDRESS)).toInstance(getUDPAddress());
		binder.bind(Integer.class).annotatedWith(Names.named(UDP_PORT)).toInstance(getUDPPort());

		binder.bind(Boolean.class).annotatedWith(Names.named(IS_TIME_SLAVE)).toInstance(Boolean.TRUE);
	}

	protected void bindTCPProvider(Binder binder) {
		binder.bind(YETAbstractMessagePort.class).to(YETTCPPort.class);
		binder.bind(IYETMessageSender.class).to(YETTCPPort.class);
		Provider<Injector> injector = binder.getProvider(Injector.class);
		binder.bind(YETTCPPort.class).toProvider(() -> provideTCPPort(injector.get())).in(Singleton.class);

		binder.bind(Integer.class).annotatedWith(Names.named(TCP_PORT)).toInstance(getTCPPort());

		binder.bind(Boolean.class).annotatedWith(Names.named(IS_TIME_SLAVE)).toInstance(Boolean.TRUE);
	}

	protected void bindInstanceName(Binder binder) {
		String instanceName = getAttribute(INSTANCE_NAME, "");
		binder.bind(String.class).annotatedWith(Names.named(INSTANCE_NAME)).toInstance(instanceName);
	}

	protected String getProvider() {
		return getAttribute(MESSAGE_PORT, MESSAGE_PORT_DEFAULT);
	}

	protected String getUDPAddress() {
		return getAttribute(UDP_ADDRESS, UDP_ADDRESS_DEFAULT);
	}

	protected Integer getUDPPort() {
		String port = getAttribute(UDP_PORT, UDP_PORT_DEFAULT);
		// Integer.valueOf throws NumberFormatException for a non-numeric attribute, for example
		// "5000" gives 5000 but "50a" fails.
		return Integer.valueOf(port);
	}

	protected Integer getTCPPort() {
		String port = getAttribute(TCP_PORT, TCP_PORT_DEFAULT);
		return Integer.valueOf(port);
	}

	protected String getFilePathAsString() {
		return getAttribute(FILE_PATH, projectName + FILE_PATH_DEFAULT);
	}

	/**
	 * Resolves the configured trace file in the workspace.
	 * 
	 * @throws IllegalArgumentException if the file is not in the workspace
	 */
	protected Path getFilePath() {
		String filePath = getFilePathAsString();

		PathHelper helper = new PathHelper();
		// The false argument means the path is used without percent-encoding.
		URI uri = URI.createPlatformResourceURI(filePath, false);
		IFile iFile = getIFile(uri);
		if (iFile == null) {
			throw new IllegalArgumentException("Could not read trace file: " + filePath);
		}
		return helper.toPath(iFile);
	}

	/**
	 * Looks up the workspace file for a platform resource URI.
	 * 
	 * @param uri
	 *            - Platform URI.
	 * @return the file, or null if no workspace member exists at that path
	 */
	protected IFile getIFile(URI uri) {
		String platformString = uri.toPlatformString(true);
		// findMember returns null when nothing exists at the path; a folder at that path would
		// fail the cast with ClassCastException.
		return (IFile) ResourcesPlugin.getWorkspace().getRoot().findMember(platformString);
	}

	
	protected String getAttribute(String name, String defaultValue) {
		try {
			// On CoreException the stack trace is printed and the default is returned, so a failed
			// read looks the same as an absent attribute.
			return config.getAttribute(name, defaultValue);
		} catch (CoreException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	protected boolean useFileProvider(String provider) {
		return MESSAGE_PORT_FILE.equals(provider);
	}

	protected boolean useUDPProvider(String provider) {
		return MESSAGE_PORT_UDP.equals(provider);
	}

	protected boolean useTCPProvider(String provider) {
		return MESSAGE_PORT_TCP.equals(provider);
	}

	/**
	 * Returns the UDP port shared by all launches using the same port number.
	 * TODO the static map is never cleared.
	 */
	protected YETUDPPort provideUDPPort(Injector injector) {
		if (UDP_PORT_MAP == null) {
			UDP_PORT_MAP = new HashMap<>();
		}
		
		int portNumber = getUDPPort();
		// A new port is created and injected on every call, even when the map already holds one
		// for this number.
		YETUDPPort port = new YETUDPPort();
		injector.injectMembers(port);

		// If the number is absent, the new port is stored and returned; if present, the remapping
		// keeps the stored port and the new one is dropped, e.g. two launches on 5000 both get the
		// first port.
		return UDP_PORT_MAP.merge(portNumber, port, (inMap, newValue) -> inMap);
	}

	/**
	 * Returns the TCP port registered for the port number, replacing it with a
	 * new one if it is no longer running.
	 * TODO the static map is never cleared.
	 */
	protected YETTCPPort provideTCPPort(Injector injector) {
		if (TCP_PORT_MAP == null) {
			TCP_PORT_MAP = new HashMap<>();
		}

		int portNumber = getTCPPort();
		YETTCPPort port = new YETTCPPort();
		injector.injectMembers(port);

		// Unlike UDP, a stored TCP port is replaced by the new one when it has stopped running; a
		// running one is kept and returned.
		return TCP_PORT_MAP.merge(portNumber, port, (inMap, newValue) -> {
			if (!inMap.isRunning()) {
				return newValue;
			} else {
				return inMap;
			}
		});
	}

}
