/*
 * Holds what is needed to expand one volume: its name, pool id, storage allocation method, MTM and
 * detailed capacity. The Volume constructor copies these values from an existing volume. The empty
 * constructor leaves the defaults for JSON or the setters to fill. The fields are
 * @JSONSerializable for the JSONAble base.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Volume;

public class ExpandVolumesBean extends JSONAble {
    private static final long serialVersionUID = 1L;

    // --- Properties
    // -----------------------------------------------------------------------------------
    @JSONSerializable
    private String name = "";
    /**
     * poolId has no default, so it is null after the no-argument constructor, unlike name, which
     * starts as an empty string.
     */
    @JSONSerializable
    private String poolId;
    /**
     * sam and mtm start as unknown and detailedCapacity starts as 0, so a bean built without a
     * volume never holds null for these three.
     */
    @JSONSerializable
    private Volume.SAM sam = Volume.SAM.unknown;
    @JSONSerializable
    private Volume.MTM mtm = Volume.MTM.unknown;
    @JSONSerializable
    private long detailedCapacity = 0;

    // --- Constructors
    // -------------------------------------------------------------------------------------

    public ExpandVolumesBean() {

    }

    /**
     * Copies the five values once, so later changes to the volume do not show in the bean.
     */
    public ExpandVolumesBean( Volume volume) {
        this.name = volume.getName();
        this.sam = volume.getStorageAllocationMethod();
        this.mtm = volume.getMTM();
        this.poolId = volume.getPoolId();
        this.detailedCapacity = volume.getDetailedCapacity();
    }

    // --- Properties' getters/setters
    // ----------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName( String name) {
        this.name = name;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId( String poolId) {
        this.poolId = poolId;
    }

    public Volume.SAM getSam() {
        return sam;
    }

    public void setSam( Volume.SAM sam) {
        this.sam = sam;
    }

    public Volume.MTM getMtm() {
        return mtm;
    }

    public void setMtm( Volume.MTM mtm) {
        this.mtm = mtm;
    }

    public long getDetailedCapacity() {
        return detailedCapacity;
    }

    public void setDetailedCapacity( long detailedCapacity) {
        this.detailedCapacity = detailedCapacity;
    }

    // --- toString()
    // ------------------------------------------------------------------------------------

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Starts with the JSONAble base toString output and appends the fields in brackets after
        // it, e.g. ", ExpandVolumesBean [name=v1, poolId=P0, sam=unknown, mtm=unknown,
        // detailedCapacity=0]".
        builder.append( super.toString() );
        builder.append( ", ExpandVolumesBean [name=" );
        builder.append( this.name );
        builder.append( ", poolId=" );
        builder.append( this.poolId );
        builder.append( ", sam=" );
        builder.append( this.sam );
        builder.append( ", mtm=" );
        builder.append( this.mtm );
        builder.append( ", detailedCapacity=" );
        builder.append( this.detailedCapacity );
        builder.append( "]" );
        return builder.toString();
    }
}
