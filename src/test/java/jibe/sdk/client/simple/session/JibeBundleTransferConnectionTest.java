/*
 * Exchanges JibeBundles between two connections on one engine that is its own peer. The first test
 * pairs two JibeBundleTransferConnections; the second has a DatagramSocketConnection write raw
 * frames by hand. The connect helper waits for both connections to initialize, starts the first
 * toward the number, answers with the second from the engine's started intent, and waits for both
 * to log started. Peer records connection events as well as received bundles and acknowledgements,
 * and refusal scans the Robolectric log for the framing error the receiver logs.
 */
package jibe.sdk.client.simple.session;

import static jibe.sdk.service.EngineRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.service.EngineRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** S4: bundles between two bundle connections over one data session, the engine its own peer. */
@RunWith(RobolectricTestRunner.class)
public class JibeBundleTransferConnectionTest {

	@Rule
	public final EngineRule engine = new EngineRule();

	/** Starts a's session to the friend and b's answer from the engine's intent. */
	private void connect(SimpleConnection a, SimpleConnection b, Peer pa, Peer pb) throws Exception {
		until(() -> a.isInitialized() && b.isInitialized());
		a.start("+15550002");
		b.start(engine.started());
		until(() -> pa.log.contains("started") && pb.log.contains("started"));
	}

	@Test
	public void bundlesOfEveryTypeCrossBothWaysAndAreAcknowledged() throws Exception {
		Peer pa = new Peer();
		Peer pb = new Peer();
		JibeBundleTransferConnection a = new JibeBundleTransferConnection(engine.app, pa, pa);
		JibeBundleTransferConnection b = new JibeBundleTransferConnection(engine.app, pb, pb);
		connect(a, b, pa, pb);

		JibeBundle bundle = new JibeBundle();
		bundle.putBoolean("won", true);
		bundle.putByte("level", (byte) 3);
		bundle.putInt("score", 42);
		bundle.putLong("time", 1234567890123L);
		bundle.putFloat("ratio", 0.75f);
		bundle.putDouble("average", 2.5);
		bundle.putString("name", "Anna");
		// A null string value still counts as a key, which is why the size below is 8.
		bundle.putString("none", null);
		int sequence = a.send(bundle);
		// Waits for both the delivered bundle and the sender's acknowledgement of the sequence
		// number that send returned.
		until(() -> pb.bundles.size() == 1 && pa.acks.contains(sequence));
		JibeBundle got = pb.bundles.get(0);
		assertEquals(8, got.size());
		assertTrue(got.getBoolean("won", false));
		assertEquals(3, got.getByte("level", (byte) 0));
		assertEquals(42, got.getInt("score", 0));
		// No numeric widening or conversion: an int is neither a long nor a string.
		assertEquals(-1L, got.getLong("score", -1L));
		assertNull(got.getString("score"));
		assertEquals(1234567890123L, got.getLong("time", 0));
		assertEquals(0.75f, got.getFloat("ratio", 0), 0);
		assertEquals(2.5, got.getDouble("average", 0), 0);
		assertEquals("Anna", got.getString("name"));
		assertTrue(got.containsKey("none"));
		assertNull(got.getString("none"));

		JibeBundle reply = new JibeBundle();
		reply.putString("answer", "rematch");
		int replySequence = b.send(reply);
		until(() -> pa.bundles.size() == 1 && pb.acks.contains(replySequence));
		assertEquals("rematch", pa.bundles.get(0).getString("answer"));
		// Sequence numbers go up by one per send from the same connection; b's send in between
		// does not move a's counter.
		assertEquals(sequence + 1, a.send(new JibeBundle()));

		a.stop();
		// Stopping one side reaches the other as terminated with code 8.
		until(() -> pb.log.contains("terminated 8"));
		a.dispose();
		b.dispose();
	}

	/** Data packets are acknowledged once their bundle is read; one shorter than its length field is refused. */
	@Test
	public void framingAcknowledgesDataAndReportsTheSizeExpected() throws Exception {
		Peer pa = new Peer();
		Peer pb = new Peer();
		// A DatagramSocketConnection sends hand-built frames, so a malformed one can be fed to b.
		DatagramSocketConnection a = new DatagramSocketConnection(engine.app, pa);
		JibeBundleTransferConnection b = new JibeBundleTransferConnection(engine.app, pb, pb);
		connect(a, b, pa, pb);

		// MAGIC, type 100 (data), sequence 7, body length 100, but a body of 4 bytes; then
		// sequence 8 with a whole empty bundle.
		for (int sequence = 7; sequence <= 8; sequence++) {
			byte[] body = sequence == 7 ? new byte[4] : new JibeBundle().serialize();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBytes("JIBEMAP");
			out.writeInt(100);
			out.writeInt(sequence);
			// The header is 7 magic bytes plus three 4-byte ints, 19 bytes. The first frame is
			// therefore 19 + 4 = 23 bytes, while its length field makes b expect 19 + 100 = 119,
			// the numbers in the refusal below.
			out.writeInt(sequence == 7 ? 100 : body.length);
			out.write(body);
			a.send(bytes.toByteArray());
		}

		ExecutorService reader = Executors.newSingleThreadExecutor();
		// Reading runs on its own thread, so the five-second get can fail the test instead of
		// blocking on receive.
		Future<byte[]> ack = reader.submit(() -> {
			byte[] buffer = new byte[64];
			int length;
			do {
				length = a.receive(buffer); // keep-alives have no payload
			} while (length == 0);
			return java.util.Arrays.copyOf(buffer, length);
		});
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(ack.get(5, TimeUnit.SECONDS)));
		// An acknowledgement is 15 bytes: 7 magic bytes, a type and a sequence, with no length
		// field.
		assertEquals(15, in.available());
		byte[] magic = new byte[7];
		in.readFully(magic);
		assertEquals("JIBEMAP", new String(magic, "US-ASCII"));
		assertEquals(101, in.readInt());
		// The first non-empty frame back acknowledges sequence 8; frame 7 is not acknowledged
		// ahead of it.
		assertEquals(8, in.readInt());
		reader.shutdown();

		// The refusal is only logged, so the test polls the log for it.
		until(() -> refusal() != null);
		assertEquals("Received incomplete data, expected 119, but received 23", refusal());
		// Only the well-formed second frame became a bundle.
		assertEquals(1, pb.bundles.size());
		a.dispose();
		b.dispose();
	}

	private static String refusal() {
		// Entries are tagged with the receiving class's canonical name; the first whose throwable
		// message starts with the refusal text is returned, or null if there is none.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JibeBundleTransferConnection.class.getCanonicalName())) {
			if (item.throwable != null && item.throwable.getMessage().startsWith("Received incomplete data")) {
				return item.throwable.getMessage();
			}
		}
		return null;
	}

	private static final class Peer extends EngineRule.Events
			implements JibeBundleTransferConnection.JibeBundleTransferConnectionListener {
		/**
		 * Thread-safe lists, since until polls them while connection callbacks add to them.
		 */
		final List<JibeBundle> bundles = new CopyOnWriteArrayList<>();
		final List<Integer> acks = new CopyOnWriteArrayList<>();

		@Override
		public void acknowledgeReceived(int sequence) {
			acks.add(sequence);
		}

		@Override
		public void jibeBundleReceived(JibeBundle bundle) {
			bundles.add(bundle);
		}
	}
}
