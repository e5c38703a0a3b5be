/*
 * Holds the cached description of one storage facility as mutable fields, plus its NI identifier
 * and two power control modes, filled through setters. Several getters build identification
 * strings from the manufacturer, machine type, model, plant and sequence fields, in dotted or
 * undotted forms. The static generateKey builds the same plant-plus-sequence string as getSerial,
 * but takes it from an NI facility or its ID rather than from this object's fields. toString lists
 * the fields and turns the numeric state into text through StorageFacilityState's label map.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.reference.StorageFacilityReference;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;

/**
 * 
 * StorageFacility
 * 
 * Represents a StorageFacility resource object.
 * Maintains the object values.
 */
public class StorageFacility extends Nameable implements Comparable
{
	private static final long serialVersionUID = 0L;
	/**
	 * Starts at -1, which equals StorageFacilityState.POWER_INDETERMINATE, so a new object reads
	 * as indeterminate power until setState is called.
	 */
	public int state = -1;
	/**
	 * actualNickname and wwnn start as empty strings, while the other string fields start null.
	 * Null fields print as "null" in toString and in the built MTMS strings, because StringBuffer
	 * appends a null String as "null".
	 */
	public String actualNickname = "";
    public String key = null;
    public String wwnn = "";
    public String type = null;
    public String orderMachineType = null;
    public String manufacturer = null;
    public String manufacturePlant = null;
    public String model = null;
    public String sequence = null;
    public int imageNumber;
    public String plexName = null;
    public int processorMemory = 0;
    public String switchState  = null;
    
    /**
     * The two control modes are private, so they are reached only through their accessors, and
     * they stay null until set.
     */
    @JSONSerializable
	private StorageSystem.PowerControlMode powerControlMode = null;
	@JSONSerializable
	private StorageSystem.PowerControlMode remoteControlMode = null;
	
    /**
     * Two accessor pairs act on this same field:
     * getZSeriesPowerControlSupported/setZSeriesPowerControlSupported and
     * isZseriesPowerControlSupported/setZseriesPowerControlSupported.
     */
    public boolean zseriesPowerControlSupported = false;
	/**
	 * the ID associated to this Storage Facility Resource
	 */
	protected NIStorageFacilityID niStorageFacilityID;

    
    /**
     * Constructs the an appropriate reference object for this resource object.
     * @return A reference object for this resource object.
     */
    protected DSReference constructReference()
    {
    	// The new reference wraps this resource object itself.
    	return new StorageFacilityReference( this );
    }

    
        
     public NIStorageFacilityID getNIStorageFacilityID() 
     {
         return this.niStorageFacilityID;
     }
     
     
     public void setNIStorageFacilityID(NIStorageFacilityID storageFacilityID) 
     {
         this.niStorageFacilityID = storageFacilityID;    
     }
     
     public String getKey() { return key; }
     
     public String getActualNickname() { return actualNickname; }
     public void setActualNickname( String actualNickname) { this.actualNickname = actualNickname; }
     public String getManufacturer() { return manufacturer; }
     public void setManufacturer(String manufacturer) {this.manufacturer = manufacturer; }
     
     
     public String getManufacturePlant(){ return manufacturePlant;}
     public void setManufacturePlant( String manufacturePlant ) {this.manufacturePlant = manufacturePlant; }

     
     public String getModel() { return model; }
     public void setModel(String model) { this.model = model; }
     
     public String getPlexName() { return plexName; }
     public void setPlexName( String plexName ) {this.plexName = plexName; }
      
     public int getProcessorMemory() { return processorMemory; }
     public void setProcessorMemory( int memory) { this.processorMemory = memory; }
     
     
     public String getSequence () { return sequence; }
     public void setSequence( String sequence ) { this.sequence = sequence; }
      
     
 	 public int getState() { return state; }
	 public void setState(int state) { this.state = state; }

	 
     public String getType () { return type; }
     public void setType( String type ) { this.type = type; }
     
     
     public String getOrderMachineType () { return orderMachineType; }
     public void setOrderMachineType( String orderMachineType ) { this.orderMachineType = orderMachineType; }

  
     /**
      * This is the only place in this class that assigns key; generateKey returns a value but
      * never stores it here.
      */
     public void setKey( String key ) { this.key = key; }
     
     public StorageSystem.PowerControlMode getPowerControlMode() { return this.powerControlMode; }
     public void setPowerControlMode( StorageSystem.PowerControlMode ctrlMode) { this.powerControlMode = ctrlMode; }
     
     public StorageSystem.PowerControlMode getRemoteControlMode() { return this.remoteControlMode; }
     public void setRemoteControlMode( StorageSystem.PowerControlMode ctrlMode) { this.remoteControlMode = ctrlMode; }
     
     public boolean getZSeriesPowerControlSupported() { return this.zseriesPowerControlSupported; }
     public void setZSeriesPowerControlSupported( boolean supported) { this.zseriesPowerControlSupported = supported; }

     
	
	 public int getImageNumber() { return imageNumber; }
	 public void setImageNumber(int imageNumber) { this.imageNumber = imageNumber; }
	 
	 public String getWwnn() { return wwnn; }
	 public void setWwnn( String wwnn ) { this.wwnn = wwnn; }
	 
	 public String getSwitchState() { return switchState; }
	 public void setSwitchState( String switchState ) { this.switchState = switchState; }
     
	 public boolean isZseriesPowerControlSupported() { return zseriesPowerControlSupported; }
	 public void setZseriesPowerControlSupported(boolean zseriesPowerControlSupported) { this.zseriesPowerControlSupported = zseriesPowerControlSupported; }
	
	 /**
	  * Plant followed directly by sequence, with no separator. For example, plant "75" and
	  * sequence "ABC12" give "75ABC12".
	  */
	 public String getSerial()
	 {
	    	StringBuffer serialNo = new StringBuffer();
	    	serialNo.append( getManufacturePlant() );
	    	serialNo.append( getSequence() );
	    	return serialNo.toString();
	 }
		/**
		 * Builds manufacturer.type.model, then a dot, then plant and sequence joined. For example,
		 * "M", "T", "9", "75", "ABC12" give "M.T.9.75ABC12"; if nothing has been set, the result
		 * is "null.null.null.nullnull".
		 */
		public String getMtms()
		{
			StringBuffer localMtms = new StringBuffer();
			localMtms.append( getManufacturer() );
			localMtms.append( '.' );
			localMtms.append( getType() );
			localMtms.append( '.' );
			localMtms.append( getModel() );
			localMtms.append( '.' );
			localMtms.append( getManufacturePlant() );
			localMtms.append( getSequence() );
			return localMtms.toString();
		}
	 /**
	  * Same layout as getMtms with the model left out, so the example values give "M.T.75ABC12".
	  */
	 public String getMts()
	 {
	    	StringBuffer localMts = new StringBuffer();
	    	localMts.append( getManufacturer() );
			localMts.append( '.' );
			localMts.append( getType() );
			localMts.append( '.' );
			localMts.append( getManufacturePlant() );
			localMts.append( getSequence() );
			return localMts.toString();	 }
	 
	 /**
	  * Same layout as getMtms, but uses orderMachineType in place of type, so an order type "OT"
	  * gives "M.OT.9.75ABC12".
	  */
	 public String getOrderMtms()
	 {
			StringBuffer orderMtms = new StringBuffer();
			orderMtms.append( getManufacturer() );
			orderMtms.append( '.' );
			orderMtms.append( getOrderMachineType() );
			orderMtms.append( '.' );
			orderMtms.append( getModel() );
			orderMtms.append( '.' );
			orderMtms.append( getManufacturePlant() );
			orderMtms.append( getSequence() );
			return orderMtms.toString();
	 }

	 /**
	  * Joins the getOrderMtms parts without dots, so the example gives "MOT975ABC12".
	  */
	 public String getUnformattedMtms()
	 {
			StringBuffer unformattedMtms = new StringBuffer();
			unformattedMtms.append( getManufacturer() );
			unformattedMtms.append( getOrderMachineType() );
			unformattedMtms.append( getModel() );
			unformattedMtms.append( getManufacturePlant() );
			unformattedMtms.append( getSequence() );
			return unformattedMtms.toString();
	 }

	 
	 /**
	  * Accepts either an NIStorageFacility, whose getID() result is cast to NIStorageFacilityID,
	  * or an NIStorageFacilityID directly. Any other argument, including null, returns null.
	  */
	 static public String generateKey( Object niStorageFacility )
	 {
		 com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID  facID = null;
		 if ( niStorageFacility instanceof NIStorageFacility )
			 facID = (com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID )((NIStorageFacility)niStorageFacility).getID();
		 else if ( niStorageFacility instanceof com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID )
			 facID =(com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID )niStorageFacility;
		 else return null;
		 
		 // Produces the same plant-plus-sequence form as getSerial, but from the identifier's
		 // values rather than from this object's fields.
		 return facID.getManufacturePlant()+facID.getSequence();
	 }
    /**
     * Converts this Storage Facility information to a string representation.
     * @return This Storage Facility information as a string.
     */
    public String toString() 
    {
        StringBuffer buffer = new StringBuffer( "[" );
		buffer.append( "plexName = " + plexName + ", " );
		// nickname is not declared in this class; it is inherited from Nameable.
		buffer.append( "nickName = " + nickname + ", " );
		buffer.append( "actualNickname = " + actualNickname + ", " );
		buffer.append( "key = " + key + ", " );
		buffer.append( "wwnn = " + wwnn + ", " );
		buffer.append( "type = " + type + ", " );
		buffer.append( "orderMachineType = " + orderMachineType + ", " );
		buffer.append( "manufacturer = " + manufacturer + ", " );
		buffer.append( "manufacturePlant = " + manufacturePlant + ", " );
		buffer.append( "model = " + model + ", " );
		buffer.append( "sequence = " + sequence + ", " );
		buffer.append( "imageNumber = " + imageNumber + ", " );
		buffer.append( "processorMemory = " + processorMemory + ", " );
		// state is rendered through the FACILITY_STATE_TEXT map keyed by the state codes, so the
		// default -1 maps to "Power Indeterminate".
		buffer.append( "state = " + valueToString( StorageFacilityState.FACILITY_STATE_TEXT , state ) + ", " );
		buffer.append( "powerControlMode = " + powerControlMode + ", " );
		buffer.append( "remoteControlMode = " + remoteControlMode + ", " );
		buffer.append( "zseriesPowerControlSupported = " + zseriesPowerControlSupported );
		buffer.append( "]" );
		
        return buffer.toString();
    }
}
