/*
 * Serves events over TCP. start launches a server thread that accepts clients, and each client
 * gets its own thread that reads lines, parses them into events for observers and drains a queue
 * of outgoing text. send turns an event into text and queues it for every connected client.
 * Threads stop when their running flag is cleared, and the exiting server clears every client's
 * flag.
 */
package com.syvilia.yet.core.protocol;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.format.YETParserException;
import com.syvilia.yet.core.format.YETWriter;
import com.syvilia.yet.core.format.YETWriterException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class YETTCPPort extends YETAbstractMessagePort implements
		IYETConfigParameters, IYETMessageSender {

	/**
	 * Base for the background threads. The flag is set when the worker is made, subclasses loop
	 * while it stays true, and clearing it ends the loop at the next check, even before run().
	 */
	public static class QueueWorker extends Thread {

		protected AtomicBoolean running;

		public QueueWorker() {
			running = new AtomicBoolean(true);
		}
	}

	public static class TCPServer extends QueueWorker {

		protected final int port;

		/**
		 * Shared between the accept loop and callers of write, hence a synchronized set; finished
		 * clients are removed only when a new client connects.
		 */
		protected Set<YETTCPSocket> sockets;

		protected Consumer<String> readConsumer;

		public TCPServer(int port, Consumer<String> readConsumer)
				throws IOException {
			this.readConsumer = readConsumer;
			this.port = port;
			sockets = Collections.synchronizedSet(new HashSet<YETTCPSocket>());
		}

		public void run() {
			System.out.println("Starting new TCP Server on port " + port);
			try (ServerSocket server = new ServerSocket(port)) {
				while (running.get()) {
					// The one-second accept timeout lets the loop recheck the flag, so stopServer
					// takes effect within about a second even with no new client.
					server.setSoTimeout(1000);
					try {

						YETTCPSocket socket = new YETTCPSocket(
								server.accept(),
								readConsumer);
						sockets.removeIf(it -> {
							return !it.running.get();
						});

						socket.start();
						sockets.add(socket);

					} catch (SocketTimeoutException e) {
					}
				}
				System.out.println("Stopping TCP Server on port " + port);
				// Clients are not closed here; each ends at its next flag check and closes its
				// socket in its finally block.
				sockets.forEach(it -> {
					it.running.set(false);
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void stopServer() {
			this.running.set(false);
		}

		public void write(String s) {
			this.sockets.forEach(it -> it.write(s));
		}
	}

	public static class YETTCPSocket extends QueueWorker {

		protected Socket socket;

		protected Queue<String> out;

		protected Consumer<String> readConsumer;

		public YETTCPSocket(Socket socket, Consumer<String> readConsumer) {
			this.readConsumer = readConsumer;
			this.out = new LinkedBlockingQueue<String>();
			this.socket = socket;
		}

		/**
		 * Only queues the text; the client's own thread sends it after its next read attempt.
		 */
		public void write(String s) {
			this.out.add(s);
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			PrintWriter writer = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						socket.getInputStream()));
				writer = new PrintWriter(socket.getOutputStream(), true);

				while (running.get()) {
					// A 1 ms read timeout makes readLine give up quickly, so queued output is
					// flushed and the flag rechecked while the peer is silent.
					socket.setSoTimeout(1);
					try {
						String nextLine = reader.readLine();
						// Null means the peer closed its side, which ends this client's loop.
						if(nextLine == null){
							running.set(false);
						} else {
							readConsumer.accept(nextLine);
						}
					} catch (SocketTimeoutException e) {
					}
					while (!out.isEmpty()) {
						String s = out.remove();
						socket.getOutputStream().write(s.getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
					writer.close();
					socket.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	private TCPServer server;

	@Inject
	@Named(TCP_PORT)
	protected Integer tcpPort;

	@Inject
	protected YETWriter writer;

	@Override
	public void start() throws Exception {
		super.start();
		// Repeated start calls reuse the existing server instead of binding the port again.
		if (server == null) {
			// Lines are parsed and provided on the client's thread; lines that cannot be parsed
			// are printed and dropped.
			server = new TCPServer(tcpPort, (s -> {
				try {
					provide(parse(s));
				} catch (YETParserException e) {
					e.printStackTrace();
				}
			}));
			server.start();
		}
	}

	@Override
	public void stop() {
		super.stop();
		// super.stop has just cleared the flag, so an existing server is always stopped, and the
		// field is cleared so a later start creates a new one.
		if (!isRunning() && server != null) {
			server.stopServer();
			server = null;
		}
	}

	@Override
	public void send(YETEvent<?> message) {
		try {
			String s = writer.writeMessage(message);
			// Before start or after stop there is no server, and the text is dropped.
			if (server != null) {
				server.write(s);
			}
		} catch (YETWriterException e) {
			e.printStackTrace();
		}
	}
}
