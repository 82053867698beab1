/*
 * Runs one TCP data session, identified by its id, through a DataSessionService. Nothing here
 * registers the observer from getEventHandler(), so whoever holds it must pass it to the event
 * source. The local media comes from the three-argument constructor or from accept(int). When the
 * service reports the session connected, the observer opens a socket from the local media port to
 * the single remote medium, and it closes that socket on disconnect. terminate() only asks the
 * service to end the session; the socket is closed when the disconnect event comes back.
 */
package jibe.sdk.client.session.tcp;

import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.events.JibeEventObserver;
import jibe.sdk.client.session.DataSessionService;
import jibe.sdk.client.session.Media;

public class TcpSession
{
    private Socket socket;
 
    private DataSessionService sessionService;
    private long sessionId;
    private TcpMedia localMedia;
 
    public TcpSession(DataSessionService sessionService, long sessionId)
    {
        this.sessionService = sessionService;
        this.sessionId = sessionId;
    }
     
    public TcpSession(DataSessionService sessionService, long sessionId, TcpMedia localMedia)
    {
        this.sessionService = sessionService;
        this.sessionId = sessionId;
        this.localMedia = localMedia;
    }
     
    public void write(byte[] data, int offset, int length) throws IOException
    {
        throw new IllegalStateException("Not connected");
    }
 
    public void read(byte[] data, int offset, int length) throws IOException
    {
        throw new IllegalStateException("Not connected");
    }
     
    private JibeEventObserver eventObserver = new JibeEventObserver()
    {
        @Override
        public void notifyEvent(JibeEvent event) throws RemoteException
        {
            //filter by sessionId
            if(event.getSource() == sessionId)
            {
                switch(event.getEventCode())
                {
                // session connected: open the socket to the remote media
                case 90002:
                    try
                    {
                        Media[] remoteMedia = sessionService.getRemoteMedia(sessionId);
     
                        // Only a session with exactly one remote medium gets a socket. With zero
                        // or several media nothing is opened, and nothing is logged.
                        if(remoteMedia.length == 1)
                        {
                            String remoteAddress = remoteMedia[0].getLocalInterface();
                            int remotePort = remoteMedia[0].getLocalPort();
     
                            // A repeated connected event closes the previous socket before it
                            // opens a new one.
                            if(socket != null)
                            {
                                socket.close();
                                socket = null;
                            }
                            Socket newSocket = new Socket();
                            try
                            {
                                // localMedia must be set by now, either by the constructor or by
                                // accept(int). Otherwise the NullPointerException lands in the
                                // catch below and is only logged.
                                newSocket.bind(new InetSocketAddress(localMedia.getLocalPort()));
                                newSocket.connect(new InetSocketAddress(remoteAddress, remotePort));
                                socket = newSocket;
                            }
                            finally
                            {
                                // socket is assigned only after bind and connect both succeed. If
                                // either throws, the new socket is closed here and the field stays
                                // null.
                                if(socket != newSocket)
                                {
                                    newSocket.close();
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        Log.e("JIBE_SDK", 
                            "Error while connecting to remote address: " 
                            + e.getMessage(), e);
                    }
                    break;
                 
                // session disconnected: close the socket
                case 90004:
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
                        //do nothing
                    }
                    break;
                }
            }
        }
    };
 
    public JibeEventObserver getEventHandler()
    {
        return eventObserver;
    }
     
    public void accept(int mediaType) throws JibeServiceException
    {
        // The local media is stored before the service call, so it is already in place when the
        // connected event arrives and the handler reads its port.
        this.localMedia = new TcpMedia(null, mediaType);
        sessionService.acceptSession(sessionId, new Media[]{localMedia});
    }
     
    public void terminate() throws JibeServiceException
    {
        sessionService.terminateSession(sessionId);
    }
}
