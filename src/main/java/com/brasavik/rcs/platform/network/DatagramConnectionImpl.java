package com.brasavik.rcs.platform.network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Datagram connection 
 */
public final class DatagramConnectionImpl  implements DatagramConnection {
	/**
	 * Socket
	 */
	private DatagramSocket socket = null;

	/**
	 * Bind port
	 * 
	 * @param port Local port
	 * @throws IOException
	 */
	@Override
	public final void bind(int port) throws IOException {
		// Port 0 binds any free port; getLocalPort then reports which one. Every other method
		// needs this call first.
		socket = new DatagramSocket(port);
		socket.setReuseAddress(true);
	}
	
	/**
	 * Connect datagram socket. For a connectionless protocol like UDP, sets
	 * the given address and port as the remote peer. This will forbid send and
	 * receive from other destinations.
	 * 
	 * @param remoteHost remote address to be set on the DatagramSocket
	 * @param remotePort remote port to be set on the DatagramSocket
	 * @throws IOException if an I/O error occurs while creating the socket
	 */
	@Override
	public final void connect(String remoteHost, int remotePort) throws IOException {
		// The socket must already exist from bind. send relies on this call, because its packets
		// carry no address of their own.
		socket.connect(new InetSocketAddress(remoteHost,remotePort));
	}
	
	/**
	 * Close the connection
	 * 
	 * @throws IOException
	 */
	@Override
	public final void close() throws IOException {
		// Resetting to null makes later calls throw "Connection not openned" and makes a second
		// close a no-op.
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/**
	 * Receive data
	 * 
	 * @param maxLength The maximum number of bytes to be received
	 * @return Returns the received bytes as a byte array
	 * @throws IOException
	 */
	@Override
	public final byte[] receive(int maxLength) throws IOException {
		if (socket == null) {
			throw new IOException("Connection not openned");
		}

    	// Initialize the buffer to receive the response
    	byte[] buffer = new byte[maxLength];

		// Wait the response datagram
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        // Blocks until a datagram arrives. Bytes beyond maxLength are dropped by the socket.
        socket.receive(dp);
        int responseLength = dp.getLength();
        byte[] response = new byte[responseLength];
        // Trims to the real size: with maxLength 1500 and a 200-byte datagram, a 200-byte array is
        // returned.
        System.arraycopy(dp.getData(), 0, response, 0, responseLength);
        return response;
	}

	/**
	 * Send data
	 * 
	 * @param data Data
	 * @param length Length to be sent
	 * @throws IOException 
	 */
	@Override
	public final void send(byte[] data, int length) throws IOException {
		if (socket == null) {
			throw new IOException("Connection not openned");
		}
		// Only the first length bytes of data are sent, to the peer set by connect.
		DatagramPacket sendPacket = new DatagramPacket(data, 0, length);
		socket.send(sendPacket);
	}

	/**
	 * Get local port
	 * 
	 * @return Port
	 * @throws IOException
	 */
	@Override
	public final int getLocalPort() throws IOException {
		if (socket == null) {
			throw new IOException("Connection not openned");
		}
		return socket.getLocalPort();
	}
	
	/**
	 * Receive data in a specific buffer returns the real data length
	 * 
	 * @param buf Buffer
	 * @param buflen Buffer length
	 * @return Length of the received data
	 * @throws IOException
	 */
	@Override
	public final int receiveInto(byte[] buf, int buflen) throws IOException {
		if (socket == null) {
			throw new IOException("Connection not openned");
		}

		// Wait the response datagram
        DatagramPacket dp = new DatagramPacket(buf, 0, buflen);
        socket.receive(dp);
        return dp.getLength();
	}

}
