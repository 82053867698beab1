package jibe.sdk.client.events;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote callback that the engine calls for every event of a category it was subscribed to
 * through {@link IJibeEventService}.
 */
public interface IJibeEventObserver extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements jibe.sdk.client.events.IJibeEventObserver
	{
		/**
		 * Must match on both sides of the binder; the proxy writes it as the interface token and
		 * onTransact checks it before reading arguments.
		 */
		private static final String DESCRIPTOR = "jibe.sdk.client.events.IJibeEventObserver";
		static final int TRANSACTION_notifyEvent = IBinder.FIRST_CALL_TRANSACTION;

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an jibe.sdk.client.events.IJibeEventObserver interface,
		 * generating a proxy if needed.
		 */
		public static jibe.sdk.client.events.IJibeEventObserver asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// Inside the same process the binder is the Stub itself, so it is returned directly
			// and calls skip parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof jibe.sdk.client.events.IJibeEventObserver)))
			{
				return ((jibe.sdk.client.events.IJibeEventObserver) iin);
			}
			return new jibe.sdk.client.events.IJibeEventObserver.Stub.Proxy(obj);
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
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_notifyEvent:
			{
				data.enforceInterface(DESCRIPTOR);
				jibe.sdk.client.events.JibeEvent _arg0;
				// A leading int flags whether a JibeEvent follows; 0 means the caller passed null.
				if ((0 != data.readInt()))
				{
					_arg0 = jibe.sdk.client.events.JibeEvent.CREATOR.createFromParcel(data);
				}
				else
				{
					_arg0 = null;
				}
				this.notifyEvent(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final class Proxy implements jibe.sdk.client.events.IJibeEventObserver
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
			public final void notifyEvent(jibe.sdk.client.events.JibeEvent arg0) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// Token, null flag, then the event: the order onTransact reads them.
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((arg0 != null)) {
						_data.writeInt(1);
						arg0.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_notifyEvent, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public void notifyEvent(JibeEvent arg0) throws RemoteException;
}
