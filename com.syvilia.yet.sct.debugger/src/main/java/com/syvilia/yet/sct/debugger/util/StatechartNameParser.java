package com.syvilia.yet.sct.debugger.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class StatechartNameParser.
 */
public class StatechartNameParser {

	/** Qualified element name of the statechart. */
	private static final String SGRAPH_STATECHART = "sgraph:Statechart";

	/** Name of the statechart attribute. */
	private static final String NAME = "name";
	
	/**
	 * Thrown to abort parsing once the statechart element was found.
	 */
	protected static class StopParsingException extends SAXException {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Parses the name of the statechart. The given {@link IFile} has
	 * to be a statechart file. If no name can be found, the statechart files
	 * name is returned.
	 * 
	 * @param iFile
	 *            the statechart file
	 * @return the statechart name
	 */
	public static String parse(IFile iFile) {
		StringBuilder sb = new StringBuilder();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The stream is closed in every case, including the early stop below.
		try (InputStream stream = iFile.getContents();) {
			// External entities and DTDs are switched off, so parsing never loads outside
			// resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(stream, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					if (SGRAPH_STATECHART.equals(qName)) {
						String statechartName = attributes.getValue(NAME);
						if (statechartName != null) {
							sb.append(statechartName);
						}
						// Parsing stops at the first statechart element; any later ones are
						// ignored.
						throw new StopParsingException();
					}
				}

			});
		} catch (StopParsingException e) {
		} catch (SAXException | IOException | ParserConfigurationException | CoreException e) {
			e.printStackTrace();
		}
		// The file name is used when the element has no name, when the element is absent, or when
		// parsing fails, e.g. "light.sct".
		if(sb.length() == 0)
			sb.append(iFile.getName());
		return sb.toString();
	}
}
