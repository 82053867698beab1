/*
 * Binder glue for the factory that hands out the event service. The client's Proxy sends the app
 * id and secret, and the Stub calls getService with them. The Stub then writes back the service's
 * binder, and the Proxy wraps it with IJibeEventService.Stub.asInterface.
 */
package jibe.sdk.client.events;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Factory that the engine returns when the event service is bound. It hands out the
 * {@link IJibeEventService} for the app's credentials.
 */
public interface IJibeEventServiceFactory extends IInterface {

	IJibeEventService getService(String appId, String appSecret) throws RemoteException;

	public static abstract class Stub extends Binder implements IJibeEventServiceFactory {
		private static final String DESCRIPTOR = "jibe.sdk.client.events.IJibeEventServiceFactory";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IJibeEventServiceFactory asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
				return iface != null && iface instanceof IJibeEventServiceFactory ? (IJibeEventServiceFactory) iface : new Proxy(binder);
			}
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			// The literal 1 equals IBinder.FIRST_CALL_TRANSACTION, and the proxy sends the same 1,
			// so both must change together.
			case 1:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first readString is the app id
				// and the second the secret, as the proxy writes them.
				IJibeEventService _result = this.getService(data.readString(), data.readString());
				reply.writeNoException();
				// A null service is sent as a null binder, and asInterface turns it back into null.
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		static final class Proxy implements IJibeEventServiceFactory {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			public final IBinder asBinder() {
				return this.binder;
			}

			public final IJibeEventService getService(String appId, String appSecret) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(appId);
					data.writeString(appSecret);
					this.binder.transact(1, data, reply, 0);
					reply.readException();
					// A null binder in the reply becomes a null service here. Otherwise the result
					// is a proxy to the engine's event service.
					return IJibeEventService.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
