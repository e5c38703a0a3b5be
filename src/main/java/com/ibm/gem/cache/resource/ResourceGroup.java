/*
 * Caches one storage resource group, identified by its number and carrying a label, as a
 * DSResource tied to a StorageImageContainer. A group is normally built from an NIResourceGroup
 * through the second constructor. That constructor reads the number from the NI identifier and
 * then applies the NI data as a baseline. Later NI snapshots go through
 * updateResourceGroup_BaseData with newRG false, which rejects snapshots older than the stored
 * timestamp and reports whether the label changed. Two helpers render numbers as zero-padded text.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIResourceGroup;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;

public class ResourceGroup extends DSResource {
    
	private final static GemLogger log  = GemLogUtilities.getGemLogger();

	private static final long serialVersionUID = 1L;
        
    @JSONSerializable
    private int resourceGroupNumber;
    
    @JSONSerializable
    private String label;

    /**
     * Constructor
     */
    public ResourceGroup(int resourceGroupNumber, StorageImageContainer cont) {
		super(cont);		
		this.resourceGroupNumber = resourceGroupNumber;
	}
    
    /**
     * Constructor 
     * @param niResourceGroup
     * @param timeStamp
     */
    public ResourceGroup(NIResourceGroup niResourceGroup, StorageImageContainer cont, long timeStamp) {
    	// The ID from the NI object is cast to NIResourceGroupID. Passing true to the update
    	// records a baseline event and skips the staleness check.
    	this(((NIResourceGroupID) niResourceGroup.getID()).getResourceGroupNumber(), cont);
    	updateResourceGroup_BaseData(niResourceGroup, true, timeStamp);
    }
    
    public boolean updateResourceGroup_BaseData(NIResourceGroup niResourceGroup, boolean newRG, long timeStamp)
	{		
    	// The staleness check applies only to existing groups. With a stored timestamp of 100, an
    	// update stamped 90 returns false and changes nothing, while one stamped 100 or later is
    	// applied.
    	if (!newRG)
    	{
			//discard if older than existing information
			if (timeStamp < getNiResource_timeStamp())
			{
				log.logCacheDebug("Discarding NIResourceGroup " + resourceGroupNumber + " with "
						+ "older timestamp " + Utils.getFormattedTime(timeStamp));
				return false;
			}
    	}
    	else
    		setBaseline_eventInfo(EventInfo.createBaselineEventInfo(timeStamp));

		setNIResource_timeStamp(timeStamp);
		
		// Stays false for a new group, so the result is true only when an existing group's label
		// differs from the stored one.
		boolean attributesModified = false;
		
		// get NI info for Resource Group
		String newLabel = niResourceGroup.getLabel();
		StringBuilder updateLog = new StringBuilder();
		if (!newRG && !newLabel.equals(this.label))
		{
			updateLog.append("label=" + newLabel);
			attributesModified = true;
		}
		this.label = newLabel;

		if (newRG)
			log.logCache("New ResourceGroup:"+toString());
		else if (attributesModified)
			log.logCache("Updated ResourceGroup " + resourceGroupNumber + ":"
					+ updateLog.toString());
		else
			log.logCache("Attribites not updated for ResourceGroup " + "RG" + this.resourceGroupNumber);
				
		return attributesModified;
	}
    
	/**
	 * Pads one- and three-digit hex results to an even length: 10 gives "a" then "0a", and 0x123
	 * gives "0123", while 0xab stays "ab".
	 */
	public String getNumberInHexText(int number) {
		String hex = Integer.toHexString(number);
		if (hex.length() == 1 || hex.length() == 3)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * Same padding rule in decimal: 5 gives "05" and 123 gives "0123", while 42 stays "42".
	 */
	public String getNumberInText(int number) {
		String text = number + "";
		if (text.length() == 1 || text.length() == 3)
			text = "0" + text;
		return text;	
	}
	
	/**
	 * @return Returns the resourceGroupNumber.
	 */
	 public int getResourceGroupNumber() {
		 return resourceGroupNumber;
	 }
	 
	 /**
	  * @param resourceGroupNumber The resourceGroupNumber to set.
	  */
	 public void setResourceGroupNumber(int resourceGroupNumber) {
		 this.resourceGroupNumber = resourceGroupNumber;
	 }
	
	 /**
	  * @return Returns the label.
	  */
	 public String getLabel() {
		 return label;
	 }
	 
	 /**
	  * @param label The label to set.
	  */
	 public void setLabel(String label) {
		 this.label = label;
	 }
	
	public String toString() {
		
		StringBuffer content = new StringBuffer();
		
		content.append("[");
		content.append("resourceGroupNumber = "+this.resourceGroupNumber+", ");
		content.append("label = "+this.label+", ");
		content.append("]");
		
		return content.toString();
	}

	@Override
	protected DSReference constructReference() {
		return null;
	}
}
