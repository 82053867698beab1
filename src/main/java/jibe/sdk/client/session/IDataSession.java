/*
 * Defines a session-control interface carried over Android Binder, with a Stub that service code
 * extends and a nested proxy that clients call. A client gets an IDataSession from
 * Stub.asInterface; when the binder is remote, each proxy method writes the interface token and
 * its arguments into a Parcel, sends them under a fixed transaction code, and reads the reply. On
 * the service side onTransact matches that code, checks the token, reads the arguments in the same
 * order, calls the abstract method the subclass implements, and writes an exception marker and the
 * result. For calls that take a media array, it also writes the array back. The transaction codes
 * and the write and read order of every call are shared by both sides and must change together.
 */
package jibe.sdk.client.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Sessions are addressed by a long handle, as listed by getActiveSessions. Calls that change a
 * session return a DataSessionServiceResult, which may be null. Calls that take a Media array have
 * that array's elements refilled from the reply when they go through the proxy.
 */
public interface IDataSession extends IInterface {
	/* Data Sessions calls */
	public DataSessionServiceResult createSession(int communityId, String sRemoteUri, Media[] aLocalMedias) throws RemoteException;
	/**
	 * Same as createSession plus an invite text, which travels as a string between the remote URI
	 * and the media array.
	 */
	public DataSessionServiceResult createSessionWithInviteMessage(int communityId, String sRemoteUri, String sInviteMessage, Media[] aLocalMedias) throws RemoteException;
	/**
	 * Returns a plain int for a session handle; the reply carries no null marker for it.
	 */
	public int getCommunityId(long hDataSessionServiceIdentifier) throws RemoteException;
	/**
	 * A null array from the service stays null for the caller, since Parcel encodes a null long
	 * array by a length of -1.
	 */
	public long[] getActiveSessions() throws RemoteException;
	public String getRemoteUserId(long hDataSessionServiceIdentifier) throws RemoteException;
	/**
	 * getProposal, getMedia and getRemoteMedia share one shape: a handle goes in and a typed Media
	 * array comes out, with null kept through the length prefix.
	 */
	public Media[] getProposal(long hDataSessionServiceIdentifier) throws RemoteException;
	public Media[] getMedia(long hDataSessionServiceIdentifier) throws RemoteException;
	public Media[] getRemoteMedia(long hDataSessionServiceIdentifier) throws RemoteException;
	
	/**
	 * acceptSession, updateSession and acceptUpdate send the handle and then the array, and the
	 * proxy copies the service's returned array back into the caller's array.
	 */
	public DataSessionServiceResult acceptSession(long hDataSessionServiceIdentifier, Media[] aResponseMedias) throws RemoteException;
	/**
	 * rejectSession, rejectUpdate and terminateSession take only the handle and return only the
	 * result, with no array written back.
	 */
	public DataSessionServiceResult rejectSession(long hDataSessionServiceIdentifier) throws RemoteException;
	public DataSessionServiceResult updateSession(long hDataSessionServiceIdentifier, Media[] aUpdateProposalMedias) throws RemoteException;
	public DataSessionServiceResult acceptUpdate(long hDataSessionServiceIdentifier, Media[] aResponseMedias) throws RemoteException;
	public DataSessionServiceResult rejectUpdate(long hDataSessionServiceIdentifier) throws RemoteException;
	public DataSessionServiceResult terminateSession(long hDataSessionServiceIdentifier) throws RemoteException;
	public String getRemoteUserDisplayName(long hDataSessionServiceIdentifier) throws RemoteException;
	
	/*
	 * This class is IDataSession Stub, the interface is the same as above, but includes stub/proxy mechanism
	 */
	abstract class Stub extends Binder implements IDataSession
    {
        /**
         * Every proxy call writes this token first and onTransact checks it. The stub also
         * registers itself under this key for local lookups, so both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "jibe.sdk.client.session.IDataSession";
        /**
         * Codes are numbered one after another from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * createSession is 1, terminateSession is 14 and getRemoteUserDisplayName is 15. Inserting
         * or reordering a constant shifts every code after it, and a proxy and stub built with
         * different orders would then call the wrong method.
         */
        private static final int CREATE_SESSION_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;
        private static final int CREATE_SESSION_WITH_INVITE_MESSAGE_TRANSACTION = CREATE_SESSION_TRANSACTION + 1;
        private static final int GET_COMMUNITY_ID_TRANSACTION = CREATE_SESSION_WITH_INVITE_MESSAGE_TRANSACTION + 1;
        private static final int GET_ACTIVE_SESSIONS_TRANSACTION = GET_COMMUNITY_ID_TRANSACTION + 1;
        private static final int GET_REMOTE_USER_ID_TRANSACTION = GET_ACTIVE_SESSIONS_TRANSACTION + 1;
        private static final int GET_PROPOSAL_TRANSACTION = GET_REMOTE_USER_ID_TRANSACTION + 1;
        private static final int GET_MEDIA_TRANSACTION = GET_PROPOSAL_TRANSACTION + 1;
        private static final int GET_REMOTE_MEDIA_TRANSACTION = GET_MEDIA_TRANSACTION + 1;
        private static final int ACCEPT_SESSION_TRANSACTION = GET_REMOTE_MEDIA_TRANSACTION + 1;
        private static final int REJECT_SESSION_TRANSACTION = ACCEPT_SESSION_TRANSACTION + 1;
        private static final int UPDATE_SESSION_TRANSACTION = REJECT_SESSION_TRANSACTION + 1;
        private static final int ACCEPT_UPDATE_TRANSACTION = UPDATE_SESSION_TRANSACTION + 1;
        private static final int REJECT_UPDATE_TRANSACTION = ACCEPT_UPDATE_TRANSACTION + 1;
        private static final int TERMINATE_SESSION_TRANSACTION = REJECT_UPDATE_TRANSACTION + 1;
        private static final int GET_REMOTE_USER_DISPLAY_NAME_TRANSACTION = TERMINATE_SESSION_TRANSACTION + 1;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface on this binder return
         * the object itself, which asInterface relies on to skip marshalling within one process.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder into an IDataSession. A null binder gives null. A binder whose local
         * interface is an IDataSession is returned directly, so calls run in-process without
         * parcels. Any other binder is wrapped in a DataSessionProxy.
         */
        public static IDataSession asInterface(IBinder iBinderInstance)
        {
            if (iBinderInstance == null)
            {
                return null;
            }

            IInterface oInterface = iBinderInstance.queryLocalInterface(DESCRIPTOR);

            // The instanceof test sends a local object that is registered under this descriptor
            // but implements another interface down the proxy path instead of casting it.
            if ((oInterface != null) && 
            		((oInterface instanceof IDataSession) == true))
            {
                return (IDataSession) oInterface;
            }

            return (IDataSession) new DataSessionProxy(iBinderInstance);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. Every case must read the request in
         * exactly the order its proxy wrote it, and write the reply in exactly the order its proxy
         * reads it. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(
        		final int requestCode, 
        		final Parcel oData, 
        		final Parcel oReply,
        		final int flag) throws RemoteException
        {
            DataSessionServiceResult oResult;
            // Used by the cases that accept a media array. It holds the array unmarshalled from
            // the request, so the same objects, possibly changed by the implementation, can be
            // written back into the reply.
            Media[] aMediaArray = null;
            
            switch (requestCode)
            {
                // Answers the descriptor query with no token check, since the caller is asking
                // which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    oReply.writeString(DESCRIPTOR);
                    return true;

                case CREATE_SESSION_TRANSACTION:
                    // enforceInterface rejects a request whose leading token is not DESCRIPTOR by
                    // throwing SecurityException before any argument is read.
                    oData.enforceInterface(DESCRIPTOR);

                    final int iCommunityId = oData.readInt();
                    final String szRemoteUser = oData.readString();
                    // A length of -1 in the request gives a null array, so the implementation
                    // receives null media when the caller passed null.
                    aMediaArray = oData.createTypedArray(Media.CREATOR);

                    oResult = createSession(iCommunityId, szRemoteUser, aMediaArray);

                    // Marks the reply as having no exception; the proxy's readException consumes
                    // this marker before it reads any data.
                    oReply.writeNoException();
                    
                    // The result is framed as an int presence flag followed by the object: 1 and
                    // then its fields, or 0 alone for null. The proxy mirrors this with its
                    // readInt test.
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    // Writes the array after the result so the proxy can refill the caller's array
                    // in place. It must stay last because the proxy reads it after the result.
                    oReply.writeTypedArray(aMediaArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                    
                // Identical to createSession except for the extra invite string, which is read
                // between the remote user and the media array.
                case CREATE_SESSION_WITH_INVITE_MESSAGE_TRANSACTION:
                    oData.enforceInterface(DESCRIPTOR);

                    final int iCommunityId2 = oData.readInt();
                    final String szRemoteUser2 = oData.readString();
                    final String szInviteMessage = oData.readString();
                    
                    aMediaArray = oData.createTypedArray(Media.CREATOR);

                    oResult = createSessionWithInviteMessage(iCommunityId2, szRemoteUser2, szInviteMessage, aMediaArray);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    oReply.writeTypedArray(aMediaArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                    
                case GET_COMMUNITY_ID_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	final long iDataSessionIdentifier = oData.readLong();
                	final int iCommunityId3 = getCommunityId(iDataSessionIdentifier);
                	
                	oReply.writeNoException();
                	// Written bare after the exception marker; the proxy returns the next int as
                	// it is.
                	oReply.writeInt(iCommunityId3);
                	
                	return true;

                case GET_ACTIVE_SESSIONS_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	final long[] ahActiveSessions = getActiveSessions();
                	
                	oReply.writeNoException();
                	// writeLongArray writes the length first, or -1 for null, and createLongArray
                	// on the proxy turns -1 back into null.
                	oReply.writeLongArray(ahActiveSessions);
                	
                	return true;
                	
                case GET_REMOTE_USER_ID_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	final long hSessionId = oData.readLong();
                	final String szRemoteUserId = getRemoteUserId(hSessionId);

                	oReply.writeNoException();
                	oReply.writeString(szRemoteUserId);

                	return true;
                	
                case GET_PROPOSAL_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	// The handle is read inline as the call argument. The three media getters
                	// differ only in which abstract method they call.
                	final Media[] aMediaProposal = getProposal(oData.readLong());
                	
                	oReply.writeNoException();
                	// PARCELABLE_WRITE_RETURN_VALUE tells each Media's writeToParcel that it is
                	// being written as a result; a null array is sent as length -1.
                	oReply.writeTypedArray(aMediaProposal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                	
                	return true;
                	
                case GET_MEDIA_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	final Media[] aMedia = getMedia(oData.readLong());
                	
                	oReply.writeNoException();
                	oReply.writeTypedArray(aMedia, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                	
                	return true;
                	
                case GET_REMOTE_MEDIA_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	final Media[] aRemoteMedia = getRemoteMedia(oData.readLong());
                	
                	oReply.writeNoException();
                	oReply.writeTypedArray(aRemoteMedia, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                	
                	return true;
                	
                // The request holds the handle and then the media array. The reply matches the
                // create cases: exception marker, result flag and result, then the array.
                case ACCEPT_SESSION_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hAcceptDataSessionServiceIdentifier = oData.readLong();
                    aMediaArray = oData.createTypedArray(Media.CREATOR);

                    oResult = acceptSession(hAcceptDataSessionServiceIdentifier, aMediaArray);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    oReply.writeTypedArray(aMediaArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                    
                // The request holds only the handle and the reply ends after the result, so the
                // proxy reads no array for this code. rejectUpdate and terminateSession use the
                // same layout.
                case REJECT_SESSION_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hRejectDataSessionServiceIdentifier = oData.readLong();

                    oResult = rejectSession(hRejectDataSessionServiceIdentifier);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    return true;
                    
                // Same request and reply layout as acceptSession, under its own code.
                case UPDATE_SESSION_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hUpdateDataSessionServiceIdentifier = oData.readLong();
                    aMediaArray = oData.createTypedArray(Media.CREATOR);

                    oResult = updateSession(hUpdateDataSessionServiceIdentifier, aMediaArray);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    oReply.writeTypedArray(aMediaArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                    
                case ACCEPT_UPDATE_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hAcceptUpdateDataSessionServiceIdentifier = oData.readLong();
                    aMediaArray = oData.createTypedArray(Media.CREATOR);

                    oResult = acceptUpdate(hAcceptUpdateDataSessionServiceIdentifier, aMediaArray);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    oReply.writeTypedArray(aMediaArray, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                    
                case REJECT_UPDATE_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hRejectUpdateDataSessionServiceIdentifier = oData.readLong();

                    oResult = rejectUpdate(hRejectUpdateDataSessionServiceIdentifier);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    return true;
                    
                case TERMINATE_SESSION_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final long hTerminateDataSessionServiceIdentifier = oData.readLong();

                    oResult = terminateSession(hTerminateDataSessionServiceIdentifier);

                    oReply.writeNoException();
                    
                    if (oResult != null)
                    {
                        oReply.writeInt(1);
                        oResult.writeToParcel(oReply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        oReply.writeInt(0);
                    }
                    
                    return true;
                    
                case GET_REMOTE_USER_DISPLAY_NAME_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);
                	
                	final long hServiceIdentifier = oData.readLong();
                	final String szRemoteUserDisplayName = getRemoteUserDisplayName(hServiceIdentifier);
                	
                	oReply.writeNoException();
                	// The name goes back as a nullable string, which the proxy reads with
                	// readString.
                	oReply.writeString(szRemoteUserDisplayName);

                	return true;

                // Unknown codes fall through to Binder.onTransact, which handles framework codes
                // and returns false for the rest.
                default:
                	break;
            }
            
            return super.onTransact(requestCode, oData, oReply, flag);
        }

        /**
         * Client-side implementation that forwards each call to a service in another process; each
         * method is a blocking round trip through hMediator.
         */
        final static class DataSessionProxy implements IDataSession
        {
            /**
             * The remote binder given by asInterface. asBinder returns it, so passing this proxy
             * into another binder call sends the original remote object.
             */
            private IBinder hMediator;

            DataSessionProxy(IBinder hMediatorInstance)
            {
                hMediator = hMediatorInstance;
            }

            public final IBinder asBinder()
            {
                return hMediator;
            }

            /**
             * Both parcels come from Parcel's pool and are recycled in finally, so they go back to
             * the pool even when transact or readException throws.
             */
            public final DataSessionServiceResult createSession(int iCommunityId, String szRemoteUser, Media[] aMediaArray) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    // The token must come first because the stub's enforceInterface reads it
                    // before any argument.
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeInt(iCommunityId);
                    oData.writeString(szRemoteUser);
                    // Flag 0 is an ordinary argument write; a null array is sent as length -1.
                    oData.writeTypedArray(aMediaArray, 0);

                    // Flags 0 makes this a synchronous call: transact blocks until the stub has
                    // filled oReply.
                    hMediator.transact(CREATE_SESSION_TRANSACTION, oData, oReply, 0);

                    // Rethrows an exception that the service side recorded in the reply, before
                    // any result data is read.
                    oReply.readException();

                    // Mirrors the stub's presence flag. For example, a reply whose next int is 0
                    // yields null without reading any result fields.
                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR.createFromParcel(oReply) : null;
                    // Overwrites the elements of the caller's own array with the service's copy,
                    // so the reply must carry as many elements as were sent. This read must come
                    // after the result to match the stub's write order.
                    oReply.readTypedArray(aMediaArray, Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * Same framing as createSession, with the invite message written between the remote
             * user and the media array.
             */
            public final DataSessionServiceResult createSessionWithInviteMessage(
            		int iCommunityId, 
            		String szRemoteUser, 
            		String szInviteMessage, 
            		Media[] aMediaArray) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeInt(iCommunityId);
                    oData.writeString(szRemoteUser);
                    oData.writeString(szInviteMessage);
                    oData.writeTypedArray(aMediaArray, 0);

                    hMediator.transact(CREATE_SESSION_WITH_INVITE_MESSAGE_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR.createFromParcel(oReply) : null;
                    oReply.readTypedArray(aMediaArray, Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * Returns from inside try. The int is read before finally recycles the parcels, so the
             * reply is never touched after it is recycled.
             */
            public final int getCommunityId(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_COMMUNITY_ID_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.readInt();
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }

            public final long[] getActiveSessions() throws RemoteException
            {
                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    // Sends only the token, since the stub reads no arguments for this code.
                    oData.writeInterfaceToken(DESCRIPTOR);

                    hMediator.transact(GET_ACTIVE_SESSIONS_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    // Returns a new array, or null when the service sent null.
                    return oReply.createLongArray();
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
            
            public final String getRemoteUserId(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_REMOTE_USER_ID_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.readString();
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
            
            /**
             * getProposal, getMedia and getRemoteMedia differ only in their transaction code; each
             * builds a new Media array from the reply.
             */
            public final Media[] getProposal(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_PROPOSAL_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.createTypedArray(Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
            
            public final Media[] getMedia(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_MEDIA_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.createTypedArray(Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
            
            public final Media[] getRemoteMedia(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_REMOTE_MEDIA_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.createTypedArray(Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
            
            /**
             * Like createSession but keyed by the session handle; the result and the refilled
             * array come back in that order.
             */
            public final DataSessionServiceResult acceptSession(long hDataSessionIdentifier, Media[] aMediaArray) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);
                    oData.writeTypedArray(aMediaArray, 0);

                    hMediator.transact(ACCEPT_SESSION_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                    oReply.readTypedArray(aMediaArray, Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * No array is written and none is read back, which matches the stub's layout for this
             * code. rejectUpdate and terminateSession are built the same way.
             */
            public final DataSessionServiceResult rejectSession(long hDataSessionIdentifier) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(REJECT_SESSION_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * Sends the proposed media and reads the service's version of them back into the same
             * array.
             */
            public final DataSessionServiceResult updateSession(long hDataSessionIdentifier, Media[] aMediaArray) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);
                    oData.writeTypedArray(aMediaArray, 0);

                    hMediator.transact(UPDATE_SESSION_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                    oReply.readTypedArray(aMediaArray, Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * Same round trip as updateSession under the accept-update code, with the response
             * media refilled from the reply.
             */
            public final DataSessionServiceResult acceptUpdate(long hDataSessionIdentifier, Media[] aMediaArray) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);
                    oData.writeTypedArray(aMediaArray, 0);

                    hMediator.transact(ACCEPT_UPDATE_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                    oReply.readTypedArray(aMediaArray, Media.CREATOR);
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            public final DataSessionServiceResult rejectUpdate(long hDataSessionIdentifier) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(REJECT_UPDATE_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            public final DataSessionServiceResult terminateSession(long hDataSessionIdentifier) throws RemoteException
            {
                DataSessionServiceResult oResult = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(TERMINATE_SESSION_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    oResult = (0 != oReply.readInt()) ? DataSessionServiceResult.CREATOR
                            .createFromParcel(oReply) : null;
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oResult;
            }
            
            /**
             * Same shape as getRemoteUserId under the display-name code; a null string from the
             * service stays null.
             */
            public final String getRemoteUserDisplayName(long hDataSessionIdentifier) throws RemoteException
            {
            	Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);
                    oData.writeLong(hDataSessionIdentifier);

                    hMediator.transact(GET_REMOTE_USER_DISPLAY_NAME_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    return oReply.readString();
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }
            }
        }
    }
}
