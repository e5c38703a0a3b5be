/*
 * Builds the data for an LSS properties view, and its CSV export, from one LSS. The LSS
 * constructor copies identity, type, usage counts, resource scope, address group and session
 * settings. It derives the node from the LSS number and gets the type text through
 * LSS.valueToString. Getters and setters are plain, except that getLssAddressGroupHexStr
 * recomputes and stores the hex form of the address group on every call. toCSV reads back through
 * the getters to build one row of thirteen columns, and toString lists the fields.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a bean for the LSS Properties window
 * 
 */
public class LssPropertiesBean extends JSONAble implements IExport {
    private static final long serialVersionUID = 1L;
    /**
     * Shared static logger, used by the LSS constructor to trace entry and exit.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    @JSONSerializable
    // The LSS identity
    private String lssId = "";

    @JSONSerializable
    // The LSS SSID
    private String lssSsid = "";

    @JSONSerializable
    // The LSS type
    private String lssType = "";

    @JSONSerializable
    // The affiliation node
    private int lssNode = 0;

    @JSONSerializable
    // The number of base volumes defined on this LSS
    private int lssUsageVolumes = 0;

    @JSONSerializable
    // The configured alias volumes for this LSS
    private int lssUsageAliases = 0;

    @JSONSerializable
    // Free base volume slots available on this LSS
    private int lssUsageAvailable = 0;

    @JSONSerializable
    // Volumes in error state on this LSS
    private int lssUsageErrors = 0;

    @JSONSerializable
    // Volumes in warning state on this LSS
    private int lssUsageWarnings = 0;

    @JSONSerializable
    // The resource scope for this LSS
    private String lssResourceScope = "";

    @JSONSerializable
    // Address group number
    private int lssAddressGroup = 0;

    /**
     * Brought in line with lssAddressGroup only when getLssAddressGroupHexStr runs. No setter
     * writes it, and it starts as an empty string.
     */
    @JSONSerializable
    private String lssAddressGroupHexStr = "";

    @JSONSerializable
    // The LSS consistency group
    private boolean lssConsistencyGroup = false;

    @JSONSerializable
    // The LSS consistency group timeout
    private int lssConsistencyGroupTimeout = 0;

    @JSONSerializable
    // The LSS concurrent copy session timeout
    private int lssConcurrentCopySessionTimeout = 0;

    @JSONSerializable
    // The LSS global mirror session group timeout
    private int lssGlobalMirrorSessionTimeout = 0;

    @JSONSerializable
    // The LSS critical heavy mode
    private boolean lssCriticalHeavyMode = false;

    /**
     * Starts as unknown rather than null, which keeps the equals call in toCSV working for a bean
     * built without an LSS.
     */
    @JSONSerializable
    // The storage type
    private Constants.StorageType storageType = Constants.StorageType.unknown;

//--- Constructors ---------------------------------------------------------------------------------
    
    public LssPropertiesBean() {
    }

    /**
     * Takes a snapshot of the LSS; the bean does not follow later changes to it.
     */
    public LssPropertiesBean( LSS lss) {
        log.logEntry( );
        
        this.lssId = lss.getId();
        this.lssSsid = lss.getLssSsid();
        // Maps the numeric CU base type to its text through LSS.CU_BASE_TYPE_TEXT, so lssType
        // holds display text, not the number.
        this.lssType = LSS.valueToString(LSS.CU_BASE_TYPE_TEXT, lss.getCuBaseType() );
        // The node is the low bit of the LSS number: LSS 16 gives node 0 and LSS 17 gives node 1,
        // so even and odd LSSs split between the two nodes.
        this.lssNode = lss.getLssNumber() % 2;
        this.lssUsageVolumes = lss.getNumberofBaseVolumes();
        this.lssUsageAliases = lss.getNumberofAliasVolumes();
        this.lssUsageAvailable = lss.getNumberofAvailableVolumes();
        this.lssUsageErrors = lss.getNumberofErrorStateVolumes();
        this.lssUsageWarnings = lss.getNumberofWarningStateVolumes();
        this.lssResourceScope = lss.getResourceGroupLabel();
        this.lssAddressGroup = lss.getAddressGroupNumber();
        // The consistency group flag and its timeout come from the ELB values. The concurrent copy
        // timeout comes from getCcTimeout and the global mirror timeout from getXrcTimeout.
        this.lssConsistencyGroup = lss.isElbEnabled();
        this.lssConsistencyGroupTimeout = lss.getElbActiveTime();
        this.lssConcurrentCopySessionTimeout = lss.getCcTimeout();
        this.lssGlobalMirrorSessionTimeout = lss.getXrcTimeout();
        this.lssCriticalHeavyMode = lss.isCriticalModeEnabled();
        // The storage type decides which columns toCSV writes as "-".
        this.storageType = lss.getDeviceType();
        
        log.logExit();
    }

//--- Properties' getters/setters ------------------------------------------------------------------
    
    public String getLssId() {
        return lssId;
    }
    public void setLssId(String lssId) {
        this.lssId = lssId;
    }

    public String getLssSsid() {
        return lssSsid;
    }
    public void setLssSsid(String lssSsid) {
        this.lssSsid = lssSsid;
    }

    public String getLssType() {
        return lssType;
    }
    public void setLssType(String lssType) {
        this.lssType = lssType;
    }

    public int getLssNode() {
        return lssNode;
    }
    public void setLssNode(int lssNode) {
        this.lssNode = lssNode;
    }

    public int getLssUsageVolumes() {
        return lssUsageVolumes;
    }
    public void setLssUsageVolumes(int lssUsageVolumes) {
        this.lssUsageVolumes = lssUsageVolumes;
    }

    public int getLssUsageAliases(){
        return lssUsageAliases;
    }
    public void setLssUsageAliases(int lssUsageAliases) {
        this.lssUsageAliases = lssUsageAliases;
    }

    public int getLssUsageAvailable() {
        return lssUsageAvailable;
    }
    public void setLssUsageAvailable(int lssUsageAvailable) {
        this.lssUsageAvailable = lssUsageAvailable;
    }

    public int getLssUsageErrors() {
        return lssUsageErrors;
    }
    public void setLssUsageErrors(int lssUsageErrors) {
        this.lssUsageErrors = lssUsageErrors;
    }

    public int getLssUsageWarnings() {
        return lssUsageWarnings;
    }
    public void setLssUsageWarnings(int lssUsageWarnings) {
        this.lssUsageWarnings = lssUsageWarnings;
    }

    public String getLssResourceScope() {
        return lssResourceScope;
    }
    public void setLssResourceScope(String lssResourceScope) {
        this.lssResourceScope = lssResourceScope;
    }

    public int getLssAddressGroup() {
        return lssAddressGroup;
    }
    public void setLssAddressGroup(int lssAddressGroup) {
        this.lssAddressGroup = lssAddressGroup;
    }
    public boolean isLssConsistencyGroup() {
        return lssConsistencyGroup;
    }
    public void setLssConsistencyGroup(boolean lssConsistencyGroup) {
        this.lssConsistencyGroup = lssConsistencyGroup;
    }
    public int getLssConsistencyGroupTimeout() {
        return lssConsistencyGroupTimeout;
    }
    public void setLssConsistencyGroupTimeout(int lssConsistencyGroupTimeout) {
        this.lssConsistencyGroupTimeout = lssConsistencyGroupTimeout;
    }
    public int getLssConcurrentCopySessionTimeout() {
        return lssConcurrentCopySessionTimeout;
    }
    public void setLssConcurrentCopySessionTimeout(
            int lssConcurrentCopySessionTimeout) {
        this.lssConcurrentCopySessionTimeout = lssConcurrentCopySessionTimeout;
    }
    public int getLssGlobalMirrorSessionTimeout() {
        return lssGlobalMirrorSessionTimeout;
    }
    public void setLssGlobalMirrorSessionTimeout(int lssGlobalMirrorSessionTimeout) {
        this.lssGlobalMirrorSessionTimeout = lssGlobalMirrorSessionTimeout;
    }
    public boolean isLssCriticalHeavyMode() {
        return lssCriticalHeavyMode;
    }
    public void setLssCriticalHeavyMode(boolean lssCriticalHeavyMode) {
        this.lssCriticalHeavyMode = lssCriticalHeavyMode;
    }

    public Constants.StorageType getStorageType() {
        return storageType;
    }
    public void setStorageType( Constants.StorageType storageType) {
        this.storageType = storageType;
    }

    public String getLssAddressGroupHexStr() {
        // Recomputed on each call as lower-case hex with no padding or prefix, e.g. address group
        // 10 gives "a" and 26 gives "1a". The result is also stored in the field that toString
        // prints.
        lssAddressGroupHexStr = Integer.toHexString( lssAddressGroup );
        return lssAddressGroupHexStr;
    }

//--- toString() -----------------------------------------------------------------------------------    
    
    @Override
    public String toString() {
        // lssUsageErrors and lssUsageWarnings are not included. The hex string printed is whatever
        // the last getLssAddressGroupHexStr call stored, or "" if that method has not run.
        StringBuilder sb = new StringBuilder();

        sb.append( "lssId=" );
        sb.append( lssId );
        sb.append( ", lssSsid=" );
        sb.append( lssSsid );
        sb.append( ", lssType=" );
        sb.append( lssType );
        sb.append( ", lssNode=" );
        sb.append( lssNode );
        sb.append( ", lssUsageVolumes=" );
        sb.append( lssUsageVolumes );
        sb.append( ", lssUsageAliases=" );
        sb.append( lssUsageAliases );
        sb.append( ", lssUsageAvailable=" );
        sb.append( lssUsageAvailable );
        sb.append( ", lssResourceScope=" );
        sb.append( lssResourceScope );
        sb.append( ", lssAddressGroup=" );
        sb.append( lssAddressGroup );
        sb.append( ", lssConsistencyGroup=" );
        sb.append( lssConsistencyGroup );
        sb.append( ", lssConsistencyGroupTimeout=" );
        sb.append( lssConsistencyGroupTimeout );
        sb.append( ", lssConcurrentCopySessionTimeout=" );
        sb.append( lssConcurrentCopySessionTimeout );
        sb.append( ", lssGlobalMirrorSessionTimeout=" );
        sb.append( lssGlobalMirrorSessionTimeout );
        sb.append( ", lssCriticalHeavyMode=" );
        sb.append( lssCriticalHeavyMode );
        sb.append( ", storageType=" );
        sb.append( storageType );
        sb.append( ", lssAddressGroupHexStr=" );
        sb.append( lssAddressGroupHexStr );
        
        return sb.toString();
    }

//--- Methods --------------------------------------------------------------------------------------
    
    @Override
	public String toCSV() {
		// For storage types other than CKD the type, copy session timeout, global mirror timeout and
		// critical mode columns become "-", so the column count never changes.
		boolean isCKD = getStorageType().equals( Constants.StorageType.ckd );
		
		// Columns in order: id, SSID, type, node, base volumes, aliases, resource scope, address
		// group, consistency group, its timeout, copy session timeout, global mirror timeout and
		// critical mode. The available, error and warning counts are not exported.
		List< String > resource = new LinkedList<String>();

		// add the resource to CSV bean
		resource.add( getLssId() );
		resource.add( getLssSsid() );
		resource.add( !isCKD ? "-" : getLssType() );
		// Numbers are turned into text by concatenating them with "", so they appear in decimal.
		resource.add( "" + getLssNode() );
		resource.add( "" + getLssUsageVolumes() );
		resource.add( "" + getLssUsageAliases() );
		resource.add( getLssResourceScope() );
		// The address group goes out in decimal, not through the hex getter, so group 26 appears
		// as "26".
		resource.add( "" + getLssAddressGroup() );
		// The enabled and disabled labels are looked up in the Export bundle, with "-" passed as
		// the default. Both labels are reused for the consistency group and critical mode columns.
		String enabled = GemBundles.getStringWithDefault( GemBundles.Export, "enabled", "-" );
		String disabled = GemBundles.getStringWithDefault( GemBundles.Export, "disabled", "-" );
		resource.add( isLssConsistencyGroup() ? enabled : disabled );
		resource.add( "" + getLssConsistencyGroupTimeout() );
		// For a ckd LSS with a copy session timeout of 30 this adds "30"; for an fb LSS it adds
		// "-".
		resource.add( !isCKD ? "-" : "" + getLssConcurrentCopySessionTimeout() );
		resource.add( !isCKD ? "-" : "" + getLssGlobalMirrorSessionTimeout() );
		// The nested conditional binds as !isCKD ? "-" : (critical ? enabled : disabled).
		resource.add( !isCKD ? "-" : isLssCriticalHeavyMode() ? enabled : disabled );

		// CSVConverter.toCSV turns the list into the final row text, and the list order here is
		// the column order.
		return CSVConverter.toCSV( resource );
	}
}
