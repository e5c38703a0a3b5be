/*
 * Holds the volumes that one session uses in one LSS, as SessionVolume objects keyed by their
 * volume address string in a synchronized TreeMap, so addresses are ordered as strings. Volumes
 * are added, looked up and removed by address and read back as list copies. clone gives the copy
 * its own map over the same SessionVolume objects.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SessionLSS 
implements DSDeepCloneable {
	
	private final static GemLogger log  = GemLogUtilities.getGemLogger();

	private static final long serialVersionUID = 1L;

	public int sessionId;
	public int lssId;  
	public Map volumes = null;            /* the map of volume addresses used by the session */
	

	/* Constructor */
	public SessionLSS(int sessionId, int lssId) 
	{
		super();
		
		this.sessionId = sessionId;
		this.lssId = lssId;
		this.volumes = Collections.synchronizedMap(new TreeMap());	
	}

	public int getSessionId() 
	{
		return sessionId;
	}

	public int getLssId() 
	{
		return lssId;
	}
	
	public String getLssAddr() 
	{
		return LSS.getLSSAddressText(this.lssId);
	}
	
	public List getVolumes() 
	{
		return new ArrayList(this.volumes.values());
	}
	
	public List getVolumeAddrs() 
	{
		return new ArrayList(this.volumes.keySet());
	}
	
	public void addVolume (SessionVolume volume) 
	{
		// The key is the address text that SessionVolume derives from its LSS and volume number.
		// Adding a second volume with the same address replaces the first.
		this.volumes.put(volume.getVolAddr(), volume);
	}
	
	public SessionVolume getVolume (String volumeAddr) 
	{
		return (SessionVolume) this.volumes.get(volumeAddr);
	}
	
	public void removeVolume (String volumeAddr) 
	{
		this.volumes.remove(volumeAddr);
	}

	public void removeAllVolumes () 
	{
		this.volumes.clear();
	}
	
	public String toString() {

		StringBuffer buffer = new StringBuffer("[");
		// The session id is printed in decimal here, unlike Session, which prints it as hex text.
		buffer.append("sessionId = "+sessionId+", ");
		buffer.append("lssId = "+LSS.getLSSAddressText(lssId)+", ");
		
		List volumeAddrList = this.getVolumeAddrs();
		buffer.append("number of volumes = "+volumeAddrList.size()+", ");
		buffer.append("volumes = (");
		for (int i = 0; i < volumeAddrList.size(); i++) {

			String curVolAddr = (String) volumeAddrList.get(i);
			buffer.append(curVolAddr+" ");

		}
		buffer.append(")]");

		return buffer.toString();
	}
	
	public String getIDString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("sessionId="+sessionId+", lssId="+lssId);
		return buffer.toString();	
	}	
	
	/**
	 * Creates a clone of SessionLSS
	 */
	public synchronized Object clone()
	{
		SessionLSS objectClone = null;

		try {
			// The clone gets its own volumes map holding the same volume entries.
			objectClone = (SessionLSS) super.clone();
			synchronized (this.volumes) {
				objectClone.volumes = Collections.synchronizedMap(new TreeMap(this.volumes));
			}
		} 
		catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace(System.err);			
			log.throwUnexpectedError(this, "clone()", "Error in cloning Session object", cnse);
		}

		return objectClone;
	}
}
