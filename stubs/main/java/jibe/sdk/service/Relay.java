/*
 * Stand-in for the real-time engine app's signalling (what the IMS network carries between two
 * phones' engines): invites, accepts, rejects and terminations of data sessions, calls and video
 * shares, call updates and holds, chat sessions and their messages, file offers and their answers,
 * one UDP datagram each, between this engine's port and the friend's engine over loopback. Video
 * media travel as SDP lines.
 */
package jibe.sdk.service;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.function.Consumer;

import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.rtp.RtpMedia;

/**
 * Listens on this engine's port and sends to the friend's engine. What arrives goes to the sink
 * from the receive thread.
 */
final class Relay {

	/**
	 * One message. <code>from</code> is the sender's session id, <code>to</code> the receiver's
	 * (0 while the sender does not know it, i.e. before the accept).
	 */
	static final class Message {
		/**
		 * DS_INVITE, DS_ACCEPT, DS_REJECT, DS_TERMINATE, CALL_INVITE, CALL_ACCEPT, CALL_REJECT,
		 * CALL_TERMINATE, CALL_UPDATE, CALL_UPDATE_ACCEPT, CALL_UPDATE_REJECT, CALL_HOLD, CALL_RESUME,
		 * VS_INVITE, VS_ACCEPT, VS_TERMINATE, CHAT_... (see Chats), FT_... (see FileTransfers)
		 */
		final String type;
		final long from;
		final long to;
		String appId;
		/** The sender's user id and display name. */
		String user;
		String name;
		/** A data session's invite subject; for calls and video shares, the sender's video medium (sdp). */
		String subject;
		/** The sender app's media port (invite and accept of a data session). */
		int mediaPort;
		/** The protocol of the sender app's medium (invite and accept of a data session); a file's name. */
		String text;
		/** A chat message's content type; a file's preview content type. */
		String contentType;
		/** The url of a shared image. */
		String url;
		/** A chat message's content; a file's preview. */
		byte[] data;
		/** A chat message's id, an indicator's value, a file's size. */
		long number;
		/** Chat participants, or the one a message is about. */
		String[] users;

		Message(String type, long from, long to) {
			this.type = type;
			this.from = from;
			this.to = to;
		}
	}

	private final DatagramSocket socket;
	private final String host;
	private final int peerPort;

	Relay(String host, int port, int peerPort, final Consumer<Message> sink) throws SocketException {
		this.host = host;
		this.peerPort = peerPort;
		socket = new DatagramSocket(port);
		Thread receiver = new Thread(() -> {
			// A datagram's largest payload: a file's preview travels in one.
			byte[] buffer = new byte[65507];
			while (!socket.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					sink.accept(decode(new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()))));
				} catch (IOException e) {
					if (!socket.isClosed()) {
						Log.w(Engine.TAG, "Relay receive failed: " + e.getMessage());
					}
				}
			}
		}, "engine-relay-" + port);
		receiver.setDaemon(true);
		receiver.start();
	}

	boolean send(Message m) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(m.type);
			out.writeLong(m.from);
			out.writeLong(m.to);
			for (String s : new String[] { m.appId, m.user, m.name, m.subject }) {
				out.writeBoolean(s != null);
				if (s != null) {
					out.writeUTF(s);
				}
			}
			out.writeInt(m.mediaPort);
			writeStrings(out, m.text, m.contentType, m.url);
			out.writeInt(m.data == null ? -1 : m.data.length);
			if (m.data != null) {
				out.write(m.data);
			}
			out.writeLong(m.number);
			out.writeInt(m.users == null ? -1 : m.users.length);
			writeStrings(out, m.users == null ? new String[0] : m.users);
			byte[] data = bytes.toByteArray();
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), peerPort));
			return true;
		} catch (IOException e) {
			Log.w(Engine.TAG, "Relay send of " + m.type + " failed: " + e.getMessage());
			return false;
		}
	}

	private static Message decode(DataInputStream in) throws IOException {
		Message m = new Message(in.readUTF(), in.readLong(), in.readLong());
		m.appId = readString(in);
		m.user = readString(in);
		m.name = readString(in);
		m.subject = readString(in);
		m.mediaPort = in.readInt();
		m.text = readString(in);
		m.contentType = readString(in);
		m.url = readString(in);
		int length = in.readInt();
		if (length >= 0) {
			m.data = new byte[length];
			in.readFully(m.data);
		}
		m.number = in.readLong();
		int users = in.readInt();
		if (users >= 0) {
			m.users = new String[users];
			for (int i = 0; i < users; i++) {
				m.users[i] = readString(in);
			}
		}
		return m;
	}

	private static void writeStrings(DataOutputStream out, String... strings) throws IOException {
		for (String s : strings) {
			out.writeBoolean(s != null);
			if (s != null) {
				out.writeUTF(s);
			}
		}
	}

	private static String readString(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	void close() {
		socket.close();
	}

	/** A video medium as SDP lines (m=, then a= for its direction and parameters); null for none. */
	static String sdp(Media media) {
		if (media == null) {
			return null;
		}
		StringBuilder sdp = new StringBuilder("m=").append(media.getName()).append(' ').append(media.getLocalPort())
				.append(' ').append(media.getProtocol());
		for (Format format : media.getFormats()) {
			sdp.append(' ').append(format.getFormat());
		}
		sdp.append("\na=").append(DIRECTIONS[media.getDirection()]);
		for (String name : media.getParameterNames()) {
			for (String value : media.getParameterValues(name)) {
				sdp.append("\na=").append(name).append(value == null ? "" : ":" + value);
			}
		}
		return sdp.toString();
	}

	/** The medium of SDP lines written by sdp(), at the given host; null for none. */
	static Media media(String sdp, String host) {
		if (sdp == null) {
			return null;
		}
		String[] lines = sdp.split("\n");
		String[] m = lines[0].substring(2).split(" ");
		Format[] formats = new Format[m.length - 3];
		for (int i = 0; i < formats.length; i++) {
			formats[i] = new Format(m[i + 3]);
		}
		RtpMedia media = new RtpMedia(m[0], Integer.parseInt(m[3]));
		media.setFormats(formats);
		media.setLocalPort(Integer.parseInt(m[1]));
		media.setLocalInterface(host);
		media.setDirection(Arrays.asList(DIRECTIONS).indexOf(lines[1].substring(2)));
		for (int i = 2; i < lines.length; i++) {
			String[] a = lines[i].substring(2).split(":", 2);
			media.addParameter(a[0], a.length > 1 ? a[1] : null);
		}
		return media;
	}

	/** SDP direction attributes by Media direction (0 inactive, 1 send, 2 receive, 3 both). */
	private static final String[] DIRECTIONS = { "inactive", "sendonly", "recvonly", "sendrecv" };
}
