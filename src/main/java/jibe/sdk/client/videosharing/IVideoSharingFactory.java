/*
 * Exposes a factory for video sharing services over Android Binder. Stub runs on the service side
 * and turns incoming transactions into calls on getService and startAuthentication, while Proxy
 * runs on the client side and packs the same arguments into a Parcel. Both sides must agree on the
 * transaction codes (1 for getService, 2 for startAuthentication) and on the order arguments are
 * written and read.
 */
package jibe.sdk.client.videosharing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.authentication.IAuthenticationListener;

public interface IVideoSharingFactory extends IInterface {

	void startAuthentication(String authorizationCodeId, IAuthenticationListener listener)
			throws RemoteException;

	IVideoSharing getService(String accessKey, String accessSecret) throws RemoteException;

	public static abstract class Stub extends Binder implements IVideoSharingFactory {
		public Stub() {
			attachInterface(this, "jibe.sdk.client.videosharing.IVideoSharingFactory");
		}

		public static IVideoSharingFactory asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				// Within the same process queryLocalInterface returns the Stub itself, so calls
				// skip marshalling; from another process the binder is wrapped in a Proxy.
				IInterface iface = binder.queryLocalInterface("jibe.sdk.client.videosharing.IVideoSharingFactory");
				return iface != null && iface instanceof IVideoSharingFactory ? (IVideoSharingFactory) iface : new Proxy(binder);
			}
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result;
			switch (code) {
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			case INTERFACE_TRANSACTION:
				reply.writeString("jibe.sdk.client.videosharing.IVideoSharingFactory");
				result = true;
				break;
			// Reads the two strings in the order Proxy.getService writes them, key then secret;
			// swapping either side would pass the secret as the key.
			case 1:
				data.enforceInterface("jibe.sdk.client.videosharing.IVideoSharingFactory");
				IVideoSharing _result = this.getService(data.readString(), data.readString());
				reply.writeNoException();
				// A null service travels as a null binder, which the Proxy's asInterface turns
				// back into null.
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				result = true;
				break;
			case 2:
				data.enforceInterface("jibe.sdk.client.videosharing.IVideoSharingFactory");
				// The listener arrives as a binder and is wrapped so its callbacks reach the
				// caller's process.
				this.startAuthentication(data.readString(), IAuthenticationListener.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				result = true;
				break;
			}
			return result;
		}

		static final class Proxy implements IVideoSharingFactory {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			public final IBinder asBinder() {
				return this.binder;
			}

			public final IVideoSharing getService(String accessKey, String accessSecret) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				IVideoSharing result;
				try {
					data.writeInterfaceToken("jibe.sdk.client.videosharing.IVideoSharingFactory");
					data.writeString(accessKey);
					data.writeString(accessSecret);
					this.binder.transact(1, data, reply, 0);
					// Rethrows any exception the remote side recorded, before the result is read.
					reply.readException();
					result = jibe.sdk.client.videosharing.IVideoSharing.Stub.asInterface(reply.readStrongBinder());
				} finally {
					// Runs even when transact throws, so both obtained parcels are always returned
					// to the pool.
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public final void startAuthentication(String authorizationCodeId, IAuthenticationListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("jibe.sdk.client.videosharing.IVideoSharingFactory");
					data.writeString(authorizationCodeId);
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					this.binder.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
