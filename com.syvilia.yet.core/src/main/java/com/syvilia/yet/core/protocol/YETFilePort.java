/*
 * Replays a file of event lines: start reads the whole file at the injected path in one go, parses
 * each line and pushes each parsed event to observers in file order.
 */
package com.syvilia.yet.core.protocol;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.format.YETParserException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class YETFilePort extends YETAbstractMessagePort implements IYETConfigParameters {
	@Inject
	@Named(FILE_PATH)
	protected Path path;
	
	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}
	
	@Override
	public void start() throws Exception {
		super.start();
		List<String> allLines = Files.readAllLines(path);
		for (String line: allLines) {
			try {
				YETEvent<?> message = parse(line);
				provide(message);
			} catch (YETParserException e) {
				e.printStackTrace();
			}
		}
	}
}
