/*
 * Defines a Binder interface that fetches one RCS profile value by integer id. It has the same
 * shape as IMyProfile but its own descriptor, so neither can serve the other's calls. Stub unpacks
 * calls in onTransact and MyRCSProfileProxy packs them, both with transaction code 1 and this
 * interface's token.
 */
package jibe.sdk.client.myprofile;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyRCSProfile extends IInterface {
	public MyProfileServiceResult getValue(int id) throws RemoteException;

	public abstract static class Stub extends Binder implements IMyRCSProfile {
		private static final String DESCRIPTOR = "jibe.sdk.client.myprofile.IMyRCSProfile";
		static final int TRANSACTION_getValue = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyRCSProfile asInterface(IBinder obj) {
			IMyRCSProfile result;
			if (obj == null) {
				result = null;
			} else {
				IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
				if ((localInterface != null)
						&& ((localInterface instanceof IMyRCSProfile))) {
					result = (IMyRCSProfile) localInterface;
				} else {
					result = new MyRCSProfileProxy(obj);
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
			// Answers the standard descriptor query, so a caller can learn which interface this
			// binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			case TRANSACTION_getValue:
				data.enforceInterface(DESCRIPTOR);
				MyProfileServiceResult _result = getValue(data.readInt());
				reply.writeNoException();
				// A leading 1 means a result follows and 0 means null. The proxy reads this marker
				// before it calls CREATOR.
				if (_result != null) {
					reply.writeInt(1);
					// Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the parcel as a return
					// value.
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

		static final class MyRCSProfileProxy implements IMyRCSProfile {
			private IBinder remote;

			MyRCSProfileProxy(IBinder remote) {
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
							"jibe.sdk.client.myprofile.IMyRCSProfile");
					_data.writeInt(id);
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					MyProfileServiceResult localMyProfileServiceResult;
					// The marker decides between rebuilding the result and returning null. Reading
					// fields without this check would misread the reply.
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
