/*
 * Pairs one volume to migrate, given by name, with an estimated completion time and the pools it
 * can move to, as PoolSmartSelectBean entries. The fields are @JSONSerializable for the JSONAble
 * base. They are filled through setters after the no-argument constructor, which only logs entry
 * and exit.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.List;

/**
 * This class represents a bean with the information about a volume to
 * migrate and the pools available for it.
 * 
 */
public class MigrationVolumesBean extends JSONAble {
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    @JSONSerializable
    private String volumeName = "";

    @JSONSerializable
    private int estCompletionTime = 0;

    /**
     * Null until setAvailablePools is called. The setter stores the caller's list itself, not a
     * copy.
     */
    @JSONSerializable
    private List< PoolSmartSelectBean > availablePools = null;

    public MigrationVolumesBean() {
        log.logEntry();

        log.logExit();
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName( String volumeName) {
        this.volumeName = volumeName;
    }

    public int getEstCompletionTime() {
        return estCompletionTime;
    }

    public void setEstCompletionTime( int estCompletionTime) {
        this.estCompletionTime = estCompletionTime;
    }

    public List< PoolSmartSelectBean > getAvailablePools() {
        return availablePools;
    }

    public void setAvailablePools( List< PoolSmartSelectBean > availablePools) {
        this.availablePools = availablePools;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append( "volumeName=" );
        sb.append( volumeName );
        sb.append( ", estCompletionTime=" );
        sb.append( estCompletionTime );
        sb.append( ", poolSmartSelectBeanList=" );
        // Prints only how many pools there are, with 0 for a null list, e.g. "volumeName=v1,
        // estCompletionTime=5, poolSmartSelectBeanList=3".
        sb.append( availablePools == null ? 0 : availablePools.size() );

        return sb.toString();
    }
}
