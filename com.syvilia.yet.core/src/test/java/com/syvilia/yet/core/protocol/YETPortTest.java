/*
 * Drives the file, TCP and UDP ports end to end. Each port comes from its own Guice injector that
 * binds only its named settings. port() subscribes to incomingEvents() so that each event lands in
 * received as the writer's text. Tests feed lines from a file or a socket, wait for received to
 * fill, send an event back and read what the peer gets, then stop and start again to show that the
 * socket number is freed.
 */
package com.syvilia.yet.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Module;
import com.google.inject.name.Names;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.format.YETWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class YETPortTest implements IYETConfigParameters {

	/**
	 * Filled by the port's subscriber and polled from the test thread; a copy-on-write list lets
	 * both use it without a lock.
	 */
	protected List<String> received = new CopyOnWriteArrayList<String>();
	protected YETWriter writer = new YETWriter();

	/** Subscribes the test to the port and records each event as the writer writes it. */
	protected <P extends YETAbstractMessagePort> P port(Class<P> type, Module module) {
		// A fresh injector per call, so each test builds its own port instance.
		P port = Guice.createInjector(module).getInstance(type);
		port.incomingEvents().subscribe(e -> {
			try {
				received.add(writer.writeMessage(e));
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		return port;
	}

	/**
	 * Re-checks every 10 ms and fails with "timed out" once 5 s pass without the condition
	 * holding.
	 */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static YETEvent<?> event() {
		return new YETEvent.YETUpdateEvent(7, "m.x", Optional.of("1"));
	}

	@Test
	public void replaysAFileSkippingBadLines() throws Exception {
		Path file = Files.createTempFile("trace", ".yet");
		// "bad" starts with neither '#' nor '%', so the expected list holds only the two valid
		// lines: the port skips the failing line and keeps reading.
		Files.write(file, List.of("%m.v,1", "bad", "#3,m.e"));
		YETFilePort port = port(YETFilePort.class,
				b -> b.bind(Path.class).annotatedWith(Names.named(FILE_PATH)).toInstance(file));
		port.start();
		// received is checked without await() right after start(), so the whole file has been
		// replayed by the time start() returns.
		Files.delete(file);
		assertEquals(List.of("%m.v,1\n", "#3,m.e\n"), received);
	}

	@Test
	public void servesTCPClientsAndStartsAgain() throws Exception {
		int number = freeTcpPort();
		YETTCPPort port = port(YETTCPPort.class,
				b -> b.bind(Integer.class).annotatedWith(Names.named(TCP_PORT)).toInstance(number));
		// Two rounds on one port number show that a stopped TCP port can bind the same number
		// again.
		for (int run = 1; run <= 2; run++) {
			port.start();
			try (Socket client = connect(number)) {
				client.getOutputStream().write(("#" + run + ",m.e\n").getBytes());
				await(() -> !received.isEmpty());
				assertEquals("#" + run + ",m.e\n", received.remove(0));
				port.send(event());
				client.setSoTimeout(5000);
				// readLine drops the '\n' the writer appends, so the client reads #7,m.x,1.
				assertEquals("#7,m.x,1", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
			}
			port.stop();
			// The stopped server releases the port within its 1 s accept timeout.
			await(() -> {
				// Binding succeeds only once the old listener has closed, and try-with-resources
				// frees the number again at once.
				try (ServerSocket s = new ServerSocket(number)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			});
		}
		port.start();
		port.stop();
		// A second stop on a port that is already stopped must not throw.
		port.stop();
		// A stop that lands before the server thread runs still ends it.
		YETTCPPort.TCPServer early = new YETTCPPort.TCPServer(0, line -> {});
		// stopServer() runs before the thread starts; isAlive() after the join checks that the
		// thread still saw the stop and ended by itself.
		early.stopServer();
		early.start();
		early.join(5000);
		assertFalse(early.isAlive());
	}

	/** send() runs on other threads while clients connect and leave. */
	@Test
	public void sendsWhileClientsConnect() throws Exception {
		int number = freeTcpPort();
		YETTCPPort port = port(YETTCPPort.class,
				b -> b.bind(Integer.class).annotatedWith(Names.named(TCP_PORT)).toInstance(number));
		port.start();
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		Thread sender = new Thread(() -> {
			try {
				// Sends race with the connects and closes below, and any Throwable from send() is
				// collected in errors.
				for (int i = 0; i < 200000; i++) {
					port.send(event());
				}
			} catch (Throwable t) {
				errors.add(t);
			}
		});
		try {
			// connect() retries for up to 5 s, so this first connection also waits until the
			// server is listening before the sender starts.
			connect(number).close();
			sender.start();
			// Up to 100 connect-close cycles, ending early once the sender has finished.
			for (int i = 0; i < 100 && sender.isAlive(); i++) {
				connect(number).close();
			}
			sender.join();
		} finally {
			port.stop();
		}
		assertEquals(List.of(), errors);
	}

	protected static int freeTcpPort() throws IOException {
		// Port 0 asks the system for a free number, and the socket is closed at once so the port
		// under test can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	protected static Socket connect(int number) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), number);
			} catch (IOException e) {
				assertTrue("no server", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void servesUDPAndAnswersThePeer() throws Exception {
		int number;
		// The same free-number trick for UDP: the probe socket is closed before the port binds the
		// number.
		try (DatagramSocket free = new DatagramSocket(0)) {
			number = free.getLocalPort();
		}
		YETUDPPort port = port(YETUDPPort.class, b -> {
			b.bind(Integer.class).annotatedWith(Names.named(UDP_PORT)).toInstance(number);
			// An empty address makes send() reply to the peer that sent last, here the client
			// socket below.
			b.bind(String.class).annotatedWith(Names.named(UDP_ADDRESS)).toInstance("");
		});
		port.start();
		try (DatagramSocket client = new DatagramSocket()) {
			// Two lines in one datagram: UDPServer splits the text on '\n' and passes each line
			// on, so two events arrive.
			byte[] lines = "#1,m.e\n%m.v,2\n".getBytes(StandardCharsets.UTF_8);
			client.send(new DatagramPacket(lines, lines.length, InetAddress.getLoopbackAddress(), number));
			await(() -> received.size() == 2);
			assertEquals(List.of("#1,m.e\n", "%m.v,2\n"), received);
			port.send(event());
			client.setSoTimeout(5000);
			DatagramPacket answer = new DatagramPacket(new byte[100], 100);
			client.receive(answer);
			// A datagram carries the writer's text unchanged, so unlike the TCP case the trailing
			// '\n' is still present.
			assertEquals("#7,m.x,1\n", new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
		} finally {
			port.stop();
		}
		// Starting right after stop works because stopServer() closes the socket and joins the
		// thread, which frees the UDP number.
		port.start();
		port.stop();
	}
}
