/*
 * Holds the cached details of one point-in-time copy relationship between a source volume and a
 * target volume on a storage image, as a DSResource that can be cloned. Callers fill it through
 * the constructor, the public fields or the setters, and often convert raw values first with the
 * two static helpers, which map codes onto this class's own state and preserve-mirror constants.
 * The two static text maps turn those constants into the labels that toString prints. The
 * reference for the relationship is built from the source and target addresses and the core of the
 * owning container. That container must be set before a reference is built.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.FlashCopyReference;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.Date;
import java.util.HashMap;

/**
 * 
 * A FlashCopy represents a Point in Time Copy relationship. Its main purpose
 * is to contain the details of the relationship.
 * 
 */
public class FlashCopy extends DSResource implements DSDeepCloneable
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private static final long serialVersionUID = 1L;

	/**
	 * Relationship states; convertNIFCRelationshipState only ever returns VALID through
	 * TARGET_FAILED, so NOT_DEFINED appears only if a caller sets it. The int default of 0 for the
	 * state field equals VALID, so a FlashCopy whose state was never set prints as Valid.
	 */
	public static final int FLASHCOPY_STATE_NOT_DEFINED = -1;
	public static final int FLASHCOPY_STATE_VALID = 0;
	public static final int FLASHCOPY_STATE_INVALID = 1;
	public static final int FLASHCOPY_STATE_VALIDATION_REQUIRED = 2;
	public static final int FLASHCOPY_STATE_VOLUME_INACCESSIBLE = 3;
	public static final int FLASHCOPY_STATE_TARGET_FAILED = 4;

	/**
	 * The keys are boxed Integer objects, so a lookup must pass an Integer; a Long key with the
	 * same number finds nothing.
	 */
	static public final HashMap FLASHCOPY_STATE_TEXT = new HashMap();
	static
	{
		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_NOT_DEFINED), "Not Defined");

		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_VALID), "Valid");
		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_INVALID), "Invalid");
		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_VALIDATION_REQUIRED), "Validation Required");
		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_VOLUME_INACCESSIBLE), "Volume Inaccessible");
		FLASHCOPY_STATE_TEXT.put(new Integer(FlashCopy.FLASHCOPY_STATE_TARGET_FAILED), "Target Failed");
	}

	public static final int FLASHCOPIES_IN_BATCH_ACTION = 256;

	/**
	 * Preserve-mirror settings, numbered 0 to 4 to match the raw values accepted by
	 * convertNIPreserveMirror. The default of 0 for the preserveMirror field means
	 * PRESERVE_MIRROR_NO, which prints as None.
	 */
	public static final int PRESERVE_MIRROR_NO = 0;
	public static final int PRESERVE_MIRROR_PREFERRED = 1;
	public static final int PRESERVE_MIRROR_REQUIRED = 2;
	public static final int PRESERVE_MIRROR_SECONDARY = 3;
	public static final int PRESERVE_MIRROR_UNDEFINED = 4;
	
	public static final HashMap PRESERVE_MIRROR_TEXT;

	/**
	 * PRESERVE_MIRROR_SECONDARY is labelled Remote, not Secondary, so its printed text differs
	 * from its constant name.
	 */
	static
	{
		PRESERVE_MIRROR_TEXT = new HashMap();
		PRESERVE_MIRROR_TEXT.put(new Integer(FlashCopy.PRESERVE_MIRROR_NO), "None");
		PRESERVE_MIRROR_TEXT.put(new Integer(FlashCopy.PRESERVE_MIRROR_PREFERRED), "Preferred");
		PRESERVE_MIRROR_TEXT.put(new Integer(FlashCopy.PRESERVE_MIRROR_REQUIRED), "Required");
		PRESERVE_MIRROR_TEXT.put(new Integer(FlashCopy.PRESERVE_MIRROR_SECONDARY), "Remote");
		PRESERVE_MIRROR_TEXT.put(new Integer(FlashCopy.PRESERVE_MIRROR_UNDEFINED), "Undefined");
	}
	
	/**
	 * Null after the no-argument constructor until something else sets it; getSourceNIVolumeID and
	 * getTargetNIVolumeID then throw NullPointerException.
	 */
	private NIResourceIDPair niResourcePair;

	private String imageSerial;
	public String sourceVolumeAddr;
	public int sourceLssNumber;
	public int sourceVolumeNumber;
	public String sourceNickname;
	public String sourceVOLSER;
	public String targetVolumeAddr;
	public int targetLssNumber;
	public int targetVolumeNumber;
	public String targetNickname;
	public String targetVOLSER;
	public int state;
	/**
	 * The text forms timeCreated and timeLastSynced are kept apart from createdDate and
	 * lastSyncedDate; no setter here updates one from the other.
	 */
	public String timeCreated;
	public String timeLastSynced;
	public long outOfSyncTracks;
	public boolean sourceWriteInhibited;
	public boolean targetWriteInhibited;
	public boolean persistent = false;
	public boolean changeRecordingEnabled = false;
	public boolean establishedWithBackgroundCopy = false;
	public boolean backgroundCopyActive = false;
	public boolean revertible = false;
	public int preserveMirror;
	public boolean isCKD;
	public Volume.SAM targetStorageAllocationMethod;
	public Volume.SAM sourceStorageAllocationMethod;
	public long sequenceNumber;
	public boolean targetSpaceEfficient;
	public double sourceVolumeCapacityGiB;
	public double targetVolumeCapacityGiB;
	public boolean targetInFailedState;
	public boolean writeInhibitedRepositoryFull;
	
	private Date createdDate;
	private Date lastSyncedDate;
	
	public FlashCopy()
	{
		super();
	}

	/**
	 * Fills the identity fields only; state, nicknames, flags and times keep their Java defaults
	 * (0, null, false) until set.
	 */
	public FlashCopy(String imageSerial, String sourceVolAddr, int sourceLssId, int sourceVolNumber, 
			String targetVolAddr, int targetLssId, int targetVolNumber, NIResourceIDPair pair)
	{
		super();
		this.imageSerial = imageSerial;
		this.niResourcePair = pair;
		sourceVolumeAddr = sourceVolAddr;
		sourceLssNumber = sourceLssId;
		sourceVolumeNumber = sourceVolNumber;
		targetVolumeAddr = targetVolAddr;
		targetLssNumber = targetLssId;
		targetVolumeNumber = targetVolNumber;
		this.sourceVolumeCapacityGiB = this.sourceVolumeCapacityGiB;
		this.targetVolumeCapacityGiB = this.targetVolumeCapacityGiB;
	}

	/**
	 * Casts the container's core to StorageImage, so the container must be set and its core must
	 * be a StorageImage, or this throws NullPointerException or ClassCastException.
	 */
	@Override
	protected DSReference constructReference()
	{
		return new FlashCopyReference(this.sourceVolumeAddr, this.targetVolumeAddr, (StorageImage) this.getContainer()
				.getCore());
	}
	
	/********************************************************************
	* Start of getters and setters
	***************************************************************/

	
		
	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getLastSyncedDate() {
		return lastSyncedDate;
	}

	/**
	 * Sets the Date form only; timeLastSynced, the String form, is not changed.
	 */
	public void setLasySyncedDate(Date lastSyncedDate) {
		this.lastSyncedDate = lastSyncedDate;
	}

	public String getSourceVolumeAddr()
	{
		return this.sourceVolumeAddr;
	}
	
	public int getSourceLssNumber() 
	{
		return this.sourceLssNumber;
	}
	
	public int getSourceVolumeNumber() 
	{
		return this.sourceVolumeNumber;
	}
	
	/**
	 * Joins imageSerial, a colon and the source LSS number as rendered by Utils.hexStringFromLong
	 * with width argument 2. A null imageSerial is printed as the text null by string
	 * concatenation rather than raising an error.
	 */
	public String getSourceLssID() 
	{
		return imageSerial + ":" + Utils.hexStringFromLong(this.sourceLssNumber, 2);
	}

	public String getTargetVolumeAddr()
	{
		return this.targetVolumeAddr;
	}
	
	public int getTargetLssNumber() 
	{
		return this.targetLssNumber;
	}
	
	public int getTargetVolumeNumber() 
	{
		return this.targetVolumeNumber;
	}
	
	/**
	 * Built the same way as getSourceLssID, but from targetLssNumber.
	 */
	public String getTargetLssID() 
	{
		return imageSerial + ":" + Utils.hexStringFromLong(this.targetLssNumber, 2);
	}

	public boolean isCKD()
	{
		return this.isCKD;
	}
	
	/**
	 * Reads the same field as isCKD; the two accessors always agree.
	 */
	public boolean getIsCKD()
	{
		return this.isCKD;
	}

	public boolean isPersistent()
	{
		return this.persistent;
	}
	
	public boolean isChangeRecordingEnabled()
	{
		return this.changeRecordingEnabled;
	}
	
	public NIResourceIDPair getNIResourceIDPair()
	{
		return this.niResourcePair;
	}
	
	/**
	 * The cast assumes the pair's source is an NIVolumeID; any other identifier type throws
	 * ClassCastException.
	 */
	public NIVolumeID getSourceNIVolumeID()
	{
		return (NIVolumeID) niResourcePair.getSource();
	}
	
	public NIVolumeID getTargetNIVolumeID()
	{
		return (NIVolumeID) niResourcePair.getTarget();
	}
	
	/**
	 * Turns state and preserveMirror into labels through the inherited valueToString and the two
	 * text maps. getReference() runs first, so a reference must be obtainable, which per
	 * constructReference needs a container.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("suSerial = " + this.getReference().getKey() + ", ");
		buffer.append("sourceVolume = " + sourceVolumeAddr + " [LSS=" + sourceLssNumber + ",vol=" + sourceVolumeNumber
				+ "], ");
		buffer.append("sourceNickname = " + sourceNickname + ", ");
		buffer.append("sourceVOLSER = " + sourceVOLSER + ", ");
		buffer.append("sourceAllocMethod = " + sourceStorageAllocationMethod + ", ");
		buffer.append("targetVolume = " + targetVolumeAddr + " [LSS=" + targetLssNumber + ",vol=" + targetVolumeNumber
				+ "], ");
		buffer.append("targetNickname = " + targetNickname + ", ");
		buffer.append("targetVOLSER = " + targetVOLSER + ", ");
		buffer.append("targetAllocMethod = " + targetStorageAllocationMethod + ", ");
		buffer.append("isCKD = " + isCKD + ", ");
		// With state left at its default of 0, this prints Valid.
		buffer.append("state = " + valueToString(FLASHCOPY_STATE_TEXT, state) + ", ");		
		buffer.append("timeCreated = " + timeCreated + ", ");		
		buffer.append("timeLastSynced = " + timeLastSynced + ", ");
		buffer.append("outOfSyncTracks = " + outOfSyncTracks + ", ");
		buffer.append("sourceWriteInhibited = " + sourceWriteInhibited + ", ");
		buffer.append("targetWriteInhibited = " + targetWriteInhibited + ", ");
		buffer.append("persistent = " + persistent + ", ");
		buffer.append("changeRecordingEnabled = " + changeRecordingEnabled + ", ");
		buffer.append("establishedWithBackgroundCopy = " + establishedWithBackgroundCopy + ", ");
		buffer.append("backgroundCopyActive = " + backgroundCopyActive + ", ");
		buffer.append("revertible = " + revertible + ", ");
		buffer.append("preserveMirror = " + valueToString(PRESERVE_MIRROR_TEXT, preserveMirror) + "]");		
		return buffer.toString();
	}
	
	/**
	 * Yields "sourceVolume=" plus the source address, a colon, then "targetVolume=" plus the
	 * target address. For addresses 0100 and 0200 the result is
	 * sourceVolume=0100:targetVolume=0200.
	 */
	public String getIDString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("sourceVolume=" + sourceVolumeAddr + ":");
		buffer.append("targetVolume=" + targetVolumeAddr);
		return buffer.toString();
	}
	
	/**
	 * Raw values 0 to 4 map to the constants of the same number. Any other value matches no case
	 * and keeps the starting PRESERVE_MIRROR_NO, so 7 or -1 both give 0 (None).
	 */
	public static int convertNIPreserveMirror(int niPreserveMirror)
	{
		int mirrorValue = PRESERVE_MIRROR_NO;
		switch(niPreserveMirror)
		{
			case 0:
				mirrorValue = PRESERVE_MIRROR_NO;
				break;
	
			case 1:
				mirrorValue = PRESERVE_MIRROR_PREFERRED;
				break;
				
			case 2:
				mirrorValue = PRESERVE_MIRROR_REQUIRED;
				break;
	
			case 3:
				mirrorValue = PRESERVE_MIRROR_SECONDARY;
				break;

			case 4:
				mirrorValue = PRESERVE_MIRROR_UNDEFINED;
				break;
		}
		return mirrorValue;
	}
	
	// Maps the error code reported for a relationship to a FLASHCOPY_STATE_* value
	public static int convertNIFCRelationshipState(NIFlashCopyAttribute fcAttribute)
	{
		// The branch order matters. The target-failed check comes first, so error 3865 with a
		// failed target gives TARGET_FAILED, while 3865 without one falls through to
		// VALIDATION_REQUIRED. Error 0 gives TARGET_FAILED or VALID, depending on
		// isTargetInFailedState.
		long error = fcAttribute.getErrorCode();
		if ((error == 0L || error == 3865L) &&  fcAttribute.isTargetInFailedState())
		{
			return FLASHCOPY_STATE_TARGET_FAILED;
		}
		else if (error == 0L)
		{
			return FLASHCOPY_STATE_VALID;
		}
		else if (
				error == 3872L ||
				error == 3873L ||
				error == 3865L)	
		{
			return FLASHCOPY_STATE_VALIDATION_REQUIRED;
		}
		else if (error == 173L)	
		{
			return FLASHCOPY_STATE_VOLUME_INACCESSIBLE;
		}
			
		else
		{
			return FLASHCOPY_STATE_INVALID;
		}
	}	
	
	/**
	 * @return the imageSerial
	 */
	public String getImageSerial() {
		return imageSerial;
	}

	/**
	 * @param imageSerial the imageSerial to set
	 */
	public void setImageSerial(String imageSerial) {
		this.imageSerial = imageSerial;
	}

	/**
	 * @return the sourceNickname
	 */
	public String getSourceNickname() {
		return sourceNickname;
	}

	/**
	 * @param sourceNickname the sourceNickname to set
	 */
	public void setSourceNickname(String sourceNickname) {
		this.sourceNickname = sourceNickname;
	}

	/**
	 * @return the sourceVOLSER
	 */
	public String getSourceVOLSER() {
		return sourceVOLSER;
	}

	/**
	 * @param sourceVOLSER the sourceVOLSER to set
	 */
	public void setSourceVOLSER(String sourceVOLSER) {
		this.sourceVOLSER = sourceVOLSER;
	}

	/**
	 * @return the targetNickname
	 */
	public String getTargetNickname() {
		return targetNickname;
	}

	/**
	 * @param targetNickname the targetNickname to set
	 */
	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}

	/**
	 * @return the targetVOLSER
	 */
	public String getTargetVOLSER() {
		return targetVOLSER;
	}

	/**
	 * @param targetVOLSER the targetVOLSER to set
	 */
	public void setTargetVOLSER(String targetVOLSER) {
		this.targetVOLSER = targetVOLSER;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the timeCreated
	 */
	public String getTimeCreated() {
		return timeCreated;
	}

	/**
	 * @param timeCreated the timeCreated to set
	 */
	public void setTimeCreated(String timeCreated) {
		this.timeCreated = timeCreated;
	}

	/**
	 * @return the timeLastSynced
	 */
	public String getTimeLastSynced() {
		return timeLastSynced;
	}

	/**
	 * @param timeLastSynced the timeLastSynced to set
	 */
	public void setTimeLastSynced(String timeLastSynced) {
		this.timeLastSynced = timeLastSynced;
	}

	/**
	 * @return the outOfSyncTracks
	 */
	public long getOutOfSyncTracks() {
		return outOfSyncTracks;
	}

	/**
	 * @param outOfSyncTracks the outOfSyncTracks to set
	 */
	public void setOutOfSyncTracks(long outOfSyncTracks) {
		this.outOfSyncTracks = outOfSyncTracks;
	}

	/**
	 * @return the sourceWriteInhibited
	 */
	public boolean isSourceWriteInhibited() {
		return sourceWriteInhibited;
	}

	/**
	 * @param sourceWriteInhibited the sourceWriteInhibited to set
	 */
	public void setSourceWriteInhibited(boolean sourceWriteInhibited) {
		this.sourceWriteInhibited = sourceWriteInhibited;
	}

	/**
	 * @return the targetWriteInhibited
	 */
	public boolean isTargetWriteInhibited() {
		return targetWriteInhibited;
	}

	/**
	 * @param targetWriteInhibited the targetWriteInhibited to set
	 */
	public void setTargetWriteInhibited(boolean targetWriteInhibited) {
		this.targetWriteInhibited = targetWriteInhibited;
	}

	/**
	 * @return the establishedWithBackgroundCopy
	 */
	public boolean isEstablishedWithBackgroundCopy() {
		return establishedWithBackgroundCopy;
	}

	/**
	 * @param establishedWithBackgroundCopy the establishedWithBackgroundCopy to set
	 */
	public void setEstablishedWithBackgroundCopy(boolean establishedWithBackgroundCopy) {
		this.establishedWithBackgroundCopy = establishedWithBackgroundCopy;
	}

	/**
	 * @return the backgroundCopyActive
	 */
	public boolean isBackgroundCopyActive() {
		return backgroundCopyActive;
	}

	/**
	 * @param backgroundCopyActive the backgroundCopyActive to set
	 */
	public void setBackgroundCopyActive(boolean backgroundCopyActive) {
		this.backgroundCopyActive = backgroundCopyActive;
	}

	/**
	 * @return the revertible
	 */
	public boolean isRevertible() {
		return revertible;
	}

	/**
	 * @param revertible the revertible to set
	 */
	public void setRevertible(boolean revertible) {
		this.revertible = revertible;
	}

	/**
	 * @return the preserveMirror
	 */
	public int getPreserveMirror() {
		return preserveMirror;
	}

	/**
	 * @param preserveMirror the preserveMirror to set
	 */
	public void setPreserveMirror(int preserveMirror) {
		this.preserveMirror = preserveMirror;
	}

	/**
	 * @return the targetStorageAllocationMethod
	 */
	public Volume.SAM getTargetStorageAllocationMethod() {
		return targetStorageAllocationMethod;
	}

	/**
	 * @param targetStorageAllocationMethod the targetStorageAllocationMethod to set
	 */
	public void setTargetStorageAllocationMethod(Volume.SAM targetStorageAllocationMethod) {
		this.targetStorageAllocationMethod = targetStorageAllocationMethod;
	}

	/**
	 * @return the sourceStorageAllocationMethod
	 */
	public Volume.SAM getSourceStorageAllocationMethod() {
		return sourceStorageAllocationMethod;
	}

	/**
	 * @param sourceStorageAllocationMethod the sourceStorageAllocationMethod to set
	 */
	public void setSourceStorageAllocationMethod(Volume.SAM sourceStorageAllocationMethod) {
		this.sourceStorageAllocationMethod = sourceStorageAllocationMethod;
	}

	/**
	 * @return the sequenceNumber
	 */
	public long getSequenceNumber() {
		return sequenceNumber;
	}

	/**
	 * @param sequenceNumber the sequenceNumber to set
	 */
	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	/**
	 * @return the targetSpaceEfficient
	 */
	public boolean isTargetSpaceEfficient() {
		return targetSpaceEfficient;
	}

	/**
	 * @param targetSpaceEfficient the targetSpaceEfficient to set
	 */
	public void setTargetSpaceEfficient(boolean targetSpaceEfficient) {
		this.targetSpaceEfficient = targetSpaceEfficient;
	}

	/**
	 * @return the sourceVolumeCapacityGiB
	 */
	public double getSourceVolumeCapacityGiB() {
		return sourceVolumeCapacityGiB;
	}

	/**
	 * @param sourceVolumeCapacityGiB the sourceVolumeCapacityGiB to set
	 */
	public void setSourceVolumeCapacityGiB(double sourceVolumeCapacityGiB) {
		this.sourceVolumeCapacityGiB = sourceVolumeCapacityGiB;
	}

	/**
	 * @return the targetVolumeCapacityGiB
	 */
	public double getTargetVolumeCapacityGiB() {
		return targetVolumeCapacityGiB;
	}

	/**
	 * @param targetVolumeCapacityGiB the targetVolumeCapacityGiB to set
	 */
	public void setTargetVolumeCapacityGiB(double targetVolumeCapacityGiB) {
		this.targetVolumeCapacityGiB = targetVolumeCapacityGiB;
	}

	/**
	 * @return the targetInFailedState
	 */
	public boolean isTargetInFailedState() {
		return targetInFailedState;
	}

	/**
	 * @param targetInFailedState the targetInFailedState to set
	 */
	public void setTargetInFailedState(boolean targetInFailedState) {
		this.targetInFailedState = targetInFailedState;
	}

	/**
	 * @return the writeInhibitedRepositoryFull
	 */
	public boolean isWriteInhibitedRepositoryFull() {
		return writeInhibitedRepositoryFull;
	}

	/**
	 * @param writeInhibitedRepositoryFull the writeInhibitedRepositoryFull to set
	 */
	public void setWriteInhibitedRepositoryFull(boolean writeInhibitedRepositoryFull) {
		this.writeInhibitedRepositoryFull = writeInhibitedRepositoryFull;
	}

	/**
	 * The address feeds both getIDString and constructReference, so changing it after a reference
	 * is built can leave the reference and the address out of step.
	 */
	public void setSourceVolumeAddr(String sourceVolumeAddr) {
		this.sourceVolumeAddr = sourceVolumeAddr;
	}
	
	public void setSourceLssNumber(int sourceLssNumber)
	{
		this.sourceLssNumber = sourceLssNumber;
	}

	public void setSourceVolumeNumber(int sourceVolumeNumber)
	{
		this.sourceVolumeNumber = sourceVolumeNumber;
	}
	
	/**
	 * Like setSourceVolumeAddr, this feeds getIDString and the reference key.
	 */
	public void setTargetVolumeAddr(String targetVolumeAddr) 
	{
		this.targetVolumeAddr = targetVolumeAddr;
	}

	public void setTargetLssNumber(int targetLssNumber)
	{
		this.targetLssNumber = targetLssNumber;
	}

	public void setTargetVolumeNumber(int targetVolumeNumber)
	{
		this.targetVolumeNumber = targetVolumeNumber;
	}
	
	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
	}
	
	public void setChangeRecordingEnabled(boolean changeRecordingEnabled)
	{
		this.changeRecordingEnabled = changeRecordingEnabled;
	}
	
	public void setCKD(boolean isCKD)
	{
		this.isCKD = isCKD;
	}

	/**
	 * Synchronized, so it cannot interleave with other synchronized methods on the same object.
	 * The copy comes from super.clone(). If that throws CloneNotSupportedException, the stack
	 * trace goes to System.err and the logger's throwUnexpectedError is called; if that call
	 * returns, objectClone is still null and null is returned.
	 */
	@Override
	public synchronized Object clone()
	{
		FlashCopy objectClone = null;
		try
		{
			objectClone = (FlashCopy) super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			cnse.printStackTrace(System.err);
			log.throwUnexpectedError(this, "clone()", "Error in cloning FlashCopy object", cnse);
		}
		return objectClone;
	}
	
	
}
