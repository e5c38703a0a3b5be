/*
 * Records one volume's membership in a session: its session, LSS, volume number, image serial, a
 * derived address text and a VolumeReference into the storage image. Thirteen status flags
 * describe its primary and secondary copy states and its standing in the session. The flags start
 * false, and setAttributes overwrites every one of them from an NIXDCSessionVolumeInfo. The
 * address text is the key under which a SessionLSS stores the volume, and toString and getIDString
 * render it for logs.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.reference.VolumeReference;
import com.ibm.storage.ess.ni.application.results.NIXDCSessionVolumeInfo;

public 
class SessionVolume 
{
	private static final long serialVersionUID = 1L;

	public int sessionId;
    public int lssId;
    public String imageSerial;  
    public int volNumber;
    public String volAddr;
    public VolumeReference volReference;
    
    /**
     * These four primary flags and the nine below are filled only by setAttributes within this
     * class; the constructor leaves them false.
     */
    public boolean primary;
    public boolean primaryCopyPending;
    public boolean primaryFullDuplex;
    public boolean primarySuspended;
    
    public boolean secondary;
	public boolean secondaryCopyPending; 
	public boolean secondaryFullDuplex;
	public boolean secondarySuspended; 
	public boolean inXDCSession; 
	public boolean cascadingAllowed; 
	public boolean joinPending; 
	public boolean removePending; 
	public boolean firstPass;
  
    /* Constructor */
	public SessionVolume(int sessionId, int lssId, int volNumber, String imageSerial, StorageImage storageImage)
	{
		super();
		
		this.sessionId = sessionId;
		this.lssId = lssId;
		this.volNumber = volNumber;
		// Computed once here. Later writes to the public lssId or volNumber fields leave it
		// unchanged, and SessionLSS keys the volume by this value.
		this.volAddr = Volume.getVolumeAddressText(lssId, volNumber);
		this.imageSerial = imageSerial;
		// Built from the same LSS and volume number plus the given storage image, which is not
		// stored otherwise.
		this.volReference = new VolumeReference(lssId, volNumber, storageImage);
	}
	
	/**
	 * Replaces all thirteen flags with the NI values in one pass, so no flag keeps an earlier
	 * value. Identifiers and the reference are not touched.
	 */
	public void setAttributes (NIXDCSessionVolumeInfo volInfo) 
	{
		  primary			= volInfo.isPrimary();
	      primaryCopyPending= volInfo.isPrimaryCopyPending();
	      primaryFullDuplex	= volInfo.isPrimaryFullDuplex();
	      primarySuspended     = volInfo.isPrimarySuspended();
	
	      secondary		    = volInfo.isSecondary();
	      secondaryCopyPending = volInfo.isSecondaryCopyPending(); 
	      secondaryFullDuplex  = volInfo.isSecondaryFullDuplex();
	      secondarySuspended   = volInfo.isSecondarySuspended(); 
	      inXDCSession		   = volInfo.isInXDCSession(); 
	      cascadingAllowed     = volInfo.isCascadingAllowed(); 
	      joinPending		   = volInfo.isJoinPending(); 
	      removePending		   = volInfo.isRemovePending(); 
	      firstPass		       = volInfo.isFirstPass();
	} 
	
	public int getSessionId() {
		return sessionId;
	}
	
	public int getLssId() {
		return lssId;
	}
	
	public int getVolNumber() {
		return volNumber;
	}
	
	public String getVolAddr() {
		return volAddr;
	}
	
	public String getImageSerial() {
		return imageSerial;
	}
	
	/**
	 * @return Returns the primary.
	 */
	public boolean isPrimary() {
		return primary;
	}
	
	/**
	 * @return Returns the primaryCopyPending.
	 */
	public boolean isPrimaryCopyPending() {
		return primaryCopyPending;
	}
	
	/**
	 * @return Returns the primaryFullDuplex.
	 */
	public boolean isPrimaryFullDuplex() {
		return primaryFullDuplex;
	}
	
	/**
	 * @return Returns the primarySuspended.
	 */
	public boolean isPrimarySuspended() {
		return primarySuspended;
	}
	
	/**
	 * @return Returns the secondary.
	 */
	public boolean isSecondary() {
		return secondary;
	}
	
	/**
	 * @return Returns the secondaryCopyPending.
	 */
	public boolean isSecondaryCopyPending() {
		return secondaryCopyPending;
	}
	
	/**
	 * @return Returns the secondaryFullDuplex.
	 */
	public boolean isSecondaryFullDuplex() {
		return secondaryFullDuplex;
	}
	
	/**
	 * @return Returns the secondarySuspended.
	 */
	public boolean isSecondarySuspended() {
		return secondarySuspended;
	}
	
	/**
	 * @return Returns the inXDCSession.
	 */
	public boolean isInXDCSession() {
		return inXDCSession;
	}
	
	/**
	 * @return Returns the cascadingAllowed.
	 */
	public boolean isCascadingAllowed() {
		return cascadingAllowed;
	}
	
	/**
	 * @return Returns the joinPending.
	 */
	public boolean isJoinPending() {
		return joinPending;
	}
	
	/**
	 * @return Returns the removePending.
	 */
	public boolean isRemovePending() {
		return removePending;
	}
	
	/**
	 * @return Returns the firstPass.
	 */
	public boolean isFirstPass() {
		return firstPass;
	}
	
	public VolumeReference getVolumeReference() {
		return volReference;
	}
	
	/**
	 * Logs the session id in decimal and the volume by its address text. lssId, volNumber and the
	 * reference are not printed separately.
	 */
	public String toString() {

		StringBuffer buffer = new StringBuffer("[");
		buffer.append("sessionId = "+sessionId+", ");
		buffer.append("imageSerial = "+imageSerial+", ");
		buffer.append("volAddr = "+volAddr+", ");
		buffer.append("primary = "+primary+", "); 
		buffer.append("primaryCopyPending = "+primaryCopyPending+", "); 
		buffer.append("primaryFullDuplex = "+primaryFullDuplex+", ");
		buffer.append("primarySuspended = "+primarySuspended+", ");
		buffer.append("secondary = "+secondary+", ");
		buffer.append("secondaryCopyPending = "+secondaryCopyPending+", "); 
		buffer.append("secondaryFullDuplex = "+secondaryFullDuplex+", ");
		buffer.append("secondarySuspended = "+secondarySuspended+", "); 
		buffer.append("inXDCSession = "+inXDCSession+", ");
		buffer.append("cascadingAllowed = "+cascadingAllowed+", "); 
		buffer.append("joinPending = "+joinPending+", "); 
		buffer.append("removePending = "+removePending+", ");
		buffer.append("firstPass = "+firstPass+"]");

		return buffer.toString();
	}
	
	public String getIDString()
	{
		StringBuffer buffer = new StringBuffer();
		// Identifies the volume by session id and address only, leaving out the image serial.
		buffer.append("sessionId="+sessionId+", volAddr="+volAddr);
		return buffer.toString();	
	}	

}
