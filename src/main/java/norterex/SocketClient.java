package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Line-based request and answer client for a server on the local loopback address.
 */
public class SocketClient {

	private static final Log log = Logs.get("norterex.server");

	/**
	 * @param port partner server port to connect
	 * @param requestType type of the request
	 * @param params request parameters, each encoded before sending
	 * @return the lines received up to the first empty line or the end of the stream
	 * @throws java.io.IOException thrown if an io problem occurred
	 */
	public static List sendRequest(final int port, final String requestType, final String... params) throws IOException {
		final Socket socket = openSocket(port);
		try {
			final OutputStream os = socket.getOutputStream();
			try {
				/* send message */
				writeLine(requestType, os);
				for (final String param : params) {
					// writeLine asserts that the encoded text has no newline and only one-byte
					// chars.
					writeLine(StringCodec.encode(param, false), os);
				}
				writeLine("", os);
				os.flush();

				final BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				try {
					/* receive the answer lines */
					final List list = new ArrayList();

					String s = br.readLine();
					while (s != null) {
						// An empty line ends the answer. End of stream ends it as well, and both
						// return the lines read so far.
						if ("".equals(s)) {
							return list;
						}

						list.add(s);

						s = br.readLine();
					}

					return list;
				} finally {
					// Closed in the order reader, output stream, socket. Each close is quiet, so a
					// close failure does not replace the result or the original exception.
					IoUtil.closeQuietly(br);
				}
			} finally {
				IoUtil.closeQuietly(os);
			}
		} finally {
			IoUtil.closeQuietly(socket);
		}
	}

	/**
	 * Open a socket on loopback address
	 *
	 * @param port port to which the socket will be opened
	 * @return newly opened socket
	 * @throws IOException if connection could not be established
	 */
	public static Socket openSocket(final int port) throws IOException {
		// Always the IPv4 loopback address, so only servers on this machine are reached.
		return new Socket("127.0.0.1", port);
	}

	/**
	 * Writes a line to out stream
	 *
	 * @param outString string to write
	 * @param out       output stream
	 * @throws IOException is thrown in an I/O problem occurs
	 */
	public static void writeLine(final String outString, final OutputStream out) throws IOException {
		// A newline would split the line and could end the request early.
		Assert.isTrue(!StringUtil.contains(outString, '\n'));
		log.trace("sending string " + outString);
		/* each char must fit into one byte and is written as is */
		for (int i = 0; i < outString.length(); i++) {
			final char ch = outString.charAt(i);
			// write(int) keeps only the low byte, so chars above 255 are rejected. For example,
			// 'é' (233) passes and '€' fails.
			Assert.isTrue((ch & 255) == ch);
			out.write(ch);
		}
		out.write('\n');
	}

	public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (out == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		final byte[] buffer = new byte[1024];

		while (true) {
			// available() is only a hint. With more than one byte reported, up to 1024 bytes are
			// read at once; otherwise a blocking single-byte read waits for data or end of stream.
			// Each chunk is flushed so the receiver gets it at once.
			final int available = in.available();
			if (available > 1) {
				final int read = in.read(buffer, 0, Math.min(available, buffer.length));
				out.write(buffer, 0, read);
				out.flush();
			} else {
				/* blocking read of a single byte */
				final int read = in.read();
				if (read == -1) {
					return;
				}
				out.write(read);
				out.flush();
			}
		}
	}
}
