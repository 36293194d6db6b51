/*
 * Checks the line format both ways: YETWriter text for update and init events, YETParser results
 * for the same lines, and the exception message produced for each kind of malformed line.
 */
package com.syvilia.yet.core.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvilia.yet.core.YETEvent;

import java.util.Optional;

import org.junit.Test;

public class YETFormatTest {

	protected YETWriter writer = new YETWriter();
	protected YETParser parser = new YETParser();

	@Test
	public void writesUpdateAndInitLines() throws Exception {
		// A timestamp of -1 is written unsigned as 18446744073709551615, and parseUnsignedLong
		// turns that text back into -1L.
		assertEquals("#18446744073709551615,m.a,3\n",
				writer.writeMessage(new YETEvent.YETUpdateEvent(-1, "m.a", Optional.of("3"))));
		assertEquals("#5,m.e\n", writer.writeMessage(new YETEvent.YETUpdateEvent(5, "m.e", Optional.empty())));
		assertEquals("%m.v,x\n", writer.writeMessage(new YETEvent.YETInitEvent("m.v", "x")));
	}

	@Test
	public void parsesWhatTheWriterWrites() throws Exception {
		// Splitting with limit 3 leaves the second comma inside the value "1,2", and the trailing
		// \r\n is stripped before the split.
		YETEvent<?> update = parser.parse("#18446744073709551615,m.a,1,2\r\n");
		assertTrue(update instanceof YETEvent.YETUpdateEvent);
		assertEquals(-1L, update.getTimestamp());
		assertEquals("m.a", update.getKey());
		assertEquals(Optional.of("1,2"), update.getValue());
		assertEquals(Optional.empty(), parser.parse("#5,m.e\n").getValue());
		YETEvent<?> init = parser.parse("%m.v,x");
		assertTrue(init instanceof YETEvent.YETInitEvent);
		assertEquals("m.v", init.getKey());
		assertEquals("x", init.getValue());
		assertEquals("%m.v,x\n", writer.writeMessage(init));
	}

	@Test
	public void rejectsMalformedLines() {
		assertRejected("", YETException.INVALID_BEGIN);
		assertRejected("x1,m.a", YETException.INVALID_BEGIN);
		assertRejected("#x,m.a", YETException.INVALID_TIMESTAMP);
		// parseUnsignedLong refuses a sign, so "-1" fails as a timestamp even though -1 is
		// accepted in its unsigned spelling.
		assertRejected("#-1,m.a", YETException.INVALID_TIMESTAMP);
		// "#1" has a valid timestamp but no key field, and "#1,,v" has an empty key; both give
		// INVALID_UPDATE.
		assertRejected("#1", YETException.INVALID_UPDATE);
		assertRejected("#1,,v", YETException.INVALID_UPDATE);
		assertRejected("%m.v", YETException.INVALID_INIT);
		assertRejected("%,v", YETException.INVALID_INIT);
	}

	protected void assertRejected(String line, String message) {
		try {
			parser.parse(line);
			fail("accepted " + line);
		} catch (YETParserException e) {
			// Only the start and end are compared, because INVALID_BEGIN is joined to the line
			// with a space and the other constants are not.
			assertTrue(e.getMessage(), e.getMessage().startsWith(message) && e.getMessage().endsWith(line));
		}
	}

	@Test(expected = YETWriterException.class)
	public void refusesOtherEventTypes() throws Exception {
		// An anonymous subclass is neither an update nor an init event, so writeMessage must throw
		// YETWriterException.
		writer.writeMessage(new YETEvent<String>("m.a", "1") {
			public long getTimestamp() {
				return 0;
			}
		});
	}
}
