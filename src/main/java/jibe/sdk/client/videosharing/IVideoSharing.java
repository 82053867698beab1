/*
 * Defines the Binder contract for live video sharing and both ends of it. Stub is what a service
 * extends to receive calls, and VideoSharingProxy is what asInterface gives a client whose binder
 * lives in another process. A proxy method writes the interface token and its arguments into a
 * pooled Parcel, sends them under a fixed transaction code and reads the reply. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the matching abstract method and
 * writes its return value. Nullable Media and VideoSharingResult values travel behind a 1/0
 * presence int, so writer and reader must agree on it for every call.
 */
package jibe.sdk.client.videosharing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.session.Media;

/**
 * One-way live video sharing over Binder. Sessions are identified by long ids. Session events
 * reach the observer set with setVideosharingObserver.
 */
public interface IVideoSharing extends IInterface {

	public long[] getActiveSessions() throws RemoteException;

	public VideoSharingResult shareLiveVideo(int format, String destination, Media localMedia)
			throws RemoteException;

	public Media[] getRemoteMedia(long sessionId) throws RemoteException;

	public VideoSharingResult acceptVideoSharingSession(long sessionId, Media localMedia)
			throws RemoteException;

	public VideoSharingResult terminateVideoSharingSession(long sessionId) throws RemoteException;

	public void setVideosharingObserver(IVideoSharingObserver observer) throws RemoteException;

	public String[] getCodecLibs() throws RemoteException;

	/**
	 * Service-side base class. onTransact decodes each incoming parcel into one of the calls above
	 * and encodes the reply.
	 */
	public static abstract class Stub extends Binder implements IVideoSharing {

		/**
		 * Sent as the interface token by every proxy call and checked by enforceInterface in each
		 * numbered case; both sides must use the same string or calls fail with SecurityException.
		 */
		private static final String DESCRIPTOR = "jibe.sdk.client.videosharing.IVideoSharing";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface hand it straight to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IVideoSharing asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			// A binder of this process is the Stub itself; only a remote one gets a proxy.
			if (iface != null && iface instanceof IVideoSharing)
				return (IVideoSharing) iface;
			else
				return new IVideoSharing.Stub.VideoSharingProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			VideoSharingResult result;

			switch (code) {

			case IBinder.INTERFACE_TRANSACTION:
				// The descriptor query carries no interface token, so this case skips
				// enforceInterface.
				reply.writeString(DESCRIPTOR);
				return true;

			// Transaction codes 1 through 7 must equal the numbers the proxy methods pass to
			// transact.
			case 1:
				// enforceInterface reads the token the proxy wrote first and throws
				// SecurityException on a mismatch, so it must come before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				long[] sessions = getActiveSessions();
				// writeNoException must precede the return value, because the proxy's
				// readException consumes this header before reading the result.
				reply.writeNoException();
				reply.writeLongArray(sessions);
				return true;

			case 2:
				data.enforceInterface(DESCRIPTOR);
				// Format, destination, a presence int, then the Media fields only when that int
				// is nonzero: the order the proxy writes them.
				result = shareLiveVideo(data.readInt(), data.readString(),
						data.readInt() != 0 ? Media.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 3:
				data.enforceInterface(DESCRIPTOR);
				Media[] remoteMedia = getRemoteMedia(data.readLong());
				reply.writeNoException();
				// writeTypedArray writes the length, then a presence int and the fields for each
				// element; the proxy's createTypedArray reads that same layout, and a null array
				// comes back as null.
				reply.writeTypedArray(remoteMedia, 1);
				return true;

			case 4:
				data.enforceInterface(DESCRIPTOR);
				// Session id first, then the presence int and Media, matching the proxy's
				// acceptVideoSharingSession, which writes both through writeMedia.
				result = acceptVideoSharingSession(data.readLong(),
						data.readInt() != 0 ? Media.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 5:
				data.enforceInterface(DESCRIPTOR);
				result = terminateVideoSharingSession(data.readLong());
				reply.writeNoException();
				writeResult(reply, result);
				return true;

			case 6:
				data.enforceInterface(DESCRIPTOR);
				// A null observer binder arrives here as null, since asInterface returns null for
				// a null binder.
				setVideosharingObserver(IVideoSharingObserver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case 7:
				data.enforceInterface(DESCRIPTOR);
				String[] codecLibs = getCodecLibs();
				reply.writeNoException();
				reply.writeStringArray(codecLibs);
				return true;
			}

			// Codes not handled above go to Binder.onTransact, which returns false for any code it
			// does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * A leading 1 or 0 tells the proxy whether a result object follows.
		 */
		private static void writeResult(Parcel reply, VideoSharingResult result) {
			if (result != null) {
				reply.writeInt(1);
				// Flag 1 marks the parcel as a return value; VideoSharingResult.writeToParcel
				// writes code, description and session id either way.
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
		}

		/**
		 * Client-side view of a remote IVideoSharing. Each method writes its arguments in the
		 * order the matching case in onTransact reads them.
		 */
		static final class VideoSharingProxy implements IVideoSharing {

			/**
			 * The remote binder that every call is sent through; asBinder hands out this same
			 * object.
			 */
			private IBinder binder;

			VideoSharingProxy(IBinder remote) {
				binder = remote;
			}

			@Override
			public final IBinder asBinder() {
				return binder;
			}

			@Override
			public final long[] getActiveSessions() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes this a synchronous call: transact blocks until the service's
					// onTransact has filled the reply.
					binder.transact(1, data, reply, 0);
					// Any exception the service reported is thrown again on this side here, before
					// the result is read.
					reply.readException();
					return reply.createLongArray();
				} finally {
					// Both pooled parcels are given back even when transact or readException
					// throws; every proxy method follows this try/finally shape.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final VideoSharingResult shareLiveVideo(int format, String destination, Media localMedia)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(format);
					data.writeString(destination);
					writeMedia(data, localMedia);
					binder.transact(2, data, reply, 0);
					reply.readException();
					// Reads the 1/0 flag that writeResult put first; 0 means the service returned
					// null.
					return reply.readInt() != 0 ? VideoSharingResult.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final Media[] getRemoteMedia(long sessionId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(sessionId);
					binder.transact(3, data, reply, 0);
					reply.readException();
					return reply.createTypedArray(Media.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final VideoSharingResult acceptVideoSharingSession(long sessionId, Media localMedia)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(sessionId);
					writeMedia(data, localMedia);
					binder.transact(4, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? VideoSharingResult.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final VideoSharingResult terminateVideoSharingSession(long sessionId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(sessionId);
					binder.transact(5, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? VideoSharingResult.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setVideosharingObserver(IVideoSharingObserver observer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					binder.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String[] getCodecLibs() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(7, data, reply, 0);
					reply.readException();
					return reply.createStringArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * A presence int, then the Media fields only when the media is not null.
			 */
			private static void writeMedia(Parcel data, Media media) {
				if (media != null) {
					data.writeInt(1);
					// Flag 0 marks this as an argument rather than a return value, unlike the 1
					// used by writeResult.
					media.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
			}
		}
	}
}
