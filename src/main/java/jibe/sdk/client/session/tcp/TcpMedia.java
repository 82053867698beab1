/*
 * Describes a TCP application medium of any format, for both sending and receiving, with
 * client-side data handling.
 */
package jibe.sdk.client.session.tcp;

import jibe.sdk.client.session.Format;
import jibe.sdk.client.session.Media;

public class TcpMedia extends Media 
{
    public TcpMedia(String mediaName, int mediaType)
    {
        super();
        setName("application");
        setProtocol("TCP");
        setFormats(new Format[] { Format.ANY_FORMAT });
        setDirection(DIRECTION_SEND_RECEIVE);
        setMediaDataHandling(MEDIA_DATA_HANDLING_CLIENT);
    }
}
