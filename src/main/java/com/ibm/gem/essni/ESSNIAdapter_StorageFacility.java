/*
 * Keeps the cached StorageFacility in a StorageImageContainer in step with the facility reported
 * by the NI domain service, and sends changes to it. Read paths fetch the facility by its ID,
 * accept only a single result, and copy its fields through updateStorageFacilityInContainer. Write
 * paths change the user name and description, the power control mode, or power the unit on or off
 * manually, and report progress as status and detail messages on a BaseTask. Query and server
 * failures are gathered into a MultipleInternalExceptions and passed to log.throwError after the
 * call, while failed power results are turned into one InternalException at once. Nickname, serial
 * and key helpers all join manufacture plant and sequence.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.StorageFacilityState;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.domain.UnavailableSf;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.services.NIDomainService;

import java.util.List;

/**
 * getServices, extractQueryResult, handleNIException and handleNIResult are not declared here and
 * come from ESSNIAdapter_Component.
 */
public class ESSNIAdapter_StorageFacility extends ESSNIAdapter_Component {

    /**
     * Logger
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * Class name for debug use
     */
    private static final String className = "ESSNIAdapter_StorageFacility.class";

    private static final int ddmIndex = 0;
    private static final int hostAdapterIndex = 1;
    private static final int deviceAdapterIndex = 2;
    
    /**
     * Length of the wwnn string.
     * All hex strings for WWNN and PODWWNN must be 16 hex digits for consistency.
     */
    public static final int MAX_WWNN_LEN = 16;

    /**
     * Only hands the adapter to the superclass; this class keeps no instance state of its own.
     */
    public ESSNIAdapter_StorageFacility(ESSNIAdapter adapter) {
        super(adapter);
    }

    /**
     * Query the target Storage Facility to retrieve latest information 
     * and update the data in the container.
     * @param sic The StorageImageContainer to query
     * @throws InternalException
     * @throws MultipleInternalExceptions
     * @throws TaskCancelledException
     */
    public void queryStorageFacility(StorageImageContainer sic) 
        throws InternalException, MultipleInternalExceptions, TaskCancelledException
    {
        final String _METHOD = "queryStorageFacility(StorageFacilityContainer)";
        
        StorageFacility sf = sic.getStorageFacility();
        NIStorageFacilityID sfID = sf.getNIStorageFacilityID();
        log.logEntry(this, _METHOD, "sfID="+sfID);
        
        // Collects failures instead of throwing right away, so query problems and server
        // exceptions are reported together once the try block ends.
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        
        try {
            NIDomainService domainService = getServices().getDomainService();
            // The single-element ID array asks for just this facility; mce and the context label
            // go with the call so the helper can record problems found in the result.
            List list = extractQueryResult(domainService.getStorageFacilities(new NIStorageFacilityID[] { sfID }), mce, "StorageFacilityID = " + sfID);
            // The cache is updated only when exactly one facility comes back; a null, empty or
            // multi-element list leaves sf unchanged, and the method then ends normally unless mce
            // holds an entry.
            if (list != null && list.size() == 1) {
                NIStorageFacility niStorageFacility = (com.ibm.storage.ess.ni.application.resource.NIStorageFacility) list.get(0);
                updateStorageFacilityInContainer(sic, niStorageFacility);
            }
        } catch (NIServerException e) {
            // A server exception becomes an entry in mce rather than escaping, so it is reported
            // by the same check below.
            handleNIException(e, mce);
        }
        
        // Any recorded entry hands the whole collection to log.throwError.
        if (!mce.getExceptions().isEmpty()) {
            log.throwError(this, _METHOD, "Populating storage facility for domain", mce);
        }
        
        // sf is the same object the update wrote into, so this exit log shows the refreshed
        // fields.
        log.logExit(this, _METHOD, "StorageFacility ="+sf.toString());
    }

       
   /**
     * Returns the nickname of a StorageFacility.
     */
    public String getNickname(Object data){
        String methodName = "getNickname( NIStorageFacility )"; 
        log.logEntry(this, methodName, "");
        // The argument must be an NIStorageFacility; another type fails this cast, and null gets
        // past the instanceof test but fails at getUserName.
        NIStorageFacility sf = (NIStorageFacility)data;
        String nickname = null;
        // For an unavailable facility only the value 3 stops processing; any other value falls
        // through to the normal lookup below.
        if (sf instanceof UnavailableSf) {
            UnavailableSf unavailSf = (UnavailableSf)sf;
            // 3: both CECs are unavailable
            if (unavailSf.getUnavailableCec() == 3) {
                log.log(className, methodName, "Both CECs down. Cannot retrieve the nickname.");
                // Returns an empty string, not null, and skips the exit log.
                return "";
            }
        }
        
        nickname = sf.getUserName();
        // Both a null and an empty user name lead to the serial-number fallback.
        if (null == nickname || nickname.length() == 0) {
            // For example, manufacture plant "75" and sequence "12345" produce the nickname
            // "&lt;7512345&gt;".
            NIStorageFacilityID sfid = (NIStorageFacilityID) sf.getID();
            // With no user name set, the nickname falls back to the serial number, manufacture
            // plant followed by sequence, wrapped in "&lt;" and "&gt;" exactly as written here; no
            // further escaping is applied.
            nickname = ("&lt;" + getSerialNumber(sfid) + "&gt;");
        } 
        
        // The thread name is logged with the result, since nicknames can be built from more than
        // one thread.
        log.logExit(className, methodName, "[ThreadName="+Thread.currentThread().getName()+"]  nickname="+nickname);
        
        return nickname;

    }
    
    /**
     * Joins plant and sequence with no separator; StringBuffer.append writes "null" for a null
     * String part instead of failing.
     */
    private String getSerialNumber(NIStorageFacilityID sfId) {
        log.logEntry(className, "getSerialNumber(NIStorageFacilityID)", null);
        
        StringBuffer serialNo = new StringBuffer();
        serialNo.append(sfId.getManufacturePlant());
        serialNo.append(sfId.getSequence());
        
        log.logExit(className, "getSerialNumber(NIStorageFacilityID)", null);
        
        return serialNo.toString();
    }
       
    /**
     * Generates the unique key of the StorageFacility.
     */
    public String generateKey(Object niStorageFacility) 
    {
        String methodName = "getHardwareInfo(EssDomain domain, NIStorageFacilityID niFacilityID)"; 
        log.logEntry(this, methodName, "");
        
        NIStorageFacilityID facID = null;
        // Accepts either a facility or its ID; any other argument, null included, returns null
        // without the exit log.
        if (niStorageFacility instanceof NIStorageFacility) {
            facID = (NIStorageFacilityID) ((NIStorageFacility) niStorageFacility).getID();
        } else if (niStorageFacility instanceof NIStorageFacilityID) {
            facID = (NIStorageFacilityID) niStorageFacility;
        } else {
            return null;
        }
        
        log.logExit(this, methodName, "");
        // Same plant-plus-sequence joining as getSerialNumber but without the brackets, so a key
        // and a fallback nickname carry the same characters, e.g. "7512345".
        return facID.getManufacturePlant() + facID.getSequence();
    }
    
   
    /**
     * Overwrites every listed field of the cached facility from one NI snapshot; it takes no lock
     * itself, and applyStorageFacilityProps calls it inside synchronized(sic) while
     * queryStorageFacility does not.
     */
    public void updateStorageFacilityInContainer(StorageImageContainer sic, NIStorageFacility niStorageFacility) {
        
        StorageFacility sf = sic.getStorageFacility();
        NIStorageFacilityID niSFID = (NIStorageFacilityID) niStorageFacility.getID();
    	
        sf.setState(StorageFacilityState.toStorageFacilityState(niStorageFacility));
        // The nickname is the display form from getNickname, which can be "" or the bracketed
        // serial, while the next line keeps the raw user name, which may be null or empty.
        sf.setNickname(this.getNickname(niStorageFacility));
        sf.setActualNickname(niStorageFacility.getUserName());
        sf.setDescription(niStorageFacility.getUserDescription());
        // Identity fields come from the ID object, not from the facility itself.
        sf.setManufacturer(niSFID.getManufacturer());
        sf.setManufacturePlant(niSFID.getManufacturePlant());
        sf.setSequence(niSFID.getSequence());
        sf.setType(niSFID.getType());
        sf.setOrderMachineType(niStorageFacility.getOrderMachineType());
        sf.setProcessorMemory(niStorageFacility.getProcessorMemory());
        
        sf.setModel(niStorageFacility.getModel());

        // The current power control mode and the requested power mode go through the same enum
        // conversion; the requested one is stored as the remote control mode.
        sf.setPowerControlMode (StorageSystem.PowerControlMode.fromNIPowerControlMode (niStorageFacility.getPowerControlMode()));
        sf.setRemoteControlMode (StorageSystem.PowerControlMode.fromNIPowerControlMode(niStorageFacility.getRequestedPowerMode()));
        sf.setZSeriesPowerControlSupported(niStorageFacility.getZSeriesPowerControl());

        // Store the WWNN as a fixed-length hex string.
        sf.setWwnn(Utils.longToHexString(niSFID.getWWNN(), MAX_WWNN_LEN)); 

        log.logCache("Storage facility updated:" + sf);
    
    }
    
   /**
    * Runs as fetch, edit, write, then fetch again, so the cache ends up holding what the server
    * reports after the change and not the locally edited object.
    */
   public void applyStorageFacilityProps( StorageImageContainer sic, String newStorageName, String newStorageDesc ) 
        throws InternalException, MultipleInternalExceptions 
    {
        String methodName = "applyStorageFacilityProps( )"; 
        
        StorageFacility sf = sic.getStorageFacility();
        log.logEntry(this, methodName, "sf = " + sf.getKey() + ", newStorageName = " + newStorageName + " newStorageDesc = " + newStorageDesc);
        
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        
        NIStorageFacilityID sfID = sf.getNIStorageFacilityID();
        
        try {
            // Services here come from the container through sic.getNIServices, not from the
            // inherited getServices.
            NIDomainService domainService = sic.getNIServices().getDomainService();
            List list = extractQueryResult(domainService.getStorageFacilities(new NIStorageFacilityID[] { sfID }), mce, "StorageFacilityID = " + sfID);
            if (list != null && list.size() == 1) {
                // The fetched object is edited and sent back, so every field other than name and
                // description keeps its current server value.
                NIStorageFacility niStorageFacility = (com.ibm.storage.ess.ni.application.resource.NIStorageFacility) list.get(0);
                log.log(this, methodName, "Retrieved NIStorageFacility to be modified: " + niStorageFacility);
                // populate the storage facility
                niStorageFacility.setUserName(newStorageName);
                niStorageFacility.setUserDescription(newStorageDesc);
     
                // invoke the modifyStorageFacility
                NIConfigResult modifyResult = domainService.modifyStorageFacility(niStorageFacility);
                
                // Guards the isSuccessful call below against a missing result.
                ESSNIUtils.checkForNull(modifyResult);
                
                if (!modifyResult.isSuccessful()) {
                    // The code is logged in hex, e.g. a return code of 255 appears as "ff";
                    // handleNIResult then records the failure in mce.
                    log.log(this, methodName, "Failed to modify storage facility [" + niStorageFacility + "], return code = " + Integer.toHexString( modifyResult.getCode() ) );
                    handleNIResult(modifyResult, mce, niStorageFacility.toString());
                } else {
                    log.log(this, methodName, Utils.fp("Successfully modified storage facility ", sfID));
                    // flush and reload the registered storage facility object again
                    list = extractQueryResult(domainService.getStorageFacilities(new NIStorageFacilityID[] { sfID }), mce, "StorageFacilityID = " + sfID);
                    // If the re-query does not yield exactly one facility, the modify has still
                    // succeeded but the cache keeps its old values.
                    if (list != null && list.size() ==1 ) {
                        niStorageFacility = (com.ibm.storage.ess.ni.application.resource.NIStorageFacility) list.get(0);
                        
                        //populate it in sf
                        log.log(this, methodName, "Newly modified storage facility: " + niStorageFacility);
                        // update the container while holding its lock
                        synchronized( sic ) {
                            // The update runs while holding the container's monitor, so other code
                            // synchronizing on sic never sees a half-updated facility.
                            updateStorageFacilityInContainer(sic, niStorageFacility);
                        }
                    }
                }
            }
        } catch (NIServerException exc) {
            log.log(this, methodName, "NIServerException when modifying " + sfID + " " + exc.toString());
            handleNIException(exc, mce);
        }
        
        if (mce.getSize() > 0) {
            log.throwError(this, methodName, "modify storage facility exception: ", mce);
        }
        
        log.logExit(this, methodName, null);
    }
   
        /**
         * Reports failures by throwing directly rather than through a MultipleInternalExceptions;
         * the task status is set before the request, so it shows as in progress while the call
         * runs.
         */
        public void changePowerControlMode( BaseTask task, StorageImageContainer sic, StorageSystem.PowerControlMode newMode )
        throws InternalException, MultipleInternalExceptions {
        String methodName = "changeControlMode( PowerControlMode )";
        StorageFacility curSf = sic.getStorageFacility();
        NIStorageFacilityID sfID = curSf.getNIStorageFacilityID();
        StorageImage si = (StorageImage) sic.getCore();
        String storageSystemName = si.getActualNickname();
        log.logEntry("Storage Facility = " + curSf + ", storage system = " + storageSystemName + ", newMode = " + newMode );
        log.log("SFID = " + sfID );
        String[] inserts = new String[2];
        inserts[0] = storageSystemName;
        // The localized mode name is looked up by appending the mode's string form to the enum's
        // key prefix.
        inserts[1] = GemBundles.getStringWithDefault(GemBundles.Enum, "com.ibm.gem.cache.resource.hardware.StorageSystem.PowerControlMode." + newMode);
       
        task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_power_control_mode_task_status.modifying", inserts);
        
        try {
            
            NIConfigResult result = null;
            
            // The new mode is converted to its NI form and sent with only the facility ID; no
            // fresh facility object is fetched first.
            result = getServices().getDomainService().requestPowerControlMode(sfID,StorageSystem.PowerControlMode.toNIPowerControlMode(newMode));
            if ( ! result.isSuccessful() ) {
                // The failure detail is set before the exception is raised, so the task shows the
                // failure either way.
                task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_power_control_mode_task_detail.modify_failed", inserts);
                // The order MTMS is added as context to the exception built from the result.
                InternalException ce = ESSNIUtils.createInternalException(result, "Storage Facility:" + curSf.getOrderMtms());
                log.throwError( this, methodName, "Requesting Storage Unit's power control mode change: isSuccessful=false", ce );
            } else {
                task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_power_control_mode_task_detail.modified", inserts);
            }

        } catch (NIServerException ex) {
            // A server exception becomes one InternalException at once, instead of being added to
            // a collection.
            log.throwError( this, methodName, ESSNIUtils.createInternalExceptionfromNIServerException(ex) );
        }
        log.logExit(this, methodName, null);
    }

    public void manualPowerOnOff( BaseTask task, StorageImageContainer sic, String param) 
        throws InternalException, MultipleInternalExceptions 
    {
    	final String _METHOD = "manualPowerOnOff( )";
        
        StorageFacility sf = sic.getStorageFacility();
        log.logEntry(this, _METHOD, " Storage Facility = " + sf + " param => " + param);        
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        
        NIStorageFacilityID sfID = sf.getNIStorageFacilityID();
        log.log("SFID = " + sfID.toString() );
        
        boolean powerOn; 
        
        // Only the exact lowercase "off" powers down; any other value, including "OFF", powers on,
        // and a null param fails at this equals call.
        if (param.equals("off")) 
        	powerOn = false;
        else 
        	powerOn = true;
        
        StorageImage si = (StorageImage) sic.getCore();
        String storageSystemName = si.getActualNickname();
        String[] inserts = new String[1];
        inserts[0] = storageSystemName;
        // The status message is chosen and set before any server call, so it shows even if the
        // fetch below finds nothing.
        if  (powerOn)
    		task.setLongRunningTaskStatus(GemBundles.Tasks, "power_on_task_status.powering_on", inserts);     	
        else 
    		task.setLongRunningTaskStatus(GemBundles.Tasks, "power_off_task_status.powering_off", inserts);
        
        
        try {
            // The facility is fetched through the container's services, while the power request
            // below goes through the inherited getServices.
            NIDomainService domainService = sic.getNIServices().getDomainService();
            List list = extractQueryResult(domainService.getStorageFacilities(new NIStorageFacilityID[] { sfID }), mce, "StorageFacilityID = " + sfID);
            // Without exactly one matching facility no power request is sent and no task detail is
            // set.
            if (list != null && list.size() == 1) {
        
                NIStorageFacility niStorageFacility = (com.ibm.storage.ess.ni.application.resource.NIStorageFacility) list.get(0);
                log.log(this, _METHOD, "Retrieved NIStorageFacility to be powered on or off: " + niStorageFacility);
                
                // invoke Manual Power On/Off. 
                NIConfigResult result = null;
                if (powerOn)
                    result = getServices().getDomainService().manualPowerOn(niStorageFacility);
                else
                    result = getServices().getDomainService().manualPowerOff(niStorageFacility);
                
                // The failure detail matches the direction chosen above, then the result becomes
                // an InternalException with the order MTMS as context and is thrown directly
                // instead of being added to mce.
                if ( ! result.isSuccessful() ) {
                	if  (powerOn)
                		task.setLongRunningTaskDetail(GemBundles.Tasks, "power_on_task_detail.power_on_failed", inserts);
                	else   
                		task.setLongRunningTaskDetail(GemBundles.Tasks, "power_off_task_detail.power_off_failed", inserts);
                    
                	InternalException ce = ESSNIUtils.createInternalException(result, "Storage Facility:" + sf.getOrderMtms());
                	log.throwError( this, _METHOD, "Powering on/off method result: isSuccessful=false", ce );
                    
                } else {
                	if  (powerOn)
                		task.setLongRunningTaskDetail(GemBundles.Tasks, "power_on_task_detail.powered_on", inserts);
                	else   
                		task.setLongRunningTaskDetail(GemBundles.Tasks, "power_off_task_detail.powered_off", inserts);
                		
                	log.log(this, _METHOD, "The facility " + sf.getOrderMtms() + " has been successfully powered " + (powerOn? "on":"off"));
                	
                }
            }
        } catch (NIServerException exc) {
            log.log(this, _METHOD, "NIServerException when powering on or off " + sfID + " " + exc.toString());
            handleNIException(exc, mce);
        }
        
        // mce only holds query problems and server exceptions; a failed power result has already
        // been reported above.
        if (mce.getSize() > 0) {
        	log.throwError(this, _METHOD, "power on or off storage facility exception: ", mce);
        }
        
        log.logExit(this, _METHOD, null);
    }
    

    /**
     * Maps the machine type of the facility to a unit type code (0 when unknown).
     */
    private static int getUnitType(NIStorageFacility currentSF) {
        // The type is matched by substring and the tests run in this order, so "2107" gives 1,
        // "1750" gives 3, a type with none of the three gives 0, and a null type fails at indexOf.
        NIStorageFacilityID sfID = (NIStorageFacilityID) currentSF.getID();
        String type = sfID.getType();
        int currentUnitType = 0;
        if( type.indexOf( "2107" ) >= 0 ) {
            currentUnitType = 1;
        } else if(type.indexOf("2105") >= 0) {
            currentUnitType = 2;
        } else if( type.indexOf( "1750" ) >= 0 ) {
            currentUnitType = 3;
        }
        return currentUnitType;        
    }
}
