/*
 * Replacement for the bill-log server (the real one can't be had here). It listens on this
 * machine's loopback, at the port that res/values/settings.xml gives as billlog_port (34500) unless
 * another is named, and prints one line a record, read as BillLog frames it: a 4-byte platform
 * header, a 4-byte big-endian length, then the 32-byte record XORed with 0x6d.
 * Start: java stubs/server/BillLogServer.java [port]
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class BillLogServer {
	private static final int RECORD_SIZE = 32;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 34500;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("bill-log server listening on port " + port);
			while (true) {
				try (Socket socket = server.accept()) {
					System.out.println(readRecord(socket.getInputStream()));
				} catch (IOException e) {
					System.out.println("bad record: " + e);
				}
			}
		}
	}

	/** One record as a line: platform, user id, game id, bill code and money. */
	public static String readRecord(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		byte[] platform = new byte[4];
		in.readFully(platform);
		int length = in.readInt();
		if (length != RECORD_SIZE) {
			throw new IOException("a record of " + length + " bytes");
		}
		byte[] record = new byte[RECORD_SIZE];
		in.readFully(record);
		for (int i = 0; i < RECORD_SIZE; i++) {
			record[i] ^= 0x6d;
		}
		return "platform=" + text(platform, 0, 4) + " user=" + text(record, 0, 12) + " game=" + text(record, 12, 4)
				+ " bill=" + text(record, 16, 12) + " money=" + ByteBuffer.wrap(record).getInt(28);
	}

	/** A zero-padded field as text. */
	private static String text(byte[] bytes, int from, int size) {
		int end = from;
		while (end < from + size && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, from, end - from, StandardCharsets.UTF_8);
	}
}
