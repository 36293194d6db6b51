package com.syvilia.yet.examples.core;

import com.google.inject.Guice;
import com.google.inject.name.Names;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.format.YETWriter;
import com.syvilia.yet.core.format.YETWriterException;
import com.syvilia.yet.core.protocol.YETFilePort;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replays the .yet file given as argument through YETFilePort, as a host would, and prints each
 * event as YETWriter writes it again. A malformed line is logged by the port and skipped.
 */
public class CoreExample {

	public static void main(String[] args) throws Exception {
		// A relative default resolves against the working folder, so it is found only when run
		// from the folder that holds examples.
		Path file = Paths.get(args.length > 0 ? args[0] : "examples/core/sample.yet");
		// YETFilePort gets its file through the Path bound under the name
		// IYETConfigParameters.FILE_PATH.
		YETFilePort port = Guice.createInjector(binder -> binder.bind(Path.class)
				.annotatedWith(Names.named(IYETConfigParameters.FILE_PATH)).toInstance(file))
				.getInstance(YETFilePort.class);
		YETWriter writer = new YETWriter();
		port.incomingEvents().subscribe(event -> {
			// A failed write prints its stack trace inside the subscriber, which throws nothing,
			// so the next event is still handled.
			try {
				System.out.print(event + " -> " + writer.writeMessage(event));
			} catch (YETWriterException e) {
				e.printStackTrace();
			}
		});
		port.start();
		port.stop();
	}
}
