/*
 * Carries a session medium over a TCP socket. One of the accept methods picks the local media
 * once. Then connect() binds a socket to the local media port and connects it to the address and
 * port that the remote media announces, and disconnect() closes it. Only connect() and
 * disconnect() touch the socket field.
 */
package jibe.sdk.client.session.tcp;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import jibe.sdk.client.session.Media;
import jibe.sdk.client.session.MediaStream;
import jibe.sdk.client.session.rtp.RtpMedia;

public class TcpMediaStream extends MediaStream
{
    private Socket socket;
    private boolean accepted;
     
    public TcpMediaStream()
    {
        super();
    }
     
    public TcpMediaStream(RtpMedia localMedia)
    {
        setLocalMedia(localMedia);
    }
     
    @Override
    public void accept()
    {
        // The accepted flag makes this method and accept(Media) one-shot: once either has run,
        // later calls to both keep the first local media. The remote media must already be set,
        // because its name is read here.
        if(!accepted)
        {
            Media remoteMedia = getRemoteMedia();
 
            // The remote format is "*" (any), no number: TcpMedia takes the media name and a media
            // type (0) and always describes an application medium of any format.
            Media localMedia = new TcpMedia(remoteMedia.getName(), 0);
 
            // A fixed local port, and connect() later binds the socket to exactly this port, so
            // the accepted media and the socket agree.
            localMedia.setLocalPort(23000);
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
 
    @Override
    public void write(byte[] data, int offset, int length) throws IOException
    {
        throw new IllegalStateException("Not connected");
    }
 
    @Override
    public int read(byte[] data, int offset, int length) throws IOException
    {
        throw new IllegalStateException("Not connected");
    }
     
    @Override
    public void connect()
    {
        try
        {
            String remoteAddress = getRemoteMedia().getLocalInterface();
            int remotePort = getRemoteMedia().getLocalPort();
 
            socket = new Socket();
            // Binding before connecting makes the connection leave from the local media port
            // rather than an ephemeral one. If that port is busy, bind throws and the catch below
            // closes and clears the unconnected socket.
            socket.bind(new InetSocketAddress(getLocalMedia().getLocalPort()));
            socket.connect(new InetSocketAddress(remoteAddress, remotePort));
        }
        catch(Exception e)
        {
            // Failures are only logged. connect() returns normally, and an unconnected socket is
            // closed and cleared.
            Log.e("JIBE_SDK", 
                "Error while connecting to remote address: " + e.getMessage(), e);
            if(socket != null && !socket.isConnected())
            {
                try
                {
                    socket.close();
                }
                catch(IOException closeError)
                {
                    Log.e("JIBE_SDK", "Error while closing connection " + closeError.getMessage(), closeError);
                }
                socket = null;
            }
        }
    }
 
    @Override
    public void disconnect()
    {
        try
        {
            if(socket != null)
            {
                socket.close();
                socket = null;
            }
        }
        catch(IOException e)
        {
            Log.e("JIBE_SDK", "Error while closing connection " + e.getMessage(), e);
        }
    }
}
