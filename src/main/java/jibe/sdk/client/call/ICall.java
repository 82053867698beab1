/*
 * Defines a Binder call-control contract through which a client asks a service to start, answer,
 * end, update, hold, resume and transfer calls. It also lets the client read per-call state, media
 * and properties, register an observer, control microphone mute, and read or write service-wide
 * properties. Stub is the service side: a subclass implements the methods, and onTransact decodes
 * each numbered transaction from the incoming Parcel, runs the matching method and writes the
 * reply. CallProxy is the client side: each method writes its arguments under the same code and in
 * the same order, sends them with transact, then reads back an exception header and the result.
 * asInterface chooses between the two. Transaction codes and argument order must stay identical on
 * both sides, or each end will misread the other's parcels.
 */
package jibe.sdk.client.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import jibe.sdk.client.session.Media;

/**
 * Calls are addressed by a long call id and services by an int callServiceId. Methods that act on
 * a call return a CallServiceResult, which may be null because the stub and proxy carry a presence
 * flag for it.
 */
public interface ICall extends IInterface {

	/**
	 * The proxy decodes the reply with createLongArray, so a null array written by the service
	 * arrives at the client as null rather than as an empty array.
	 */
	public long[] getActiveCalls() throws RemoteException;

	/**
	 * media may be null: it travels behind a 1/0 presence flag, and the service side receives null
	 * when the flag is 0.
	 */
	public CallServiceResult initiateCall(int callServiceId, String number,
			Media media) throws RemoteException;

	public int getCommunityId(long callId) throws RemoteException;

	public String getRemoteUserId(long callId) throws RemoteException;

	public int getCallState(long callId) throws RemoteException;

	/**
	 * Key and value are sent as plain strings with no checking on either side; the meaning of each
	 * key rests entirely with the implementation.
	 */
	public String getCallProperty(long callId, String key)
			throws RemoteException;

	public void setCallProperty(long callId, String key, String value)
			throws RemoteException;

	/**
	 * Like initiateCall, a null media argument is carried across as null.
	 */
	public CallServiceResult acceptCall(long callId, Media media)
			throws RemoteException;

	public CallServiceResult rejectCall(long callId) throws RemoteException;

	public CallServiceResult terminateCall(long callId) throws RemoteException;

	public CallServiceResult updateCall(long callId, Media media)
			throws RemoteException;

	public boolean isVideoCall(long callId) throws RemoteException;

	public Media getRemoteVideoMedia(long callId) throws RemoteException;

	public Media getRemoteVideoUpdateMedia(long callId) throws RemoteException;

	public int getCallHoldState(long callId) throws RemoteException;

	public CallServiceResult hold(long callId) throws RemoteException;

	public CallServiceResult resume(long callId) throws RemoteException;

	public CallServiceResult transferTo(long callId, String remoteUserId)
			throws RemoteException;

	public CallServiceResult transferToAndReplace(long callId,
			String remoteUserId, long replacedCallId) throws RemoteException;

	/**
	 * A null observer is sent as a null binder.
	 */
	public void setCallObserver(ICallObserver observer) throws RemoteException;

	public String[] getCodecLibs() throws RemoteException;

	public boolean isHeadsetRequiredForHandsfree() throws RemoteException;

	public void setMicrophoneMute(boolean mute) throws RemoteException;

	public boolean isMicrophoneMute() throws RemoteException;

	/**
	 * Service-level counterpart of getCallProperty, keyed by callServiceId instead of a call id.
	 */
	public String getCallServiceProperty(int callServiceId, String key)
			throws RemoteException;

	public void setCallServiceProperty(int callServiceId, String key,
			String value) throws RemoteException;

	public int getVoiceCallQualityLevel(long callId) throws RemoteException;

	/**
	 * Base class for the service implementation: a subclass supplies the ICall methods, and this
	 * class turns incoming transactions into calls on them.
	 */
	public static abstract class Stub extends Binder implements ICall {

		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface with the same
			// string in asInterface can return it directly when client and service share a
			// process.
			this.attachInterface(this, "jibe.sdk.client.call.ICall");
		}

		/**
		 * A null binder yields null. A binder from the same process yields the implementation
		 * itself, so calls skip parceling. Any other binder is wrapped in a new CallProxy on each
		 * call.
		 */
		public static ICall asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface("jibe.sdk.client.call.ICall");
			// The instanceof test keeps a local interface registered under this descriptor but of
			// another type from being cast; such an object falls through to a proxy.
			if (iface != null && iface instanceof ICall)
				return (ICall) iface;
			else
				return new ICall.Stub.CallProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			// The stub is itself the Binder, so it returns itself.
			return this;
		}

		/**
		 * Each case follows one order: check the interface token, read arguments in the order the
		 * proxy wrote them, call the implementation, write the no-exception header, then write the
		 * result. Codes not listed fall through to Binder's default handling.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {

			switch (code) {

			// Descriptor queries are answered without reading a token, because this transaction
			// carries none.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("jibe.sdk.client.call.ICall");
				return true;

			case 1:
				// enforceInterface consumes the token that writeInterfaceToken put at the front of
				// the parcel and throws if the descriptor differs. It must run before any argument
				// read, or the token would be read as data.
				data.enforceInterface("jibe.sdk.client.call.ICall");
				long[] iCalls = getActiveCalls();
				reply.writeNoException();
				reply.writeLongArray(iCalls);
				return true;

			case 2:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				// Java evaluates arguments left to right, so the int, the string, then the
				// presence flag and Media are read in the same order CallProxy.initiateCall wrote
				// them. Reordering these reads would shift every later value.
				CallServiceResult result = initiateCall(data.readInt(),
						data.readString(),
						data.readInt() != 0 ? Media.CREATOR.createFromParcel(data) : null);
				// The header must precede the result, because the proxy calls readException before
				// reading anything else.
				reply.writeNoException();
				// A non-null result is framed as 1 followed by its fields, and null as a bare 0.
				// The flag 1 given to writeToParcel marks it as a return value.
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 3:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				int communityId = getCommunityId(data.readLong());
				reply.writeNoException();
				reply.writeInt(communityId);
				return true;

			case 4:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				String remoteUserId = getRemoteUserId(data.readLong());
				reply.writeNoException();
				reply.writeString(remoteUserId);
				return true;

			case 5:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				int state = getCallState(data.readLong());
				reply.writeNoException();
				reply.writeInt(state);
				return true;

			case 6:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				String value = getCallProperty(data.readLong(), data.readString());
				reply.writeNoException();
				reply.writeString(value);
				return true;

			case 7:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				setCallProperty(data.readLong(), data.readString(),
						data.readString());
				reply.writeNoException();
				return true;

			case 8:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				// result reuses the variable declared in case 2; all cases share one switch scope,
				// so moving or bracing case 2 would break the later cases that assign it.
				result = acceptCall(data.readLong(),
						data.readInt() != 0 ? Media.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 9:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = rejectCall(data.readLong());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 10:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = terminateCall(data.readLong());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 11:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = updateCall(data.readLong(),
						data.readInt() != 0 ? Media.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 12:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				boolean isVideo = isVideoCall(data.readLong());
				reply.writeNoException();
				// Booleans are carried as ints, 1 or 0; the proxy treats any nonzero value as
				// true.
				reply.writeInt(isVideo ? 1 : 0);
				return true;

			case 13:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				Media remotevideo = getRemoteVideoMedia(data.readLong());
				reply.writeNoException();
				// Media replies use the same 1/0 framing as CallServiceResult; the proxy returns
				// null when it reads 0.
				if (remotevideo != null) {
					reply.writeInt(1);
					remotevideo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 14:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				Media remoteUpdatevideo = getRemoteVideoUpdateMedia(data.readLong());
				reply.writeNoException();
				if (remoteUpdatevideo != null) {
					reply.writeInt(1);
					remoteUpdatevideo.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 15:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				int holdState = getCallHoldState(data.readLong());
				reply.writeNoException();
				reply.writeInt(holdState);
				return true;

			case 16:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = hold(data.readLong());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 17:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = resume(data.readLong());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 18:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = transferTo(data.readLong(), data.readString());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 19:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				result = transferToAndReplace(data.readLong(), data.readString(),
						data.readLong());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;

			case 20:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				// The client's observer arrives as a raw binder and is wrapped into an
				// ICallObserver before being handed to the implementation.
				setCallObserver(ICallObserver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case 21:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				String codecsLibs[] = getCodecLibs();
				reply.writeNoException();
				reply.writeStringArray(codecsLibs);
				return true;

			case 22:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				boolean headsetRequired = isHeadsetRequiredForHandsfree();
				reply.writeNoException();
				reply.writeInt(headsetRequired ? 1 : 0);
				return true;

			case 23:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				// Any nonzero int means mute, matching the 1/0 the proxy writes.
				setMicrophoneMute(data.readInt() != 0);
				reply.writeNoException();
				return true;

			case 24:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				boolean muteState = isMicrophoneMute();
				reply.writeNoException();
				reply.writeInt(muteState ? 1 : 0);
				return true;

			case 25:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				// value reuses the String declared in case 6, again relying on the shared switch
				// scope.
				value = getCallServiceProperty(data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(value);
				return true;

			case 26:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				setCallServiceProperty(data.readInt(), data.readString(),
						data.readString());
				reply.writeNoException();
				return true;

			case 27:
				data.enforceInterface("jibe.sdk.client.call.ICall");
				int QualityLevel = getVoiceCallQualityLevel(data.readLong());
				reply.writeNoException();
				reply.writeInt(QualityLevel);
				return true;

			}

			// Lets Binder handle codes this interface does not define.
			return super.onTransact(code, data, reply, flags);

		}

		/**
		 * Client-side wrapper around a remote binder. Every method obtains a data and a reply
		 * Parcel, writes the token and arguments, makes a blocking transact, rethrows any reported
		 * remote exception through readException, decodes the result, and recycles both parcels in
		 * finally.
		 */
		static final class CallProxy implements ICall {

			/**
			 * The remote endpoint that receives every transaction; it is set once by the
			 * constructor.
			 */
			private IBinder binder;

			CallProxy(IBinder remote) {
				binder = remote;
			}

			@Override
			public final IBinder asBinder() {
				// Returns the wrapped remote binder rather than this object, so callers pass on
				// the real endpoint.
				return binder;
			}

			@Override
			public final long[] getActiveCalls() throws RemoteException {
				// Parcels come from a shared pool. The finally block returns both even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					// Flag 0 makes this a two-way call: transact waits until the service has
					// written the reply.
					binder.transact(1, data, reply, 0);
					// Consumes the header written by writeNoException, or rethrows the exception
					// the service side reported in its place.
					reply.readException();
					return reply.createLongArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult initiateCall(int callServiceId,
					String number, Media media) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeInt(callServiceId);
					data.writeString(number);
					// Writes the presence flag before the Media. The 0 passed to writeToParcel
					// marks it as an argument rather than a return value.
					if (media != null) {
						data.writeInt(1);
						media.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 2 must match case 2 in onTransact, which reads an int, a string, then
					// the flag and Media.
					binder.transact(2, data, reply, 0);
					reply.readException();
					// When the service returns null, the reply holds 0 after the header and this
					// returns null; otherwise the CallServiceResult is rebuilt from the fields
					// that follow.
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getCommunityId(long iCall) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					// The parameter name iCall differs from the interface's callId, but it carries
					// the same call id as a long.
					data.writeLong(iCall);
					binder.transact(3, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String getRemoteUserId(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(4, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getCallState(long iCall) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(5, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String getCallProperty(long iCall, String key)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					data.writeString(key);
					binder.transact(6, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setCallProperty(long iCall, String key,
					String value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					data.writeString(key);
					data.writeString(value);
					binder.transact(7, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult acceptCall(long iCall, Media media)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					if (media != null) {
						data.writeInt(1);
						media.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(8, data, reply, 0);
					reply.readException();
					// Same flag decoding as initiateCall: 0 gives null, nonzero rebuilds the
					// CallServiceResult from the reply.
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult rejectCall(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(9, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult terminateCall(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(10, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult updateCall(long iCall, Media media)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					if (media != null) {
						data.writeInt(1);
						media.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(11, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isVideoCall(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(12, data, reply, 0);
					reply.readException();
					// The service writes 1 or 0, and any nonzero int is read as true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final Media getRemoteVideoMedia(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(13, data, reply, 0);
					reply.readException();
					// A 0 flag means the service had no Media to return and yields null.
					return reply.readInt() != 0 ? Media.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final Media getRemoteVideoUpdateMedia(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(14, data, reply, 0);
					reply.readException();
					// Decoded like getRemoteVideoMedia, but under code 14, so the service answers
					// with its update Media instead.
					return reply.readInt() != 0 ? Media.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getCallHoldState(long iCall) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(15, data, reply, 0);
					reply.readException();
					// Returns the hold state int exactly as the service wrote it; its values are
					// defined by the implementation.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult hold(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(16, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult resume(long iCall)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(17, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult transferTo(long iCall,
					String remoteUserId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					data.writeString(remoteUserId);
					binder.transact(18, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallServiceResult transferToAndReplace(long iCall,
					String remoteUserId, long replacedCallId)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					data.writeString(remoteUserId);
					// The order is call id, remote user id, replaced call id; case 19 reads long,
					// string, long in that same sequence.
					data.writeLong(replacedCallId);
					binder.transact(19, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? CallServiceResult.CREATOR.createFromParcel(reply)
							: null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setCallObserver(ICallObserver observer)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					// A null observer becomes a null binder. Otherwise asBinder supplies the
					// binder the service will wrap through ICallObserver.Stub.asInterface.
					data.writeStrongBinder(observer != null ? observer.asBinder()
							: null);
					binder.transact(20, data, reply, 0);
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
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					binder.transact(21, data, reply, 0);
					reply.readException();
					// createStringArray mirrors the service's writeStringArray, so a null array
					// there comes back as null here.
					return reply.createStringArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isHeadsetRequiredForHandsfree()
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					binder.transact(22, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setMicrophoneMute(boolean mute)
					throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					// The mute flag is encoded as 1 or 0; case 23 turns any nonzero value back
					// into true.
					data.writeInt(mute ? 1 : 0);
					binder.transact(23, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isMicrophoneMute() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					binder.transact(24, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String getCallServiceProperty(int callServiceId,
					String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeInt(callServiceId);
					data.writeString(key);
					// Sends the service id as an int and the key as a string, in the order case 25
					// reads them.
					binder.transact(25, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setCallServiceProperty(int callServiceId,
					String key, String value) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeInt(callServiceId);
					data.writeString(key);
					data.writeString(value);
					// Code 26 carries an int and two strings, read in the same order by case 26.
					// Only the exception header comes back.
					binder.transact(26, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public final int getVoiceCallQualityLevel(long iCall) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("jibe.sdk.client.call.ICall");
					data.writeLong(iCall);
					binder.transact(27, data, reply, 0);
					reply.readException();
					// The quality level is passed through as the raw int the service produced,
					// with no range check here.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
