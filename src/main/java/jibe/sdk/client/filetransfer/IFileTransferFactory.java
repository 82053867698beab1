/*
 * Defines a one-call Binder interface that exchanges an app id and secret for an IFileTransfer
 * binder. It follows the same Stub/Proxy pattern as IFileTransfer. The returned binder is wrapped
 * with IFileTransfer.Stub.asInterface, so the caller gets either the local object or a proxy.
 */
package jibe.sdk.client.filetransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Factory that the engine returns when the file transfer service is bound. It hands out the
 * {@link IFileTransfer} for the app's credentials.
 */
public interface IFileTransferFactory extends IInterface {

	/**
	 * Code 1 on the wire; the id is written before the secret, and the stub reads them in that
	 * order.
	 */
	IFileTransfer getService(String appId, String appSecret) throws RemoteException;

	public static abstract class Stub extends Binder implements IFileTransferFactory {
		/**
		 * This value is separate from IFileTransfer's descriptor, so each interface checks its own
		 * token.
		 */
		private static final String DESCRIPTOR = "jibe.sdk.client.filetransfer.IFileTransferFactory";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IFileTransferFactory asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			} else {
				IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
				// The local stub is returned as it is, and a remote binder is wrapped in a Proxy.
				return iface != null && iface instanceof IFileTransferFactory ? (IFileTransferFactory) iface : new Proxy(binder);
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
			case 1:
				data.enforceInterface(DESCRIPTOR);
				// The two strings are read in the order the proxy writes them: app id, then
				// secret.
				IFileTransfer _result = this.getService(data.readString(), data.readString());
				reply.writeNoException();
				// A null service is sent as a null binder, and asInterface turns it back into null.
				reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		static final class Proxy implements IFileTransferFactory {
			private IBinder binder;

			Proxy(IBinder binder) {
				this.binder = binder;
			}

			public final IBinder asBinder() {
				return this.binder;
			}

			public final IFileTransfer getService(String appId, String appSecret) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(appId);
					data.writeString(appSecret);
					this.binder.transact(1, data, reply, 0);
					reply.readException();
					// A binder from the same process resolves to the service object itself rather
					// than to an IFileTransfer proxy.
					return IFileTransfer.Stub.asInterface(reply.readStrongBinder());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
