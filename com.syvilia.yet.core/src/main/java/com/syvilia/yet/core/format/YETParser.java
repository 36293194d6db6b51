package com.syvilia.yet.core.format;

import com.syvilia.yet.core.YETEvent;

import java.util.Optional;

/**
 * The inverse of YETWriter. Each malformed line throws YETParserException whose message is the
 * matching YETException constant followed by the line.
 */
public class YETParser {

	/**
	 * Reads "#<timestamp>,<key>[,<value>]" or "%<key>,<value>". The value keeps any further
	 * delimiters, and one trailing "\n" or "\r\n" is ignored.
	 */
	public YETEvent<?> parse(String line) throws YETParserException {
		String s = line;
		// "\n" is removed before "\r", so "\r\n" loses both characters but "\n\r" keeps its "\r".
		if (s.endsWith("\n"))
			s = s.substring(0, s.length() - 1);
		if (s.endsWith("\r"))
			s = s.substring(0, s.length() - 1);
		if (s.startsWith(YETConstants.UPDATE_BEGIN)) {
			return parseUpdate(s);
		} else if (s.startsWith(YETConstants.INIT_BEGIN)) {
			return parseInit(s);
		}
		throw new YETParserException(YETException.INVALID_BEGIN + " " + s);
	}

	protected YETEvent<?> parseUpdate(String s) throws YETParserException {
		// A limit of 3 keeps later delimiters in the value: "#5,m.a,1,2" gives the value "1,2".
		String[] fields = s.substring(1).split(YETConstants.DELIMITER, 3);
		long timestamp;
		try {
			// Accepts up to 18446744073709551615, stored as -1, and rejects a negative such as
			// "-1".
			timestamp = Long.parseUnsignedLong(fields[0]);
		} catch (NumberFormatException e) {
			throw new YETParserException(YETException.INVALID_TIMESTAMP + s);
		}
		if (fields.length < 2 || fields[1].isEmpty())
			throw new YETParserException(YETException.INVALID_UPDATE + s);
		// A trailing delimiter, as in "#5,m.e,", gives a present but empty value, not an absent
		// one.
		Optional<String> value = fields.length > 2 ? Optional.of(fields[2]) : Optional.empty();
		return new YETEvent.YETUpdateEvent(timestamp, fields[1], value);
	}

	/**
	 * An empty value ("%key,") is kept, as the writer writes it that way.
	 */
	protected YETEvent<?> parseInit(String s) throws YETParserException {
		String[] fields = s.substring(1).split(YETConstants.DELIMITER, 2);
		// "%key" without a delimiter gives one field and is rejected, as is an empty key.
		if (fields.length < 2 || fields[0].isEmpty())
			throw new YETParserException(YETException.INVALID_INIT + s);
		return new YETEvent.YETInitEvent(fields[0], fields[1]);
	}
}
