/*
 * Defines a Binder interface with one call, getService, which returns an IMyRCSProfile as a live
 * binder. In onTransact, Stub decodes two strings and writes the returned object's binder.
 * MyRCSProfileFactoryProxy writes the same strings in the same order and wraps the binder it gets
 * back. Transaction code 1 and the interface token must match on both sides.
 */
package jibe.sdk.client.myprofile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyRCSProfileFactory extends IInterface {
	public IMyRCSProfile getService(String uri, String displayName)
			throws RemoteException;

	public abstract static class Stub extends Binder implements
			IMyRCSProfileFactory {
		private static final String DESCRIPTOR = "jibe.sdk.client.myprofile.IMyRCSProfileFactory";
		static final int TRANSACTION_getService = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyRCSProfileFactory asInterface(IBinder obj) {
			IMyRCSProfileFactory result;
			if (obj == null) {
				result = null;
			} else {
				IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
				if ((localInterface != null)
						&& ((localInterface instanceof IMyRCSProfileFactory))) {
					result = (IMyRCSProfileFactory) localInterface;
				} else {
					// A binder from another process is wrapped, so each call is packed and sent
					// through transact.
					result = new MyRCSProfileFactoryProxy(obj);
				}
			}

			return result;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean result;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			case TRANSACTION_getService:
				data.enforceInterface(DESCRIPTOR);
				// The arguments are read in the order the proxy wrote them, so swapping the two
				// writes would swap the arguments.
				IMyRCSProfile _result = getService(data.readString(),
						data.readString());
				reply.writeNoException();
				reply.writeStrongBinder(_result != null ? _result.asBinder()
						: null);
				result = true;
				break;
			default:
				// Unknown codes go to Binder.onTransact, which returns false for codes it does not
				// handle.
				result = super.onTransact(code, data, reply, flags);
			}

			return result;
		}

		static final class MyRCSProfileFactoryProxy implements
				IMyRCSProfileFactory {
			private IBinder remote;

			MyRCSProfileFactoryProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public final IMyRCSProfile getService(String serviceName,
					String callbackActivityName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(
							"jibe.sdk.client.myprofile.IMyRCSProfileFactory");
					_data.writeString(serviceName);
					_data.writeString(callbackActivityName);
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					// A null binder from the service comes back as null, and a binder from this
					// process gives the local object.
					return IMyRCSProfile.Stub
							.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
