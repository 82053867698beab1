/*
 * Binder plumbing for a single callback that hands a JibeEvent to an observer, which may live in
 * another process, and returns a boolean. The caller's Proxy writes the interface token, a
 * presence flag and the event into a Parcel, then transacts. The receiving Stub checks the token,
 * rebuilds the event, calls its own videoSharingEvent, and writes back a no-exception marker and
 * the result. asInterface returns the object itself when the binder is local, and otherwise wraps
 * it in a Proxy.
 */
package jibe.sdk.client.videosharing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.events.JibeEvent;

public interface IVideoSharingObserver extends IInterface
{
    /** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements jibe.sdk.client.videosharing.IVideoSharingObserver
	{
		/**
		 * Both sides must use exactly this string: enforceInterface fails on any parcel whose
		 * token differs.
		 */
		private static final String DESCRIPTOR = "jibe.sdk.client.videosharing.IVideoSharingObserver";
		static final int TRANSACTION_videoSharingEvent = IBinder.FIRST_CALL_TRANSACTION;

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an jibe.sdk.client.videosharing.IVideoSharingObserver interface,
		 * generating a proxy if needed.
		 */
		public static jibe.sdk.client.videosharing.IVideoSharingObserver asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface returns non-null only for a Stub in this process attached under
			// the same descriptor, so calls on it skip parceling.
			if (((iin != null) && (iin instanceof jibe.sdk.client.videosharing.IVideoSharingObserver)))
			{
				return ((jibe.sdk.client.videosharing.IVideoSharingObserver) iin);
			}
			return new jibe.sdk.client.videosharing.IVideoSharingObserver.Stub.Proxy(obj);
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
			// Answers the framework's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_videoSharingEvent:
			{
				data.enforceInterface(DESCRIPTOR);
				jibe.sdk.client.events.JibeEvent _arg0;
				// A leading int flags whether a JibeEvent follows; 0 means the caller passed null.
				// Proxy.videoSharingEvent writes it in this same order.
				if ((0 != data.readInt()))
				{
					_arg0 = jibe.sdk.client.events.JibeEvent.CREATOR.createFromParcel(data);
				}
				else
				{
					_arg0 = null;
				}
				boolean _result = this.videoSharingEvent(_arg0);
				reply.writeNoException();
				// The boolean travels as an int, 1 or 0; the Proxy reads any nonzero value as
				// true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final class Proxy implements jibe.sdk.client.videosharing.IVideoSharingObserver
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
			public final boolean videoSharingEvent(jibe.sdk.client.events.JibeEvent arg0) throws RemoteException
			{
				// Both parcels come from a pool and are recycled in the finally block, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((arg0 != null)) {
						_data.writeInt(1);
						arg0.writeToParcel(_data, 0);
					}
					else {
						_data.writeInt(0);
					}
					// A flag of 0 makes the call synchronous, so _reply is filled before this
					// returns.
					mRemote.transact(Stub.TRANSACTION_videoSharingEvent, _data, _reply, 0);
					// Rethrows on this side any exception the remote videoSharingEvent reported.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

	public boolean videoSharingEvent(JibeEvent arg0) throws RemoteException;
}
