/*
 * Declares a chat-session service contract together with the Binder code that carries it between
 * processes. Stub is the service-side base class: it unpacks each incoming Parcel and dispatches
 * to the abstract methods that a subclass implements. Proxy is the client-side implementation: it
 * packs arguments into Parcels and sends them through an IBinder. A client obtains an IChatSession
 * from Stub.asInterface, which returns the service object directly when it lives in the same
 * process and a Proxy otherwise. Stub and Proxy share the transaction codes, the DESCRIPTOR token
 * and the write order of every argument, so any change must be made identically on both sides.
 */
package jibe.sdk.client.chatsession;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import jibe.sdk.client.group.GroupInfo;

/**
 * Public Java-based interface to a chat session service. A chat
 * service is responsible for handling the creation and existence of a chat
 * session.
 */
public interface IChatSession extends IInterface {
    /**
     * Returns the community ID for a specific chat session
     *
     * @param chatSessionId unique session id
     * @return The community ID
     * @throws RemoteException
     */
    public int getCommunityId(long chatSessionId) throws RemoteException;

    /**
     * Determine if an active chat session is a group chat session or not.
     *
     * @param chatSessionId unique session id
     * @return True if group chat.
     */
    public boolean isGroupChatSession(long chatSessionId) throws RemoteException;

    /**
     * Get the list of active chat sessions.
     *
     * @return Array of active session ids.
     */
    public long[] getActiveChatSessions() throws RemoteException;

    /**
     *
     * Returns the user id of the remote party in a one-on-one chat session.
     * Use {@link #getUsersInChatSession(long)} to get the list of users
     * for a group chat session.
     *
     * @param chatSessionId unique session id
     * @return The user ID of the remote party.
     * @throws RemoteException
     */
    public String getRemoteUserId(long chatSessionId) throws RemoteException;

    /**
     * Get the list of user id's in a chat session.
     *
     * @param chatSessionId unique session id
     * @return array of user id's in the chat session.
     * @throws RemoteException
     */
    public String[] getUsersInChatSession(long chatSessionId) throws RemoteException;

    /**
     * Returns information about a group chat session.
     *
     * @param chatSessionId unique session id
     * @return GroupInfo contain the group's information that is associated with this
     * group chat session
     * @throws RemoteException
     */
    public GroupInfo getGroupChatSessionInfo(long chatSessionId) throws RemoteException;

    /**
     * Returns information about the current state of a chat session.
     *
     * @param chatSessionId unique session id
     * @return ChatSessionServiceResult current state associated with a given
     * chat session.
     * @throws RemoteException
     */
    public ChatSessionServiceResult getChatSessionState(long chatSessionId)
            throws RemoteException;

    /**
     * Obtain currently active chat session given by a specific remote user.
     *
     * @param remoteUserId a valid remote user id
     * @return result of the lookup
     * @throws RemoteException
     */
    public ChatSessionServiceResult getChatSessionByUser(String remoteUserId)
            throws RemoteException;

    /**
     * Start a new chat session with one remote user.
     *
     * @param communityId The community ID of the remote user.
     * @param remoteUserId The remote user ID
     *
     * @return result of the request
     * @throws RemoteException
     */
    public ChatSessionServiceResult startChatSession(int communityId,
            String remoteUserId) throws RemoteException;

    /**
     * Start a new chat session with one remote user with initial content.
     *
     * @param communityId The community ID of the remote user.
     * @param remoteUserId The remote user ID
     * @param initialMsgText Text to send with the new session
     *
     * @return result of the request
     * @throws RemoteException
     */
    public ChatSessionServiceResult startChatSessionWithMessage(
            int communityId, String remoteUserId, String initialMsgText)
            throws RemoteException;

    /**
     * Start a new group chat session with multiple users.
     *
     * @param communityId Community id to associate this chat session with
     * @param userList list of users to include in the new session.
     *
     * @return result of the request
     * @throws RemoteException
     */
    public ChatSessionServiceResult startGroupChatSession(int communityId,
            String[] userList) throws RemoteException;

    /**
     * Start a new group chat session with multiple users with initial content.
     *
     * @param communityId Community id to associate this chat session with
     * @param userList list of users to include in the new session.
     * @param intialMsgText Text to send with the new session
     *
     * @return result of the request
     * @throws RemoteException
     */
    public ChatSessionServiceResult startGroupChatSessionWithMessage(
            int communityId, String[] userList, String intialMsgText)
            throws RemoteException;

    /**
     * End the given chat session.
     *
     * @param chatSessionId unique session id
     *
     * @return result of the request
     *
     * @throws RemoteException
     */
    public ChatSessionServiceResult endChatSession(long chatSessionId)
            throws RemoteException;

    /**
     * Join a group chat session.
     *
     * @param chatSessionId session id to correlate chat.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult joinChatSession(long chatSessionId)
            throws RemoteException;

    /**
     * Leave a group chat session.
     *
     * @param chatSessionId Id for the chat session.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult leaveChatSession(long chatSessionId)
            throws RemoteException;

    /**
     * Add a user to an existing chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param remoteUserId The id for the remote user in the chat session.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult addUserToChatSession(long chatSessionId,
            String remoteUserId) throws RemoteException;

    /**
     * Remove a user from an existing chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param remoteUserId The remote user Id.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult removeUserFromChatSession(
            long chatSessionId, String remoteUserId) throws RemoteException;

    /**
     * Send a text message in the given chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param textMessage message in text format to send to receipient(s).
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendTextMessage(long chatSessionId,
            String textMessage) throws RemoteException;

    /**
     * Send a chat message for the given chat session and content.
     *
     * @param chatSessionId Id for the chat session.
     * @param mimeType Mime type of the content to send.
     * @param content The content of the message to send.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendMessage(long chatSessionId,
            String mimeType, byte[] content) throws RemoteException;

    /**
     * Send a private chat message for the given chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param remoteUserId The recipient of the private message.
     * @param textMessage message in text format to send to receipient(s).
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendPrivateTextMessage(long chatSessionId,
            String remoteUserId, String textMessage) throws RemoteException;

    /**
     * Send a private chat message for the given chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param remoteUserId The recipient of the private message.
     * @param mimeType Mime type of the content to send.
     * @param content The content of the message to send.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendPrivateMessage(long chatSessionId,
            String remoteUserId, String mimeType, byte[] content) throws RemoteException;

    /**
     * Send an indicator for the given chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param indicatorValue indicator value to send to receipient(s).
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendIndicator(long chatSessionId, int indicatorValue)
            throws RemoteException;

    /**
     * Send a private indicator for the given chat session.
     *
     * @param chatSessionId Id for the chat session.
     * @param toUserId to user id to send indicator
     * @param indicatorValue indicator value to send to recipient.
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendPrivateIndicator(long chatSessionId,
            String toUserId, int indicatorValue) throws RemoteException;

    /**
     * Send a client generated report.
     *
     * @param reportType Kind of error case to report
     * @param reportTarget Further identifies who caused the error
     * @param extraInfo Extra, miscellaneous info to report
     * @param errorCode Of object causing this report
     *
     * @throws {@link RemoteException}
     */
    public ChatSessionServiceResult sendReport(int reportType,
            String reportTarget, String extraInfo, int errorCode) throws RemoteException;


    /**
     * Service-side base class: a concrete service extends Stub, implements every IChatSession
     * method, and hands the instance to the Binder framework, which routes incoming calls into
     * onTransact. Because it is both the Binder and the IChatSession, the same object answers
     * asBinder and serves in-process callers without any marshalling.
     */
    abstract class Stub extends Binder implements IChatSession {
        /**
         * Interface token that Proxy writes first into every request and that enforceInterface
         * checks in onTransact. It is also returned for INTERFACE_TRANSACTION queries. It must be
         * identical on client and service, or every call is refused.
         */
        private static final String DESCRIPTOR = "jibe.sdk.client.chatsession.IChatSession";

        /**
         * Transaction codes count upward from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * getCommunityId is code 1 and sendReport at offset 23 is code 24. Client and service must
         * agree on every number. Renumbering, or inserting a code in the middle, makes a peer
         * built against the old table dispatch calls to the wrong method, so new codes belong
         * after the last offset.
         */
        static final int TRANSACTION_getCommunityId = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isGroupChatSession = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getActiveChatSessions = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getRemoteUserId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getUsersInChatSession = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getGroupChatSessionInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getChatSessionState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getChatSessionByUser = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_startChatSession = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startChatSessionWithMessage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_startGroupChatSession = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_startGroupChatSessionWithMessage = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_endChatSession = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_joinChatSession = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_leaveChatSession = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_addUserToChatSession = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_removeUserFromChatSession = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_sendTextMessage = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_sendPrivateTextMessage = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_sendPrivateMessage = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_sendIndicator = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_sendPrivateIndicator = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_sendReport = IBinder.FIRST_CALL_TRANSACTION + 23;

        /**
         * Registers this object as the local implementation for DESCRIPTOR. This is what lets
         * queryLocalInterface in asInterface find it when client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder, such as the one handed to a service connection, into an
         * IChatSession that the caller can invoke without knowing whether the service is local or
         * remote.
         */
        public static IChatSession asInterface(IBinder obj) {
            IChatSession in = null;
            // A null binder produces a null result rather than a Proxy, so callers must check the
            // result before using it.
            if (obj != null) {
                // Returns the object registered by the Stub constructor only when the binder is a
                // local Binder in this process. For a binder from another process it yields null.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the in-process case calls go straight to the service object with no Parcel
                // copying. In every other case a Proxy wraps the binder and marshals each call
                // across processes.
                if(iin != null && iin instanceof IChatSession) {
                    in = (IChatSession) iin;
                } else {
                    in = new Proxy(obj);
                }
            }

            // The result is null only when the binder itself was null. A non-null binder always
            // yields either the local object or a new Proxy.
            return in;
        }

        /**
         * The Stub is its own Binder, so it returns itself; the Proxy instead returns the binder
         * it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side once per incoming transaction. It picks the case by code, reads
         * the arguments from data in exactly the order Proxy wrote them, and calls the abstract
         * method on this object. It then writes the reply as an exception header followed by the
         * result. Returning true tells the Binder framework that the code was handled. A code that
         * both client and service know but that is missing here would fall to the default branch.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Every handled case sets this to true. Only the default branch can change it, to
            // whatever Binder.onTransact returns for codes this class does not know.
            boolean res = true;
            switch (code) {
            // Built-in query for the interface name. It needs no token check because it only
            // reports DESCRIPTOR back to the caller.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                res = true;
                break;
            }
            // All cases below share this pattern. enforceInterface first reads the token and
            // rejects a request whose token differs from DESCRIPTOR. The arguments are read next
            // and the method runs. Only after the method returns is writeNoException written, so a
            // method that throws never reaches the result-writing lines of its case.
            case TRANSACTION_getCommunityId: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                int result = this.getCommunityId(chatSessionId);
                // The no-exception header must come before the result, because Proxy calls
                // readException before it reads the value; the two sides read and write in
                // lockstep.
                reply.writeNoException();
                reply.writeInt(result);
                res = true;
                break;
            }
            case TRANSACTION_isGroupChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                boolean _result = this.isGroupChatSession(chatSessionId);
                reply.writeNoException();
                // The boolean travels as an int: 1 for true, 0 for false. Proxy treats any nonzero
                // value as true.
                reply.writeInt((_result ? 1 : 0));
                res = true;
                break;
            }
            // This call takes no arguments, so after the token check nothing more is read from
            // data. writeLongArray records the length and then each element, and Proxy rebuilds
            // the array with createLongArray.
            case TRANSACTION_getActiveChatSessions: {
                data.enforceInterface(DESCRIPTOR);
                long[] result = this.getActiveChatSessions();
                reply.writeNoException();
                reply.writeLongArray(result);
                res = true;
                break;
            }
            // writeString also carries null, so a null user id returned by the implementation
            // reaches the client as null.
            case TRANSACTION_getRemoteUserId: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String result = this.getRemoteUserId(chatSessionId);
                reply.writeNoException();
                reply.writeString(result);
                res = true;
                break;
            }
            // writeStringArray stores the element count before the elements. Proxy's
            // createStringArray reads them back, and a null array arrives as null.
            case TRANSACTION_getUsersInChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String[] result = this.getUsersInChatSession(chatSessionId);
                reply.writeNoException();
                reply.writeStringArray(result);
                res = true;
                break;
            }
            // Parcelable results are prefixed with a presence flag: either 1 followed by the
            // object's own fields, or a lone 0 for null. Proxy reads the flag before it decides
            // whether to call GroupInfo.CREATOR, so the flag and the object layout must stay in
            // this order.
            case TRANSACTION_getGroupChatSessionInfo: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                GroupInfo result = this.getGroupChatSessionInfo(chatSessionId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    // The flag tells writeToParcel that the object is being written as a return
                    // value. What GroupInfo does with that is decided by its own writeToParcel.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // This case and every later one return ChatSessionServiceResult. They reuse the same
            // 1/0 presence flag and writeToParcel call, so Proxy decodes all of them with the same
            // CREATOR read.
            case TRANSACTION_getChatSessionState: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                ChatSessionServiceResult result = this.getChatSessionState(chatSessionId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The only lookup keyed by a String rather than a session id. Its single argument is
            // read with readString to match Proxy's writeString.
            case TRANSACTION_getChatSessionByUser: {
                data.enforceInterface(DESCRIPTOR);
                String remoteUserId = data.readString();
                ChatSessionServiceResult result = this.getChatSessionByUser(remoteUserId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Arguments come off the Parcel in the order Proxy wrote them: the int community id,
            // then the user id. Swapping the two reads would misread the bytes rather than fail
            // with a clear error.
            case TRANSACTION_startChatSession: {
                data.enforceInterface(DESCRIPTOR);
                int communityId = data.readInt();
                String remoteUserId = data.readString();
                ChatSessionServiceResult result = this.startChatSession(communityId, remoteUserId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Three values are read in order: community id, remote user id, then the opening
            // message text.
            case TRANSACTION_startChatSessionWithMessage: {
                data.enforceInterface(DESCRIPTOR);
                int communityId = data.readInt();
                String remoteUserId = data.readString();
                String initialMessageText = data.readString();
                ChatSessionServiceResult result =  this.startChatSessionWithMessage(communityId, remoteUserId, initialMessageText);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // createStringArray builds a new array from the count and elements that Proxy wrote
            // with writeStringArray. A count of zero gives an empty array.
            case TRANSACTION_startGroupChatSession: {
                data.enforceInterface(DESCRIPTOR);
                int communityId = data.readInt();
                String[] userList = data.createStringArray();
                ChatSessionServiceResult result = this.startGroupChatSession(communityId, userList);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Same layout as startGroupChatSession with the message text appended, so the string
            // is read only after the whole user array has been consumed.
            case TRANSACTION_startGroupChatSessionWithMessage: {
                data.enforceInterface(DESCRIPTOR);
                int communityId = data.readInt();
                String[] userList = data.createStringArray();
                String initialMsgText = data.readString();
                ChatSessionServiceResult result = this.startGroupChatSessionWithMessage(communityId, userList, initialMsgText);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // endChatSession, joinChatSession and leaveChatSession each carry just the session id
            // as a long.
            case TRANSACTION_endChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                ChatSessionServiceResult result = this.endChatSession(chatSessionId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The local chatID holds the session id just as in the neighbouring cases. Only its
            // position in the Parcel matters, not the variable name.
            case TRANSACTION_joinChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatID = data.readLong();
                ChatSessionServiceResult result = this.joinChatSession(chatID);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The leave request is read the same way as join: one long session id after the token.
            case TRANSACTION_leaveChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                ChatSessionServiceResult result = this.leaveChatSession(chatSessionId);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The session id is read before the user to add, matching Proxy's writeLong followed
            // by writeString.
            case TRANSACTION_addUserToChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String userToAdd = data.readString();
                ChatSessionServiceResult result = this.addUserToChatSession(chatSessionId, userToAdd);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Mirrors addUserToChatSession: session id first, then the user to remove.
            case TRANSACTION_removeUserFromChatSession: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String userToRemove = data.readString();
                ChatSessionServiceResult result = this.removeUserFromChatSession(chatSessionId, userToRemove);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Plain text send: the session id, then the message string.
            case TRANSACTION_sendTextMessage: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String messageText = data.readString();
                ChatSessionServiceResult result = this.sendTextMessage(chatSessionId, messageText);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Binary send: the session id, then the MIME type, then the content bytes.
            case TRANSACTION_sendMessage: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String mimeType = data.readString();
                // createByteArray reads the length and bytes that Proxy's writeByteArray stored
                // and returns a fresh array, or null when a null array was sent.
                byte[] content = data.createByteArray();
                ChatSessionServiceResult result = this.sendMessage(chatSessionId, mimeType, content);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // A private text send places the recipient between the session id and the text, so the
            // read order is long, string, string.
            case TRANSACTION_sendPrivateTextMessage: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String remoteUserId = data.readString();
                String messageText = data.readString();
                ChatSessionServiceResult result = this.sendPrivateTextMessage(chatSessionId, remoteUserId, messageText);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Four values are read in order: session id, recipient, MIME type, content bytes.
            case TRANSACTION_sendPrivateMessage: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String remoteUserId = data.readString();
                String mimeType = data.readString();
                byte[] content = data.createByteArray();
                ChatSessionServiceResult result = this.sendPrivateMessage(chatSessionId, remoteUserId, mimeType, content);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The indicator is carried as a raw int, and this layer passes it through without
            // checking its range.
            case TRANSACTION_sendIndicator: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                int indicatorValue = data.readInt();
                ChatSessionServiceResult result = this.sendIndicator(chatSessionId, indicatorValue);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // The recipient string sits between the session id and the indicator value, matching
            // sendPrivateIndicator in Proxy.
            case TRANSACTION_sendPrivateIndicator: {
                data.enforceInterface(DESCRIPTOR);
                long chatSessionId = data.readLong();
                String remoteUserId = data.readString();
                int indicatorValue = data.readInt();
                ChatSessionServiceResult result = this.sendPrivateIndicator(chatSessionId, remoteUserId, indicatorValue);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // sendReport is the only call not tied to a session id. It carries two ints around two
            // strings: report type, target, extra info, error code.
            case TRANSACTION_sendReport: {
                data.enforceInterface(DESCRIPTOR);
                int reportType = data.readInt();
                // This local is named userName, but it occupies the slot that Proxy fills with
                // reportTarget, and it is passed on as the reportTarget argument.
                String userName = data.readString();
                String extraInfo = data.readString();
                int errorCode = data.readInt();
                ChatSessionServiceResult result = this.sendReport(reportType, userName, extraInfo, errorCode);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                res = true;
                break;
            }
            // Unknown codes fall through to Binder's own handling. That covers framework
            // transactions and returns false for codes Binder does not recognise either.
            default: {
                res = super.onTransact(code, data, reply, flags);
                break;
            }
            }
            // Returned to the Binder framework; false tells it the transaction was not handled.
            return res;
        }

        /**
         * Client-side implementation, used when the service lives in another process. Every method
         * has the same shape: obtain two pooled Parcels, write the token and then the arguments,
         * and call transact with the matching code. readException then rethrows any exception the
         * service reported, the result is read, and both Parcels are recycled in finally. A change
         * to an argument list here needs the same change in the matching onTransact case.
         */
        static final class Proxy implements IChatSession {
            /**
             * The remote binder that every transaction goes through. It is set once in the
             * constructor and never replaced.
             */
            private IBinder binder;

            /**
             * Created only by asInterface, after queryLocalInterface found no local
             * implementation.
             */
            Proxy(IBinder binder) {
                this.binder = binder;
            }

            /**
             * Returns the wrapped remote binder, so passing this Proxy into another Binder call
             * sends the original reference rather than the proxy object.
             */
            @Override
            public final IBinder asBinder() {
                return binder;
            }

            /**
             * Shows the round trip for a primitive result: token, session id, transaction code 1,
             * then the int read straight from the reply.
             */
            @Override
            public final int getCommunityId(long chatSessionId)
                    throws RemoteException {
                // Parcels come from a shared pool. Each one obtained here is handed back with
                // recycle in the finally block below, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written, because the service's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    // A flags value of 0 makes this a two-way call: the calling thread blocks
                    // until the service has written the reply.
                    binder.transact(
                            Stub.TRANSACTION_getCommunityId, data, reply, 0);
                    // Consumes the header written by writeNoException, or rethrows the exception
                    // the service sent back, before any result is read.
                    reply.readException();
                    // The value is taken while the reply is still valid; the finally block
                    // recycles the Parcels only after that.
                    return reply.readInt();
                } finally {
                    // Recycling returns both Parcels to the pool, so neither may be touched after
                    // this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isGroupChatSession(long chatSessionId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(Stub.TRANSACTION_isGroupChatSession, data,
                            reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, so the 1 written by the service decodes as
                    // true and 0 decodes as false.
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only Proxy call that sends no arguments after the token.
             */
            @Override
            public final long[] getActiveChatSessions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(Stub.TRANSACTION_getActiveChatSessions,
                            data, reply, 0);
                    reply.readException();
                    // Rebuilds the array from the length and elements the service wrote with
                    // writeLongArray; a null array on the service side comes back as null.
                    return reply.createLongArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getRemoteUserId(long chatSessionId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(
                            Stub.TRANSACTION_getRemoteUserId, data, reply, 0);
                    reply.readException();
                    // Returns whatever string the service wrote, including null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String[] getUsersInChatSession(long chatSessionId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(Stub.TRANSACTION_getUsersInChatSession,
                            data, reply, 0);
                    reply.readException();
                    // createStringArray builds a new array from the count the service wrote; a
                    // null result arrives as null.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * First of the methods that return a Parcelable. The result is held in a local
             * declared before the try so that it can be returned after both Parcels are recycled.
             */
            @Override
            public final GroupInfo getGroupChatSessionInfo(long chatSessionId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                GroupInfo result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(Stub.TRANSACTION_getGroupChatSessionInfo,
                            data, reply, 0);
                    reply.readException();
                    // Reads the presence flag the service wrote. A 0 means the service returned
                    // null and nothing else follows, so CREATOR must not be called in that case.
                    if (0 != reply.readInt()) {
                        // The CREATOR reads GroupInfo's fields from the reply in the order its
                        // writeToParcel wrote them on the service side.
                        result = GroupInfo.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // Returned only after the finally block has recycled both Parcels; result was
                // fully read from the reply before that happened.
                return result;
            }

            /**
             * From here on every method returns ChatSessionServiceResult and decodes it exactly as
             * getGroupChatSessionInfo decodes GroupInfo: the presence flag, then
             * ChatSessionServiceResult.CREATOR, or null when the flag is 0.
             */
            @Override
            public final ChatSessionServiceResult getChatSessionState(
                    long chatSessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(Stub.TRANSACTION_getChatSessionState, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Sends the user id as the only argument, matching the single readString in the
             * service case.
             */
            @Override
            public final ChatSessionServiceResult getChatSessionByUser(String remoteUserId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteUserId);
                    binder.transact(Stub.TRANSACTION_getChatSessionByUser, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Writes the community id before the user id; the service reads them back in that
             * order.
             */
            @Override
            public final ChatSessionServiceResult startChatSession(
                    int communityId, String remoteUserId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(communityId);
                    data.writeString(remoteUserId);
                    binder.transact(
                            Stub.TRANSACTION_startChatSession, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * The order on the wire is community id, remote user id, initial message text,
             * matching the three reads in onTransact.
             */
            @Override
            public final ChatSessionServiceResult startChatSessionWithMessage(
                    int communityId, String remoteUserId, String initialMessageText) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(communityId);
                    data.writeString(remoteUserId);
                    data.writeString(initialMessageText);
                    binder.transact(
                            Stub.TRANSACTION_startChatSessionWithMessage, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * userList is written as one array with its count, so the service receives the users
             * in the same order they were given.
             */
            @Override
            public final ChatSessionServiceResult startGroupChatSession(
                    int communityId, String[] userList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(communityId);
                    // writeStringArray also accepts null and writes a marker that the service
                    // turns back into a null array.
                    data.writeStringArray(userList);
                    binder.transact(Stub.TRANSACTION_startGroupChatSession,
                            data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Adds the initial message text after the user array. Writing it before the array
             * would shift every later read on the service side.
             */
            @Override
            public final ChatSessionServiceResult startGroupChatSessionWithMessage(
                    int communityId, String[] userList, String intialMsgText) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(communityId);
                    data.writeStringArray(userList);
                    data.writeString(intialMsgText);
                    binder.transact(Stub.TRANSACTION_startGroupChatSessionWithMessage,
                            data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * endChatSession, joinChatSession and leaveChatSession send only the session id and
             * differ solely in their transaction code.
             */
            @Override
            public final ChatSessionServiceResult endChatSession(
                    long chatSessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(
                            Stub.TRANSACTION_endChatSession, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Join uses code FIRST_CALL_TRANSACTION + 13, which is 14.
             */
            @Override
            public final ChatSessionServiceResult joinChatSession(
                    long chatSessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    binder.transact(
                            Stub.TRANSACTION_joinChatSession, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            /**
             * Leave uses code 15 (FIRST_CALL_TRANSACTION + 14); apart from that code the body
             * matches endChatSession.
             */
            @Override
            public final ChatSessionServiceResult leaveChatSession(
                    long chatSessionId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                binder.transact(Stub.TRANSACTION_leaveChatSession,
                        data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }

            /**
             * Writes the session id first and then the user to add, the order the service reads
             * them.
             */
            @Override
            public final ChatSessionServiceResult addUserToChatSession(
                    long chatSessionId, String remoteUserId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    data.writeString(remoteUserId);
                    binder
                            .transact(Stub.TRANSACTION_addUserToChatSession,
                                    data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

        /**
         * Same layout as addUserToChatSession but under the remove code, 17.
         */
        @Override
        public final ChatSessionServiceResult removeUserFromChatSession(long chatSessionId, String remoteUserId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeString(remoteUserId);
                binder.transact(Stub.TRANSACTION_removeUserFromChatSession,
                        data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

            /**
             * Sends the session id and then the text under code 18.
             */
            @Override
            public final ChatSessionServiceResult sendTextMessage(
                    long chatSessionId, String textMessage)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ChatSessionServiceResult result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatSessionId);
                    data.writeString(textMessage);
                    binder.transact(
                            Stub.TRANSACTION_sendTextMessage, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

        /**
         * Binary counterpart of sendTextMessage: the MIME type string precedes the content bytes.
         */
        @Override
        public final ChatSessionServiceResult sendMessage(long chatSessionId, String mimeType,
                                                          byte[] content) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeString(mimeType);
                // writeByteArray stores the length and then the bytes; a null array is written as
                // a marker that the service reads back as null.
                data.writeByteArray(content);
                binder.transact(
                        Stub.TRANSACTION_sendMessage, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * The recipient is written between the session id and the text; the service reads long,
         * string, string in the same order.
         */
        @Override
        public final ChatSessionServiceResult sendPrivateTextMessage(
                long chatSessionId, String remoteUserId, String textMessage) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeString(remoteUserId);
                data.writeString(textMessage);
                binder.transact(
                        Stub.TRANSACTION_sendPrivateTextMessage, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * Four values are written in order: session id, recipient, MIME type, content bytes,
         * mirroring the service case for code 21.
         */
        @Override
        public final ChatSessionServiceResult sendPrivateMessage(
                long chatSessionId, String remoteUserId, String mimeType, byte[] content) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeString(remoteUserId);
                data.writeString(mimeType);
                data.writeByteArray(content);
                binder.transact(
                        Stub.TRANSACTION_sendPrivateMessage, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * The indicator value goes across as a raw int under code 22.
         */
        @Override
        public final ChatSessionServiceResult sendIndicator(
                long chatSessionId, int indicatorValue) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeInt(indicatorValue);
                binder.transact(
                        Stub.TRANSACTION_sendIndicator, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * The recipient string is written between the session id and the indicator value, under
         * code 23.
         */
        @Override
        public final ChatSessionServiceResult sendPrivateIndicator(
                long chatSessionId, String remoteUserId, int indicatorValue) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(chatSessionId);
                data.writeString(remoteUserId);
                data.writeInt(indicatorValue);
                binder.transact(
                        Stub.TRANSACTION_sendPrivateIndicator, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        /**
         * The only Proxy call without a session id: two ints bracket two strings under code 24, in
         * the order the service reads them.
         */
        @Override
        public final ChatSessionServiceResult sendReport(
                int reportType, String reportTarget, String extraInfo, int errorCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ChatSessionServiceResult result;
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(reportType);
                data.writeString(reportTarget);
                data.writeString(extraInfo);
                data.writeInt(errorCode);
                binder.transact(
                        Stub.TRANSACTION_sendReport, data, reply, 0);
                reply.readException();
                if (0 != reply.readInt()) {
                    result = ChatSessionServiceResult.CREATOR.createFromParcel(reply);
                } else {
                    result = null;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }

            // Returns null when the service reported a null result through the 0 flag, so callers
            // of any method returning ChatSessionServiceResult must allow for null.
            return result;
        }

        }
    }
}
