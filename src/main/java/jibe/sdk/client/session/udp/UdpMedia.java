/*
 * Describes a UDP medium of any format, for both sending and receiving, at a given local address
 * and port, with client-side data handling.
 */
package jibe.sdk.client.session.udp;

import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;

public class UdpMedia extends Media
{
    public UdpMedia(String localIP, int localPort)
    {
        super();

        setProtocol("UDP");
        setFormats(new Format[] { Format.ANY_FORMAT });
        setDirection(DIRECTION_SEND_RECEIVE);
        setLocalPort(localPort);
        setLocalInterface(localIP);
        setMediaDataHandling(MEDIA_DATA_HANDLING_CLIENT);
    }
}
