package com.ibm.gem.essni;

import com.ibm.evo.events.PollingManager;
import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.events.HardwareStatusEvent;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.systemhealth.beans.StorageSystemBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIFibreChannelPort;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageSystem;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIStorageSystemID;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.services.NIPhysicalConfigurationService;

import java.util.List;

/**
 * This class implements methods related to component and hardware 
 * resource update and modification
 * 
 */
public class ESSNIAdapter_HardwareResource extends ESSNIAdapter_Component {

    private final static GemLogger log = GemLogUtilities.getGemLogger();
    
    public ESSNIAdapter_HardwareResource(ESSNIAdapter adapter) {
        super(adapter);
    }
    
    /**
     * Queries the full hardware resource tree of the storage facility, caches the data in hardware
     * resource manager contained in StorageImageContainer, and returns a boolean value.
     * true is returned if query and caching succeed; false is returned otherwise.
     * 
     * @param essID, the ESS id (must be valid, not checked)
     * @param storageImageContainer, the storage image with the hardware resource cache manager
     * @param niServices, the NIServices used for query
     * @param mInternalException, the exception object for bookkeeping all encountered exceptions
     * @return boolean, true if succeeded; false otherwise.
     */
    public boolean queryHardwareResources(NIESSID essID, 
            StorageImageContainer storageImageContainer, 
            NIServices niServices, 
            MultipleInternalExceptions mInternalException){
        
        final String _METHOD = "queryHardwareResources(NIESSID, " +
                "StorageImageContainer, niServices, MultipleInternalExceptions)";
        log.logEntry();
        
        boolean isSuccessful = false;

        // NIServerException is handled and recorded in mInternalException instead of being thrown,
        // so the method returns false in that case.
        try {
            // Record the time stamp before querying and caching
            long timeStamp = System.currentTimeMillis();
            
            // Query and cache the full hardware resource tree
            NIPhysicalConfigurationService phyService = niServices.getPhysicalConfigurationService();
            NIConfigQueryResult queryResult = phyService.getHardwareTree(essID.getStorageFacility());
            ESSNIUtils.checkForNull(queryResult);
            log.logNIConfigQueryResult(this, _METHOD, "Queried hardware resource:", queryResult);
            // An empty resource list is treated as a failure even when the query itself succeeded,
            // because element 0 is required below.
            if (queryResult.isSuccessful() && queryResult.getResourceList().size() != 0) {
                // If query and caching to the system level succeed, return true;
                // The root resource of the query result is a NIStorageSystem.
                NIStorageSystem niStorageSystem = (NIStorageSystem)queryResult.getResourceList().get(0);
                // Initial population and recursive caching load the whole tree under the storage
                // system, unlike queryStorageSystem, which refreshes only the system level.
                updateStorageSystemInCache(storageImageContainer, niStorageSystem, timeStamp,
                        true /* initial population */,
                        true /* recursive */);
                isSuccessful = true;
            }
            else {
                // If query and caching to the system level fail, log the error and return false
                log.log(this, _METHOD, "Failed to query hardware resource, " +
                    "return code = " + Integer.toHexString(queryResult.getCode()) +
                    "; ResourceList = " + queryResult.getResourceList());
                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, _METHOD, essID.toString(), cex);
                mInternalException.addException(cex);
            } 
        } catch (NIServerException ex) {
            handleNIException(ex, mInternalException);
        }
        
        log.logExit(this, _METHOD, null);
        return isSuccessful;
    }

    /**
     * Queries an underlying storage system in the storage image, caches the data in
     * hardware resource manager contained inside StorageImageContainer, and returns a
     * boolean value. true is returned if query and caching succeed; false is returned otherwise.
     * 
     * @param displayId, the storage system's display id (must be valid, not checked)
     * @param storageImageContainer, the storage image with the hardware resource cache manager
     * @param niServices, the NIServices used for query
     * @param mInternalException, the exception object for bookkeeping all encountered exceptions
     * @return boolean, true if succeeded; false otherwise.
     */
    public boolean queryStorageSystem(String displayId, 
            StorageImageContainer storageImageContainer, 
            NIServices niServices, 
            MultipleInternalExceptions mInternalException) {
        
        final String _METHOD = "queryStorageSystem(NIESSID, String, " +
                                "StorageImageContainer, niServices, MultipleInternalExceptions)";
        log.logEntry();

        boolean isSuccessful = false;

        try {
            // The storage facility comes from the container's own NI resource ID, so displayId
            // must name a system in that facility.
            NIESSID essID = (NIESSID) storageImageContainer.getNIResourceID();

            // Record the time stamp before querying and caching
            long timeStamp = System.currentTimeMillis();
                        
            // Query and cache the hardware resources for the specified storage system
            NIPhysicalConfigurationService phyService = niServices.getPhysicalConfigurationService();
            NIConfigQueryResult queryResult = phyService.getHardwareResourceByID(
                    new NIStorageSystemID(essID.getStorageFacility(), displayId),
                    false);
            ESSNIUtils.checkForNull(queryResult);
            log.logNIConfigQueryResult(this, _METHOD, "Queried storage system:", queryResult);
            if (queryResult.isSuccessful() && queryResult.getResourceList().size() != 0) {
                // If query and caching to the system level succeed, return true;
                // The root resource of the query result is a NIStorageSystem.
                NIStorageSystem niStorageSystem = (NIStorageSystem)queryResult.getResourceList().get(0);
                updateStorageSystemInCache(storageImageContainer, niStorageSystem, timeStamp,
                        false /* not initial population */,
                        false /* not recursive */);
                isSuccessful = true;
            }
            else {
                // If query and caching to the system level fail, log the error and return false
                log.log(this, _METHOD, "Failed to query storage system, " +
                    "return code = " + Integer.toHexString(queryResult.getCode()) +
                    "; ResourceList = " + queryResult.getResourceList());
                InternalException cex = ESSNIUtils.createInternalException(queryResult);
                log.logError(this, _METHOD, essID.toString(), cex);
                mInternalException.addException(cex);
            }
        } catch (NIServerException ex) {
            handleNIException(ex, mInternalException);
        }

        log.logExit(this, _METHOD, null);
        return isSuccessful;
    }

    // Updates the cached hardware while keeping the storage system's name and power control mode
    private void updateStorageSystemInCache(StorageImageContainer storageImageContainer,
                                            NIStorageSystem niStorageSystem,
                                            long timeStamp,
                                            boolean initialPopulate,
                                            boolean recursive) {
        // The name and power control mode are read before the cache update because updateHardware
        // may replace them with the values from the NI query.
        String sfiName;
        synchronized (storageImageContainer.getHardwareResourceLock()) {
            sfiName = storageImageContainer.getStorageImage().getActualNickname();
            // An empty or null nickname falls back to the NI resource ID string, so the storage
            // system never ends up with an empty name.
            if (sfiName==null || "".equals(sfiName)) sfiName = storageImageContainer.getNIResourceID().toString();
        }
        StorageSystem.PowerControlMode sfiPCMode;
        // The power control mode is read under the storage facility lock, while the name and the
        // hardware tree are read under the hardware resource lock.
        synchronized (storageImageContainer.getStorageFacilityLock()) {
            sfiPCMode = storageImageContainer.getStorageFacility().getPowerControlMode();
        }

        // updateHardware is called outside both locks.
        CacheUpdater.updateHardware(storageImageContainer, niStorageSystem, timeStamp, initialPopulate, recursive);

        // Send a MODIFIED hardware status event for the storage system
        StorageSystemBean bean;
        synchronized (storageImageContainer.getHardwareResourceLock()) {
            List<StorageSystem> hrs =
                    storageImageContainer.getHardwareResourceManager().getHardwareResourceByType(StorageSystem.class);
            // This assumes the update left at least one StorageSystem in the cache; only the first
            // one gets the preserved name, mode and time stamp.
            StorageSystem storagesystem = hrs.get(0);
            storagesystem.setName(sfiName);
            storagesystem.setPowerControlMode(sfiPCMode);
            storagesystem.setNIResource_timeStamp(timeStamp);
            // The bean is taken inside the lock so the event carries the values just set, and the
            // event is posted after the lock is released.
            bean = storagesystem.getBean();
        }
        PollingManager
                .addEvent(new HardwareStatusEvent(storageImageContainer.getStorageImage().getStorageImageKey(),
                        bean, HardwareStatusEvent.EventType.MODIFIED));
    }

    /**
     * To modify the topology of an IOPort.
     *
     * @param task The task whose status and details are updated.
     * @param plexContainer The container of the StorageComplex.
     * @param niportid The IOPort identifier.
     * @param topo the new topology.
     * @return A boolean value, true if the topology change is successful.
     * @throws MultipleInternalExceptions if any error occurred while changing the topology
     */
    public boolean modifyIOPortProtocols(BaseTask task, StorageComplexContainer plexContainer,
                                         NIIOPortID niportid, NIFabricTopology topo)
            throws MultipleInternalExceptions, TaskCancelledException {
        boolean ret = true;
        String _METHOD = "modifyIOPortProtocols";
        MultipleInternalExceptions mce = new MultipleInternalExceptions();
        log.logEntry(this, _METHOD, "Modify IOPorts protocols to" + topo);

        // The inserts hold the port's interface ID text and the topology's NLS text, and the same
        // array is reused for every status and detail message below.
        String[] inserts = new String[2];
        inserts[0] = IOPort.getInterfaceIDText(niportid.getInterfaceIdentifier());
        IOPort.IOPortTopology topology = IOPort.IOPortTopology.fromNITopology(topo);
        inserts[1] = IOPort.getIOPortTopologyNLSText(topology);
        task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_io_port_protocol_status.modifying", inserts);

        NIIOPortID[] niportids = {niportid};

        try {
            NIPhysicalConfigurationService physicalService = getServices().getPhysicalConfigurationService();
            // Only the single requested port is queried; on success element 0 of the list is
            // modified.
            NIConfigQueryResult result1 = physicalService.getPorts(niportids);
            List<NIFibreChannelPort> ports = result1.getResourceList();
            if (!result1.isSuccessful()) {
                log.log(this, _METHOD, "Failed to change the protocols to " + topo + ", return code = " + Integer.toHexString(result1.getCode()));
                handleNIResult(result1, mce, "protocols=" + topo);
                // Setting ret to false skips the modify step; the failure is already recorded in
                // mce by handleNIResult.
                ret = false;
            } else log.log(this, _METHOD, "Successfully query the port");

            if (ret) {
                NIFibreChannelPort port = ports.get(0);
                // setTopology changes only the local copy from the query; modifyPort sends it to
                // the server.
                port.setTopology(topo); // Set the target topology of the port.
                NIConfigResult result2 = physicalService.modifyPort(port);
                if (!result2.isSuccessful()) {
                    task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_protocol_status.modify_failed", inserts);
                    log.log(this, _METHOD, "Failed to change the protocols to " + topo + ", return code = " +
                            Integer.toHexString(result2.getCode()));
                    handleNIResult(result2, mce, "protocols=" + topo);
                    ret = false;
                } else {
                    task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_protocol_status.modified", inserts);
                    log.log(this, _METHOD, "Successfully change the protocols");
                }
            }
        } catch (NIUnsupportedException exc) {
            log.log(this, _METHOD, "NIUnsupportedException when changing the protocols");
            handleNIException(exc, mce);
        } catch (NIServerException exc) {
            log.log(this, _METHOD, "NIServerException when changing the protocols");
            handleNIException(exc, mce);
        }

        // Any error recorded in mce, whether from a result or an exception, makes throwError run
        // here. The exception paths leave ret true, so they rely on this check to signal failure.
        if (mce.getSize() > 0 ) {
            log.throwError(this, _METHOD, "when changing the protocols exception: ", mce);
        }

        log.logExit(this, _METHOD, "Success=" + ret);

        return ret;
    }
}
