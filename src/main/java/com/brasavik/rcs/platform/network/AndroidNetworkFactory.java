package com.brasavik.rcs.platform.network;

/**
 * Android network factory, loaded by name through {@link NetworkFactory#loadFactory(String)}
 */
public class AndroidNetworkFactory extends NetworkFactory {

	/**
	 * Returns a datagram connection
	 * 
	 * @return Datagram connection
	 */
	@Override
	public DatagramConnection createConnection() {
		return new DatagramConnectionImpl();
	}
}
