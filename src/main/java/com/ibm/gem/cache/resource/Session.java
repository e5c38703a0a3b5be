/*
 * Caches one session's LSS entries, each a SessionLSS keyed by its integer LSS id in a
 * synchronized TreeMap, so ids come back in ascending order. Callers build the session by adding,
 * looking up and removing SessionLSS objects, and read it through list copies of the keys or
 * values. clone gives the copy its own map over the same SessionLSS objects. The reference is
 * built from the container's core as a StorageImage.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.SessionReference;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Session
extends DSResource 
implements DSDeepCloneable {
	
	private final static GemLogger log  = GemLogUtilities.getGemLogger();

	private static final long serialVersionUID = 1L;
	
	
	public int sessionId;
	public Map lssMap = null;               /* the map of LSSs used by the session */
       
	/* Constructor */
	public Session(int sessionId)
	{
		super();
		
		this.sessionId = sessionId;
		this.lssMap = Collections.synchronizedMap(new TreeMap());	

	}

	protected DSReference constructReference() 
	{
		// Requires the container's core to be a StorageImage; the reference pairs it with the
		// session id.
		return new SessionReference(sessionId, (StorageImage)this.getContainer().getCore());
	}
	
	public int getSessionId() 
	{
		return sessionId;
	}

	public List getLSSs() 
	{
		// Returns a new list on each call, in ascending LSS id order, so callers can change the
		// list without touching the map.
		return new ArrayList(this.lssMap.values());
	}

	public List getLssIds() 
	{
		return new ArrayList(this.lssMap.keySet());
	}
	
	public void addLSS (SessionLSS lss) 
	{
		// An entry with the same LSS id is replaced, so each id maps to at most one SessionLSS.
		this.lssMap.put(new Integer(lss.getLssId()), lss);
	}
	
	public SessionLSS getLSS (int lssId) 
	{
		return (SessionLSS) this.lssMap.get(new Integer(lssId));
	}
	
	public void removeLSS (int lssId) 
	{
		this.lssMap.remove(new Integer(lssId));
	}

	public void removeAllLSSs () 
	{
		lssMap.clear();
	}

	public static String getSessionNumberText(int inSessionNumber) {
		String sessionNumber = Integer.toHexString(inSessionNumber);
		// Pads single-digit values to two hex digits: 5 gives "0x05", 255 gives "0xff" and 256
		// gives "0x100".
		if (inSessionNumber < 16) sessionNumber = "0"+sessionNumber;
		sessionNumber = "0x"+sessionNumber;
		return sessionNumber;
	}
	
	public Map getLssMap() {
		return lssMap;
	}

	public void setLssMap(Map lssMap) {
		this.lssMap = lssMap;
	}
	
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
	public String toString() {

		StringBuffer buffer = new StringBuffer("[");
		buffer.append("sessionId = "+getSessionNumberText(sessionId)+", ");
		
		List lssIdList = this.getLssIds();
		buffer.append("number of LSSs = "+lssIdList.size()+", ");
		buffer.append("LSSs = (");
		for (int i = 0; i < lssIdList.size(); i++)	{
			Integer lssId = (Integer) lssIdList.get(i);
			buffer.append(LSS.getLSSAddressText(lssId.intValue())+" ");
		}
		buffer.append(")]");

		return buffer.toString();
	}
	
	public String getIDString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("sessionId="+getSessionNumberText(sessionId));
		return buffer.toString();	
	}	
	
	/**
	 * Creates a clone of Session
	 */
	public synchronized Object clone()
	{
		Session objectClone = null;

		try {
			// super.clone() is shallow, so the clone gets its own copy of the lssMap here.
			objectClone = (Session) super.clone();
			// Holding the source map's lock makes other calls through its synchronized wrapper
			// wait while the TreeMap constructor copies the entries.
			synchronized (this.lssMap) {
				objectClone.lssMap = Collections.synchronizedMap(new TreeMap(this.lssMap));
			}
		} 
		catch (CloneNotSupportedException cnse) {

			cnse.printStackTrace(System.err);			
			log.throwUnexpectedError(this, "clone()", "Error in cloning Session object", cnse);
		}

		return objectClone;
	}
}
