package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSContainer;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;

import java.util.Calendar;

/**
 * The EncryptionKeyManager class is the cached representation of
 * an NI Encryption Key Manager (EKM) server. It holds the address,
 * port, status and last successful access time of the server.
 *
 */
public class EncryptionKeyManager extends DSResource implements DSDeepCloneable
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	private static final long serialVersionUID = 1L;
	
	//variables
	private int id;
	private String ip;
	private int port;
	private Constants.KeyManagerStatus status;
	private long lastAccessed;
	private boolean queryNeeded;
	private boolean active;

		
	/**
	 * Default empty constructor
	 */
	public EncryptionKeyManager()
	{
		super();
	}
	
	/**
	 * Create EncryptionKeyManager object based on received
	 * NIEKMServer object.
	 * @param niEKM NI representation of EKM
	 * @param container Object container in the cache
	 * @param time Current time
	 */
	public EncryptionKeyManager(NIEKMServer niEKM, DSContainer container, long time)
	{
		super();
		// The cache id is the EKM number taken from the server id. The cast assumes getID returns
		// an NIEKMServerID.
		this.id = ((NIEKMServerID)niEKM.getID()).getEKMNumber();
		this.container = container;
		updateEncryptionKeyManager_BaseData(niEKM, true, time);
	}
	
	/**
	 * Creates an active EncryptionKeyManager object for the given server address.
	 * @param id The id of the EKM
	 * @param ip The ip address of the underlying EKM server
	 * @param port The port to get to the underlying EKM server
	 * @param container The parent container
	 */
	public EncryptionKeyManager(int id, String ip, int port, DSContainer container)
	{
		super();
		this.id = id;
		this.ip = ip;
		this.port = port;
		this.container = container;
		this.active = true;
	}
	
	protected DSReference constructReference()
	{
		return null;
	}
	
	/**
	 * Update the cached version with fresh EKM data
	 * @param niEKM New NIEKMServer object from retrieval event
	 * @param newKeyServer Boolean representing if this is a newly created EKM
	 * @param timeStamp Current time
	 * @return True if the EKM was updated with more recent data, false otherwise.
	 */
	public boolean updateEncryptionKeyManager_BaseData(NIEKMServer niEKM, boolean newKeyServer, long timeStamp)
	{
		// Only update the EKM if the new data is newer
		if (newKeyServer || timeStamp >= getNiResource_timeStamp()) 
		{
			setNIResource_timeStamp(timeStamp);
		} 
		else 
		{
			log.log("Discarding NIEKMServer "
						     + getId() + " with older timestamp " + Utils.getFormattedTime(timeStamp));
			return false;
		}
		
		// Indicate that we received data, so no need to query.
		setQueryNeeded(false);
		
		// temp vars to hold new values
		boolean attributesModified = false;
		String newIP = niEKM.getIP();
		// getIP is called on niEKM and newPort is unboxed by the comparison with the int port, so
		// both must be non-null.
		Integer newPort = niEKM.getPort();
		Constants.KeyManagerStatus newStatus = Constants.KeyManagerStatus.getKeyManagerStatusEnum( niEKM.getCondition(), niEKM.getDecoratedPathSummaryStatus() );
		Calendar lastAccessDate = niEKM.getLastSuccessfulAccessDate();
		// When no successful access date exists, lastAccessed is stored as 0. A server never
		// reached therefore reads 0, not a null.
		Long newLastAccess = new Long(0);
		if(lastAccessDate != null)
			newLastAccess = lastAccessDate.getTimeInMillis();
		
		StringBuilder updateLog = new StringBuilder();
		
		// If we have new or modified data, perform the necessary updates
		if(!newIP.equals( getIp() )) { setIp(newIP); attributesModified = true; updateLog.append("IP="+ newIP + ","); }
		if(!newPort.equals(getPort())) { setPort(newPort); attributesModified = true; updateLog.append("port="+ newPort + ","); }
		// The active flag is recomputed only when the status changes. Any status other than
		// deactivated_state makes the server active.
		if(!newStatus.equals( getStatus() )) { setStatus(newStatus); setActive( newStatus != Constants.KeyManagerStatus.deactivated_state ); attributesModified = true; updateLog.append("status="+ newStatus + ","); }
		if(!newLastAccess.equals( getLastAccessed() )) 
		{ 
			setLastAccessed(newLastAccess); 
			attributesModified = true; 
			if(lastAccessDate != null)
				updateLog.append("lastAccessed="+ lastAccessDate.toString() + ","); 
			else
				updateLog.append("lastAccessed=never"); 
		}
		
		
		// Debugging messages
		if( attributesModified )
			log.logCache("Updated EncryptionKeyManager " + getId() + updateLog.toString());
		
		return attributesModified;
	}
	
	/*****************************************
	 * Getters and setters
	 ****************************************/
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public long getLastAccessed() {
		return lastAccessed;
	}
	public void setLastAccessed(long lastAccessed) {
		this.lastAccessed = lastAccessed;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public Constants.KeyManagerStatus getStatus() {
		return status;
	}
	public void setStatus(Constants.KeyManagerStatus status) {
		this.status = status;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * True if this EKM is active, i.e. its status is not the deactivated state.
	 * @return Boolean flag indicating if the EKM is active
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Setter method to indicate if this EKM is active.
	 * @param active Boolean flag indicating if the EKM is active
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	/**
	 * @return True if the KM is in the process of being queried for data.
	 */
	public boolean isQueryNeeded() 
	{
		return queryNeeded;
	}
	
	/**
	 * Set whether or not the EKM is currently in the process of being queried for data.
	 * @param queryNeeded True if the KM is in the process of being queried for data. False
	 * if data is already available.
	 */
	public void setQueryNeeded(boolean queryNeeded) 
	{
		this.queryNeeded = queryNeeded;
	}

	/**
	 * @see java.lang.Object#toString()
	 *
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("id=" + id + ", ");
		buffer.append("ip=" + ip + ", ");
		buffer.append("port=" + port + ", ");
		buffer.append("status=" + status + ", ");
		buffer.append("lastAccessed=" + lastAccessed + "]");
		
		return buffer.toString();
	}
	
	/**
	 * Clone this EncryptionKeyManager object. 
	 * This is a shallow copy made by Object.clone().
	 */
	public synchronized Object clone()
	{		
		EncryptionKeyManager objectClone = null;
		
		try 
		{	
			objectClone = (EncryptionKeyManager) super.clone();			
		} 
		catch (CloneNotSupportedException cnse) 
		{	
			log.throwUnexpectedError(this,
					                 "clone()", 
					                 "Error in cloning EncryptionKeyManager object", cnse);
		}
		
		return objectClone;
	}
	

}
