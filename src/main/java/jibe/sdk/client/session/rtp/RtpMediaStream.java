/*
 * Sends and receives RTP packets for one media stream over a datagram connection, using the
 * payload type cached from its RtpMedia. The connection is either bound to the local port or
 * supplied by the caller. connect() aims it at the remote media's address and creates the
 * transmitter and, if absent, the receiver; disconnect() drops all three so a later connect()
 * rebuilds them.
 */
package jibe.sdk.client.session.rtp;

import android.util.Log;

import com.brasavik.rcs.platform.network.DatagramConnection;
import com.brasavik.rcs.platform.network.NetworkFactory;
import com.brasavik.rcs.rtp.RtpPacket;
import com.brasavik.rcs.rtp.RtpReceiver;
import com.brasavik.rcs.rtp.RtpTransmitter;

import java.io.IOException;

import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.MediaStream;

public class RtpMediaStream extends MediaStream {

	private RtpTransmitter packetSender;
	private RtpReceiver packetReceiver;
	private DatagramConnection connection;
	private int payload;
	private int sequenceNumber;
	private final byte[] receiveBuffer = new byte[32000];
	private boolean accepted;

	public RtpMediaStream(){}
	
	/**
	 * Binds a new connection to the local port; no receiver or sender exists until connect().
	 */
	public RtpMediaStream(RtpMedia local) throws IOException{
		setLocalMedia(local);
		
		this.connection = NetworkFactory.getInstance().createConnection();
		this.connection.bind(local.getLocalPort());
	}
	
	public RtpMediaStream(RtpMedia local, DatagramConnection existingConnection){
		setLocalMedia(local);
		this.connection = existingConnection;
		
		// Creating the receiver here lets reads start before connect(), which keeps this receiver.
		this.packetReceiver = new RtpReceiver(this.connection);
	}
	
	@Override
	public void accept(){
		if(!accepted)
			accepted = true;
	}
	
	/**
	 * Only the first accept call of any overload takes effect; later calls leave media and
	 * connection unchanged.
	 */
	public void accept(RtpMedia local){
		if(!accepted){
			accepted = true;
			setLocalMedia(local);
		}
	}
	
	public void accept(RtpMedia local, DatagramConnection existingConnection){
		if(!accepted){
			accepted = true;
			setLocalMedia(local);
			this.connection = existingConnection;
		}
	}
	
	@Override
	public void setLocalMedia(Media media){
		if(!(media instanceof RtpMedia))
			throw new IllegalArgumentException("Must use RtpMedia");
		
		super.setLocalMedia(media);
		
		// The cached payload type is stamped on written packets and used by read(byte[]) to filter
		// incoming ones.
		this.payload = ((RtpMedia)media).getPayload();
	}
	
	public void write(byte[] data) throws IOException{
		this.write(data, 0, data.length);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException{
		if(this.packetSender == null)
			throw new IOException("RtpMediaStream not connected.");
		
		long timestamp = System.currentTimeMillis();
		// Incremented before sending, so the first packet carries 1; the timestamp is wall-clock
		// milliseconds.
		this.sequenceNumber++;
		this.packetSender.sendPacket(this.payload, timestamp, this.sequenceNumber, data, offset, length);
	}
	
	public void write(RtpPacket packetToSend) throws IOException{
		if(this.packetSender == null)
			throw new IOException("RtpMediaStream not connected.");
		
		this.packetSender.send(packetToSend);
		
		// Adopting the sent packet's number makes later byte writes continue from it.
		this.sequenceNumber = packetToSend.sequenceNumber;
	}
	
	public RtpPacket read() throws IOException{
		if(this.packetReceiver == null)
			throw new IOException("RtpMediaStream not connected.");
		
		return this.packetReceiver.receive();
	}
	
	public int read(byte[] buffer) throws IOException{
		if(this.packetReceiver == null)
			throw new IOException("RtpMediaStream not connected.");
		
		RtpPacket packet = null;
		do{
			// Receive the RTP packet
			packet = this.packetReceiver.receive();
			if (packet == null)
				throw new IOException("RtpMediaStream closed.");
			// Packets of another payload type, or whose header offset lies outside the data, are
			// skipped while the loop waits for the next.
			if (packet != null && packet.payloadType == this.payload
					&& packet.data != null && packet.headerLength >= 0
					&& packet.headerLength <= packet.data.length) {
				break;
			}
		} while(true);
		
		// Bounded by buffer, payload length and bytes after the header: buffer 160, payload 200,
		// 172 left gives 160; max clamps negatives to 0.
		int size = Math.min(buffer.length, packet.payloadLength);
		size = Math.min(size, packet.data.length - packet.headerLength);
		size = Math.max(size, 0);
		System.arraycopy(packet.data, packet.headerLength, buffer, 0, size);
		
		return size;
	}
	
	@Override
	public int read(byte[] b, int offset, int len) throws IOException {
		if(packetReceiver== null)
			throw new IOException("RtpMediaStream not connected.");
		
		int readLen;
		do{
			// Skip datagrams shorter than the RTP header
			readLen = packetReceiver.receiveInto(receiveBuffer,receiveBuffer.length );
			if (readLen < 0)
				throw new IOException("RtpMediaStream closed.");
		} while(readLen < 12);
		// The first 12 bytes, the fixed RTP header size, are skipped, so a 172-byte datagram
		// yields 160 payload bytes.
		int length = Math.min(readLen, receiveBuffer.length)-12;
		
		if(length <= len){
			System.arraycopy(receiveBuffer, 12, b, offset, length);
			return length;
		}
		
		// Data beyond len is dropped
		System.arraycopy(receiveBuffer, 12, b, offset, len);
		
		return len;
	}
	
	@Override
	public void connect(){
		try{
			String remoteInterface = getRemoteMedia().getLocalInterface();
			int remotePort = getRemoteMedia().getLocalPort();
			
			// After disconnect() the connection is null, so a fresh one is bound to the local
			// port.
			if(this.connection == null){
				//connection is closed? recreate it
				
				this.connection = NetworkFactory.getInstance().createConnection();
				this.connection.bind(getLocalMedia().getLocalPort());
			}
			this.connection.connect(remoteInterface, remotePort);
			if(packetReceiver == null){
				this.packetReceiver = new RtpReceiver(this.connection);
			}
			this.packetSender = new RtpTransmitter(this.connection);
		} catch(Exception ex){
			Log.e("JIBE_SDK", "Error while connecting to remote address: " + ex.getMessage(), ex);
		}
	}

	@Override
	public void disconnect(){
		try{
			if(packetSender != null){
				this.packetSender.close();
				this.packetSender = null;
			}
			if(packetReceiver != null){
				this.packetReceiver.close();
				this.packetReceiver = null;
			}
			if(this.connection != null){
				// Dropping the reference makes the next connect() create and bind a new
				// connection.
				this.connection = null;
			}
		} catch(Exception ex){
			Log.e("JIBE_SDK", "Error while disconnecting client: " + ex.getMessage(), ex);
		}
	}
}
