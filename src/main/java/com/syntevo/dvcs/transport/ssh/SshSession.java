/*
 * Runs a loopback server. One daemon thread accepts connections and hands each one to its own
 * daemon thread. A request is a type line, then parameter lines up to an empty line or the end of
 * the stream, each decoded by StringCodec. The first parameter picks a Responder from the static
 * registry that register fills, and the rest go to it. Answer lines are encoded and followed by an
 * empty line, and an unknown id gets only that empty line. The registry is shared by every
 * session.
 */
package com.syntevo.dvcs.transport.ssh;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norterex.IoUtil;
import norterex.Log;
import norterex.Logs;
import norterex.SocketClient;
import norterex.StringCodec;

/**
 * The main program's side of the injectors' line protocol (see SocketClient.sendRequest): listens
 * on a free loopback port; a request's first parameter is the injector id, and only a started
 * injector's id is answered.
 */
public final class SshSession {
	public interface Responder {
		List<String> answer(String type, List<String> params) throws IOException;
	}

	private static final Log log = Logs.get("norterex.server");
	private static final Map<Long, Responder> started = new ConcurrentHashMap<>();

	private final ServerSocket serverSocket;

	public SshSession() throws IOException {
		// Port 0 lets the system pick a free port, which getPort reports; binding to the loopback
		// address keeps the listener off other interfaces, and 50 is the backlog.
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Thread thread = new Thread(this::serve, "SSH session " + getPort());
		thread.setDaemon(true);
		thread.start();
	}

	public static void register(final long id, final Responder responder) {
		started.put(id, responder);
	}

	public static void unregister(final long id) {
		started.remove(id);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() {
		IoUtil.closeQuietly(serverSocket);
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				// Once close shuts the socket, accept throws and isClosed then ends the loop;
				// other accept failures are logged and the loop goes on.
				final Socket socket = serverSocket.accept();
				final Thread thread = new Thread(() -> answer(socket), "SSH session request");
				thread.setDaemon(true);
				thread.start();
			} catch (final IOException e) {
				log.debug("SSH session ends: " + e.getMessage());
			}
		}
	}

	private void answer(final Socket socket) {
		try {
			// ISO-8859-1 maps every byte to one char, so line reading cannot fail on the bytes
			// themselves.
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			final String type = in.readLine();
			final List<String> params = new ArrayList<>();
			for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
				params.add(StringCodec.decode(line));
			}
			// A non-numeric id parses to -1, which finds no responder unless -1 was registered.
			final Responder responder = params.isEmpty() ? null : started.get(parseId(params.get(0)));
			if (responder == null) {
				log.warn("Request '" + type + "' of an unknown injector refused", null);
			}
			final List<String> answer = responder == null ? Collections.emptyList() : responder.answer(type, params.subList(1, params.size()));
			final OutputStream out = socket.getOutputStream();
			for (final String line : answer) {
				SocketClient.writeLine(StringCodec.encode(line, true), out);
			}
			SocketClient.writeLine("", out);
			out.flush();
		} catch (final IOException | RuntimeException e) {
			log.error("SSH session request failed", e);
		} finally {
			IoUtil.closeQuietly(socket);
		}
	}

	private static long parseId(final String id) {
		try {
			return Long.parseLong(id);
		} catch (final NumberFormatException e) {
			return -1;
		}
	}
}
