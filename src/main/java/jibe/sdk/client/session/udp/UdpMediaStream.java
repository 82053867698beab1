/*
 * Carries a session medium as UDP datagrams. accept() or accept(Media) fixes the local media once.
 * connect() must run before any read or write, because those use the socket it creates, bound to
 * the local media port and connected to the remote media's address and port. disconnect() closes
 * the socket and sets it to null, so a read or write after that fails until connect() runs again.
 */
package jibe.sdk.client.session.udp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.MediaStream;

public class UdpMediaStream extends MediaStream
{
    private DatagramSocket socket;
    private boolean accepted;
    
    public UdpMediaStream()
    {
        super();
    }

    public UdpMediaStream(UdpMedia localMedia)
    {
        setLocalMedia(localMedia);
    }
    
    @Override
    public void accept()
    {
        if(!accepted)
        {
            // The remote format is "*" (any), no number. The answer is a UDP medium on every local
            // interface (null), port 23000: UdpMedia takes the local address and port.
            Media localMedia = new UdpMedia(null, 23000);
            setLocalMedia(localMedia);
            accepted = true;
        }
    }
    
    public void accept(Media localMedia)
    {
        if(!accepted)
        {
            accepted = true;
            setLocalMedia(localMedia);
        }
    }

    public DatagramSocket getSocket()
    {
        return socket;
    }
    
    public void write(byte[] data) throws IOException
    {
        // The packet carries no address, so the send goes to the address that connect() set on the
        // socket.
        socket.send(new DatagramPacket(data, data.length));    
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException
    {
        socket.send(new DatagramPacket(data, offset, length));
    }
    
    public void write(DatagramPacket packet) throws IOException
    {
        socket.send(packet);
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException
    {
        // receive blocks until a datagram arrives. A datagram longer than length is cut to length
        // bytes, stored from offset on, and the returned count is the number of bytes stored.
        DatagramPacket packet = new DatagramPacket(data, offset, length);
        socket.receive(packet);
        return packet.getLength();
    }

    public void read(DatagramPacket packet) throws IOException
    {
        // receive overwrites the packet's length with the size received. A reused packet therefore
        // needs its length reset before the next call, or its usable capacity shrinks.
        socket.receive(packet);
    }

    @Override
    public void connect()
    {
        try
        {
            String remoteAddress = getRemoteMedia().getLocalInterface();
            int remotePort = getRemoteMedia().getLocalPort();

            // created unbound so that it can be bound to the local media port
            socket = new DatagramSocket((SocketAddress) null);
            socket.bind(new InetSocketAddress(getLocalMedia().getLocalPort()));
            socket.connect(new InetSocketAddress(remoteAddress, remotePort));
        }
        catch(Exception e)
        {
            // Failures are logged, the socket is closed and the error is passed to the caller.
            Log.e("JIBE_SDK", 
                "Error while connecting to remote address: " + e.getMessage(), e);
            disconnect();
            throw new IllegalStateException("Error while connecting to remote address", e);
        }
    }

    @Override
    public void disconnect()
    {
        // The null check makes a second call, or a call before connect(), do nothing.
        if(socket != null)
        {
            socket.close();
            socket = null;
        }
    }
}
