/*
 * Binder IPC contract with a single call, startFriendPicker, which takes no arguments and returns
 * nothing. Stub is the receiving side, and asInterface gives callers either the local object or an
 * ArenaServiceProxy around a remote binder. The proxy sends the call as transaction 1, and
 * Stub.onTransact turns transaction 1 back into a call on the implementation. Both sides must
 * agree on DESCRIPTOR and the code.
 */
package jibe.sdk.client.arena;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IArenaService extends IInterface {

	abstract class Stub extends Binder implements IArenaService {
		private static final String DESCRIPTOR = "jibe.sdk.client.arena.IArenaService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IArenaService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// queryLocalInterface finds an object only when the binder was created in this process
			// by attachInterface, so same-process callers skip marshalling.
			if ((iInterface != null) && (iInterface instanceof IArenaService)) {
				return (IArenaService) iInterface;
			} else {
				return new ArenaServiceProxy(iBinder);
			}
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
				
			// Code 1 must match the code the proxy passes to transact.
			case 1:{
				data.enforceInterface(DESCRIPTOR);
				startFriendPicker();
				// Writes the status header that the proxy's readException consumes, so the call
				// ends normally on the caller side.
				reply.writeNoException();
				return true;
			}
			
			default: {
				return super.onTransact(code, data, reply, flags);
			}}
		}
		
		final static class ArenaServiceProxy implements IArenaService {
			private IBinder mRemote;
			
			ArenaServiceProxy(IBinder mRemote) {
				super();
				this.mRemote = mRemote;
			}

			@Override
			public final IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public final void startFriendPicker() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					
					// Flags 0 make the call synchronous, so it blocks until onTransact on the
					// other side returns.
					this.mRemote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public void startFriendPicker() throws RemoteException;
}
