package com.ibm.gem.cache.resource;

import com.ibm.gem.domain.EssDomain;

import java.util.HashMap;

/**
 * This class associates the storage complex states with integer values
 */
public class StorageComplexState {
	
	//The default serialVersionUID Long value
	private static final long serialVersionUID = 1L;

	/**
	 * Connection status indicates the connection state is successful
	 */
	public static final int CONNECTION_STATUS_SUCCESSFUL = 1;

	// Connection status indicates login error
	public static final int CONNECTION_STATUS_LOGIN_ERROR = 2;

	// Connection status indicates that the server is unavailable
	public static final int CONNECTION_STATUS_SERVER_UNAVAILABLE = 3;

	/**
	 * Connection status indicates that the server returned an invalid list of
	 * peers.
	 */
	public static final int CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS = 4;

	public static final int CONNECTION_STATUS_CONNECTING = 5;

	/**
	 * Reports success only when the stored status says successful and a live connection check also
	 * passes; statuses not handled below fall back to server unavailable.
	 */
	public static int getStorageComplexState(EssDomain domain) {
		int status = domain.getConnectionStatus();
		// Runs the connection check even when the status does not use its result.
		boolean connected = domain.checkConnection();

		
		if (status == CONNECTION_STATUS_SUCCESSFUL) {
			if (connected) {
				return CONNECTION_STATUS_SUCCESSFUL;
			} else {
				// Status says success but the live check fails, so the complex is reported as
				// server unavailable.
				return CONNECTION_STATUS_SERVER_UNAVAILABLE;
			}
		} else if (status == CONNECTION_STATUS_LOGIN_ERROR) {
			return CONNECTION_STATUS_LOGIN_ERROR;
		} else if(status == CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS) {
			return CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS;
		}else if(status == CONNECTION_STATUS_CONNECTING) {
			return CONNECTION_STATUS_CONNECTING;
		}
		
		return CONNECTION_STATUS_SERVER_UNAVAILABLE;
	}
	
	/**
	 * private constructor
	 */
	private StorageComplexState() {
	}

	/**
	 * Map that has complex state integer values as keys and their associated
	 * text values.
	 */
	public static final HashMap COMPLEX_STATE_TEXT = new HashMap();
	
	/**
	 * Static initializer block.
	 */
	static {
		COMPLEX_STATE_TEXT.put(new Integer(CONNECTION_STATUS_SUCCESSFUL),
				"Connection successful");

		COMPLEX_STATE_TEXT.put(new Integer(CONNECTION_STATUS_LOGIN_ERROR),
				"Login error");

		COMPLEX_STATE_TEXT.put(new Integer(
				CONNECTION_STATUS_SERVER_UNAVAILABLE),
				"Server unavailable");

		COMPLEX_STATE_TEXT
				.put(
						new Integer(
								CONNECTION_STATUS_SERVER_UNAVAILABLE_INVALID_PEERS),
						"Invalid peers");

		COMPLEX_STATE_TEXT.put(new Integer(CONNECTION_STATUS_CONNECTING),
		"Connection in progress");
	}
	

}
