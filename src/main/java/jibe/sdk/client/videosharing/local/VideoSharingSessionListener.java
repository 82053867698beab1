package jibe.sdk.client.videosharing.local;

/**
 * Local video sharing session listener
 */
public interface VideoSharingSessionListener 
{
	/**
	 * Session has terminated
	 * 
	 * @param session The terminated session
	 */
	void sessionTerminated(VideoSharingSession session);
}
