/*
 * Defines the Binder contract for sending image shares and for accepting, rejecting and cancelling
 * file transfers by session id. The service subclasses Stub, whose onTransact reads each call's
 * arguments from a parcel, runs the method and writes the reply. Clients get a FileTransferProxy
 * from asInterface, and it writes the arguments in the same order. Proxy and stub must agree on
 * three things: the transaction codes 1 to 6, the argument order for each call, and the 1/0
 * presence flag that precedes every nullable parcelable in both directions.
 */
package jibe.sdk.client.filetransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * File transfer and image sharing over Binder. Transfers are identified by long session ids.
 */
public interface IFileTransfer extends IInterface {

	/**
	 * Sent as transaction code 1, with the protocol, contact and uri written in that order.
	 */
	public FileTransferServiceResult sendImageSharingRequest(int protocol, String contact, String uri)
			throws RemoteException;

	public FileTransferServiceResult sendImageSharingRequestWithInfo(int protocol, String contact,
			FileTransferInfo file) throws RemoteException;

	public FileTransferServiceResult acceptFileTransferRequest(long sessionId) throws RemoteException;

	public FileTransferServiceResult rejectFileTransferRequest(long sessionId) throws RemoteException;

	public FileTransferServiceResult cancelFileTransfer(long sessionId) throws RemoteException;

	public long[] getActiveImageSharingSessions() throws RemoteException;

	/**
	 * Service-side base class. onTransact decodes each incoming parcel into one of the calls above
	 * and encodes the reply.
	 */
	public static abstract class Stub extends Binder implements IFileTransfer {

		/**
		 * Each proxy call writes this string as its interface token, and enforceInterface checks
		 * it against this same value. A client and service compiled with different strings fail
		 * there with a SecurityException.
		 */
		private static final String DESCRIPTOR = "jibe.sdk.client.filetransfer.IFileTransfer";

		public Stub() {
			// Registering the stub lets queryLocalInterface in the same process return this
			// object, so asInterface can skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IFileTransfer asInterface(IBinder obj) {
			// A null binder, for example from a service that returned nothing, gives a null
			// interface rather than a proxy.
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			// A binder of this process is the Stub itself; only a remote one gets a proxy.
			if (iface != null && iface instanceof IFileTransfer)
				return (IFileTransfer) iface;
			else
				return new IFileTransfer.Stub.FileTransferProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			FileTransferServiceResult result;

			switch (code) {

			// The descriptor query is answered without enforceInterface, because this transaction
			// carries no interface token.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			// Transaction codes 1 through 6 must equal the numbers the proxy methods pass to
			// transact.
			case 1:
				data.enforceInterface(DESCRIPTOR);
				// The int and two strings are read in exactly the order the proxy wrote them; a
				// mismatch would shift every field.
				result = sendImageSharingRequest(data.readInt(), data.readString(), data.readString());
				// The no-exception marker must come before the result, because the proxy calls
				// readException before it reads the result.
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 2:
				data.enforceInterface(DESCRIPTOR);
				// Protocol, contact, a presence int, then the file fields only when that int is
				// nonzero: the order the proxy writes them.
				result = sendImageSharingRequestWithInfo(data.readInt(), data.readString(),
						data.readInt() != 0 ? FileTransferInfo.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 3:
				data.enforceInterface(DESCRIPTOR);
				result = acceptFileTransferRequest(data.readLong());
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 4:
				data.enforceInterface(DESCRIPTOR);
				result = rejectFileTransferRequest(data.readLong());
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 5:
				data.enforceInterface(DESCRIPTOR);
				result = cancelFileTransfer(data.readLong());
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 6:
				data.enforceInterface(DESCRIPTOR);
				long[] sessions = getActiveImageSharingSessions();
				reply.writeNoException();
				// A null array is written as length -1, which createLongArray on the proxy turns
				// back into null.
				reply.writeLongArray(sessions);
				return true;
			}

			// Codes not matched above get Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * A leading 1 or 0 tells the proxy whether a result object follows.
		 */
		private static void writeResult(Parcel reply, FileTransferServiceResult result) {
			if (result != null) {
				reply.writeInt(1);
				// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks this as a reply
				// value; the proxy writes its argument with 0.
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
		}

		/**
		 * Client-side view of a remote IFileTransfer. Each method writes its arguments in the
		 * order the matching case in onTransact reads them.
		 */
		static final class FileTransferProxy implements IFileTransfer {

			/**
			 * The remote object that every transact in this proxy goes through.
			 */
			private IBinder binder;

			FileTransferProxy(IBinder remote) {
				binder = remote;
			}

			@Override
			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final FileTransferServiceResult sendImageSharingRequest(int protocol, String contact, String uri)
					throws RemoteException {
				// Both parcels come from Parcel's pool and go back in finally, even when transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(protocol);
					data.writeString(contact);
					data.writeString(uri);
					// Flag 0 makes this a synchronous call, so it blocks until the service has
					// written the reply.
					binder.transact(1, data, reply, 0);
					// If the service wrote an exception instead of the no-exception marker, it is
					// rethrown here and no result is read.
					reply.readException();
					return readResult(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final FileTransferServiceResult sendImageSharingRequestWithInfo(int protocol, String contact,
					FileTransferInfo file) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(protocol);
					data.writeString(contact);
					// The flag 1 or 0 tells case 2 in onTransact whether file fields follow, so a
					// null file round-trips as null.
					if (file != null) {
						data.writeInt(1);
						file.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(2, data, reply, 0);
					reply.readException();
					return readResult(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final FileTransferServiceResult acceptFileTransferRequest(long sessionId) throws RemoteException {
				// Codes 3, 4 and 5 share one parcel layout, so only the code differs between
				// accept, reject and cancel.
				return transactSession(3, sessionId);
			}

			@Override
			public final FileTransferServiceResult rejectFileTransferRequest(long sessionId) throws RemoteException {
				return transactSession(4, sessionId);
			}

			@Override
			public final FileTransferServiceResult cancelFileTransfer(long sessionId) throws RemoteException {
				return transactSession(5, sessionId);
			}

			@Override
			public final long[] getActiveImageSharingSessions() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(6, data, reply, 0);
					reply.readException();
					// Matches writeLongArray in case 6; the array may be null.
					return reply.createLongArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Accept, reject and cancel send only the session id and get a result back.
			 */
			private FileTransferServiceResult transactSession(int code, long sessionId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(sessionId);
					binder.transact(code, data, reply, 0);
					reply.readException();
					return readResult(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private static FileTransferServiceResult readResult(Parcel reply) {
				// Mirrors writeResult: a leading 0 gives null and any other value means a result
				// object follows.
				return reply.readInt() != 0 ? FileTransferServiceResult.CREATOR.createFromParcel(reply) : null;
			}
		}
	}
}
