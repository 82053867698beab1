/*
 * Defines a Binder interface that fetches one profile value by integer id and returns it as a
 * MyProfileServiceResult. Stub is the service-side base that unpacks calls in onTransact, and
 * MyProfileProxy is the client side that packs them. Both sides use transaction code 1 and the
 * same interface token, so these must change together. A null result is sent as a leading 0 int,
 * and a non-null one as 1 followed by the result's fields.
 */
package jibe.sdk.client.myprofile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyProfile extends IInterface {
	public MyProfileServiceResult getValue(int id) throws RemoteException;

	public abstract static class Stub extends Binder implements IMyProfile {
		private static final String DESCRIPTOR = "jibe.sdk.client.myprofile.IMyProfile";
		static final int TRANSACTION_getValue = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyProfile asInterface(IBinder obj) {
			IMyProfile result;
			// A null binder gives null instead of a proxy. A binder in the same process gives back
			// the local object, so calls skip marshalling.
			if (obj == null) {
				result = null;
			} else {
				IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
				if ((localInterface != null)
						&& ((localInterface instanceof IMyProfile))) {
					result = (IMyProfile) localInterface;
				} else {
					result = new MyProfileProxy(obj);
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
			case TRANSACTION_getValue:
				// Throws if the caller did not first write this interface's token, so a parcel
				// meant for another interface is rejected.
				data.enforceInterface(DESCRIPTOR);
				MyProfileServiceResult _result = getValue(data.readInt());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				result = true;
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
			}

			return result;
		}

		static final class MyProfileProxy implements IMyProfile {
			private IBinder remote;

			MyProfileProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public final MyProfileServiceResult getValue(int id)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(
							"jibe.sdk.client.myprofile.IMyProfile");
					_data.writeInt(id);
					// Flag 0 makes this a two-way call that blocks until the service replies.
					// readException then rethrows any exception the service wrote into the reply.
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					MyProfileServiceResult localMyProfileServiceResult;
					if (0 != _reply.readInt()) {
						localMyProfileServiceResult = MyProfileServiceResult.CREATOR
								.createFromParcel(_reply);
					} else {
						localMyProfileServiceResult = null;
					}

					return localMyProfileServiceResult;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
