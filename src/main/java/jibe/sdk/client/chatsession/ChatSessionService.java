package jibe.sdk.client.chatsession;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.group.GroupInfo;

/**
 * Service that handles chat sessions (group and private)
 */
public class ChatSessionService extends JibeServiceBase<IChatSession> {

    /**
     * Constructor
     * 
     * @param context
     * @param listener
     */
    public ChatSessionService(Context context, JibeServiceListener listener) {
        // IChatSession.class matches the type parameter, so getInterface() in every method below
        // returns an IChatSession. The context and listener go straight to JibeServiceBase.
        super(IChatSession.class, context, listener);
    }

    /**
     * Gets the community id of a certain session
     * 
     * @param sessionId
     *            session id
     * @return integer that represents the community of this session
     * @throws JibeServiceException
     */
    public int getCommunityId(long sessionId) throws JibeServiceException {
        // Every call follows the same pattern. checkPreconditions() runs first, so nothing crosses
        // Binder if it throws. Then one remote call is made, and its return value is handed back
        // unchanged.
        checkPreconditions();
        try {
            return getInterface().getCommunityId(sessionId);
        } catch (RemoteException e) {
            // A RemoteException is logged under the JIBE_SDK tag and rethrown as
            // JibeServiceException. Only e.getMessage() is kept in the log line and the new
            // exception; the original exception and its stack trace are not attached.
            Log.e("JIBE_SDK", "Error while getting community id: " + e.getMessage());
            throw new JibeServiceException("Error while getting community id: " + e.getMessage());
        }
    }

    public boolean isGroupChatSession(long sessionId) throws JibeServiceException {

        checkPreconditions();
        try {
            // The answer comes only from the remote side; sessionId is not checked here.
            return getInterface().isGroupChatSession(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while getting isGroupChat: " + e.getMessage());
            throw new JibeServiceException("Error while getting isGroupChat: " + e.getMessage());
        }
    }

    /**
     * get a list of active chat session ids
     */
    public long[] getActiveChatSessions() throws JibeServiceException {
        checkPreconditions();
        try {
            // The id array is returned exactly as received, whether it is empty or null.
            return getInterface().getActiveChatSessions();
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while getting isGroupChat: " + e.getMessage());
            throw new JibeServiceException("Error while getting isGroupChat: " + e.getMessage());
        }
    }

    /**
     * Gets the remote user id for a certain session
     * 
     * @param sessionId
     *            session id
     * @return the remote user id representing the remote user for this session
     * @throws JibeServiceException
     */
    public String getRemoteUserId(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().getRemoteUserId(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while getting isGroupChat: " + e.getMessage());
            throw new JibeServiceException("Error while getting isGroupChat: " + e.getMessage());
        }
    }

    /**
     * Gets a list of all user ids that are in a certain conference
     * 
     * @param sessionId
     *            session id
     * @throws JibeServiceException
     */
    public String[] getUsersInChatSession(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().getUsersInChatSession(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while getting users in chat: " + e.getMessage());
            throw new JibeServiceException("Error while getting users in chat: " + e.getMessage());
        }
    }

    /**
     * Gets the group info of a group chat session
     * 
     * @param sessionId
     *            session id
     * @throws JibeServiceException
     */
    public GroupInfo getGroupChatSessionInfo(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            // When the service lives in another process, GroupInfo is unmarshalled from the reply.
            // The caller then holds a copy, not the service's own object.
            return getInterface().getGroupChatSessionInfo(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while getting group " + e.getMessage());
            throw new JibeServiceException("Error while getting users in chat: " + e.getMessage());
        }
    }

    /**
     * Gets the chat session with a certain remote user
     * 
     * @param remoteUserId
     *            remote user id
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult getChatSessionByUser(String remoteUserId)
            throws JibeServiceException {
        checkPreconditions();
        try {
            // The lookup takes only the user id; unlike startChatSession, no community id is
            // passed.
            return getInterface().getChatSessionByUser(remoteUserId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while get chat session: " + e.getMessage());
            throw new JibeServiceException("Error while get chat session: " + e.getMessage());
        }
    }

    /**
     * Gets the current state of a session
     * 
     * @param sessionId
     *            session id
     * @return ChatSessionServiceResult
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult getSessionState(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().getChatSessionState(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while get chat session state: " + e.getMessage());
            throw new JibeServiceException("Error while get chat session state: " + e.getMessage());
        }
    }

    /**
     * 1-1 Chat: Starts a new chat with a user
     * 
     * @param remoteUserId
     *            ID of the user you want to send a message
     * @return ChatSessionServiceResult a session Id you can use to identify the
     *         chat session
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult startChatSession(int communityId, String remoteUserId)
            throws JibeServiceException {
        checkPreconditions();
        try {
            // A JibeServiceException here means the preconditions or the Binder call failed.
            // Anything else the service reports, including the session id, arrives inside the
            // returned result.
            return getInterface().startChatSession(communityId, remoteUserId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while starting chat session: " + e.getMessage());
            throw new JibeServiceException("Error while starting chat session: " + e.getMessage());
        }
    }

    /**
     * 1-1 Chat: Starts a new chat with a user with a preset message
     * 
     * @param remoteUserId
     *            ID of the user you want to send a message
     * @param firstMessage
     *            the first message to be sent as preset message
     * @return ChatSessionServiceResult a session Id you can use to identify the
     *         chat session
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult startChatSession(int communityId, String remoteUserId,
            String firstMessage) throws JibeServiceException {
        checkPreconditions();
        try {
            // The preset-message overload maps to the separate remote method
            // startChatSessionWithMessage. It does not call startChatSession with an extra
            // argument, so keep the two mappings distinct.
            return getInterface().startChatSessionWithMessage(communityId, remoteUserId,
                    firstMessage);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while starting chat session: " + e.getMessage());
            throw new JibeServiceException("Error while starting chat session: " + e.getMessage());
        }
    }

    /**
     * N-M Chat: Starts a new group chat with a list of users
     * 
     * @param communityId
     *            The community id you want the group chat to be in
     * @param userIds
     *            List of user ids you want to start the chat with*
     * @return ChatSessionServiceResult a session Id you can use to identify the
     *         chat session
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult startGroupChatSession(int communityId, String[] userIds)
            throws JibeServiceException {
        checkPreconditions();
        try {
            // userIds is marshalled as a String array. Empty, null or duplicate ids reach the
            // remote side unfiltered.
            return getInterface().startGroupChatSession(communityId, userIds);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while starting chat session: " + e.getMessage());
            throw new JibeServiceException("Error while starting chat session: " + e.getMessage());
        }
    }

    /**
     * N-M Chat: Starts a new group chat with a list of users with a preset
     * message
     * 
     * @param communityId
     *            The community id you want the group chat to be in
     * @param userIds
     *            List of user ids you want to start the chat with*
     * @param firstMessage
     *            the first message to be sent as preset message
     * @return ChatSessionServiceResult a session Id you can use to identify the
     *         chat session
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult startGroupChatSession(int communityId, String[] userIds,
            String firstMessage) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().startGroupChatSessionWithMessage(communityId, userIds,
                    firstMessage);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while starting chat session: " + e.getMessage());
            throw new JibeServiceException("Error while starting chat session: " + e.getMessage());
        }
    }

    /**
     * Ends a chat session
     * 
     * @param sessionId
     *            ID of the chat session
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult endChatSession(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().endChatSession(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while ending chat session: " + e.getMessage());
            throw new JibeServiceException("Error while ending chat session: " + e.getMessage());
        }
    }

    /**
     * Allow you to join a group chat session by id
     * 
     * @param sessionId
     *            session id
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult joinChatSession(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().joinChatSession(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while joining chat session: " + e.getMessage());
            throw new JibeServiceException("Error while joining chat session: " + e.getMessage());
        }
    }

    /**
     * Allow you to leave a chat session by id
     * 
     * @param sessionId
     *            session id
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult leaveChatSession(long sessionId) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().leaveChatSession(sessionId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while leaving chat session: " + e.getMessage());
            throw new JibeServiceException("Error while leaving chat session: " + e.getMessage());
        }
    }

    /**
     * Add a user to an existing chat session
     * 
     * @param sessionId
     *            session id
     * @param userId
     *            user id
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult addUserToChatSession(long sessionId, String userId)
            throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().addUserToChatSession(sessionId, userId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while adding user to chat: " + e.getMessage());
            throw new JibeServiceException("Error while adding user to chat: " + e.getMessage());
        }
    }

    /**
     * Remove a user from a chat session
     * 
     * @param sessionId
     *            session id
     * @param userId
     *            user id
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult removeUserFromChatSession(long sessionId, String userId)
            throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().removeUserFromChatSession(sessionId, userId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while removing user from chat: " + e.getMessage());
            throw new JibeServiceException("Error while removing user from chat: "
                    + e.getMessage());
        }
    }

    /**
     * Sends a text message to a chat
     * 
     * @param sessionId
     *            session id
     * @param message
     *            text message to be sent
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendTextMessage(long sessionId, String message)
            throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().sendTextMessage(sessionId, message);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending text message: " + e.getMessage());
            throw new JibeServiceException("Error while sending text message: " + e.getMessage());
        }
    }

    /**
     * Sends a custom message
     * 
     * @param sessionId
     *            session id
     * @param contentType
     *            custom content type
     * @param content
     *            content data to be sent
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendMessage(long sessionId, String contentType, byte[] content)
            throws JibeServiceException {
        checkPreconditions();
        try {
            // content goes in a single Binder transaction. An oversized array fails with a
            // RemoteException subclass (the transaction buffer is limited), which surfaces here as
            // JibeServiceException.
            return getInterface().sendMessage(sessionId, contentType, content);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending message: " + e.getMessage());
            throw new JibeServiceException("Error while sending message: " + e.getMessage());
        }
    }

    /**
     * Sends a private text message to one user in a group chat session
     * 
     * @param sessionId
     *            session id
     * @param remoteUserId
     *            user to send private message to
     * @param message
     *            text message
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendPrivateTextMessage(long sessionId, String remoteUserId,
            String message) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().sendPrivateTextMessage(sessionId, remoteUserId, message);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending private text message: " + e.getMessage());
            throw new JibeServiceException("Error while sending private text message: "
                    + e.getMessage());
        }
    }

    /**
     * Sends a custom private message to one user in a group chat session
     * 
     * @param sessionId
     *            session id
     * @param remoteUserId
     *            user to send private message to
     * @param contentType
     *            custom content type
     * @param content
     *            content data to be sent
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendPrivateMessage(long sessionId, String remoteUserId,
            String contentType, byte[] content) throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().sendPrivateMessage(sessionId, remoteUserId, contentType, content);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending private message: " + e.getMessage());
            throw new JibeServiceException("Error while sending private message: " + e.getMessage());
        }
    }

    /**
     * Sends an indicator event(refers to user events like isTyping) for a chat
     * session
     * 
     * @param sessionId
     *            session id
     * @param eventCode
     *            integer representing the indicator event code
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendIndicator(long sessionId, int eventCode)
            throws JibeServiceException {
        checkPreconditions();
        try {
            // eventCode is passed through as a raw int, with no range check on this side.
            return getInterface().sendIndicator(sessionId, eventCode);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending indicator: " + e.getMessage());
            throw new JibeServiceException("Error while sending indicator: " + e.getMessage());
        }
    }

    /**
     * Sends an indicator event(refers to user events like isTyping) just to one
     * user for a group chat session
     * 
     * @param sessionId
     *            session id
     * @param userId
     *            user id
     * @param eventCode
     *            integer representing the indicator event code
     * @return ChatSessionServiceResult status of the operation
     * @throws JibeServiceException
     */
    public ChatSessionServiceResult sendPrivateIndicator(long sessionId, String userId, int eventCode)
            throws JibeServiceException {
        checkPreconditions();
        try {
            return getInterface().sendPrivateIndicator(sessionId, userId, eventCode);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending private indicator: " + e.getMessage());
            throw new JibeServiceException("Error while sending private indicator: "
                    + e.getMessage());
        }
    }

    /**
     * Allow you to send a report to the server.
     * 
     * @param reportType
     *            type of the report
     * @param reportTarget
     *            id of a chat, event or message to report
     * @param optionalText
     *            short description
     * @param optionalCategoryId
     *            more description like categories
     * @return ChatSessionServiceResult status of the operation
     */
    public ChatSessionServiceResult sendReport(int reportType, String reportTarget,
            String optionalText, int optionalCategoryId) throws JibeServiceException {
        checkPreconditions();

        try {
            // optionalText and optionalCategoryId are forwarded as given; this wrapper supplies no
            // defaults for them.
            return getInterface().sendReport(reportType, reportTarget, optionalText,
                    optionalCategoryId);
        } catch (RemoteException e) {
            Log.e("JIBE_SDK", "Error while sending report: " + e.getMessage());
            throw new JibeServiceException("Error while sending report: " + e.getMessage());
        }
    }
}
