/*
 * Binder glue for the event service, with each call crossing as a parcel. Proxy encodes on the
 * caller's side and Stub decodes on the service's side, then dispatches to subscribe or
 * unsubscribe. Both calls share one wire layout: the interface token, the category int, then the
 * observer's strong binder. Only the transaction code tells them apart, so Proxy sends both
 * through transactObserver.
 */
package jibe.sdk.client.events;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the engine's event service. An observer subscribed to a category gets every
 * event whose code divided by 10000 equals that category.
 */
public interface IJibeEventService extends IInterface
{
	public void subscribe(int category, IJibeEventObserver observer) throws RemoteException;

	public void unsubscribe(int category, IJibeEventObserver observer) throws RemoteException;

	public static abstract class Stub extends Binder implements jibe.sdk.client.events.IJibeEventService
	{
		private static final String DESCRIPTOR = "jibe.sdk.client.events.IJibeEventService";
		/**
		 * Both sides must use the same codes; reordering or renumbering these sends a subscribe as
		 * an unsubscribe.
		 */
		static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static jibe.sdk.client.events.IJibeEventService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// In the same process the binder is the Stub itself, so it is returned and no
			// parceling happens.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof jibe.sdk.client.events.IJibeEventService)))
			{
				return ((jibe.sdk.client.events.IJibeEventService) iin);
			}
			return new jibe.sdk.client.events.IJibeEventService.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			// Answers the framework's descriptor query without checking any token.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_subscribe:
			{
				// Throws SecurityException when the parcel's token is not this descriptor, before
				// any argument is read.
				data.enforceInterface(DESCRIPTOR);
				// Category first, then the observer binder, as the proxy writes them.
				int _arg0 = data.readInt();
				// A null binder gives a null observer. In the same process this is the caller's
				// own stub object; across processes it is a new Proxy.
				IJibeEventObserver _arg1 = IJibeEventObserver.Stub.asInterface(data.readStrongBinder());
				this.subscribe(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unsubscribe:
			{
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				IJibeEventObserver _arg1 = IJibeEventObserver.Stub.asInterface(data.readStrongBinder());
				this.unsubscribe(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Any other code falls through to Binder's default handling, which returns false for
			// codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		static final class Proxy implements jibe.sdk.client.events.IJibeEventService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public final IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public final void subscribe(int category, IJibeEventObserver observer) throws RemoteException
			{
				transactObserver(Stub.TRANSACTION_subscribe, category, observer);
			}

			@Override
			public final void unsubscribe(int category, IJibeEventObserver observer) throws RemoteException
			{
				transactObserver(Stub.TRANSACTION_unsubscribe, category, observer);
			}

			/**
			 * Both calls send the same arguments; the engine matches an unsubscribe to its
			 * subscribe by the observer's binder.
			 */
			private void transactObserver(int code, int category, IJibeEventObserver observer) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(category);
					// A null observer crosses as a null binder.
					_data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					mRemote.transact(code, _data, _reply, 0);
					// Rethrows an exception the remote side wrote in the reply; writeNoException
					// on the Stub side lets this pass.
					_reply.readException();
				}
				finally {
					// Parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
