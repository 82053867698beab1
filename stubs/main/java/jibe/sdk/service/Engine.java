/*
 * Stand-in for the real-time engine app (package jibe.sdk.service), the RCS/IMS client that the
 * SDK binds to through JibeServiceBase. That app is a host that can't be had here; this plain
 * stand-in keeps the books of sessions, calls, chats and file transfers, hands out the service
 * binders, sends its events after the calls that cause them, and relays invites, accepts, rejects
 * and terminations, messages and offers to the friend's engine over loopback (see Relay).
 */
package jibe.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import jibe.sdk.client.arena.IArenaService;
import jibe.sdk.client.arena.IArenaServiceFactory;
import jibe.sdk.client.authentication.IAuthenticationListener;
import jibe.sdk.client.call.ICall;
import jibe.sdk.client.call.ICallFactory;
import jibe.sdk.client.call.ICallObserver;
import jibe.sdk.client.chatsession.IChatSessionFactory;
import jibe.sdk.client.events.IJibeEventObserver;
import jibe.sdk.client.events.IJibeEventService;
import jibe.sdk.client.events.IJibeEventServiceFactory;
import jibe.sdk.client.events.JibeEvent;
import jibe.sdk.client.filetransfer.IFileTransferFactory;
import jibe.sdk.client.myprofile.IMyProfile;
import jibe.sdk.client.myprofile.IMyProfileFactory;
import jibe.sdk.client.myprofile.MyProfileService;
import jibe.sdk.client.myprofile.MyProfileServiceResult;
import jibe.sdk.client.session.IDataSession;
import jibe.sdk.client.session.IDataSessionFactory;
import jibe.sdk.client.videosharing.IVideoSharing;
import jibe.sdk.client.videosharing.IVideoSharingFactory;
import jibe.sdk.client.videosharing.IVideoSharingObserver;

/**
 * The engine of one phone. Settings are system properties: <code>phone.user</code>,
 * <code>phone.name</code>, <code>phone.thumbnail</code>, <code>phone.email</code>,
 * <code>phone.country</code> (profile values, not set when absent), <code>friend.user</code>,
 * <code>friend.name</code>,
 * <code>engine.host</code> (the friend's engine and media host), <code>engine.port</code> (this
 * engine's listen port) and <code>engine.peerPort</code> (the friend's engine port). With
 * <code>engine.peerPort</code> equal to <code>engine.port</code> the engine is its own peer.
 */
public final class Engine {

	static final String TAG = "Engine";

	private static Engine instance;

	final Context context;
	final String user;
	final String name;
	final String friendUser;
	final String friendName;
	/** Host of the friend's engine and of the friend's media. */
	final String host;

	/** The app id the app signed in with (getService); invites carry it to the other engine. */
	volatile String appId;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final AtomicLong ids = new AtomicLong();
	private final Map<Integer, Map<IBinder, IJibeEventObserver>> subscribers = new HashMap<>();
	final Map<String, IBinder> factories = new LinkedHashMap<>();
	private final Relay relay;
	final DataSessions dataSessions = new DataSessions(this);
	final Calls calls = new Calls(this);
	final VideoShares videoShares = new VideoShares(this);
	final Chats chats = new Chats(this);
	final FileTransfers fileTransfers = new FileTransfers(this);

	private Engine(Context context) throws SocketException {
		this.context = context;
		user = System.getProperty("phone.user", "+15550001");
		name = System.getProperty("phone.name", "Player One");
		friendUser = System.getProperty("friend.user", "+15550002");
		friendName = System.getProperty("friend.name", "Player Two");
		host = System.getProperty("engine.host", "localhost");
		int port = Integer.parseInt(System.getProperty("engine.port", "47001"));
		int peerPort = Integer.parseInt(System.getProperty("engine.peerPort", "47002"));

		final IArenaService arena = new IArenaService.Stub() {
			@Override
			public void startFriendPicker() {
				// The picker picks the friend of the settings; the app hears of it after this call.
				final Intent intent = new Intent("jibe.intent.action.challenge." + appId);
				intent.putExtra("jibe.intent.extra.userid", friendUser);
				intent.putExtra("jibe.intent.extra.displayname", friendName);
				intent.putExtra("jibe.intent.extra.subject", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				main.post(() -> startActivity(intent));
			}
		};
		final IMyProfile profile = new IMyProfile.Stub() {
			@Override
			public MyProfileServiceResult getValue(int id) {
				return profileValue(id);
			}
		};
		final IJibeEventService events = new IJibeEventService.Stub() {
			@Override
			public void subscribe(int category, IJibeEventObserver observer) {
				synchronized (subscribers) {
					subscribers.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(observer.asBinder(), observer);
				}
			}

			@Override
			public void unsubscribe(int category, IJibeEventObserver observer) {
				synchronized (subscribers) {
					Map<IBinder, IJibeEventObserver> map = subscribers.get(category);
					if (map != null) {
						map.remove(observer.asBinder());
					}
				}
			}
		};
		factories.put(IArenaServiceFactory.class.getName(), new IArenaServiceFactory.Stub() {
			@Override
			public IArenaService getService(String appId, String appSecret) {
				return signIn(appId, arena);
			}

			@Override
			public void startAuthentication(String accountName, IAuthenticationListener listener) {
				authenticate(listener);
			}
		});
		factories.put(IMyProfileFactory.class.getName(), new IMyProfileFactory.Stub() {
			@Override
			public IMyProfile getService(String appId, String appSecret) {
				return signIn(appId, profile);
			}

			@Override
			public void startAuthentication(String activityName, IAuthenticationListener listener) {
				authenticate(listener);
			}
		});
		factories.put(IJibeEventServiceFactory.class.getName(), new IJibeEventServiceFactory.Stub() {
			@Override
			public IJibeEventService getService(String appId, String appSecret) {
				return signIn(appId, events);
			}
		});
		factories.put(IDataSessionFactory.class.getName(), new IDataSessionFactory.Stub() {
			@Override
			public IDataSession getService(String appId, String appSecret) {
				return signIn(appId, dataSessions);
			}

			@Override
			public void startAuthentication(String userName, IAuthenticationListener listener) {
				authenticate(listener);
			}
		});
		factories.put(ICallFactory.class.getName(), new ICallFactory.Stub() {
			@Override
			public ICall getService(String appId, String appSecret) {
				return signIn(appId, calls);
			}

			@Override
			public void startAuthentication(String authorizationCodeId, IAuthenticationListener listener) {
				authenticate(listener);
			}
		});
		factories.put(IVideoSharingFactory.class.getName(), new IVideoSharingFactory.Stub() {
			@Override
			public IVideoSharing getService(String appId, String appSecret) {
				return signIn(appId, videoShares);
			}

			@Override
			public void startAuthentication(String authorizationCodeId, IAuthenticationListener listener) {
				authenticate(listener);
			}
		});

		factories.put(IChatSessionFactory.class.getName(), chats.factory());
		factories.put(IFileTransferFactory.class.getName(), fileTransfers.factory());

		relay = new Relay(host, port, peerPort, message -> main.post(() -> receive(message)));
	}

	/**
	 * Starts the engine of this process, or returns the one running for this context.
	 */
	public static synchronized Engine start(Context appContext) {
		Context context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
		if (instance != null && instance.context == context) {
			return instance;
		}
		if (instance != null) {
			instance.stop();
		}
		try {
			instance = new Engine(context);
		} catch (SocketException e) {
			throw new IllegalStateException("Engine can't listen: " + e.getMessage(), e);
		}
		return instance;
	}

	/** The factory binder the engine hands out for a bind intent's category, or null. */
	public IBinder getFactory(String factoryInterfaceName) {
		return factories.get(factoryInterfaceName);
	}

	public void stop() {
		relay.close();
		synchronized (Engine.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/** The app signs in with the id and secret it was given; the stand-in takes them as given. */
	<T> T signIn(String appId, T service) {
		this.appId = appId;
		return service;
	}

	void authenticate(final IAuthenticationListener listener) {
		main.post(() -> {
			try {
				listener.onAuthenticationSuccess();
			} catch (RemoteException e) {
				Log.w(TAG, "Authentication listener gone: " + e.getMessage());
			}
		});
	}

	private MyProfileServiceResult profileValue(int id) {
		String value;
		switch (id) {
		case MyProfileService.STATE_USERID:
		case MyProfileService.STATE_MSISDN:
			value = user;
			break;
		case MyProfileService.STATE_DISPLAY_NAME:
			value = name;
			break;
		case MyProfileService.STATE_IS_LOGGEDIN:
		case MyProfileService.STATE_HAS_ACCOUNT:
			value = "true";
			break;
		case MyProfileService.STATE_THUMBNAIL_URL:
			value = System.getProperty("phone.thumbnail");
			break;
		case MyProfileService.STATE_EMAIL:
			value = System.getProperty("phone.email");
			break;
		case MyProfileService.STATE_COUNTRY_CODE:
			value = System.getProperty("phone.country");
			break;
		default:
			return new MyProfileServiceResult(MyProfileServiceResult.ERROR_ID_NOT_SUPPORTED, "Id not supported", id, null);
		}
		if (value == null) {
			return new MyProfileServiceResult(MyProfileServiceResult.ERROR_VALUE_NOT_SET, "Value not set", id, null);
		}
		return new MyProfileServiceResult(id, value);
	}

	long nextId() {
		return ids.incrementAndGet();
	}

	/** The display name the engine knows for a user id: the friend's, else the id itself. */
	String nameOf(String userId) {
		return friendUser.equals(userId) ? friendName : userId;
	}

	/** Sends a message to the friend's engine; false when it could not be sent. */
	boolean send(Relay.Message message) {
		message.appId = appId;
		message.user = user;
		message.name = name;
		return relay.send(message);
	}

	private void receive(Relay.Message message) {
		if (message.type.startsWith("CALL_")) {
			calls.receive(message);
		} else if (message.type.startsWith("VS_")) {
			videoShares.receive(message);
		} else if (message.type.startsWith("CHAT_")) {
			chats.receive(message);
		} else if (message.type.startsWith("FT_")) {
			fileTransfers.receive(message);
		} else {
			dataSessions.receive(message);
		}
	}

	/**
	 * Sends an event after the current call has returned: to the event service's subscribers of
	 * its category and, for call and video share events, to the call or video sharing observer.
	 */
	void fire(int code, long source, long info) {
		fire(new JibeEvent(code, source, info));
	}

	/** As {@link #fire(int, long, long)}, for an event of a subclass (a chat event with its user). */
	void fire(final JibeEvent event) {
		main.post(() -> deliver(event));
	}

	private void deliver(JibeEvent event) {
		ICallObserver callObserver = calls.observer;
		IVideoSharingObserver shareObserver = videoShares.observer;
		try {
			if (event.getCategory() == 10 && callObserver != null) {
				callObserver.callEvent(event);
			} else if (event.getCategory() == 5 && shareObserver != null) {
				shareObserver.videoSharingEvent(event);
			}
		} catch (RemoteException e) {
			Log.w(TAG, "Observer gone: " + e.getMessage());
		}
		List<IJibeEventObserver> observers;
		synchronized (subscribers) {
			Map<IBinder, IJibeEventObserver> map = subscribers.get(event.getCategory());
			observers = map == null ? new ArrayList<>() : new ArrayList<>(map.values());
		}
		for (IJibeEventObserver observer : observers) {
			try {
				observer.notifyEvent(event);
			} catch (RemoteException e) {
				Log.w(TAG, "Event observer gone: " + e.getMessage());
			}
		}
	}

	/** Starts the app activity registered for the intent's action. */
	void startActivity(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Log.w(TAG, "No activity for " + intent.getAction() + ": " + e.getMessage());
		}
	}

	/** Runs the task on the main looper after the delay. */
	void later(Runnable task, long delayMillis) {
		main.postDelayed(task, delayMillis);
	}

	void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}
}
