/*
 * Binder callback through which a client learns how an authentication ended. The side that reports
 * the result holds an AuthenticationListenerProxy and sends transaction 1 for success or
 * transaction 2 with an int reason for failure. The client's Stub subclass gets these in
 * onTransact and runs the matching method. Both calls are one-way, so the sender neither waits for
 * the client nor sees its exceptions.
 */
package jibe.sdk.client.authentication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener for the result of an authentication
 */
public interface IAuthenticationListener extends IInterface {

    abstract class Stub extends Binder implements IAuthenticationListener {
        private static final String DESCRIPTOR =
            "jibe.sdk.client.authentication.IAuthenticationListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IAuthenticationListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process listeners are called directly, and remote ones are wrapped in a proxy.
            if ((iInterface != null) && (iInterface instanceof IAuthenticationListener)) {
                return (IAuthenticationListener) iInterface;
            } else {
                return new AuthenticationListenerProxy(iBinder);
            }
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
                
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                // Nothing is written to reply, because the one-way caller passes no reply parcel
                // and reads no result.
                onAuthenticationSuccess();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // The reason is the int the proxy wrote and is passed on unchanged, for example
                // 103 arrives as 103.
                onAuthenticationFailure(data.readInt());
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }}
        }
        
        static final class AuthenticationListenerProxy implements IAuthenticationListener {
            private IBinder mRemote;
            
            AuthenticationListenerProxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void onAuthenticationSuccess() throws RemoteException {
                // Only a data parcel is needed, since one-way calls return no reply.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the
                    // client to run its callback.
                    this.mRemote.transact(1, data, null, 1);
                }
                finally {
                    data.recycle();
                }
            }
            
            @Override
            public final void onAuthenticationFailure(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    
                    // Written after the interface token, in the same order the stub checks the
                    // token and then reads the int.
                    data.writeInt(reason);
                    
                    // Also one-way, so a slow or failing client handler does not block or fail the
                    // sender.
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * Called when authentication succeeds
     */
    void onAuthenticationSuccess() throws RemoteException;

    /**
     * Called when authentication fails.
     *
     * @param reason error code of the failure
     */
    void onAuthenticationFailure(int reason) throws RemoteException;
}
