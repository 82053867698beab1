/*
 * Declares the datagram operations a network layer uses: bind or connect, send and receive byte
 * buffers, read the local port, and close, each able to throw IOException.
 */
package com.brasavik.rcs.platform.network;

import java.io.IOException;

public interface DatagramConnection {
	
	void bind(int port) throws IOException;
	
	void connect(String host, int port) throws IOException;
	
	void send(byte[] buf, int len) throws IOException;
	
	byte[] receive(int len) throws IOException;
	
	int receiveInto(byte[] buf, int buflen) throws IOException;
	
	int getLocalPort() throws IOException;
	
	void close() throws IOException;
}
