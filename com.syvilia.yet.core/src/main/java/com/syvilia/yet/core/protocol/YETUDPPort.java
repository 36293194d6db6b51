package com.syvilia.yet.core.protocol;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.syvilia.yet.core.YETEvent;
import com.syvilia.yet.core.config.IYETConfigParameters;
import com.syvilia.yet.core.format.YETParserException;
import com.syvilia.yet.core.format.YETWriter;
import com.syvilia.yet.core.format.YETWriterException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class YETUDPPort extends YETAbstractMessagePort implements
		IYETConfigParameters, IYETMessageSender {

	/**
	 * Receives datagrams on its own socket and passes each of their lines to readConsumer. The
	 * socket is bound by the constructor, so a bind error is thrown by start().
	 */
	public static class UDPServer extends YETTCPPort.QueueWorker {

		protected final int port;

		protected final DatagramSocket socket;

		protected Consumer<String> readConsumer;

		/**
		 * The address of the peer that sent last, null until a datagram arrives.
		 */
		protected volatile SocketAddress peer;

		public UDPServer(int port, Consumer<String> readConsumer) throws IOException {
			this.readConsumer = readConsumer;
			this.port = port;
			socket = new DatagramSocket(port);
			// Receive waits at most 1000 ms, so a stop is noticed even if the close is missed.
			socket.setSoTimeout(1000);
		}

		public void run() {
			System.out.println("Starting new UDP Server on port " + port);
			// 65535 bytes holds the largest datagram. One buffer is reused because each packet's
			// text is copied into a String before the next receive.
			byte[] buffer = new byte[65535];
			while (running.get() && !socket.isClosed()) {
				// A new packet is made each time because receive() shrinks the packet's length to
				// the last datagram.
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
					// Kept per datagram for send(), which reads it on other threads.
					peer = packet.getSocketAddress();
					String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
					// split drops trailing empty strings, so "a\nb\n" gives two lines. A "\r"
					// before "\n" stays and is removed by the parser. An empty datagram gives one
					// empty line, which the parser rejects.
					for (String line : text.split("\n")) {
						readConsumer.accept(line);
					}
				} catch (SocketTimeoutException e) {
				} catch (IOException e) {
					// Closing the socket in stopServer() ends a pending receive this way.
					if (!socket.isClosed())
						e.printStackTrace();
				}
			}
			System.out.println("Stopping UDP Server on port " + port);
		}

		/**
		 * Closes the socket and waits for the thread: the port is only released once a pending
		 * receive has returned, so a start() right after can bind it again.
		 */
		public void stopServer() {
			running.set(false);
			socket.close();
			// A thread joining itself would only wait out the full 2000 ms.
			if (Thread.currentThread() != this) {
				try {
					join(2000);
				} catch (InterruptedException e) {
					// The interrupt status is restored so the caller still sees it.
					Thread.currentThread().interrupt();
				}
			}
		}

		public void send(String s, SocketAddress target) throws IOException {
			byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(bytes, bytes.length, target));
		}
	}

	private volatile UDPServer server;

	@Inject
	@Named(UDP_PORT)
	protected Integer udpPort;

	@Inject
	@Named(UDP_ADDRESS)
	protected String udpAddress;

	@Inject
	protected YETWriter writer;

	@Override
	public void start() throws Exception {
		super.start();
		// A second start() while a server exists does not open another one.
		if (server == null) {
			// Each received line is parsed and published. Parse errors are logged and the line is
			// dropped.
			server = new UDPServer(udpPort, (s -> {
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
		// The field is read once and cleared before stopping, so a concurrent send() sees either
		// the old server or null.
		UDPServer s = server;
		server = null;
		if (s != null) {
			s.stopServer();
		}
	}

	/**
	 * The configured address is a host name: the datagram goes to that host, on the port of the
	 * peer that sent last if there is one, else on udpPort. With an empty address it goes back to
	 * the peer that sent last. It is dropped when the port is not running or no peer is known.
	 */
	@Override
	public void send(YETEvent<?> message) {
		try {
			String s = writer.writeMessage(message);
			UDPServer current = server;
			if (current == null) {
				return;
			}
			SocketAddress peer = current.peer;
			// A null or empty address means replies go back to the last peer.
			if (udpAddress != null && !udpAddress.isEmpty()) {
				int port = peer instanceof InetSocketAddress ? ((InetSocketAddress) peer).getPort() : udpPort;
				// The host name is resolved again on every send.
				current.send(s, new InetSocketAddress(udpAddress, port));
			} else if (peer != null) {
				current.send(s, peer);
			}
		} catch (YETWriterException | IOException e) {
			// Write and send errors are logged and the message is dropped.
			e.printStackTrace();
		}
	}
}
