/*
 * Caches one logical subsystem (LSS) of a storage image, which is a numbered group of up to 256
 * volume addresses. An LSS is built from an NILSS record and its number, and the address group is
 * derived from that number. Later NILSS records go through updateLSS_BaseData, which drops stale
 * timestamps, reports which attributes changed, and overwrites them. Volume counts and state lists
 * are not stored here: the getters ask the owning StorageImageContainer on every call. Static
 * helpers format LSS addresses and convert control-unit base types between the ESS NI option
 * classes and the int codes below.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.LSSReference;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NILSS;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;

import java.util.Collection;
import java.util.HashMap;

public class LSS extends DSResource {
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Highest LSS number; LSS numbers run from 0x00 to 0xFF.
	 */
	public static final int MAX_LSS = 255;
	
	//each lss is associated with 256 volume device addresses (00 to FF)
	public static final int MAX_VOLUMES_PER_LSS = 256;
	
	// 00 to 0F
	// max 16 address groups
	public static final int MAX_ADDRESS_GROUP = 16;
	
	//each address group is associated with max 16 lss's, this means 00 to 0F, 10 to 1F
	public static final int MAX_LSS_PER_ADDRESS_GROUP = 0x10;
	
	//SSID range 0001 to FFFF
	public static final int MAX_SSID = 0xFFFF;
	public static final int MIN_SSID = 0x0001;
	
	/**
	 * Int codes for the CKD control-unit base type; -1 is used when no known type applies.
	 */
	public static final int CU_BASE_TYPE_3990_MODEL_3 = 0;
	public static final int CU_BASE_TYPE_3990_MODEL_3_TPF = 1;
	public static final int CU_BASE_TYPE_3990_MODEL_6 = 2;
	public static final int CU_BASE_TYPE_BS_2000 = 3;
	/**
	 * Raw map from Integer code to display text, read by toString through valueToString; its
	 * entries are put by the static block that follows.
	 */
	public static final HashMap CU_BASE_TYPE_TEXT = new HashMap();

	

	static {
		CU_BASE_TYPE_TEXT.put(new Integer(CU_BASE_TYPE_3990_MODEL_3), "3990-3");
		CU_BASE_TYPE_TEXT.put(new Integer(CU_BASE_TYPE_3990_MODEL_3_TPF), "3990-3 for TPF");
		CU_BASE_TYPE_TEXT.put(new Integer(CU_BASE_TYPE_3990_MODEL_6),"3990-6");
		CU_BASE_TYPE_TEXT.put(new Integer(CU_BASE_TYPE_BS_2000), "bs2000");
	}


	@JSONSerializable
	public String id;
	@JSONSerializable
	private String name = null;

	/**
	 * Sets both the reference identity and the derived address group; setLssNumber changes only
	 * this field, while setLSSNumber also recomputes addressGroupNumber.
	 */
	public int lssNumber;
	public int ssid;
	@JSONSerializable
	private String lssSsid = "";
	public int addressGroupNumber;

	@JSONSerializable
	public Constants.StorageType deviceType;
    public int cuBaseType;
    public boolean criticalModeEnabled;
    public boolean elbEnabled;
    public int elbActiveTime;
    public int ccTimeout;
    public int xrcTimeout;
	
    @JSONSerializable
    public int numberofBaseVolumes;
    @JSONSerializable
    public int numberofAliasVolumes;
    @JSONSerializable
    public int numberofAvailableVolumes;
    @JSONSerializable
    public int numberofErrorStateVolumes;
    @JSONSerializable
    public int numberofWarningStateVolumes;
    
    @JSONSerializable
    public String[] warningVolumesByLSS;
    @JSONSerializable
    public String[] errorVolumesByLSS;
    
    /**
     * Replaced on every accepted update, so it holds the identifier from the most recent NILSS
     * that was not discarded.
     */
    private NILSSID niLSSID;
    
    /**
     * A value of -1 makes getResourceGroupLabel skip the container lookup.
     */
    public int resourceGroup;
    public String resourceGroupLabel;

	public LSS() {

	}

	/**
	 * Sets id and name to the two-digit upper-case hex address, for example 0x1A gives "1A".
	 */
	public LSS(int LssNumber, StorageImageContainer owner) {
		super(owner);
		this.lssNumber = LssNumber;

		id = getLSSAddressText(LssNumber);
		name = id;
		
		// Pads to an even digit count so the first character is the high hex digit: 5 gives "5",
		// padded to "05", so group 0; 0x3C gives "3c", so group 3, which is lssNumber / 16 for
		// numbers up to 0xFF.
		String laHex = Integer.toHexString(LssNumber);
		if(laHex.length()==1 || laHex.length()==3)
			laHex = "0" + laHex;
		addressGroupNumber = Integer.parseInt(laHex.substring(0,1),16);
	}
	
	/**
	 * The reference is keyed by LSS number and by the storage image that is the container's core.
	 */
	@Override
	protected DSReference constructReference() {
		return new LSSReference(lssNumber, (StorageImage)getContainer().getCore());
	}
	
	/**
	 * Delegates numbering to the other constructor, then loads the attributes as a new LSS, which
	 * records a baseline event and skips the change comparison.
	 */
	public LSS(NILSS niLss, StorageImageContainer owner, long resTimeStamp) {
		this(((NILSSID) niLss.getID()).getLSSNumber(), owner);
		updateLSS_BaseData(niLss, true, resTimeStamp);
	}

	/**
	 * Returns true only when an existing LSS received at least one changed attribute; for a new
	 * LSS it always returns false, even though all fields are assigned.
	 */
	public boolean updateLSS_BaseData(NILSS niLss, boolean isNewLSS, long resTimeStamp) {
		if (!isNewLSS) {
			// Strictly older records are rejected, so a record whose timestamp equals the stored
			// one is still applied.
			if (resTimeStamp < getNiResource_timeStamp()) {
				log.log("Discarding NILSS " + getId() + " with older timestamp " + Utils.getFormattedTime(resTimeStamp));
				return false;
			}
		}
		else {
			// A new LSS has no stored timestamp to compare against, so it starts a baseline event
			// instead.
			setBaseline_eventInfo(EventInfo.createBaselineEventInfo(resTimeStamp));
		}
		setNIResource_timeStamp(resTimeStamp);

		niLSSID = (NILSSID) niLss.getID();
		
		boolean attributesModified = false;
		
		
		int newSSID = niLss.getSSID();
		Constants.StorageType newDeviceType = Constants.StorageType.getStorageTypeEnum(niLss.getDeviceType());
		// An unrecognised or null base type becomes -1 (see convertNICKDBaseCUType).
		int newCUBaseType = convertNICKDBaseCUType(niLss.getCUBaseType());
		boolean newCriticalModeEnabled = niLss.isCriticalModeEnabled();
		boolean newELBEnabled = niLss.isELBEnabled();
		int newELBActiveTime = niLss.getELBActiveTime();
		int newCCTimeout = niLss.getCCTimeout();
		int newXRCTimeout = niLss.getXRCTimeout();
		int newResourceGroup = niLss.getResourceGroup().getResourceGroupNumber();
		
		StringBuffer updateLog = new StringBuffer();
		// Each differing attribute is appended as "name=value," so the log lists only what
		// changed, for example "SSID=4660,ccTimeout=120,".
		if (!isNewLSS) {
			if (newSSID != ssid) {
				updateLog.append("SSID=" + newSSID + ",");
				attributesModified = true;
			}
			if (newDeviceType != deviceType) {
				updateLog.append("deviceType=" + newDeviceType + ",");
				attributesModified = true;
			}
			if (newCUBaseType != cuBaseType) {
				updateLog.append("cuBaseType=" + newCUBaseType + ",");
				attributesModified = true;
			}
			if (newCriticalModeEnabled != criticalModeEnabled) {
				updateLog.append("criticalModeEnabled=" + newCriticalModeEnabled + ",");
				attributesModified = true;
			}
			if (newELBEnabled != elbEnabled) {
				updateLog.append("elbEnabled=" + newELBEnabled + ",");
				attributesModified = true;
			}
			if (newELBActiveTime != elbActiveTime) {
				updateLog.append("elbActiveTime=" + newELBActiveTime + ",");
				attributesModified = true;
			}
			if (newCCTimeout != ccTimeout) {
				updateLog.append("ccTimeout=" + newCCTimeout + ",");
				attributesModified = true;
			}
			if (newXRCTimeout != xrcTimeout) {
				updateLog.append("xrcTimeout=" + newXRCTimeout + ",");
				attributesModified = true;
			}
			if (newResourceGroup != resourceGroup) {
				updateLog.append("resourceGroup=" + newResourceGroup + ",");
				attributesModified = true;
			}
		}
		// The fields are assigned after the comparison because the comparison reads the old
		// values.
		this.ssid = newSSID;
		this.deviceType = newDeviceType;
		this.cuBaseType = newCUBaseType;
		this.criticalModeEnabled = newCriticalModeEnabled;
		this.elbEnabled = newELBEnabled;
		this.elbActiveTime = newELBActiveTime;
		this.ccTimeout = newCCTimeout;
		this.xrcTimeout = newXRCTimeout;
		this.resourceGroup = newResourceGroup;
		
		if (isNewLSS)
			log.logCache("New LSS:" + toString());
		else {
			if (attributesModified)
				log.logCache("Updated LSS " + lssNumber + ":" + updateLog.toString());
			else 
				log.logCache("Attribites not updated for LSS " + lssNumber);
		}
		
		return attributesModified;
	}


	/**
	 * Joins the storage image serial to the LSS number formatted by Utils.hexStringFromLong at
	 * width 2, with a colon between them.
	 */
	public String getFullLSSId() {
		return getStorageImageContainer().getStorageImage().getSerial()
				+ ":" + Utils.hexStringFromLong(lssNumber, 2);
	}



	/**
	 * Keeps addressGroupNumber consistent with the new number, using the same padding rule as the
	 * constructor.
	 */
	public void setLSSNumber(int LSSNumber) {
		String laHex = Integer.toHexString(LSSNumber);
		if(laHex.length()==1 || laHex.length()==3)
			laHex = "0" + laHex;
		this.lssNumber = LSSNumber;
		addressGroupNumber = Integer.parseInt(laHex.substring(0,1),16);
	}


	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLSSNumber() {
		return lssNumber;
	}

	public int getAddressGroupNumber() {
		return addressGroupNumber;
	}

	public int getSSID() {

		return ssid;
	}
	
	public void setSSID(int ssid) {
		this.ssid = ssid;
	}
	/**
	 * Computed from ssid on each call as lower-case four-digit hex, for example 0x00AB gives
	 * "00ab".
	 */
	public String getLssSsid() {
		return Utils.intToHexString(ssid, 4).toLowerCase();
	}

	/**
	 * True only when the device type is ckd; any other type, or null, gives false.
	 */
	public boolean isLCU() {
		return Constants.StorageType.ckd == deviceType;
	}
	
	public Constants.StorageType getDeviceType() {
		return deviceType;
	}

	public int getLssNumber() {
		return lssNumber;
	}

	public void setLssNumber(int lssNumber) {
		this.lssNumber = lssNumber;
	}

	public int getSsid() {
		return ssid;
	}

	public void setSsid(int ssid) {
		this.ssid = ssid;
	}

	public boolean isCriticalModeEnabled() {
		return criticalModeEnabled;
	}

	public void setCriticalModeEnabled(boolean criticalModeEnabled) {
		this.criticalModeEnabled = criticalModeEnabled;
	}

	public boolean isElbEnabled() {
		return elbEnabled;
	}

	public void setElbEnabled(boolean elbEnabled) {
		this.elbEnabled = elbEnabled;
	}

	public int getElbActiveTime() {
		return elbActiveTime;
	}

	public void setElbActiveTime(int elbActiveTime) {
		this.elbActiveTime = elbActiveTime;
	}

	public int getCcTimeout() {
		return ccTimeout;
	}

	public void setCcTimeout(int ccTimeout) {
		this.ccTimeout = ccTimeout;
	}

	public int getXrcTimeout() {
		return xrcTimeout;
	}

	public void setXrcTimeout(int xrcTimeout) {
		this.xrcTimeout = xrcTimeout;
	}

	public void setAddressGroupNumber(int addressGroupNumber) {
		this.addressGroupNumber = addressGroupNumber;
	}

	public void setDeviceType(Constants.StorageType deviceType) {
		this.deviceType = deviceType;
	}

	public void setCuBaseType(int cuBaseType) {
		this.cuBaseType = cuBaseType;
	}

	public int getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(int resourceGroup) {
		this.resourceGroup = resourceGroup;
	}

	/**
	 * When a group number is set, the cached label is refreshed from the container on each call;
	 * when it is -1, the last stored label is returned, which is null if none was ever set.
	 */
	public String getResourceGroupLabel() {
		if(resourceGroup != -1)
		{
			StorageImageContainer imageContainer = getStorageImageContainer();
			resourceGroupLabel = imageContainer.getResourceGroup(resourceGroup).getLabel();
		}
		
		return resourceGroupLabel;
	}

	public void setResourceGroupLabel(String resourceGroupLabel) {
		this.resourceGroupLabel = resourceGroupLabel;
	}

	/**
	 * The count is computed live by the container from the volumes that belong to this LSS number.
	 */
	public int getNumberofErrorStateVolumes() {
		return getStorageImageContainer().getNumberOfVolumesOfStates(lssNumber, Volume.State.errors);
	}

	public int getNumberofWarningStateVolumes() {
		return getStorageImageContainer().getNumberOfVolumesOfStates(lssNumber, Volume.State.warnings);
	}

	public int getNumberofBaseVolumes() {
		return getStorageImageContainer().getNumberOfBaseVolumes(lssNumber);
	}

	public int getNumberofAliasVolumes() {
		return getStorageImageContainer().getNumberOfAliasVolumes(lssNumber);
	}

	/**
	 * Free addresses equal 256 minus the volumes the container holds for this LSS, so 40 volumes
	 * leave 216.
	 */
	public int getNumberofAvailableVolumes() {
		return MAX_VOLUMES_PER_LSS - getStorageImageContainer().getNumberOfVolumes(lssNumber);
	}
	
	public String[] getWarningVolumesByLSS() {
		return getStorageImageContainer().getVolumesOfStateByLSS(lssNumber, Volume.State.warnings);
	}

	public String[] getErrorVolumesByLSS() {
		return getStorageImageContainer().getVolumesOfStateByLSS(lssNumber, Volume.State.errors);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("[");
		buffer.append("lssNumber = " + lssNumber + ", ");
		buffer.append("addrGroupNumber = " + addressGroupNumber + ", ");
		buffer.append("SSID = " + ssid + ", ");
		buffer.append("deviceType = " + deviceType + ", ");
		// Prints the text from CU_BASE_TYPE_TEXT instead of the raw code.
		buffer.append("cuBaseType = " + valueToString(CU_BASE_TYPE_TEXT, cuBaseType) + ", ");
		buffer.append("critModeEnabled = "+ criticalModeEnabled+ ", ");
		buffer.append("elbEnabled = "+ elbEnabled + ", ");
		buffer.append("elbActiveTime = " + elbActiveTime + ", ");
		buffer.append("ccTimeout = " + ccTimeout + ", ");
		buffer.append("resourceGroup = " + resourceGroup + ", ");
		buffer.append("resourceGroupLabel = " + resourceGroupLabel + ", ");
		buffer.append("xrcTimeout = " + xrcTimeout + "]");

		return buffer.toString();
	}

	public String getIDString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("lssNumber = " + lssNumber
				+ ", addrGroupNumber = " + addressGroupNumber);
		// The SSID is shown only when it is not negative; ssid defaults to 0, so it is omitted
		// only when set below zero.
		if (ssid > -1) {
			buffer.append(", SSID = " + ssid);
		}

		return buffer.toString();
	}

	public Collection<Volume> getVolumes()
	{
		return getStorageImageContainer().getVolumes(this);
	}

	public Collection<Volume> getBaseVolumes()
	{
		return getStorageImageContainer().getBaseVolumes(getLssNumber());
	}
	
	/**
	 * Upper-case hex, zero-padded below 16: 10 gives "A", then "0A"; 43 gives "2B" unchanged.
	 */
	public static String getLSSAddressText(int inLssNumber) {
		String lssAddress = Integer.toHexString(inLssNumber).toUpperCase();
		if (inLssNumber < 16) {
			lssAddress="0"+lssAddress;
		}
		return lssAddress; 
	}
	
	/**
	 * Produces "serial:LSS" from an NI identifier without a cached LSS, using the same address
	 * text as id.
	 */
	public static String getSerialLSSAddressText(NILSSID lssId) {
		String serialLssText = ESSNIUtils.extractSerialNumber(lssId.getESS()) ;
		serialLssText += ":"+getLSSAddressText(lssId.getLSSNumber());

		return serialLssText; 
	}

	public NILSSID getLSSID() {
		return niLSSID;
	}

	
	
	/**
	 * Maps by runtime class through instanceof; a null argument or any other subtype falls through
	 * to -1.
	 */
	public static int convertNICKDBaseCUType(NICKDBaseCUType niCKDBaseCUType) {
		int ckdBaseCUTypeValue = -1;
		if (niCKDBaseCUType instanceof NICKDBaseCUType3990Model3) 
			ckdBaseCUTypeValue = CU_BASE_TYPE_3990_MODEL_3;
		else if (niCKDBaseCUType instanceof NICKDBaseCUType3990Model3TPF) 
			ckdBaseCUTypeValue = CU_BASE_TYPE_3990_MODEL_3_TPF;
		else if (niCKDBaseCUType instanceof NICKDBaseCUType3990Model6) 
			ckdBaseCUTypeValue = CU_BASE_TYPE_3990_MODEL_6;
		else if (niCKDBaseCUType instanceof NICKDBaseCUTypeBS2000) 
			ckdBaseCUTypeValue = CU_BASE_TYPE_BS_2000;
		
		return ckdBaseCUTypeValue;
	}
	
	/**
	 * The reverse of convertNICKDBaseCUType; any code outside 0 to 3, such as -1, returns null.
	 */
	public static NICKDBaseCUType convertToNICKDBaseCUType(int type) {
		NICKDBaseCUType o = null;
		if ( type == CU_BASE_TYPE_3990_MODEL_3 )
			o = NICKDBaseCUType3990Model3.Option;
		else if ( type == CU_BASE_TYPE_3990_MODEL_3_TPF )
			o = NICKDBaseCUType3990Model3TPF.Option;
		else if ( type == CU_BASE_TYPE_3990_MODEL_6 )
			o = NICKDBaseCUType3990Model6.Option;
		else if (type == CU_BASE_TYPE_BS_2000 )
			o = NICKDBaseCUTypeBS2000.Option;
		return o;
	}

	public int getCuBaseType() {
		return cuBaseType;
	}
	
}
