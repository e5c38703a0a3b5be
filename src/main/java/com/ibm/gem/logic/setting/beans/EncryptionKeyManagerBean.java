/*
 * Takes a read-only JSON snapshot of an encryption key manager, built once from the cached
 * EncryptionKeyManager. The numeric id and port are stored as text. The status and last access
 * time are copied as they are.
 */
package com.ibm.gem.logic.setting.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.EncryptionKeyManager;

public class EncryptionKeyManagerBean extends JSONAble {
    private static final long serialVersionUID = 1L;
	
	@JSONSerializable
    private String id;
	@JSONSerializable
    private String hostAddress;
	@JSONSerializable
    private String port;
	@JSONSerializable
    private Constants.KeyManagerStatus keyManagerStatus;
	@JSONSerializable
    private long lastAccessTime;
	
	public EncryptionKeyManagerBean(EncryptionKeyManager keyMgr) {
		// String.valueOf gives the decimal text of the id and port, so a port of 1234 is sent to
		// clients as "1234".
		this.id = String.valueOf(keyMgr.getId());
		this.hostAddress = keyMgr.getIp();
		this.port = String.valueOf(keyMgr.getPort());
		this.keyManagerStatus = keyMgr.getStatus();
		this.lastAccessTime = keyMgr.getLastAccessed();
	}


	public String getId() {
		return id;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public String getPort() {
		return port;
	}

	public Constants.KeyManagerStatus getKeyManagerStatus() {
		return keyManagerStatus;
	}


	public long getLastAccessTime() {
		return lastAccessTime;
	}
	
}
