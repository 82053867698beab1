/*
 * Carries two factory calls across Android Binder IPC: fetching a per-user chat session binder,
 * and starting authentication with a callback listener. Stub.asInterface turns an IBinder into
 * this interface. It returns the local object when the binder lives in the same process and
 * otherwise wraps it in Proxy. Proxy writes the interface token and the arguments into a Parcel,
 * sends them under a transaction code, then reads back any exception and the result.
 * Stub.onTransact reads the same fields in the same order and calls the implementation, so both
 * sides must agree on argument order and codes.
 */
package jibe.sdk.client.chatsession;

public interface IChatSessionFactory extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements
            jibe.sdk.client.chatsession.IChatSessionFactory {
        /**
         * Proxy writes this as the interface token, and enforceInterface checks it on arrival;
         * INTERFACE_TRANSACTION also replies with it.
         */
        private static final java.lang.String DESCRIPTOR = 
            "jibe.sdk.client.chatsession.IChatSessionFactory";

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object in its own process, so in-process callers skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IChatSessionFactory interface,
         * generating a proxy if needed.
         */
        public static jibe.sdk.client.chatsession.IChatSessionFactory asInterface(
                android.os.IBinder obj) {
            // A null binder, such as a null service result from getService, maps to a null
            // interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A non-null local interface means the caller shares the process with the
            // implementation, so calls go to it directly.
            if (((iin != null) && 
                    (iin instanceof jibe.sdk.client.chatsession.IChatSessionFactory))) {
                return ((jibe.sdk.client.chatsession.IChatSessionFactory) iin);
            }
            return new jibe.sdk.client.chatsession.IChatSessionFactory.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, 
                android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getService: {
                // A parcel whose token is not DESCRIPTOR is rejected here before any argument is
                // read.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                jibe.sdk.client.chatsession.IChatSession _result = this.getService(_arg0, _arg1);
                reply.writeNoException();
                // A null service is sent as a null binder, which the Proxy side turns back into
                // null through IChatSession.Stub.asInterface.
                reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                return true;
            }
            case TRANSACTION_startAuthentication: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                jibe.sdk.client.authentication.IAuthenticationListener _arg1;
                // The listener arrives as a binder and is wrapped, so its callbacks travel back to
                // the caller's process.
                _arg1 = jibe.sdk.client.authentication.IAuthenticationListener.Stub
                        .asInterface(data.readStrongBinder());
                this.startAuthentication(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Codes other than the two below, and other than INTERFACE_TRANSACTION, fall through
            // to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements jibe.sdk.client.chatsession.IChatSessionFactory {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public jibe.sdk.client.chatsession.IChatSession getService(java.lang.String userId,
                    java.lang.String password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                jibe.sdk.client.chatsession.IChatSession _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data.writeString(password);
                    // Flags 0 make this a two-way call that blocks until the reply parcel is
                    // filled.
                    mRemote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
                    // An exception written by the serving side with its reply is rethrown here
                    // before the result is read.
                    _reply.readException();
                    _result = jibe.sdk.client.chatsession.IChatSession.Stub.asInterface(_reply
                            .readStrongBinder());
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startAuthentication(java.lang.String userId,
                    jibe.sdk.client.authentication.IAuthenticationListener listener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userId);
                    _data
                            .writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_startAuthentication, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Proxy sends these constants and onTransact switches on them, so each code must name the
         * same method on both sides.
         */
        static final int TRANSACTION_getService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startAuthentication = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Gets the chat session service for a user
     * 
     * @param userId
     * @param token
     */
    public jibe.sdk.client.chatsession.IChatSession getService(java.lang.String userId,
            java.lang.String token) throws android.os.RemoteException;

    /**
     * Starts authentication for a user
     * 
     * @param userId
     * @param listener
     */
    public void startAuthentication(java.lang.String userId,
            jibe.sdk.client.authentication.IAuthenticationListener listener)
            throws android.os.RemoteException;
}
