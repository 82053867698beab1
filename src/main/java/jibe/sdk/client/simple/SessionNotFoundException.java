package jibe.sdk.client.simple;

import java.io.IOException;

/**
 * This exception is thrown by the connection objects when the session object for this
 * connection does not exist.
 */
public class SessionNotFoundException extends IOException
{
    /**
    * Constructs a new {@code SessionNotFoundException} with a default detail message.
    */
    public SessionNotFoundException()
    {
        // Because this is an IOException, any IOException handler also catches it. Catch it first
        // wherever it needs separate handling.
        super("Session not found. It has been closed by you already or " +
              "was terminated/rejected by the remote party before calling a method on this connection.");
    }

    /**
     * Constructs a new instance of this class with the specified detail
     * message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public SessionNotFoundException(String detailMessage)
    {
        super(detailMessage);
    }
}
