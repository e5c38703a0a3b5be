/*
 * Holds one path between a source and a target storage image, identified on each side by an image
 * serial, an LSS number and a port ID. The constructor stores these six values, derives their
 * display texts through LSS and IOPort, and builds the colon-joined path identifier that
 * constructReference and toString rely on. Path status is stored separately by setAttributes. The
 * two static converters map raw NI state and reason codes onto this class's own constants, which
 * toString renders through the two text maps. The setters overwrite single fields and never
 * recompute the derived texts or the cached identifier.
 */
package com.ibm.gem.cache.resource;

import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.PPRCPathReference;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathStatus;
import com.ibm.storage.ess.ni.identifiers.NILSSID;

import java.util.HashMap;

public class PPRCPath extends DSResource implements DSDeepCloneable {
  
  private static final long serialVersionUID = 1L;
  /**
   * Path states; convertNIPathSate only ever returns one of these four, and each has a label in
   * PATH_STATE_TEXT.
   */
  public static final int PATH_STATE_INVALID  = 0;
  public static final int PATH_STATE_SUCCESS  = 1;
  public static final int PATH_STATE_FAILED   = 2;
  public static final int PATH_STATE_DEGRADED = 3;
  /**
   * Label lookup keyed by boxed Integer state, filled once by the static block below; toString
   * reads it for the state field.
   */
  public static final HashMap PATH_STATE_TEXT = new HashMap();
  static {
    PATH_STATE_TEXT.put(new Integer(PATH_STATE_INVALID), "Invalid");
    PATH_STATE_TEXT.put(new Integer(PATH_STATE_SUCCESS), "Success");
    PATH_STATE_TEXT.put(new Integer(PATH_STATE_FAILED), "Failed");
    PATH_STATE_TEXT.put(new Integer(PATH_STATE_DEGRADED), "Degraded");
  }
  
  /**
   * Failure reasons 0 to 20; convertNIPathFailedReason produces them from NI reason codes, and
   * each has a label in PATH_FAILED_REASON_TEXT.
   */
  public static final int PATH_FAILED_REASON_NONE                                    = 0;
  public static final int PATH_FAILED_REASON_SYSTEM_RESERVED_PATH                    = 1;
  public static final int PATH_FAILED_REASON_PATH_DEGRADED_HIGH_FAILURE_RATE         = 2;
  public static final int PATH_FAILED_REASON_PATH_REMOVED_HIGH_FAILURE_RATE          = 3;
  public static final int PATH_FAILED_REASON_CONFIGURATION_ERROR                     = 4;
  public static final int PATH_FAILED_REASON_ESCON_CHANNEL_DIRECTION                 = 5;
  public static final int PATH_FAILED_REASON_ESCON_INITIALIZATION_FAILED             = 6;
  public static final int PATH_FAILED_REASON_ESCON_LINK_OFFLINE                      = 7;
  public static final int PATH_FAILED_REASON_FCP_DOWN                                = 8;
  public static final int PATH_FAILED_REASON_FCP_NOT_PROPERLY_CONFIGURED             = 9;
  public static final int PATH_FAILED_REASON_FCP_PRIMARY_LOGIN_EXCEEDED              = 10;
  public static final int PATH_FAILED_REASON_FCP_RETRY_EXCEEDED                      = 11;
  public static final int PATH_FAILED_REASON_FCP_SECONDARY_LOGIN_EXCEEDED            = 12;
  public static final int PATH_FAILED_REASON_FCP_SECONDARY_NOT_PPRC_CAPABLE          = 13;
  public static final int PATH_FAILED_REASON_FCP_SECONDARY_UNAVAILABLE               = 14;
  public static final int PATH_FAILED_REASON_PRIMARY_NO_RESOURCES                    = 15;
  public static final int PATH_FAILED_REASON_RETRY                                   = 16;
  public static final int PATH_FAILED_REASON_SECONDARY_MISMATCH                      = 17;
  public static final int PATH_FAILED_REASON_SECONDARY_NO_RESOURCES                  = 18;
  public static final int PATH_FAILED_REASON_SECONDARY_LSS_MISMATCH                  = 19;
  public static final int PATH_FAILED_REASON_TIMEOUT                                 = 20;
  
  /**
   * Label lookup keyed by boxed Integer reason, filled by the static block below; toString reads
   * it for failedReason.
   */
  public static final HashMap PATH_FAILED_REASON_TEXT = new HashMap();
  static {
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_NONE), "None");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_SYSTEM_RESERVED_PATH),
                                "System Reserved Path");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_PATH_DEGRADED_HIGH_FAILURE_RATE),
                                "Path Degraded Due to High Failure Rate");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_PATH_REMOVED_HIGH_FAILURE_RATE),
                                "Path Removed Due to High Failure Rate");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_CONFIGURATION_ERROR),
                                "Configuration Error");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_ESCON_CHANNEL_DIRECTION),
                                "ESCON Channel Direction");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_ESCON_INITIALIZATION_FAILED),
                                "ESCON Failed");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_ESCON_LINK_OFFLINE),
                                "ESCON Link Offline");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_DOWN), "Down");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_NOT_PROPERLY_CONFIGURED),
                                "Secondary Not Properly Configured");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_PRIMARY_LOGIN_EXCEEDED),
                                "Primary Logic Exceeded");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_RETRY_EXCEEDED),
                                "Retry Exceeded");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_SECONDARY_LOGIN_EXCEEDED),
                                "Secondary Login Exceeded");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_SECONDARY_NOT_PPRC_CAPABLE),
                                "Secondary Not PPRC Capable");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_FCP_SECONDARY_UNAVAILABLE),
                                "Secondary Unavailable");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_PRIMARY_NO_RESOURCES),
                                "Primary No Resesources");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_RETRY), "Retry");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_SECONDARY_MISMATCH),
                                "Secondary Mismatch");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_SECONDARY_NO_RESOURCES),
                                "Secondary No Resources");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_SECONDARY_LSS_MISMATCH),
                                "Secondary LSS Mismatch");
    PATH_FAILED_REASON_TEXT.put(new Integer(PATH_FAILED_REASON_TIMEOUT), "Timeout");
  }
  
  /**
   * Source side of the path; the LssText, PortIDText and PortLocation fields are derived from the
   * numeric values only in the constructor.
   */
  public String         sourceImageSerial;
  public int            sourceLssNumber;
  public String         sourceLssText;
  public int            sourcePortID;
  public String         sourcePortIDText;
  public String         sourcePortLocation;
  
  public String         targetImageSerial;
  public int            targetLssNumber;
  public String         targetLssText;
  public int            targetPortID;
  public String         targetPortIDText;
  public String         targetPortLocation;
  
  /**
   * Set only by setAttributes (or its own setter), so it stays null on a freshly constructed path.
   */
  public String         targetSsid;
  /**
   * Defaults to 0, which is PATH_STATE_INVALID, until setAttributes or setState runs; failedReason
   * likewise starts at 0, PATH_FAILED_REASON_NONE.
   */
  public int            state;
  public int            failedReason;
  /**
   * Cached identifier; getPathIdentifier rebuilds it only when it is null, so
   * setPathIdentifier(null) forces a rebuild from the current field values.
   */
  public String         pathIdentifier;
  public NILSSID        targetLSSId;
  public NILSSID        sourceLSSId;
  /**
   * Containers for the two sides; getSourceStorageImageContainer and getSourceSuc return the same
   * field, as do the two target getters.
   */
  private StorageImageContainer sourceSuc;
  private StorageImageContainer targetSuc;
  private static final GemLogger      log = GemLogUtilities.getGemLogger();

  public boolean isPPRCConsistencyGroup;
 
  /**
   * The LSS and port texts are computed from the numeric arguments here, so later changes to the
   * numbers through setters do not update them.
   */
  public PPRCPath(StorageImageContainer sourceSuc, StorageImageContainer targetSuc, String sourceImageSerial, int sourceLssNumber, int sourcePortID, String targetImageSerial, int targetLssNumber, int targetPortID, NILSSID targetLSS, NILSSID sourceLSS) {
    this.sourceSuc = sourceSuc;
    this.targetSuc = targetSuc;
    this.sourceImageSerial = sourceImageSerial;
    this.sourceLssNumber = sourceLssNumber;
    this.sourceLssText = LSS.getLSSAddressText(sourceLssNumber);
    this.sourcePortID = sourcePortID;
    this.sourcePortIDText = IOPort.getInterfaceIdAsString(sourcePortID);
    this.sourcePortLocation = IOPort.getLocationCode(sourcePortID);

    this.targetImageSerial = targetImageSerial;
    this.targetLssNumber = targetLssNumber;
    this.targetLssText = LSS.getLSSAddressText(targetLssNumber);
    this.targetPortID = targetPortID;
    this.targetPortIDText = IOPort.getInterfaceIdAsString(targetPortID);
    this.targetPortLocation = IOPort.getLocationCode(targetPortID);
    
    // Same formula as the static getPathIdentifier, so an identifier built here matches one built
    // elsewhere from the same six values.
    this.pathIdentifier = getPathIdentifier(sourceImageSerial, sourceLssNumber, sourcePortID, targetImageSerial, targetLssNumber, targetPortID);
    this.targetLSSId = targetLSS;
    this.sourceLSSId = sourceLSS;
  }
  
  public StorageImageContainer getSourceStorageImageContainer() {
	  return sourceSuc;
  }
  
  public StorageImageContainer getTargetStorageImageContainer() {
	  return targetSuc;
  }
    
  /**
   * The reference pairs the path identifier with the container's core; that core must be a
   * StorageImage, otherwise the cast throws ClassCastException.
   */
  protected DSReference constructReference() {
    return new PPRCPathReference(getPathIdentifier(), (StorageImage)getContainer().getCore());
  }
  
  /**
   * Delegates state, reason and SSID to the three-argument overload, then sets the
   * consistency-group flag that the shorter overload leaves unchanged.
   */
  public void setAttributes(int inState, int inFailedReason, int inTargetSsid, boolean isConsistencyGroup) {
  		setAttributes(inState,inFailedReason,inTargetSsid);
  		this.isPPRCConsistencyGroup = isConsistencyGroup;
  }
  public void setAttributes(int inState, int inFailedReason, int inTargetSsid) {
    this.state = inState;
    this.failedReason = inFailedReason;
    // The raw SSID is kept only as hex text, produced by Utils.intToHexString with a width
    // argument of 4.
    this.targetSsid = Utils.intToHexString(inTargetSsid,4);
  }
  
  /**
   * Lazily rebuilds the identifier from the current fields when the cache is null; otherwise it
   * returns the cached value even if the fields have changed since.
   */
  public String getPathIdentifier() {
    if (pathIdentifier == null)
      pathIdentifier = getPathIdentifier(sourceImageSerial, sourceLssNumber, sourcePortID, targetImageSerial, targetLssNumber, targetPortID);
    return pathIdentifier;
  }
  
  /**
   * Joins six parts with colons in source-then-target order: serial, LSS text, port text. For
   * example, serials S1 and S2 give "S1:<lss>:<port>:S2:<lss>:<port>", with each placeholder
   * formatted by LSS or IOPort.
   */
  public static String getPathIdentifier(String sourceImageSerial, int sourceLss, int sourcePortId, String targetImageSerial, int targetLss, int targetPortId) {
    String sourceLssText = LSS.getLSSAddressText(sourceLss);
    String targetLssText = LSS.getLSSAddressText(targetLss);    
    String sourcePortText = IOPort.getInterfaceIdAsString(sourcePortId);
    String targetPortText = IOPort.getInterfaceIdAsString(targetPortId);

   
    // String concatenation turns a null serial into the text "null" rather than throwing.
    return sourceImageSerial + ":" + sourceLssText + ":" + sourcePortText + ":" + targetImageSerial + ":" + targetLssText + ":" + targetPortText;
  }

  public String getSourceImageSerial() {
    return sourceImageSerial;
  }

  public void setSourceImageSerial(String sourceImageSerial) {
    this.sourceImageSerial = sourceImageSerial;
  }

  public int getSourceLssNumber() {
    return sourceLssNumber;
  }

  /**
   * Changes only the number; sourceLssText and the cached pathIdentifier keep their old values
   * unless they are set as well.
   */
  public void setSourceLssNumber(int sourceLssNumber) {
    this.sourceLssNumber = sourceLssNumber;
  }

  public String getSourceLssText() {
    return sourceLssText;
  }

  public void setSourceLssText(String sourceLssText) {
    this.sourceLssText = sourceLssText;
  }

  public int getSourcePortID() {
    return sourcePortID;
  }

  /**
   * Changes only the ID; sourcePortIDText, sourcePortLocation and pathIdentifier are not
   * recomputed.
   */
  public void setSourcePortID(int sourcePortID) {
    this.sourcePortID = sourcePortID;
  }

  public String getSourcePortIDText() {
    return sourcePortIDText;
  }

  public void setSourcePortIDText(String sourcePortIDText) {
    this.sourcePortIDText = sourcePortIDText;
  }

  public String getSourcePortLocation() {
    return sourcePortLocation;
  }

  public void setSourcePortLocation(String sourcePortLocation) {
    this.sourcePortLocation = sourcePortLocation;
  }

  public String getTargetImageSerial() {
    return targetImageSerial;
  }

  public void setTargetImageSerial(String targetImageSerial) {
    this.targetImageSerial = targetImageSerial;
  }

  public int getTargetLssNumber() {
    return targetLssNumber;
  }

  /**
   * As on the source side, targetLssText and pathIdentifier are not refreshed by this setter.
   */
  public void setTargetLssNumber(int targetLssNumber) {
    this.targetLssNumber = targetLssNumber;
  }

  public String getTargetLssText() {
    return targetLssText;
  }

  public void setTargetLssText(String targetLssText) {
    this.targetLssText = targetLssText;
  }

  public int getTargetPortID() {
    return targetPortID;
  }

  /**
   * targetPortIDText, targetPortLocation and pathIdentifier are not refreshed by this setter.
   */
  public void setTargetPortID(int targetPortID) {
    this.targetPortID = targetPortID;
  }

  public String getTargetPortIDText() {
    return targetPortIDText;
  }

  public void setTargetPortIDText(String targetPortIDText) {
    this.targetPortIDText = targetPortIDText;
  }

  public String getTargetPortLocation() {
    return targetPortLocation;
  }

  public void setTargetPortLocation(String targetPortLocation) {
    this.targetPortLocation = targetPortLocation;
  }

  public String getTargetSsid() {
    return targetSsid;
  }

  public void setTargetSsid(String targetSsid) {
    this.targetSsid = targetSsid;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getFailedReason() {
    return failedReason;
  }

  public void setFailedReason(int failedReason) {
    this.failedReason = failedReason;
  }

  public NILSSID getTargetLSSId() {
    return targetLSSId;
  }
  
  public void setTargetLSSId(NILSSID targetLSSId) {
    this.targetLSSId = targetLSSId;
  }

  public StorageImageContainer getSourceSuc() {
	  return sourceSuc;
  }

  public void setSourceSuc(StorageImageContainer sourceSuc) {
	  this.sourceSuc = sourceSuc;
  }

  public StorageImageContainer getTargetSuc() {
	  return targetSuc;
  }

  public void setTargetSuc(StorageImageContainer targetSuc) {
	  this.targetSuc = targetSuc;
  }
  
  /**
   * This getter and getIsPPRCConsistencyGroup both read the same flag.
   */
  public boolean isPPRCConsistencyGroup() {
  		return isPPRCConsistencyGroup;
  }
  
  public boolean getIsPPRCConsistencyGroup() {
  		return isPPRCConsistencyGroup;
  }

  public void setPPRCConsistencyGroup(boolean isPPRCConsistencyGroup) {
	this.isPPRCConsistencyGroup = isPPRCConsistencyGroup;
  }
  
  /**
   * Overrides the cached identifier; constructReference and toString use whatever value is stored
   * here.
   */
  public void setPathIdentifier(String pathIdentifier) {
  	this.pathIdentifier = pathIdentifier;
  }
  
  public NILSSID getSourceLSSId() {
    return sourceLSSId;
  }
  
  public void setSourceLSSId(NILSSID sourceLSSId) {
    this.sourceLSSId = sourceLSSId;
  }
  
  /**
   * getPathIdentifier is used instead of the field so that a null cache is rebuilt before
   * printing.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer("[");
  	buffer.append("pathIdentifier = " + getPathIdentifier() + ", ");
    buffer.append("sourcePortLocation = " + sourcePortLocation + ", ");
    buffer.append("targetPortLocation = " + targetPortLocation + ", ");
    buffer.append("targetSsid = " + targetSsid + ", ");
    // State and reason are printed through valueToString with the label maps rather than as raw
    // numbers.
    buffer.append("state = " + valueToString(PPRCPath.PATH_STATE_TEXT, state) + ", ");
    buffer.append("failedReason = " + valueToString(PATH_FAILED_REASON_TEXT, failedReason) + "]");
    return buffer.toString();
  }
  
  /**
   * This method converts NILogicalPPRCPathState to PPRCPath State and returns it  
   * @param niPathStatus
   */
  public static int convertNIPathSate(NILogicalPPRCPathStatus niPathStatus){
    // Stays INVALID for any NI state other than 1 or 2.
    int pathState= PPRCPath.PATH_STATE_INVALID;
    // niPathStatus must not be null; the call here would throw NullPointerException.
    int niPathState = niPathStatus.getPathState();
    
    if(niPathState == 1){
      pathState = PPRCPath.PATH_STATE_SUCCESS;
    } 
    else if(niPathState == 2){
      // NI reason code 253: path degraded due to high failure rate
      if(niPathStatus.getReasonCode()==253){
        pathState = PPRCPath.PATH_STATE_DEGRADED;
      } 
      else {
        // Any reason code other than 253 in NI state 2 counts as a plain failure.
        pathState = PPRCPath.PATH_STATE_FAILED;
      }
    }      
    return pathState;        
  }
  
  /**
   * This method converts NILogicalPPRCPathState reasoncodes to PPRCPath failed resonCode and returns it  
   * @param niFailedReason
   */
  public static int convertNIPathFailedReason(int niFailedReason){
    // Codes not listed below leave 0, PATH_FAILED_REASON_NONE; for example, 1 or 11 both return
    // NONE.
    int failedReason = 0;
    switch(niFailedReason)
    {
      // NI code 0 maps to SYSTEM_RESERVED_PATH (1), not to NONE; only codes that are absent from
      // this switch yield NONE.
      case 0:
        failedReason = PPRCPath.PATH_FAILED_REASON_SYSTEM_RESERVED_PATH;
        break;
      // 253 is also the code that convertNIPathSate treats as degraded, so the state and the
      // reason agree for that code.
      case 253:
        failedReason = PPRCPath.PATH_FAILED_REASON_PATH_DEGRADED_HIGH_FAILURE_RATE;
        break;
      case 252:
        failedReason = PPRCPath.PATH_FAILED_REASON_PATH_REMOVED_HIGH_FAILURE_RATE;
        break;
      case 10:
        failedReason = PPRCPath.PATH_FAILED_REASON_CONFIGURATION_ERROR;
        break;
      case 255:
        failedReason = PPRCPath.PATH_FAILED_REASON_ESCON_CHANNEL_DIRECTION;
        break;
      case 2:
        failedReason = PPRCPath.PATH_FAILED_REASON_ESCON_INITIALIZATION_FAILED;
        break;
      case 8:
        failedReason = PPRCPath.PATH_FAILED_REASON_ESCON_LINK_OFFLINE;        
        break;
      case 14:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_DOWN;        
        break;
      case 254:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_NOT_PROPERLY_CONFIGURED;
        break;
      case 18:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_PRIMARY_LOGIN_EXCEEDED;
        break;
      case 15:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_RETRY_EXCEEDED;
        break;
      case 19:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_SECONDARY_LOGIN_EXCEEDED;
        break;
      case 16:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_SECONDARY_NOT_PPRC_CAPABLE;
        break;
      case 17:
        failedReason = PPRCPath.PATH_FAILED_REASON_FCP_SECONDARY_UNAVAILABLE;
        break;
      case 4:
        failedReason = PPRCPath.PATH_FAILED_REASON_PRIMARY_NO_RESOURCES;
        break;
      case 9:
        failedReason = PPRCPath.PATH_FAILED_REASON_RETRY;
        break;
      case 6:
        failedReason = PPRCPath.PATH_FAILED_REASON_SECONDARY_MISMATCH;  
        break;
      case 7:
        failedReason = PPRCPath.PATH_FAILED_REASON_SECONDARY_LSS_MISMATCH;
        break;
      case 5:
        failedReason = PPRCPath.PATH_FAILED_REASON_SECONDARY_NO_RESOURCES;
        break;
      case 3:
        failedReason = PPRCPath.PATH_FAILED_REASON_TIMEOUT;
        break;
    }
    return failedReason;
  }
  
  
  /**
   * Synchronized on this path. It returns the object produced by super.clone, with no
   * field-by-field copying done here.
   */
  public synchronized Object clone()
  {
    PPRCPath objectClone = null;
    try
    {
      objectClone = (PPRCPath)super.clone();
    }
    catch(CloneNotSupportedException cnse)
    {
      cnse.printStackTrace(System.err);
      // The failure is printed to stderr and passed to the logger; if throwUnexpectedError returns
      // instead of throwing, the method returns null.
      log.throwUnexpectedError(this, "clone()","Error in cloning PPRCPath object",cnse);
    }
    return objectClone;
  }
  
}
