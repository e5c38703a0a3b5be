package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.gem.cache.resource.hardware.StorageEnclosure;

/**
 * BH enclosure related info that is sent to UI as JSON, extends StorageEnclosureBean 
 */
public class BHStorageEnclosureBean extends StorageEnclosureBean {
    private static final long serialVersionUID = 1L;

    public BHStorageEnclosureBean(StorageEnclosure se) {
        super(se);
        // The base constructor sets the component type from the runtime class name, so this call
        // must come after super to override it with "BHEnclosure".
        this.setComponentType("BHEnclosure");
    }

}
