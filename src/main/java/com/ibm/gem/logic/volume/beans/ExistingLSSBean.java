/*
 * Describes an existing LSS by its number and storage type, both copied from an LSS when the bean
 * is built. It also holds a list of used address ranges, which only the setter fills. The fields
 * are @JSONSerializable for the JSONAble base.
 */
package com.ibm.gem.logic.volume.beans;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.util.Range;

import java.util.List;

public class ExistingLSSBean extends JSONAble {
    private static final long serialVersionUID = 1L;

//--- Properties -----------------------------------------------------------------------------------
    
    @JSONSerializable
    private int number;
    @JSONSerializable
    private Constants.StorageType storageType = Constants.StorageType.fb;
    /**
     * Not set by the constructor, so it stays null until setUsedAddressRanges is called.
     */
    @JSONSerializable
    private List< Range > usedAddressRanges;
    
//--- Constructors ---------------------------------------------------------------------------------
    
    public ExistingLSSBean( LSS lss) {
        // The only constructor needs a non-null LSS; there is no no-argument constructor.
        this.number = lss.getLssNumber();
        this.storageType = lss.getDeviceType();
    }

//--- toString() -----------------------------------------------------------------------------------
    
    public String toString() {
        // usedAddressRanges is left out, so the string shows only the number and storage type, for
        // example "number = 5, storageType = fb".
        StringBuffer sb = new StringBuffer( "number = " + this.number );
        sb.append( ", storageType = " + this.storageType );
        
        return sb.toString();
    }
    
//--- Properties' getters/setters ------------------------------------------------------------------
    
    public int getNumber() {
        return number;
    }
    public void setNumber( int number) {
        this.number = number;
    }
    
    public Constants.StorageType getStorageType() {
        return storageType;
    }
    public void setStorageType( Constants.StorageType storageType) {
        this.storageType = storageType;
    }

    public List< Range > getUsedAddressRanges() {
        return usedAddressRanges;
    }
    public void setUsedAddressRanges( List< Range > usedAddressRanges) {
        this.usedAddressRanges = usedAddressRanges;
    }
}
