package com.brasavik.rcs.platform.network;

import com.brasavik.rcs.platform.PlatformException;

public abstract class NetworkFactory {
	/**
	 * Singleton instance
	 */
	private static NetworkFactory instance = null;
		
	/**
	 * Load the factory
	 * 
	 * @param factoryCls Network factory classname
	 * @throws PlatformException
	 */
	public static void loadFactory(String factoryCls) throws PlatformException {
		// Only the first successful call takes effect; later calls ignore factoryCls, even when it
		// names another class.
		if (instance == null) {
			try {
				// The class needs a public no-argument constructor. Any failure, including a
				// failed cast, becomes a PlatformException naming the class.
				Class<?> cls = Class.forName(factoryCls);
				instance = (NetworkFactory)cls.newInstance();
			}
			catch(Exception e) {
				throw new PlatformException("Can't load the factory " + factoryCls);
			}
		}
	}

	/**
	 * Network factory is a singleton
	 * 
	 * @return Instance
	 */
	public static NetworkFactory getInstance() {
		// Returns null until loadFactory has succeeded.
		return instance;
	}

	/**
	 * Returns a datagram connection
	 * 
	 * @return Datagram connection
	 */
	public abstract DatagramConnection createConnection();
	
}
