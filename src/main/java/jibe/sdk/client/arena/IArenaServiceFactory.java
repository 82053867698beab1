/*
 * Binder contract for a factory that hands out an arena service and starts authentication for an
 * account. getService sends an app id and secret and gets an IArenaService binder back in the
 * reply. startAuthentication sends an account name and a listener binder and returns once the call
 * is accepted. The result comes later through IAuthenticationListener. Stub dispatches codes 1 and
 * 2, and ArenaServiceFactoryProxy writes each argument in the order the stub reads it.
 */
package jibe.sdk.client.arena;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.authentication.IAuthenticationListener;

/**
 * The Interface for the Arena factory.
 */
public interface IArenaServiceFactory extends IInterface {
    
    abstract class Stub extends Binder implements IArenaServiceFactory {
        private static final String DESCRIPTOR = "jibe.sdk.client.arena.IArenaServiceFactory";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static IArenaServiceFactory asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local binder is used directly. Any other binder is wrapped in a proxy that
            // marshals every call.
            if ((iInterface != null) && (iInterface instanceof IArenaServiceFactory)) {
                return (IArenaServiceFactory) iInterface;
            } else {
                return new ArenaServiceFactoryProxy(iBinder);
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
                
            // Java evaluates arguments left to right, so the first readString is appId and the
            // second is appSecret, matching the proxy's write order. Swapping either side would
            // swap the values without any error.
            case 1:{
                data.enforceInterface(DESCRIPTOR);
                IArenaService result = this.getService(data.readString(), data.readString());
                reply.writeNoException();
                // A null result goes out as a null binder, and the proxy's asInterface then
                // returns null, so getService callers can get null back.
                reply.writeStrongBinder(result != null ? result.asBinder() : null);
                return true;
            }
            
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                // The listener arrives as a raw binder. asInterface wraps it in a proxy when it
                // lives in another process, or yields null if the caller sent none.
                this.startAuthentication (data.readString(), IAuthenticationListener.Stub.asInterface(data.readStrongBinder()));
                // The reply carries only the exception status, because the authentication outcome
                // is delivered later through the listener.
                reply.writeNoException();
                return true;
            }
            
            default: {
                return super.onTransact(code, data, reply, flags);
            }}
        }
        
        static final class ArenaServiceFactoryProxy implements IArenaServiceFactory {
            private IBinder mRemote;
            
            ArenaServiceFactoryProxy(IBinder mRemote) {
                super();
                this.mRemote = mRemote;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }


            @Override
            public final IArenaService getService(String appId, String appSecret) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(appSecret);
                    
                    // Synchronous call: it blocks until the stub has written its reply.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // Reads in the order the stub wrote: first the exception header, then the
                    // binder, which asInterface turns into a proxy or null.
                    return IArenaService.Stub.asInterface(reply.readStrongBinder());
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final void startAuthentication(String accountname, IAuthenticationListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountname);
                    // A null listener is sent as a null binder, and the stub then passes null to
                    // startAuthentication.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    
                    // Flags 0 wait only for the stub to return, not for authentication to finish.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    
    IArenaService getService(String appId, String appSecret) throws RemoteException;

    void startAuthentication(String accountName, IAuthenticationListener listener) throws RemoteException;
}
