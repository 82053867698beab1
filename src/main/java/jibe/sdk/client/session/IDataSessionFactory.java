/*
 * Provides the Binder entry point that hands out IDataSession objects and starts authentication,
 * with a Stub for the service process and a proxy for clients. A client turns the factory binder
 * into an IDataSessionFactory with Stub.asInterface, then calls getService to receive an
 * IDataSession. That session's binder travels back in the reply and is wrapped by
 * IDataSession.Stub.asInterface. startAuthentication passes a listener binder the other way so the
 * service can call back into the client.
 */
package jibe.sdk.client.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.authentication.IAuthenticationListener;

public interface IDataSessionFactory extends IInterface {
	/* Data Sessions factory calls */
	public IDataSession getService(String szServiceId, String szDisplayName) throws RemoteException;
	public void startAuthentication (String szUserName, IAuthenticationListener hAuthenticationListener) throws RemoteException;
	
	abstract class Stub extends Binder implements IDataSessionFactory
    {
        private static final String DESCRIPTOR = "jibe.sdk.client.session.IDataSessionFactory";
        /**
         * Codes 1 and 2, FIRST_CALL_TRANSACTION and the next, which proxy and stub must number
         * alike, along with DESCRIPTOR.
         */
        private static final int GET_SERVICE_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;
        private static final int START_AUTHENTICATION = GET_SERVICE_TRANSACTION + 1;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as IDataSession.Stub.asInterface: a null binder gives null, a local factory
         * is used directly, and any other binder is wrapped in DataSessionFactoryProxy.
         */
        public static IDataSessionFactory asInterface(IBinder iBinderInstance)
        {
            if (iBinderInstance == null)
            {
                return null;
            }

            IInterface oInterface = iBinderInstance.queryLocalInterface(DESCRIPTOR);

            if ((oInterface != null) && ((oInterface instanceof IDataSessionFactory) == true))
            {
                return (IDataSessionFactory) oInterface;
            }

            return (IDataSessionFactory) new DataSessionFactoryProxy(iBinderInstance);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(final int requestCode, final Parcel oData, final Parcel oReply, final int flag)
                throws RemoteException
        {
            switch (requestCode)
            {
                case INTERFACE_TRANSACTION:
                	oReply.writeString(DESCRIPTOR);
                    return true;

                case GET_SERVICE_TRANSACTION:
                	oData.enforceInterface(DESCRIPTOR);

                    final String szServiceId = oData.readString();
                    final String szDisplayName = oData.readString();

                    IDataSession oService = getService(szServiceId, szDisplayName);

                    oReply.writeNoException();
                    // The session is sent as a binder object rather than as data. A null service
                    // becomes a null binder, which the proxy's asInterface turns back into null.
                    oReply.writeStrongBinder((oService != null) ? oService.asBinder() : null);
                    
                    return true;

                case START_AUTHENTICATION:
                	oData.enforceInterface(DESCRIPTOR);
                	
                    final String szUserName = oData.readString();
                    // Wraps the incoming binder so the implementation can call the listener; a
                    // null binder gives a null listener.
                    final IAuthenticationListener hAuthenticationListener = IAuthenticationListener.Stub.asInterface(
                            oData.readStrongBinder());
                    
                    startAuthentication(szUserName, hAuthenticationListener);

                    // Nothing follows the exception marker, since the method returns void.
                    oReply.writeNoException();
                    
                    return true;

                default:
                	break;
            }
            
            return super.onTransact(requestCode, oData, oReply, flag);
        }

        final static class DataSessionFactoryProxy implements IDataSessionFactory
        {
            private IBinder hMediator;

            DataSessionFactoryProxy(IBinder hMediatorInstance)
            {
                hMediator = hMediatorInstance;
            }

            public final IBinder asBinder()
            {
                return hMediator;
            }

            public final IDataSession getService(String szServiceId, String szDisplayName) throws RemoteException
            {
                IDataSession oService = null;

                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeString(szServiceId);
                    oData.writeString(szDisplayName);
                    
                    hMediator.transact(GET_SERVICE_TRANSACTION, oData, oReply, 0);

                    oReply.readException();

                    // If the service lives in this process, the returned binder is the local
                    // IDataSession itself; otherwise it is wrapped in a DataSessionProxy.
                    oService = IDataSession.Stub.asInterface(oReply.readStrongBinder());
                }
                finally
                {
                    oReply.recycle();
                    oData.recycle();
                }

                return oService;
            }
            
            public final void startAuthentication(String szUserName, IAuthenticationListener hAuthenticationListener) throws RemoteException
            {
                Parcel oData = Parcel.obtain();
                Parcel oReply = Parcel.obtain();
                
                try
                {
                    oData.writeInterfaceToken(DESCRIPTOR);

                    oData.writeString(szUserName);
                    // Sends the listener as a binder so the service gets a live callback
                    // reference; a null listener is sent as a null binder.
                    oData.writeStrongBinder((hAuthenticationListener != null) ? hAuthenticationListener.asBinder() : null);

                    hMediator.transact(START_AUTHENTICATION, oData, oReply, 0);

                    oReply.readException();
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
