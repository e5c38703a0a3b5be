/*
 * Carries the parameters for creating a set of volumes in one request: a name prefix, the extent
 * pool and LSS the volumes go into, their volume numbers, and their storage, data and volume
 * types, capacity and allocation methods. Every field is marked @JSONSerializable so the JSONAble
 * base can write and read it. Each field has a plain getter and setter with no checks, so callers
 * fill the bean and other code reads the values back unchanged.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.Volume;

/**
 * No constructor is declared, so an unset int or long field stays 0 and an unset enum or String
 * field stays null.
 */
public class CreateVolumeSetBean extends JSONAble{
    private static final long serialVersionUID = 1L;

//--- Properties -----------------------------------------------------------------------------------    
    @JSONSerializable
    private String namePrefix;
    @JSONSerializable
    private int extentPool;
    @JSONSerializable
    private int lss;
    /**
     * Holds one entry per volume to create. The setter keeps the caller's array itself, not a
     * copy, so later changes to that array show through getVolNumbers.
     */
    @JSONSerializable
    private int[] volNumbers;
	@JSONSerializable
	private Constants.StorageType storageType;

	@JSONSerializable
    private Volume.DataType dataType;
    @JSONSerializable
    private Volume.VolumeType volumeType;
    @JSONSerializable
    private long capacity;
    @JSONSerializable
    private Volume.SAM sam;
    @JSONSerializable
    private Volume.EAM eam;

//--- Properties getters/setters -------------------------------------------------------------------
    
    public String getNamePrefix() {
        return namePrefix;
    }
    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public int getExtentPool() {
        return extentPool;
    }
    public void setExtentPool( int extentPool) {
        this.extentPool = extentPool;
    }

    public int getLss() {
        return lss;
    }
    public void setLss(int lss) {
        this.lss = lss;
    }
    
    public int[] getVolNumbers() {
        return volNumbers;
    }
    public void setVolNumbers(int[] volNumbers) {
        this.volNumbers = volNumbers;
    }
    
	public Constants.StorageType getStorageType() {
		return storageType;
	}
	public void setStorageType( Constants.StorageType storageType) {
		this.storageType = storageType;
	}
    
    public Volume.DataType getDataType() {
        return dataType;
    }
    public void setDataType( Volume.DataType dataType) {
        this.dataType = dataType;
    }

    public Volume.VolumeType getVolumeType() {
        return volumeType;
    }
    public void setVolumeType( Volume.VolumeType volumeType) {
        this.volumeType = volumeType;
    }

    public long getCapacity() {
        return capacity;
    }
    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public Volume.SAM getSam() {
        return sam;
    }
    public void setSam( Volume.SAM sam) {
        this.sam = sam;
    }

    public Volume.EAM getEam() {
        return eam;
    }
    public void setEam( Volume.EAM eam) {
        this.eam = eam;
    }
}
