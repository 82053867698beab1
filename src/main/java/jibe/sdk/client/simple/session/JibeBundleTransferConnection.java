package jibe.sdk.client.simple.session;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.simple.SessionNotFoundException;
import jibe.sdk.client.simple.SimpleApi;
import jibe.sdk.client.simple.SimpleConnection;
import jibe.sdk.client.simple.SimpleConnectionStateListener;

/**
 * A bi-directional connection, which can be used to exchange data that is encapsulated in 
 * a {@link JibeBundle}.
 * 
 * APIs are available to send data (bundles), and to receive data (bundles) asynchronously.
 * 
 * Notice that there is a single constructor, because this connection is neutral, 
 * you can decide whether you want to send or receive first, and still use the same 
 * connection object.
 * 
 * When receiving, there is an acknowledgment system, so you're sure that the receiver
 * got the data you have sent (or not).
 * 
 * {@link JibeBundle}
 */
public class JibeBundleTransferConnection implements SimpleConnection {
	
	/** 
	 * Listener to get notified when a bundle is received, or when the acknowledgment is received.  
	 */
	public interface JibeBundleTransferConnectionListener {
		/** Notifies that an acknowledgment has been received */
		public void acknowledgeReceived(int sequence);
		/** Notifies that a bundle has been received */
		public void jibeBundleReceived(JibeBundle bundle);
	}
	
	// Internal SimpleConnectionListener subclass to forward to user listener 
	// (SimpleConnectionListener) and to start the receiver and stop it.
	final class StateListenerForwarder implements SimpleConnectionStateListener {
		// Forwarded listener - may be null
		private SimpleConnectionStateListener delegate;
		private JibeBundleTransferConnection outer = JibeBundleTransferConnection.this;
		
		public StateListenerForwarder(SimpleConnectionStateListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public final void onInitialized(SimpleApi source) {
			// Listeners are now connected, so create the receiver and forward
			outer.receiver = new BundleReceiver(outer.sender, outer.listener);
			if ( delegate != null ) { delegate.onInitialized(source); };
		}
		@Override
		public final void onInitializationFailed(SimpleApi source, JibeServiceListener.ConnectFailedReason reason) {
			if ( delegate != null ) { delegate.onInitializationFailed(source, reason); };
		}
		@Override
		public final void onStarted(SimpleApi source) {
			// Session started, so start the receiver and forward
			outer.receiver.startReceiving();
			if ( delegate != null ) { delegate.onStarted(source); };
		}
		@Override
		public final void onStartFailed(SimpleApi source, int sessionId) {
			if ( delegate != null ) { delegate.onStartFailed(source, sessionId); };
		}
		@Override
		public final void onTerminated(SimpleApi source, int sessionId) {
			// Connection terminated, so stop and forward
			outer.receiver.stopReceiving();
			if ( delegate != null ) { delegate.onTerminated(source, sessionId); };
		}
	}

	//state fields
	private JibeBundleTransferConnectionListener listener;
	private BundleSender sender;
	private BundleReceiver receiver;
	//utility fields
	private static final String logTag = JibeBundleTransferConnection.class.getCanonicalName();
	/** We use a magic number to ensure that we can identify incoming packets */
	private static final byte[] MAGIC = { 'J', 'I', 'B', 'E', 'M', 'A', 'P' };
	
	/**
	 * Create a bundle transfer connection.
	 * @param context 
	 * @param sessionListener See {@link SimpleConnectionStateListener}
	 * @param listener See {@link JibeBundleTransferConnectionListener}
	 */
	public JibeBundleTransferConnection(Context context,
			SimpleConnectionStateListener sessionListener, 
			JibeBundleTransferConnectionListener listener) {
		this.listener = listener;
		// Every state callback passes through the forwarder before reaching sessionListener, which
		// may be null.
		sender = new BundleSender(context, new StateListenerForwarder(sessionListener));
	}
	
	/**
	 * Initiate the connection with the remote user.
	 */
	public void start(String userId, String jibeNumber)
			throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
		sender.start(userId, jibeNumber);
	}
	
	/**
	 * Send the bundle passed in parameter.
	 * @param bundle The data to send.
	 * @return The sequence corresponding to the packet that has been sent. When the acknowledge
	 * is received, the listener is notified with the same sequence number.
	 * @throws IOException If the data cannot be sent for some reason.
	 */
	public int send(JibeBundle bundle) throws IOException {
		return sender.sendBundle(bundle);
	}
	
	/**
	 * Does this connection object has been initialized?
	 * {@inheritDoc}
	 */
	@Override
	public boolean isInitialized() {
		return sender.isInitialized();
	}
	
	/**
	 * Dispose the connection.
	 */
	@Override
	public void dispose() {
		// receiver stays null until onInitialized has fired.
		if ( receiver != null ) {
			receiver.stopReceiving();
		}
		sender.dispose();
	}

	@Override
	public boolean isDisposed() {
		return sender.isDisposed();
	}
	
	@Override
	public boolean canProcessIntent(Intent intent) {
		return sender.canProcessIntent(intent);
	}

	@Override
	public void start(String userId) throws IOException, IllegalArgumentException, IllegalStateException, JibeServiceException {
		sender.start(userId);
	}

	@Override
	public void start(Intent intent) throws IOException, SessionNotFoundException,
			IllegalStateException, IllegalArgumentException, JibeServiceException {
		sender.start(intent);
	}

	@Override
	public void reject(Intent intent) throws IOException, SessionNotFoundException,
			IllegalStateException, IllegalArgumentException, JibeServiceException {
		sender.reject(intent);
	}

	@Override
	public void monitor(Intent intent) throws IOException, IllegalStateException,
			IllegalArgumentException, JibeServiceException {
		sender.monitor(intent);
	}

	@Override
	public void stop() throws IOException, IllegalStateException, JibeServiceException {
		// receiver stays null until onInitialized has fired. Receiving stops before the sender is
		// stopped.
		if ( receiver != null ) {
			receiver.stopReceiving();
		}
		sender.stop();
	}

	@Override
	public boolean isStarted() {
		return sender.isStarted();
	}

	@Override
	public State getState() {
		return sender.getState();
	}

	@Override
	public void setAutoAccept(boolean autoAccept) {
		sender.setAutoAccept(autoAccept);
	}

	@Override
	public long getSessionId() {
		return sender.getSessionId();
	}

	@Override
	public String getRemoteUserId() {
		return sender.getRemoteUserId();
	}

	@Override
	public String getRemoteUserDisplayName() {
		return sender.getRemoteUserDisplayName();
	}

	// Internal extension of DatagramSocketConnection 
	static final class BundleSender extends DatagramSocketConnection {
		private DataOutputStream output;
		private ByteArrayOutputStream buffer;
		private int nextSequence;
		
		public BundleSender(Context context, SimpleConnectionStateListener listener) {
			super(context, listener);
			this.buffer = new ByteArrayOutputStream(1024);
			this.output = new DataOutputStream(buffer);
		}
		
		/**
		 * Writes one data packet: the 7-byte MAGIC, type 100, the sequence, the body length, then
		 * the body. The header is 19 bytes, so a 100-byte body gives a 119-byte datagram. The
		 * method is synchronized because the receiving thread calls sendAcknowledgement on this
		 * same sender, and both methods reuse the one buffer and stream.
		 */
		public final synchronized int sendBundle(JibeBundle bundle) throws IOException {		
			// Reset the buffer for writing
			buffer.reset();
			
			// Get the data (bundle --> byte[])
			final byte[] data = bundle.serialize();
			
			output.write(MAGIC);
			// Packet type: data
			output.writeInt(100);
			// Sequence numbers start at 0 and grow by one per bundle. After Integer.MAX_VALUE they
			// wrap to negative values. Callers match this value against acknowledgeReceived.
			final int sequence = nextSequence++;
			output.writeInt(sequence);
			output.writeInt(data.length);
			output.write(data);
			output.flush();
			
			send(buffer.toByteArray());
			
			return sequence;
		}
		
		/**
		 * An acknowledgement packet is MAGIC, type 101 and the sequence being acknowledged, 15
		 * bytes in all, with no length field or body.
		 */
		public final synchronized void sendAcknowledgement(int sequence) throws IOException {
			// Reset the buffer for writing
			buffer.reset();
			
			output.write(MAGIC);
			// Packet type: acknowledgement
			output.writeInt(101);
			output.writeInt(sequence);
			output.flush();
			
			send(buffer.toByteArray());
		}
	}
	
	// Internal class for the receiving thread. The thread is started only when onStarted()
	// is invoked. This thread receives packets and decodes them.  
	static final class BundleReceiver implements Runnable {
		private BundleSender sender;
		private JibeBundleTransferConnectionListener listener;
		private Thread thread;
		// This flag is used to stop the thread. 
		// It indicates whether the thread should be running or not.
		private volatile boolean running;
		private byte[] receiveBuffer;
		// The stream used to read from the incoming data.
		private DataInputStream dataStream;
		// The stream used to store data read from the network to be given to the dataStream
		private ByteArrayInputStream receiveStream;
		private byte[] magicBuffer;
		
		public BundleReceiver(BundleSender sender, JibeBundleTransferConnectionListener listener) {
			this.sender = sender;
			this.listener = listener;
			this.magicBuffer = new byte[JibeBundleTransferConnection.MAGIC.length];
			this.receiveBuffer = new byte[16384];
			this.receiveStream = new ByteArrayInputStream(this.receiveBuffer);
			this.dataStream = new DataInputStream(this.receiveStream);
		}
		
		/**
		 * A call while already running is ignored, so no extra thread is started. After
		 * stopReceiving, a later call starts a fresh thread.
		 */
		public final synchronized void startReceiving() {
			if ( !this.running ) {
				this.running = true;
				this.thread = new Thread(this);
				this.thread.start();
			}
		}

		/**
		 * Clears the flag and interrupts the thread. The loop ends when it next tests running.
		 */
		public final synchronized void stopReceiving() {
			if ( this.running ) {
				this.running = false;
				this.thread.interrupt();
				this.thread = null;
			}
		}

		/**
		 * Runs on the thread created by startReceiving until running is cleared. Listener
		 * callbacks are invoked on this thread, not on the caller's.
		 */
		@Override
		public final void run() {
			while ( this.running ) {
				try {
					//reset the stream
					this.dataStream.reset();
					// Read the incoming packet
					int size = this.sender.receive(this.receiveBuffer);
					// Each pass reads into receiveBuffer from offset 0, because the reset above
					// rewinds the stream to its start. The buffer holds 16384 bytes. A zero size
					// is skipped. Anything shorter than the 15-byte MAGIC, type and sequence
					// header is dropped before parsing.
					if ( size != 0 ) {
						// Check that we read at least the magic, type and sequence
						// --> array + 2 int
						if ( size >= (MAGIC.length + 8) ) {
							// Read the data from the datagram packet
							this.dataStream.read(this.magicBuffer);
							// Check the magic number
							if (Arrays.equals(this.magicBuffer, MAGIC)) {
								int type = this.dataStream.readInt();
								// Read the sequence
								int sequence = this.dataStream.readInt();
								// The acknowledgement is sent only after the body length is
								// checked and the bundle is parsed.
								if ( type == 100 ) {
									// Read the size of the body, which is the data packet
									int bodyLength = this.dataStream.readInt();
									// Safety check (= the actual size is the expected one)
									if (size == (MAGIC.length + 8 + 4 + bodyLength)) {
										// Create a bundle to deserialize the incoming data
										final JibeBundle bundle = new JibeBundle();
										// Read the body
										bundle.deserialize(this.dataStream);									
										// Send the ack
										this.sender.sendAcknowledgement(sequence);
										// Notify
										if (listener != null) {
											listener.jibeBundleReceived(bundle);
										}
									} else {
										// The datagram size must equal 19 plus the body length;
										// for a 100-byte body that is exactly 119. On a mismatch
										// no bundle is delivered, and the catch below logs the
										// exception and keeps the loop running.
										throw new IOException(
												"Received incomplete data, expected "
														+ (MAGIC.length + 8 + 4 + bodyLength)
														+ ", but received "
														+ size);
									}
								} else if ( type == 101 ) {
									// Notify
									if (listener != null) {
										listener.acknowledgeReceived(sequence);
									}
								} else {
									// A packet with a valid magic but another type is logged and
									// skipped without an acknowledgement.
									Log.w(logTag, "Received unknown packet type: "
										+ type);
								}
							} else {
								Log.w(logTag, "Received incomplete data, skipping");
							}
						} else {
							Log.w(logTag, "Received incomplete data, skipping");
						}
					} else {
						Log.w(logTag, "Received empty packet, skipping");
					}
				} catch (Exception e) {
					// Any failure, including one thrown by a listener callback, is logged, and the
					// loop goes on with the next packet. Only stopReceiving ends the loop.
					Log.w(logTag, "Error when receiving data", e);
				}
			}
		}
	}
}
