/*
 * Summarises one LSS for display: its id, its number, its base and alias volume counts, its total
 * volume count and whether it is an LCU. The LSS constructor reads these values once from an LSS
 * and logs its entry and exit. The empty constructor leaves the defaults of "", 0 and false. The
 * fields are @JSONSerializable for the JSONAble base.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class LssInfoBean extends JSONAble {
    private static final long serialVersionUID = 1L;
    /**
     * Shared static logger, used by the LSS constructor to trace entry and exit and returned by
     * getLog.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

//--- Properties -----------------------------------------------------------------------------------
    
    @JSONSerializable
    private String id = "";
    @JSONSerializable
    private int lssNum = 0;
    @JSONSerializable
    private int baseVolumeNum = 0;
    @JSONSerializable
    private int aliasVolumeNum = 0;
    @JSONSerializable
    private int volumeNum = 0;
    @JSONSerializable
    private boolean isLCU = false;
    
//--- Constructors ---------------------------------------------------------------------------------
    
    public LssInfoBean() { 
    }
    
    /**
     * Creates the bean from the given LSS.
     * 
     * @param lss the LSS whose information is provided
     */
    public LssInfoBean( LSS lss) {
        log.logEntry( );
        
        this.id = lss.getId();
        this.lssNum = lss.getLssNumber();
        this.baseVolumeNum = lss.getNumberofBaseVolumes();
        this.aliasVolumeNum = lss.getNumberofAliasVolumes();
        // Taken from the size of the LSS volume list rather than summed from the base and alias
        // counts above.
        this.volumeNum = lss.getVolumes().size();
        this.isLCU = lss.isLCU();
        
        log.logExit();
    }

//--- Properties' getters/setters ------------------------------------------------------------------
    
    public String getId() {
        return id;
    }
    public void setId( String id) {
        this.id = id;
    }

    public int getLssNum() {
        return lssNum;
    }
    public void setLssNum( int lssNum) {
        this.lssNum = lssNum;
    }

    public int getBaseVolumeNum() {
        return baseVolumeNum;
    }
    public void setBaseVolumeNum( int baseVolumeNum) {
        this.baseVolumeNum = baseVolumeNum;
    }

    public int getAliasVolumeNum() {
        return aliasVolumeNum;
    }
    public void setAliasVolumeNum( int aliasVolumeNum) {
        this.aliasVolumeNum = aliasVolumeNum;
    }

    public int getVolumeNum() {
        return volumeNum;
    }
    public void setVolumeNum( int volumeNum) {
        this.volumeNum = volumeNum;
    }

    /**
     * Named getIsLCU rather than isIsLCU, so bean-style introspection sees the property as isLCU.
     */
    public boolean getIsLCU() {
        return isLCU;
    }
    public void setIsLCU( boolean isLCU) {
        this.isLCU = isLCU;
    }

    /**
     * Static accessors for the serial version and the shared logger; they read no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public static GemLogger getLog() {
        return log;
    }
}
