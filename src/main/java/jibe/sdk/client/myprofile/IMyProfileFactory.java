/*
 * Defines a Binder interface that hands out IMyProfile service objects and starts authentication
 * with a callback listener. Stub dispatches incoming transactions in onTransact, and
 * MyProfileFactoryProxy packs client calls. On both sides code 1 is getService and code 2 is
 * startAuthentication, and each proxy call writes the same token that Stub enforces. Binders
 * travel both ways: getService returns one, and startAuthentication sends one.
 */
package jibe.sdk.client.myprofile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.authentication.IAuthenticationListener;

public interface IMyProfileFactory extends IInterface {
	public IMyProfile getService(String uri, String displayName)
			throws RemoteException;

	public void startAuthentication(String activityName,
			IAuthenticationListener listener) throws RemoteException;

	public abstract static class Stub extends Binder implements
			IMyProfileFactory {
		private static final String DESCRIPTOR = "jibe.sdk.client.myprofile.IMyProfileFactory";
		static final int TRANSACTION_getService = 1;
		static final int TRANSACTION_startAuthentication = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyProfileFactory asInterface(IBinder obj) {
			IMyProfileFactory result;
			if (obj == null) {
				result = null;
			} else {
				// queryLocalInterface finds the object only when it lives in this process. Local
				// callers get it directly, and remote ones get a proxy.
				IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
				if ((localInterface != null)
						&& ((localInterface instanceof IMyProfileFactory))) {
					result = (IMyProfileFactory) localInterface;
				} else {
					result = new MyProfileFactoryProxy(obj);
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
				IMyProfile _result = getService(data.readString(),
						data.readString());
				reply.writeNoException();
				// The profile object crosses as a binder reference, not as data, and a null
				// service is sent as a null binder.
				reply.writeStrongBinder(_result != null ? _result.asBinder()
						: null);
				result = true;
				break;
			case TRANSACTION_startAuthentication:
				data.enforceInterface(DESCRIPTOR);
				// The listener arrives as a binder and is wrapped so the service can call back to
				// the client. A null binder gives a null listener.
				startAuthentication(data.readString(),
						IAuthenticationListener.Stub.asInterface(data
								.readStrongBinder()));
				reply.writeNoException();
				result = true;
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
			}

			return result;
		}

		static final class MyProfileFactoryProxy implements IMyProfileFactory {
			private IBinder remote;

			MyProfileFactoryProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public final IMyProfile getService(String serviceName,
					String callbackActivityName) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(
							"jibe.sdk.client.myprofile.IMyProfileFactory");
					_data.writeString(serviceName);
					_data.writeString(callbackActivityName);
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					// asInterface turns a null reply binder into null, so callers must check for
					// it.
					return IMyProfile.Stub
							.asInterface(_reply.readStrongBinder());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public final void startAuthentication(String callbackActivityName,
					IAuthenticationListener callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(
							"jibe.sdk.client.myprofile.IMyProfileFactory");
					_data.writeString(callbackActivityName);
					// Sending the listener's binder lets the service call back into this process
					// later.
					_data.writeStrongBinder(callback != null ? callback
							.asBinder() : null);
					this.remote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
