/*
 * Backs the host and host-port pages. It turns the storage image container's hosts, ports and
 * volume groups into table beans and dialog data, decides which menu actions a selection may use,
 * and submits tasks that change hosts and ports. Enablement follows one flow: a dispatcher parses
 * the selected ids, creates an RPCActionEnablementHelper from the client's supported menu items,
 * runs a per-action check only for supported actions, and returns the helper's result map. LUN
 * conflicts are judged with two maps, LUN id to volume address and volume address to LUN id, built
 * from the volume groups of ports and hosts. Task methods build one task against the current
 * container, pass it to addTask and return it. Some readers hold the container's host,
 * volume-group or hardware-resource lock while copying, while others read without a lock.
 */
package com.ibm.gem.logic.host;

import com.ibm.evo.json.JSONAble;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.PortMask;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.VolumeList;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.essni.ESSNIAdapter_Host;
import com.ibm.gem.essni.ESSNIUtils;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.RPCActionEnablementHelper;
import com.ibm.gem.logic.host.beans.HostGridBean;
import com.ibm.gem.logic.host.beans.HostPortGridBean;
import com.ibm.gem.logic.host.beans.VolumeGroupBean;
import com.ibm.gem.logic.host.tasks.AddHostPortToHostTask;
import com.ibm.gem.logic.host.tasks.AddUnassignedHostPortsToHostTask;
import com.ibm.gem.logic.host.tasks.CreateHostTask;
import com.ibm.gem.logic.host.tasks.DeleteHostTask;
import com.ibm.gem.logic.host.tasks.DuplicateLUNMappingTask;
import com.ibm.gem.logic.host.tasks.ModifyIOPortMaskTask;
import com.ibm.gem.logic.host.tasks.ModifyLUNMappingsTask;
import com.ibm.gem.logic.host.tasks.RemoveHostPortTask;
import com.ibm.gem.logic.host.tasks.RenameHostTask;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.logic.volume.VolumesRPC;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.exception.NIServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers invoke methods by class name. Each action-enablement check
 * writes its outcome into the RPCActionEnablementHelper it is given instead of returning a value.
 * Methods that need the container take it from getCurrentStorageImageContainer(), except the two
 * table-data methods, which call getDefaultStorageImage(null) and return empty results when it
 * yields null.
 */
public class HostsRPC extends BaseLogic {

    private static final GemLogger log = GemLogUtilities.getGemLogger();

    // constant strings for host page's actions
    private static final class HOST_ACTIONS {
        
        /**
         * Each value must equal the menu item identifier the client sends in supportedMenuItems,
         * because checkHostActionEnablement runs a check only when isActionSupported matches one
         * of these strings. Changing a value without changing the client stops that action's check
         * from running.
         */
        static final String RENAME = "renameAction";
        static final String ADD_HOST_PORT = "addHostPortAction";
        static final String DUPLICATE_LUN_MAPPINGS = "duplicateLUNMappingsAction";
        static final String MODIFY_LUN_MAPPINGS = "modifyLUNMappingsAction";
        static final String MODIFY_IOPORT_MASK = "modifyIOPortMaskAction";
        static final String DELETE = "deleteAction";
        static final String LUN_MAPPINGS = "hostLunMappingsAction";
        static final String PROPERTIES = "hostPropertiesAction";
        static final String MAP_ALL_VOLUMES = "mapAllVolumesAction";
        static final String UNMAP_ALL_VOLUMES = "unmapAllVolumesAction";
    }

    // constant strings for host port page's actions
    private static final class HOST_PORT_ACTIONS {

        /**
         * These are the host-port page counterparts, consumed by checkHostPortActionEnablement in
         * the same way. A value that no longer matches the client's menu item id makes its check
         * skip.
         */
        static final String REMOVE = "removeHostPortAction";
        static final String UNASSIGN = "unassignHostPortAction";
        static final String ADD_TO_HOST = "addToHostAction";
        static final String PROPERTIES = "hostPortPropertiesAction";
    }

    /**
     * Resolves a key against the Hosts message bundle through GemBundles.getStringWithDefault.
     * Every disabled-action tooltip in this class goes through this method, so renaming a key here
     * must be matched in that bundle.
     */
    public static String getBundleString(String key) {
        return GemBundles.getStringWithDefault(GemBundles.Hosts, key);
    }
    
    /**
     * Gets the data for the hosts table.
     * @return A list of list. The inner list is either a list of {@link HostGridBean} or list of {@link HostPortGridBean}.
     */
    public static List<List<? extends JSONAble>> getHostsTTData() {

        // The outer list is always returned with hosts first and ports second, so the client can
        // read it by position. The early return below keeps that shape with two empty lists when
        // no default storage image exists.
        List<List<? extends JSONAble>> output = new ArrayList<List<? extends JSONAble>>();
        List<HostGridBean> hostList = new ArrayList<HostGridBean>();
        List<HostPortGridBean> hostPortList = new ArrayList<HostPortGridBean>();
        List<Integer> hostIdList = new ArrayList<Integer>();
        // Groups ports by host id. Below, it is read only to count the ports that carry the
        // unassigned host id.
        Map<Integer, ArrayList<HostPort>> hostPortHostIDMap = new HashMap<Integer, ArrayList<HostPort>>();

        StorageImageContainer storageImageContainer = null;
        StorageImage storageImage = getDefaultStorageImage(null);
        if (storageImage != null) {
            storageImageContainer = storageImage.getStorageImageContainer();
        } else {
            output.add(hostList);
            output.add(hostPortList);
            return output;
        }
        
        // Hosts and ports are read inside one hold of the host/host-port lock. The filter at the
        // end therefore compares every port with host rows taken in the same critical section.
        synchronized (storageImageContainer.getHostAndHostPortLock()) {
        
            // Get all the host ports.
            Collection<HostPort> hostPorts = storageImageContainer.getHostPorts();
            log.logDebug("Number of host ports: " + hostPorts.size());
    
            Iterator<HostPort> hostPortIter = hostPorts.iterator();
            while (hostPortIter.hasNext()) {
                HostPort hostPort = hostPortIter.next();
                // Boxed to Integer so it can key the HashMap. Integer equality is by value, so a
                // later lookup with another boxed copy of the same id still finds the group.
                Integer hostID = new Integer(hostPort.getHostID());                
                
                ArrayList<HostPort> hostPortByHostIDList = hostPortHostIDMap.get(hostID);
                if (hostPortByHostIDList == null) {
                    hostPortByHostIDList = new ArrayList<HostPort>();
                    hostPortHostIDMap.put(new Integer(hostPort.getHostID()), hostPortByHostIDList); 
                }
                              
                hostPortByHostIDList.add(hostPort);
                HostPortGridBean hostPortBean = new HostPortGridBean(hostPort);
                hostPortList.add(hostPortBean);
            }
            
            int hostPortCount = 0;
            {
                // -4 is the host id of unassigned host ports
                ArrayList<HostPort> hostPortByHostIDList = hostPortHostIDMap.get(new Integer(HostSystem.hostId_UNASSIGNED_HOST_PORT));
                // A group exists only if at least one port carried the unassigned id. With no such
                // ports, the count stays 0 and no synthetic row is added.
                if (hostPortByHostIDList != null)
                    hostPortCount = hostPortByHostIDList.size();
            }            
            
            // The synthetic unassigned row is inserted before the real hosts, so it heads the host
            // list. Its id is recorded so that ports whose host id equals it survive the filter
            // below.
            if (hostPortCount > 0) {
                HostGridBean hostBean = HostGridBean.createUnassignedHostGridBean();
                hostList.add(hostBean);
                hostIdList.add(Integer.valueOf(hostBean.getId()));
            }
    
            // Get all hosts.
            Iterator<HostSystem> hostIter = storageImageContainer.getHosts().iterator();
            
            // Each real host contributes one grid row and its id. These ids form the list against
            // which every port's host id is checked.
            while (hostIter.hasNext()) {
                HostSystem host = hostIter.next();
                HostGridBean hostBean = new HostGridBean(host);
                hostList.add(hostBean);
                hostIdList.add(Integer.valueOf(hostBean.getId()));
            }

            // Remove the host ports that are missing a valid hostId.
            Iterator<HostPortGridBean> itr = hostPortList.iterator();
            // Removal goes through the iterator itself. Removing from hostPortList by any other
            // means inside this loop would make the next call to next() throw
            // ConcurrentModificationException.
            while(itr.hasNext()) {
                HostPortGridBean hostPortBean = itr.next();
                int hostId = hostPortBean.getHostId();
                // hostId is autoboxed and List.contains uses equals, so ids compare by value.
                // Example: with host rows 1 and 2, a port whose host id is 7 is logged and dropped
                // from the port list, while the host list is left untouched.
                if(!hostIdList.contains(hostId)){
                    log.logCacheDebug("Unknown issue. A hostport didn't update correctly." + hostPortBean.toJSON());
                    itr.remove();
                }
            }
        }

        // Add the beans into output list.
        output.add(hostList);
        output.add(hostPortList);

        return output;
    }
    
    

    /**
     * This API will be used to get all the data being used for the modify
     * host port assignment dialog.
     * 
     * @return A map of list that contains either a list of {@link HostPortGridBean} or a list of {@link HostGridBean}
     *         or a list of {@link VolumeGroupBean}
     */
    public static Map<String, List<? extends JSONAble>> getUpdateHostPortAssignementData() {

        // Unlike getHostsTTData, this returns every port and host unfiltered, adds no synthetic
        // unassigned row, and also includes volume groups. All three map keys are present even
        // when no default storage image exists, so callers can read each key unconditionally.
        Map<String, List<? extends JSONAble>> output = new HashMap<String, List<? extends JSONAble>>();
        List<HostGridBean> hostList = new ArrayList<HostGridBean>();
        List<HostPortGridBean> hostPortList = new ArrayList<HostPortGridBean>();
        List<VolumeGroupBean> volumeGroupList = new ArrayList<VolumeGroupBean>();

        StorageImageContainer storageImageContainer = null;
        StorageImage storageImage = getDefaultStorageImage(null);
        if (storageImage != null) {
            storageImageContainer = storageImage.getStorageImageContainer();
        } else {
            output.put("hostPortList", hostPortList);
            output.put("hostList", hostList);
            output.put("volumeGroupList", volumeGroupList);
            return output;
        }
        
        // Hosts and ports share one lock hold. Volume groups are read afterwards under the
        // separate volume group lock, once the first lock is released, so the two parts are not
        // one atomic snapshot.
        synchronized (storageImageContainer.getHostAndHostPortLock()) {
            // Get all the host ports.
            Collection<HostPort> hostPorts = storageImageContainer.getHostPorts();
            log.logDebug("Number of host ports: " + hostPorts.size());

            for(HostPort hostPort : hostPorts) {     
                hostPortList.add(new HostPortGridBean(hostPort));
            }
    
            // Get all hosts.
            Collection<HostSystem> hosts = storageImageContainer.getHosts();
            log.logDebug("Number of hosts: " + hosts.size());
            
            for(HostSystem host : hosts) {
                hostList.add(new HostGridBean(host));
            }
        }
        
        synchronized (storageImageContainer.getVolumeGroupLock()) {
            Collection<VolumeGroup> vgs = storageImageContainer.getVolumeGroups();
            for (VolumeGroup vg : vgs) {
                volumeGroupList.add(new VolumeGroupBean(vg));
            }
        }

        // Add the beans into output list.

        output.put("hostPortList", hostPortList);
        output.put("hostList", hostList);
        output.put("volumeGroupList", volumeGroupList);

        return output;
    }
    
    
    /**
     * Reports under the key hasUnassignedHP whether any unassigned port points at a volume group
     * that currently holds at least one volume. The scan stops at the first such port. No
     * container lock is taken here, unlike in the table-data methods.
     */
    public static Map<String, Object> checkUnassignedHostPortWithVG() {
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Map<String, Object> output = new HashMap<String, Object>();
        boolean hasUnassignedHP = false;
        for (HostPort hostPort : imageContainer.getHostPorts())
        {
            if (hostPort.isHostPortUnassigned())
            {
                // Only group numbers above zero are followed. A port whose group number is 0 or
                // negative is skipped without looking up a group.
                if (hostPort.getVolumeGroupNumber() > 0)
                {
                    VolumeGroup vg = hostPort.getVolumeGroup();
                    // A group that exists but holds no volumes does not count, so a port attached
                    // to an empty group leaves the result false unless another port qualifies.
                    if (vg.getVolumeList().numberOfVolumes() > 0)
                    {
                        hasUnassignedHP = true;
                        break;
                    }
                }
            }
        }
        output.put("hasUnassignedHP", hasUnassignedHP);
        return output;
    }
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Hosts JTable Action Enablement
    // ---------------------------------------------------------------------------------------------------------------------------------
    public static ArrayList<String> getHostVolumeIds(Integer[] hostIds) {
        // Builds one string per host-volume pair: the volume id, an underscore, then the host id.
        // For example, a volume whose id is V, mapped to host 3, yields V_3. The same volume
        // mapped to two selected hosts yields two entries, and a host id passed twice is listed
        // twice.
        StorageImageContainer imageContainer = getCurrentStorageImageContainer(); 
        Map<Integer, List<Volume>> allHostVolumes = imageContainer.getVolumeSetsByHosts();
      
        List<Volume> hostVolumes = null;
        
        ArrayList<String> volumeIds = new ArrayList<String>();
        
        // Each Integer is unboxed into an int, so a null element throws NullPointerException. The
        // int is boxed again for the map lookup, so the key still matches by value.
        for (int hostId : hostIds) {
            
            hostVolumes = allHostVolumes.get(hostId);
            
            
            // Hosts absent from the map, or with an empty list, add nothing, so ids with no mapped
            // volumes are skipped without any log.
            if (hostVolumes == null || hostVolumes.isEmpty())
                continue;
            
            for (Volume hostVolume : hostVolumes) {
                volumeIds.add(hostVolume.getVolId() + "_" + String.valueOf(hostId));
            }
        }
        
        
        return volumeIds;
    }
    
    
    /**
     * Works out which host-page menu actions apply to the current selection. Only actions named in
     * supportedMenuItems are evaluated, each check writes into the shared helper, and the helper's
     * result map is returned. Selecting only a synthetic row narrows evaluation to a single
     * action, while any other selection runs every supported host check.
     */
    public static Map<String, Object> checkHostActionEnablement(String[] hostIds, String[] supportedMenuItems) {

        log.logEntry();

        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        ArrayList<HostSystem> selectedHosts = new ArrayList<HostSystem>();

        // Integer.parseInt throws NumberFormatException for a non-numeric id. Ids for which
        // getHost returns null are left out of selectedHosts.
        for (String hostId : hostIds) {
            HostSystem host = imageContainer.getHost(Integer.parseInt(hostId));
            if (null != host)
                selectedHosts.add(host);
        }


        RPCActionEnablementHelper actionEnablement = RPCActionEnablementHelper.create(supportedMenuItems);

        // Both flags come from the raw id strings, independent of whether getHost found anything
        // for those ids, and both can be true at once.
        boolean unassignedRowSelected = unassignedHostPortsRowSelected(hostIds);
        boolean unmappedRowSelected = unmappedVolumesRowSelected(hostIds);
        boolean noHostsSelected = selectedHosts.isEmpty();

        // Only the unassigned row is selected, with no real hosts, so just unmap-all is evaluated.
        // It uses the overload that inspects volumes mapped to unassigned ports, and every other
        // supported action is left as the helper created it.
        if (unassignedRowSelected && noHostsSelected) {
            if (actionEnablement.isActionSupported(HOST_ACTIONS.UNMAP_ALL_VOLUMES)) 
                checkUnmapAllVolumesActionEnablement(HOST_ACTIONS.UNMAP_ALL_VOLUMES, actionEnablement);
        } 
        
        else if (unmappedRowSelected && noHostsSelected) {
            // Only the unmapped row is selected, with no real hosts, so just map-all is evaluated.
            // If the unmapped row is selected together with real hosts, the final branch runs
            // instead and the unmapped flag is not passed to any check.
            if (actionEnablement.isActionSupported(HOST_ACTIONS.MAP_ALL_VOLUMES)) 
                checkMapAllVolumesActionEnablement(HOST_ACTIONS.MAP_ALL_VOLUMES, actionEnablement);
        } 
        
        else {
            // For mixed or ordinary selections, each supported action runs its own check. A check
            // that receives a true unassignedRowSelected refuses its action with that reason,
            // unless an earlier multi-host test in the same check has already refused it.
            if (actionEnablement.isActionSupported(HOST_ACTIONS.RENAME))
                checkRenameActionEnablement(HOST_ACTIONS.RENAME, actionEnablement, selectedHosts, unassignedRowSelected);
            
            if (actionEnablement.isActionSupported(HOST_ACTIONS.DELETE))
                checkDeleteHostActionEnablement(HOST_ACTIONS.DELETE, actionEnablement, selectedHosts, unassignedRowSelected);
            
            // Add-host-port reuses the rename rules: it is refused for the unassigned row or for
            // more than one host, and enabled otherwise.
            if (actionEnablement.isActionSupported(HOST_ACTIONS.ADD_HOST_PORT))
                checkRenameActionEnablement(HOST_ACTIONS.ADD_HOST_PORT, actionEnablement, selectedHosts, unassignedRowSelected);
            
            if (actionEnablement.isActionSupported(HOST_ACTIONS.LUN_MAPPINGS))        
                checkLunMappingsActionEnablement(HOST_ACTIONS.LUN_MAPPINGS, actionEnablement, selectedHosts, unassignedRowSelected);
            
            // Properties also reuses the rename rules, so it allows at most one host.
            if (actionEnablement.isActionSupported(HOST_ACTIONS.PROPERTIES)) 
                checkRenameActionEnablement(HOST_ACTIONS.PROPERTIES, actionEnablement, selectedHosts, unassignedRowSelected);
    
            if (actionEnablement.isActionSupported(HOST_ACTIONS.DUPLICATE_LUN_MAPPINGS)) 
                checkDuplicateActionEnablement(HOST_ACTIONS.DUPLICATE_LUN_MAPPINGS, actionEnablement, selectedHosts, unassignedRowSelected);
            
            if (actionEnablement.isActionSupported(HOST_ACTIONS.MODIFY_LUN_MAPPINGS)) 
                checkModifyLUNMappingsActionEnablement(HOST_ACTIONS.MODIFY_LUN_MAPPINGS, actionEnablement, selectedHosts, unassignedRowSelected);
            
            if (actionEnablement.isActionSupported(HOST_ACTIONS.MODIFY_IOPORT_MASK)) 
                checkModifyIOPortMaskActionEnablement(HOST_ACTIONS.MODIFY_IOPORT_MASK, actionEnablement, selectedHosts, unassignedRowSelected);
            
            // This four-argument overload sums volumes over the selected real hosts, unlike the
            // two-argument overload used for the lone unassigned row.
            if (actionEnablement.isActionSupported(HOST_ACTIONS.UNMAP_ALL_VOLUMES)) 
                checkUnmapAllVolumesActionEnablement(HOST_ACTIONS.UNMAP_ALL_VOLUMES, actionEnablement, selectedHosts, unassignedRowSelected);
        }
        
        log.logExit();

        return actionEnablement.getActionEnablementResult();
    }
    
    /**
     * This is the host-port page counterpart of checkHostActionEnablement. Unknown port ids are
     * dropped, non-numeric ids throw NumberFormatException, and there are no synthetic rows.
     * Remove and unassign only toggle visibility, add-to-host may hide or disable, and properties
     * toggles the disabled flag.
     */
    public static Map<String, Object> checkHostPortActionEnablement(String[] ids, String[] supportedMenuItems) {

        log.logEntry();

        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        ArrayList<HostPort> selectedPorts = new ArrayList<HostPort>();

        for (String hostPortId : ids) {
            HostPort port = imageContainer.getHostPort(Integer.parseInt(hostPortId));
            if (null != port)
                selectedPorts.add(port);
        }

        RPCActionEnablementHelper actionEnablement = RPCActionEnablementHelper.create(supportedMenuItems);

        if (actionEnablement.isActionSupported(HOST_PORT_ACTIONS.REMOVE))
            checkRemoveActionEnablement(HOST_PORT_ACTIONS.REMOVE, actionEnablement, selectedPorts);
        
        if (actionEnablement.isActionSupported(HOST_PORT_ACTIONS.UNASSIGN))
            checkUnassignActionEnablement(HOST_PORT_ACTIONS.UNASSIGN, actionEnablement, selectedPorts);
        
        if (actionEnablement.isActionSupported(HOST_PORT_ACTIONS.PROPERTIES)) 
            checkHostPortPropertiesActionEnablement(HOST_PORT_ACTIONS.PROPERTIES, actionEnablement, selectedPorts);

        if (actionEnablement.isActionSupported(HOST_PORT_ACTIONS.ADD_TO_HOST)) 
            checkAddToHostActionEnablement(HOST_PORT_ACTIONS.ADD_TO_HOST, actionEnablement, selectedPorts);
        
        log.logExit();

        return actionEnablement.getActionEnablementResult();
    }


    
    /**
     * Returns true as soon as one selected id equals the string form of the unassigned host port
     * id. An empty array yields false.
     */
    private static boolean unassignedHostPortsRowSelected(String[] hostIds) {

        for (String hostId : hostIds) {
            if (HostSystem.hostId_UNASSIGNED_HOST_PORT_asString.equals(hostId))
                return true;
        }
        return false;
    }
    
    /**
     * Performs the same scan as above, but for the unmapped-volumes row id.
     */
    private static boolean unmappedVolumesRowSelected(String[] hostIds) {

        for (String hostId : hostIds) {
            if (HostSystem.hostId_UNMAPPED_VOLUMES_asString.equals(hostId))
                return true;
        }
        return false;
    }


    /**
     * Holds the rules shared by rename, add host port and properties. The unassigned-row test
     * comes first, so when it and a multi-host selection both apply, the tooltip names the
     * unassigned row. Zero hosts with no unassigned row falls through and enables the action, for
     * example when every selected id was unknown.
     */
    public static void checkRenameActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }

        if (hosts.size() > 1) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.multipleHostsSelected"));
            return;
        }

        actionEnablement.setDisabled(actionName, false);
        return;
    }


    /**
     * Uses the same rules and order as checkRenameActionEnablement. The action is refused for the
     * unassigned row, then for more than one host, and is otherwise enabled, including with zero
     * hosts.
     */
    public static void checkModifyIOPortMaskActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }

        if (hosts.size() > 1) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.multipleHostsSelected"));
            return;
        }

        actionEnablement.setDisabled(actionName, false);
        return;
    }
    
    
    /**
     * Enables unmapping only if the selected hosts together have at least one mapped volume.
     * Example: hosts with 0 and 3 volumes sum to 3 and enable it, while two hosts with 0 each, or
     * an empty list, sum to 0 and disable it. The unassigned row is refused before any counting.
     */
    public static void checkUnmapAllVolumesActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }

        int volCount = 0;
        for (HostSystem host : hosts) {
            volCount += host.getNumberOfVolumes();
        }
        
        if (volCount == 0) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.noVolumesMappedToHosts"));
            return;
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }
    
    
    /**
     * Overload for the lone unassigned-host-ports row. Instead of counting per host, it looks up
     * the volume set keyed by the unassigned host port id. A missing or empty entry disables the
     * action with a tooltip naming unassigned host ports.
     */
    public static void checkUnmapAllVolumesActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement) {
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();  
        // -4 is the host id of unassigned host ports
        List<Volume> unassignedVolumes = imageContainer.getVolumeSetsByHosts().get(HostSystem.hostId_UNASSIGNED_HOST_PORT);               
        
        if (unassignedVolumes == null || unassignedVolumes.isEmpty()) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.noVolumesMappedToUnassignedHostPorts"));
            return;
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }
    
    
    /**
     * Applies three gates in order, stopping at the first failure: there must be unmapped volumes,
     * at least one host must exist, and VolumesRPC must find a host eligible for those volumes.
     * Because the emptiness tests come first, the eligibility search runs only when both lists are
     * non-empty.
     */
    public static void checkMapAllVolumesActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement) {
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        
        Map<Integer, List<Volume>> volumeSetsByHost = imageContainer.getVolumeSetsByHosts();
            
        // -2 is the host id of unmapped volumes
        List<Volume> unmappedVolumes = volumeSetsByHost.get(HostSystem.hostId_UNMAPPED_VOLUMES); 
        
        if (unmappedVolumes == null || unmappedVolumes.isEmpty()) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.noUnmappedVolumes"));
            return;
        }
        
        if(imageContainer.getHosts().isEmpty()) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.noHostCreated"));
            return;
        }
        
        // The cast requires the map to hold an ArrayList under this key; any other List type would
        // throw ClassCastException here.
        List<HostSystem> eligibleHosts = VolumesRPC.getHostsEligibleForVolumeMapping(imageContainer, (ArrayList<Volume>) unmappedVolumes);
                
        if (eligibleHosts.isEmpty()) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.noEligibleHosts"));
            return;
        }

        actionEnablement.setDisabled(actionName, false);
        return;
    }

    
    /**
     * At most one port may be selected, so zero or one port enables properties. The tooltip uses
     * the hostPort variant of the multiple-selection message.
     */
    public static void checkHostPortPropertiesActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostPort> hostPorts) {

        if (hostPorts.size() > 1) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hostPort.action.tooltip.multipleHostsSelected"));
            return;
        }

        actionEnablement.setDisabled(actionName, false);
        return;
    }
    

    /**
     * Applies the same unassigned-row and single-host rules as rename, then per-host volume
     * limits. The two volume branches record a reason and return before the final enable call.
     * Example: a host with 0 or 2049 volumes stops early, while exactly 2048 passes the limit.
     * With zero hosts the loop does nothing and the action is enabled.
     */
    public static void checkLunMappingsActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }
        
        if (hosts.size() > 1) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.multipleHostsSelected"));
            return;
        }
        
        
        // Because of the size test above, hosts has at most one element here, so this loop
        // examines the single selected host if there is one.
        for (HostSystem host : hosts) {
            if( host.getVolumes().size() == 0){
                actionEnablement.setDisabledReason(actionName, getBundleString("hosts.duplicateLunMapping.tooltip.noVolsMapped"));
                return;
            } 
            if( host.getVolumes().size() > 2048 ){
                actionEnablement.setDisabledReason(actionName, getBundleString("hosts.lunMappings.tooltip.moreThan2048VolumesMapped"));
                return;
            }
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }
    
    
    /**
     * Delete accepts any number of hosts but refuses if the selection maps even one volume in
     * total. Example: two hosts with 0 and 0 volumes enable delete, while 0 and 1 disable it. An
     * empty host list sums to 0 and enables it.
     */
    public static void checkDeleteHostActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }
        
        int numberOfVols = 0;
        for (HostSystem host : hosts) {
            numberOfVols += host.getNumberOfVolumes();
        }
        
        if( numberOfVols > 0){
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.deleteHost.tooltip.volumeAssigned"));
            return;
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }
    

    /**
     * Duplicating LUN mappings needs exactly one selected host that has volumes, plus another host
     * sharing its addressing mode. Unlike rename, the multi-host test runs before the
     * unassigned-row test, so the tooltip differs when both apply.
     */
    public static void checkDuplicateActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {

        if (hosts.size() > 1) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.multipleHostsSelected"));
            return;
        }
        
        if (unassignedRowSelected) {
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }
        
        // From here on, the selection is expected to hold exactly one host, since get(0) is read
        // without a size test.
        if(hosts.get(0).getNumberOfVolumes() == 0){
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.duplicateLunMapping.tooltip.noVolsMapped"));
            return;
        }
        
        
        // The search skips the selected host by comparing id strings, then stops at the first
        // other host with an equal addressing mode. Example: if the selected host is the only one
        // in its mode, no target exists and the action is disabled with the mismatch tooltip.
        Host.AddressingMode am = hosts.get(0).getAddressingMode();
        String selHostId = hosts.get(0).getId();
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Collection<HostSystem> allHosts = imageContainer.getHosts();
        
        boolean existAddressingMode = false;
        for (HostSystem host : allHosts) {
            if (selHostId.equals(host.getId())) {
                continue;
            }               
            if (host.getAddressingMode().equals(am)) {
                existAddressingMode = true;
                break;
            }
        }

        if( !existAddressingMode ){
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.duplicateLunMapping.tooltip.addressmodeMismatch"));
            return;
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }

    /**
     * Modify LUN mappings needs a single host with volumes whose addressing mode is scsi_map.
     * Every refusing branch only records a reason and returns before the final enable call. As in
     * checkDuplicateActionEnablement, the multi-host test precedes the unassigned-row test. With
     * zero hosts the loop is skipped and the action is enabled.
     */
    public static void checkModifyLUNMappingsActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostSystem> hosts, boolean unassignedRowSelected) {
        
        if (hosts.size() > 1) {
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.multipleHostsSelected"));
            return;
        }
        
        if (unassignedRowSelected) {
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.action.tooltip.unassignedRowSelected"));
            return;
        }
        
        for(HostSystem host : hosts) {
            if( host.getVolumes().size() == 0 ){
                actionEnablement.setDisabledReason(actionName, getBundleString("hosts.modifyLUNMappings.tooltip.noVolumesMapped"));
                return;
            }
            
            // Enum constants are singletons, so != compares modes exactly, and any mode other than
            // scsi_map stops here.
            if(host.getAddressingMode() != Host.AddressingMode.scsi_map) {
                actionEnablement.setDisabledReason(actionName, getBundleString("hosts.modifyLUNMappings.tooltip.notSCSIMap"));
                return;
            }
        }
        
        actionEnablement.setDisabled(actionName, false);
        return;
    }


    /**
     * Remove is shown by default and hidden as soon as one selected port is assigned to a host. It
     * therefore appears only when every selected port is unassigned, including for an empty
     * selection, and it never touches the disabled flag.
     */
    public static void checkRemoveActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostPort> hostPorts) {

        actionEnablement.setHidden(actionName, false); //disable on demand
        
        for (HostPort hp : hostPorts) {
            if (!hp.isHostPortUnassigned()) {
                actionEnablement.setHidden(actionName, true);
                return;
            }
        }

        return;
    }
    
    /**
     * Mirrors remove: unassign is shown, then hidden as soon as one selected port is already
     * unassigned. A mixed selection of assigned and unassigned ports therefore hides both remove
     * and unassign.
     */
    public static void checkUnassignActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostPort> hostPorts) {

        actionEnablement.setHidden(actionName, false); //disable on demand

        for (HostPort hp : hostPorts) {
            if (hp.isHostPortUnassigned()) {
                actionEnablement.setHidden(actionName, true);
                return;
            }
        }

        return;
    }
    
    
    /**
     * Add-to-host applies only to unassigned ports that could join some existing host without
     * conflicts. The checks run in order and stop at the first failure: visibility, matching port
     * properties, a host with those properties, consistency among the ports' own LUN mappings, a
     * matching host without conflicts, and equal IO port masks. The success path returns without
     * calling setDisabled, so the disabled flag stays as the helper had it.
     */
    public static void checkAddToHostActionEnablement(String actionName, RPCActionEnablementHelper actionEnablement, ArrayList<HostPort> hostPorts) {


        // An empty selection returns before anything is set, leaving both the hidden and disabled
        // state as the helper created them.
        if( hostPorts.size() == 0 )
            return;
        
        actionEnablement.setHidden(actionName, false); //disable on demand
        

        for (HostPort hp : hostPorts) {
            if (!hp.isHostPortUnassigned()) {
                actionEnablement.setHidden(actionName, true);
                return;
            }
        }
        
        // The first port sets the reference address discovery and logical size that every other
        // port, and every candidate host, must equal.
        Host.AddressDiscovery ad = hostPorts.get(0).getAddressDiscovery();
        Host.LogicalSize ls = hostPorts.get(0).getLogicalSize();
        
        // different host properties
        if( hostPorts.size() > 1 ){
            // Ports are compared only against the first port, not pairwise. Example: with three
            // ports where the third differs from the first in logical size, the action is disabled
            // with the different-host-type tooltip.
            for( int i = 1; i < hostPorts.size(); i++ ) {
                if(!hostPorts.get(i).getAddressDiscovery().equals(ad) 
                        || !hostPorts.get(i).getLogicalSize().equals(ls)) {
                    actionEnablement.setDisabled(actionName, true);
                    actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.diffHostType"));
                    return;
                }
            }       
        }
        
        
        // The loop keeps scanning after a match but only ever sets the flag to true. The result is
        // therefore whether any host matches both properties.
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Collection<HostSystem> hosts = imageContainer.getHosts();
        boolean existHostType = false;
              
        for (HostSystem host : hosts) {
            
            if (host.getAddressDiscovery().equals(ad) 
                    && host.getLogicalSize().equals(ls)) {
                existHostType = true;
            }   
        }
        
        if( !existHostType ){
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.noSuchHostType"));
            return;
        }


        // These maps check the selected ports against one another before any host is considered.
        // Both maps are shared across all ports, so a clash between two different ports is caught
        // as well as one inside a single group.
        Map<String, Integer> lunMap = new HashMap<String, Integer>();
        Map<Integer, String> volMap = new HashMap<Integer, String>();
      
        for (HostPort hp : hostPorts) {
            
            VolumeGroup portVolGrp = hp.getVolumeGroup();
                        
            if (portVolGrp != null) {
                
                VolumeList portVolList = portVolGrp.getVolumeList();
                List<Integer> portVolIdList = portVolList.getMappedVolumeAddresses();

                
                // A LUN id already seen for a different volume address is a conflict. lunMap.get
                // returns an Integer, which is unboxed for != against the int, so addresses
                // compare by value. Example: port A maps address 16 at LUN id a and port B maps
                // address 17 at a, so the action is disabled.
                for (int i = 0; i < portVolIdList.size(); i++) {
                    
                    int volAddress = portVolIdList.get(i);
                    String lunId = portVolList.getLunIdText(volAddress);
                    
                    if (lunMap.get(lunId) == null) {
                        lunMap.put(lunId, volAddress);
                    } else if (lunMap.get(lunId) != volAddress) {
                        actionEnablement.setDisabled(actionName, true);
                        actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.lunMappingConflicts1"));
                        return;
                    }
                }
                
                
                // This is the reverse test: one volume address must not carry two LUN ids.
                // Example: port A maps address 16 at LUN id a and port B maps address 16 at b, so
                // the action is disabled with the same tooltip.
                for (int i = 0; i < portVolIdList.size(); i++) {
                    
                    int volAddress = portVolIdList.get(i);
                    String lunId = portVolList.getLunIdText(volAddress);
                    
                    if (volMap.get(volAddress) == null) {
                        volMap.put(volAddress, lunId);
                    } else if (!lunId.equals(volMap.get(volAddress))) {
                        actionEnablement.setDisabled(actionName, true);
                        actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.lunMappingConflicts1"));
                        return;
                    }
                }
               
            }
        }
                
        // Find at least one host that matches ad and ls.
        // Check whether didn't have conflict.
        boolean existNonConflictHost = false;
        // Only hosts with the reference properties are tried, and the first one without conflicts
        // ends the search. If every such host conflicts, the second conflict tooltip is used.
        for (HostSystem host : hosts) {
            if (!host.getAddressDiscovery().equals(ad) || !host.getLogicalSize().equals(ls)) {
                continue;
            }   
            if (!checkConflictOfLunMap(hostPorts, host)) {
                existNonConflictHost = true;
                break;
            }
        }
            
        if( !existNonConflictHost ){
            actionEnablement.setDisabled(actionName, true);
            actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.lunMappingConflicts2"));
            return;
        }
            
        
        // check port mask between these host ports
        
        if( hostPorts.size() > 1 ){
                    
            // IO port masks are compared by their toString text against the first port's mask, so
            // two masks count as equal exactly when their text matches.
            HostPort hp0 = hostPorts.get(0);
            PortMask pm = hp0.getIOPortMask();                    

            for( int i = 1; i < hostPorts.size(); i++ ) {
                if( !hostPorts.get(i).getIOPortMask().toString().equals(pm.toString()) ){
                    actionEnablement.setDisabled(actionName, true);
                    actionEnablement.setDisabledReason(actionName, getBundleString("hosts.addToHost.tooltip.portMismatch"));
                    return;
                }
            }      
        }

        return;
    }
    

    
    
    /**
     * Collects data for the add-to-host dialog under the keys ports, hosts and hostDisableMap.
     * Unknown port ids are dropped, and a non-numeric id throws NumberFormatException.
     */
    public static Map<String, Object> getAddUnassignedHostPortToHostData(String[] portIds) {
        
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Map<String, Object> output = new HashMap<String, Object>();

        List<HostPort> hostPortList = new ArrayList<HostPort>();
        
        for (String id : portIds) {

            HostPort port = imageContainer.getHostPort(Integer.parseInt(id));
            if (null != port)
                hostPortList.add(port);
        }
        
        output.put("ports", hostPortList);
        
        List<HostSystem> hostList = new ArrayList<HostSystem>();

        Collection<HostSystem> hosts = imageContainer.getHosts();
              
        // A host is offered if its address discovery and logical size match those of at least one
        // selected port. The break stops the same host from being added twice when several ports
        // match.
        for (HostSystem host : hosts) {
            
            for( HostPort hostPort : hostPortList ){
               
                if( hostPort.getAddressDiscovery().equals( host.getAddressDiscovery()) 
                        && hostPort.getLogicalSize().equals(host.getLogicalSize())) {
                    hostList.add(host);
                    break;
                }              
            }            
        }
        
        output.put("hosts", hostList);
        
        
        
        Map<String, String> hostDisableMap = new HashMap<String, String>();
        
        // Every offered host gets an entry keyed by its id. The value is the conflict tooltip if
        // checkConflictOfLunMap finds a clash, and an empty string otherwise.
        for( int i = 0; i < hostList.size(); i++ ){
            HostSystem hs = hostList.get(i);
            if( checkConflictOfLunMap(hostPortList, hs) ){
                hostDisableMap.put(hs.getId(), getBundleString("hosts.addToHost.tooltip.disabledTooltip1"));
            } else {
                hostDisableMap.put(hs.getId(), "");
            }                       
        }
        
        output.put("hostDisableMap", hostDisableMap);
        
        return output;
    }
        
            


    /**
     * Returns the selected host under selHost and, under hosts, every other host with the same
     * addressing mode as candidate targets. The id must name an existing host, since its
     * addressing mode is read without a null test.
     */
    public static Map<String, Object> getDuplicateData(String selHostId){
        
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Map<String, Object> output = new HashMap<String, Object>();
        
        // Get selected host system
        
        HostSystem selHost = imageContainer.getHost(Integer.parseInt(selHostId));            
        output.put("selHost", selHost);
        
        List<HostSystem> hostList = new ArrayList<HostSystem>();
        Collection<HostSystem> hosts = imageContainer.getHosts();
        
        Host.AddressingMode am = selHost.getAddressingMode();
              
        for (HostSystem host : hosts) {
            // The selected host is skipped by comparing getId() with the argument string exactly
            // as passed.
            if( host.getId().equals(selHostId) ){
                continue;
            }                
            if( am.equals( host.getAddressingMode()) ) {
                hostList.add(host);
            }            
        }
        
        output.put("hosts", hostList);

        return output;
    }
    
    
    /**
     * Gathers the host, its IO port mask, bean views of every IO port, and, for each IO port id,
     * whether the mask includes that port's interface id. The host id must name an existing host,
     * because its mask is read without a null test.
     */
    public static Map<String, Object> getModifyIOPortMaskData(String selHostId){     
        
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        Map<String, Object> output = new HashMap<String, Object>();
        
        // Get selected host system
        int selHostNumber = Integer.parseInt(selHostId);
        HostSystem selHost = imageContainer.getHost(selHostNumber);

        selHost.getIOPortMask();
        output.put("host", selHost);
        
        PortMask portMask = selHost.getIOPortMask();
        output.put("IOPortMask", portMask);
        
        Map<String, Boolean> hostIOPortMaskAllowance = new HashMap<String, Boolean>();

        // IO ports are read under the hardware resource lock, so the bean list and the allowance
        // map are built from one pass over the same collection.
        synchronized (imageContainer.getHardwareResourceLock()) {
            HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();
            Collection<IOPort> ioPorts = hrm.getHardwareResourceByType(IOPort.class);
            List<IOPortBean> IOPortBeanList = new ArrayList<IOPortBean>();
            for (IOPort ioport : ioPorts ) {	
                IOPortBean ioportBean = ioport.getBean();
                // The allowance map is keyed by the bean's IO port id, while membership is tested
                // with the same port's interface id. Example: a mask containing interface id 3
                // maps that port's IO port id to true, and ports whose interface ids are absent
                // map to false.
                hostIOPortMaskAllowance.put(ioportBean.getIoPortID(), portMask.contains(ioport.getInterfaceID()));
                IOPortBeanList.add(ioport.getBean());
            }
            output.put("IOPorts",IOPortBeanList);            		
        }
        
        output.put("hostIOPortMaskAllowance", hostIOPortMaskAllowance);
        
        return output;
    }


    
    /**
     * Returns true if the ports' combined mappings and the host's mappings bind one LUN id to two
     * volume addresses, or one volume address to two LUN ids. Port mappings are merged into two
     * maps first, then each mapping in the host's volume group is checked against them.
     */
    public static boolean checkConflictOfLunMap(List<HostPort> hostPortList, HostSystem host) {

        // map <lunId, volAddress>
        Map<String, Integer> lunMap = new HashMap<String, Integer>();
        
        // map <volAddress, lunId>
        Map<Integer, String> volMap = new HashMap<Integer, String>();
        
        // Entries are overwritten with put, so when two ports disagree the last one wins.
        // Conflicts among the ports themselves are detected separately, in
        // checkAddToHostActionEnablement.
        for( HostPort port : hostPortList ){
            
            VolumeGroup portVolGrp = port.getVolumeGroup();
            
            if( portVolGrp != null ) {
                
                VolumeList portVolList = portVolGrp.getVolumeList();
                List<Integer> portVolIdList = portVolList.getMappedVolumeAddresses();
                
                for( int j = 0; j < portVolIdList.size(); j++ ){
                    
                    int volAddress = portVolIdList.get(j);
                    String lunIdInPortVolList = portVolList.getLunIdText(volAddress);                     
                    lunMap.put(lunIdInPortVolList, volAddress);
                    volMap.put(volAddress, lunIdInPortVolList);
                    
                }               
            }                       
        }
        
        // A host without a volume group has nothing to clash with, so the result is false.
        VolumeGroup hostVolGrp = host.getVolumeGroup();
        
        if (hostVolGrp != null) {
           
            VolumeList hostVolList = hostVolGrp.getVolumeList();
            List<Integer> hostVolIdList = hostVolList.getMappedVolumeAddresses();
           
            for( int j = 0; j < hostVolIdList.size(); j++ ){
               
                int volId = hostVolIdList.get(j);
                String lunId = hostVolList.getLunIdText(volId);
                
                // The Integer from the map is unboxed for != against the int, so addresses compare
                // by value. Example: ports map address 16 at LUN id a. A host mapping address 17
                // at a, or address 16 at b, returns true, while a host mapping 16 at a and 18 at c
                // returns false.
                if (lunMap.get(lunId) != null && lunMap.get(lunId) != volId ) {
                    return true;
                }
                
                if (volMap.get(volId) != null && !lunId.equals(volMap.get(volId))) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    
    
    /**
     * Tells the client whether to warn before duplicating LUN mappings between the two hosts. It
     * returns true when some volume mapped to the target is not mapped to the selected host, or is
     * mapped there at a different LUN id. A missing host on either side, a target with no volume
     * group, or a target with no mapped volumes yields false.
     */
    public static boolean needDuplicateLunMappingWarning(int selHostId, int targetHostId){
        
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        HostSystem selHost = imageContainer.getHost(selHostId);
        HostSystem trgHost = imageContainer.getHost(targetHostId);
        
        
        boolean needWarning = false;
        
        if( selHost == null || trgHost == null ){
            return needWarning;
        }

        VolumeGroup selHostVolGrp = selHost.getVolumeGroup();
        VolumeGroup trgHostVolGrp = trgHost.getVolumeGroup();
        
        if( trgHostVolGrp == null ){
            return needWarning;
        }
        
        VolumeList trgHostVolList = trgHostVolGrp.getVolumeList();
        List<Integer> trgHostVolIdList = trgHostVolList.getMappedVolumeAddresses();
        
        if( trgHostVolIdList.size() == 0 ){
            return needWarning;
        }
        
        // The target has mapped volumes but the selected host has no group, so none of them can be
        // matched and a warning is needed.
        if( selHostVolGrp == null ){
            needWarning = true;
            return needWarning;
        }
        
        VolumeList selHostVolList = selHostVolGrp.getVolumeList();
        List<Integer> selHostVolIdList = selHostVolList.getMappedVolumeAddresses();
        
        // The loop does not break on the first mismatch, but needWarning only ever turns true.
        // Example: the target maps addresses 16 at a and 17 at b while the selected host maps only
        // 16 at a, so 17 is missing and the result is true.
        for( int i = 0; i < trgHostVolIdList.size(); i++ ){
            
            int volId = trgHostVolIdList.get(i);
            String lunIdInTargetHostVolMap = trgHostVolList.getLunIdText(volId);
            
            if(selHostVolIdList.contains(volId)){
                String lunIdInSelectedHostVolMap = selHostVolList.getLunIdText(volId);
                if( !lunIdInTargetHostVolMap.equals(lunIdInSelectedHostVolMap) ){
                    needWarning = true;
                }
            }else {
                needWarning = true;
            }  
        }
        
        return needWarning;
    }

   
    
    
    /**
     * Computes warnings for adding ports to a host, returned under fixed keys. lunMerge: some
     * port's group holds a volume not in the host's group, or the host has no group while a port
     * does. modifyHPVG and resultVG: a port's group differs from the group the host ends up with.
     * toHostWithSameVG: a group adopted from a port is already used by another host. lossOfAccess:
     * IO port masks differ. An unknown host leaves every default in place.
     */
    public static Map<String, Object> needAddUnassignedHostPortToHostWarning(int[] portIds, int hostId) {
        
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        
        Map<String, Object> ret = new HashMap<String, Object>();
        
        boolean lunMerge = false; 
        
        boolean lossOfAccess = false;
          
        boolean modifyHPVG = false; // modify host port's VG to host's VG
        
        int resultVG = -1;
        
        boolean toHostWithSameVG = false;
        
        String hostName = "";
        String wwpn = "";
        String dupVGHostName = "";
        
        HostSystem host = imageContainer.getHost(hostId);

        if (host != null) {
            hostName = host.getName();
            VolumeGroup curHostVolGrp = host.getVolumeGroup();
            // Starts as the host's own group. If the host has none, the first port that has a
            // group supplies it, and later ports are compared against that group.
            VolumeGroup rsltHostVolGrp = curHostVolGrp;
            
            for (int portId : portIds) {
                HostPort hp = imageContainer.getHostPort(portId);
                if (hp != null) {
                    
                    VolumeGroup hostPortVolGrp = hp.getVolumeGroup();
                    
                    // check whether merge LUN
                    if (hostPortVolGrp != null) {
                        
                        if(curHostVolGrp != null){
                            VolumeList hostPortVolList = hostPortVolGrp.getVolumeList();
                            VolumeList hostVolList = curHostVolGrp.getVolumeList();
                            List<Integer> hostPortVolIdList = hostPortVolList.getMappedVolumeAddresses();
                            
                            boolean isAllContained = true;
                                                        
                            // Stops at the first port volume that the host's list does not
                            // contain. Containment is tested by volume address only, so LUN ids
                            // are not compared here.
                            for(int i = 0; i < hostPortVolIdList.size(); i++){                                
                                int volId = hostPortVolIdList.get(i);                                
                                if( !hostVolList.contains(volId) ){                                    
                                    isAllContained = false;
                                    break;      
                                }
                            }
                            
                            if( !isAllContained ){
                                lunMerge = true;
                            }
                             
                        }else {
                            lunMerge = true;
                        }                       
                    }
                    
                    
                          
                    // check whether there is a new VG assignment                    

                    if( rsltHostVolGrp == null && hostPortVolGrp != null ){
                        // This branch runs at most once per call, because rsltHostVolGrp is
                        // non-null afterwards. Only the first adopted group is therefore searched
                        // for among the other hosts.
                        rsltHostVolGrp = hostPortVolGrp;
                        
                        // check whether at least there is one host with the same VG                       
                        for( HostSystem h : imageContainer.getHosts() ){                           
                            // The target host is skipped by numeric id. The first other host with
                            // the same group number sets wwpn from the port that supplied the
                            // group and dupVGHostName from that host.
                            if( h == null || hostId == h.getHostId() ){
                                continue; 
                            }
                            
                            VolumeGroup volumeGroup = h.getVolumeGroup();
                            
                            if( volumeGroup != null && volumeGroup.getVolumeGroupNumber() == 
                                    rsltHostVolGrp.getVolumeGroupNumber() ){
                                toHostWithSameVG = true;
                                wwpn = hp.getWwpn();
                                dupVGHostName = h.getName();
                                break;
                            }
                        }
                                                
                    }
                    
                    
                    // Example: with host group 5, port A in group 5 and port B in group 7, B sets
                    // modifyHPVG and resultVG 5. With no host group, ports in groups 7 then 9
                    // adopt 7, and port B then sets resultVG 7.
                    if( rsltHostVolGrp != null && hostPortVolGrp != null
                            && rsltHostVolGrp.getVolumeGroupNumber() != hostPortVolGrp.getVolumeGroupNumber() ) {
                        
                        modifyHPVG = true;
                        resultVG = rsltHostVolGrp.getVolumeGroupNumber();
                    }
                } else {
                    log.log(HostsRPC.class, "getHostPortsById", "There is no host port with hostPortId ["+portId+"]");
                }
            }
            
            // Only the first port is compared, using the text of the IO port masks. The first id
            // must name an existing port, since no null test is made here, unlike in the loop
            // above. An empty portIds leaves lossOfAccess false.
            if( portIds.length > 0 ){
                HostPort hp = imageContainer.getHostPort(portIds[0]);                    
                String hostPortIOPortMask = hp.getIOPortMask().toString();                                       
                String hostIOPortMask = host.getIOPortMask().toString();
               
                // check whether there is a loss of access
                if( !hostPortIOPortMask.equals(hostIOPortMask)){
                    lossOfAccess = true;
                }
            }
        } else {
            log.log(HostsRPC.class, "getHostById", "There is no host with hostId ["+hostId+"]");
        }      
        
        
        ret.put("hostName", hostName);
        ret.put("lunMerge", lunMerge);
        ret.put("lossOfAccess", lossOfAccess);       
        ret.put("modifyHPVG", modifyHPVG);
        ret.put("resultVG", resultVG);
        ret.put("toHostWithSameVG", toHostWithSameVG);
        ret.put("wwpn", wwpn);
        ret.put("dupVGHostName", dupVGHostName);
        
        return ret;
    }
    

    /**
     * Uses the same text comparison of IO port masks as the warning above, with only the first
     * port. The list must be non-empty, because get(0) is read directly.
     */
    public static boolean checkConflictOfPortMask(List<HostPort> hostPortList, HostSystem host) {

        String pmOfPort = hostPortList.get(0).getIOPortMask().toString();
        String pmOfHost = host.getIOPortMask().toString();
        
        return !pmOfPort.equals(pmOfHost);
    }
 
    /**
     * Gets all hosts of the current storage image.
     * 
     * @return all hosts
     */
    public static Collection<HostSystem> getAllHosts() {
        // Returns the collection obtained from the container as it is, whereas getHostSystems
        // builds a new list from the same collection.
        log.logEntry();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        Collection<HostSystem> hosts = imageContainer.getHosts();

        log.logExit("");

        return hosts;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  end RPC support for Hosts JTable action enablement
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Create Host
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * Get list of undefined host ports
     * @return list of undefined host ports.
     */
    public static List<String> getUndefinedHostPorts() {
        // Asks the ESSNI host adapter for the WWPNs it reports as unknown and formats each with
        // HostPort.stringifyWWPN. An NIServerException is logged and the list built so far is
        // returned, so a failed query reaches the caller as an ordinary, possibly empty, list.
        log.logEntry();
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        
        List<String> output = new ArrayList<String>();

        ESSNIAdapter_Host hostAdapter = getAdapter(imageContainer).getHost();
        try {
            for (long wwpn : hostAdapter.queryUnknownWWPNs(imageContainer)) {
                output.add(HostPort.stringifyWWPN(wwpn));
            }
            
        } catch (NIServerException e) {
            log.logError(ESSNIUtils.createInternalExceptionfromNIServerException(e));
        }
        
        log.logExit();
        return output;
    }
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  end Create Host
    // ---------------------------------------------------------------------------------------------------------------------------------


    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Modify IOPort Mask
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * This RPC will be used to get host instance by host id.
     * 
     * @return the hosts found
     */
    public static Collection<HostSystem> getHostsById(int[] hostIds) {
        // Keeps the order of hostIds. Ids without a host are logged and skipped, so the result can
        // be shorter than the input, and it holds a host twice if its id repeats.
        log.logEntry();

        Collection<HostSystem> hosts = new ArrayList<HostSystem>();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        for (int hostId : hostIds) {
            HostSystem host = imageContainer.getHost(hostId);

            if (host != null) {
                hosts.add(host);

            } else {
                log.log(HostsRPC.class, "getHostsById", "There is no host with hostId [" + hostId + "]");
            }
        }
        
        log.logExit("");

        return hosts;
    }
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Modify IOPort Mask
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Add Unassigned Host Port to Host
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * This RPC will be used to get list of host ports by their ids.
     * 
     * @return the host ports found
     */
    public static Collection<HostPort> getHostPortsById(int[] portIds) {
        // Follows the same pattern for ports: order is kept, unknown ids are logged and skipped,
        // and repeated ids produce repeated entries.
        log.logEntry();

        Collection<HostPort> hostPorts = new ArrayList<HostPort>();

        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        
        for (int portId : portIds) {
            HostPort hp = imageContainer.getHostPort(portId);

            if (hp != null) {
                hostPorts.add(hp);

            } else {
                log.log(HostsRPC.class, "getHostPortsById", "There is no host port with hostPortId ["+ portId +"]");
            }
        }
        
        log.logExit("");
        
        return hostPorts;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Add Unassigned Host Port to Host
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Modify LUN Mappings
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * This RPC will be used to get list of lun mappings by host id.
     * 
     * @return list of [volume address, volume name, LUN id]
     */
    public static List<Object[]> getLUNMappingsByHostId(int hostId) {                
        // The host must exist and have a volume group, since both are dereferenced before any
        // test. Each row pairs a volume from host.getVolumes() with the LUN id that the group's
        // list gives for that volume's address. A null volume list yields an empty result.
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        HostSystem host = imageContainer.getHost(hostId);
        VolumeList volumeList = host.getVolumeGroup().getVolumeList();
        
        List<Volume> vols = host.getVolumes();
        List<Object[]> lunMappings = new ArrayList<Object[]>();
        
        if (volumeList != null) {
        	for (Volume vol : vols) {   		
	            Object[] lunMappingInfo = new Object[3];
	            lunMappingInfo[0] = vol.getVolumeAddress();
	            lunMappingInfo[1] = vol.getName();
	            lunMappingInfo[2] = volumeList.getLunIdText(vol.getVolumeAddress());
	            lunMappings.add(lunMappingInfo);
        	}
        }
        
        return lunMappings;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Modify LUN Mappings
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Create Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * Submit a task to create the host.
     * @param hostName Name of the host to assign.
     * @param hostType Type of the host to assign.
     * @param wwpns List of wwpns to assign.
     * @return BaseTask to create host
     */
    public static BaseTask createHost(String hostName, Host.HostType hostType, String[] wwpns) {
        // Builds the task against the current container and hands it to addTask before returning
        // it, so the caller receives the same object that was submitted. The wwpns are passed
        // through unchanged.
        log.logEntry();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        CreateHostTask task = new CreateHostTask(sic, hostName, hostType, wwpns);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Create Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Rename Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * 
     * @param hostId
     * @param oldName
     * @param newName
     * @return BaseTask to rename host
     */
    public static BaseTask renameHost(int hostId, String oldName, String newName) {
        // Uses the same submit pattern as createHost, and both the old and new names go to the
        // task unchanged.
        log.logEntry();
        
        
        StorageImageContainer sic = getCurrentStorageImageContainer();
        RenameHostTask task = new RenameHostTask(sic, hostId, oldName, newName);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Rename Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
  
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  List of RPC support for Delete Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * 
     * @param hostIds array of host IDs
     * @return BaseTask to delete host
     */
    public static BaseTask deleteHost(int[] hostIds) {
        // Uses the same submit pattern. The whole id array goes to one task, so every id in the
        // request is handled by that single task.
        log.logEntry();


        StorageImageContainer sic = getCurrentStorageImageContainer();
        DeleteHostTask task = new DeleteHostTask(sic, hostIds);
        addTask(task);

        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  end of RPC support for Delete Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Add Unassigned Host Ports to Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * 
     * @param portIds
     * @param hostId
     * @return BaseTask to add unassigned host ports to host
     */
    public static BaseTask addUnassignedHostPortsToHost(int[] portIds, int hostId) {
        // Uses the same submit pattern, with one task receiving every port id and the target host
        // id.
        log.logEntry();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        
        AddUnassignedHostPortsToHostTask task = new AddUnassignedHostPortsToHostTask(sic, portIds, hostId);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Add Unassigned Host Ports to Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Duplicate LUN Mapping Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * 
     * @param selId
     * @param trgId
     * @return BaseTask to duplicate LUN mapping
     */
    public static BaseTask duplicateLunMapping(int selId, int trgId) {
        // Uses the same submit pattern. The argument order, selected host first and target second,
        // matches needDuplicateLunMappingWarning.
        log.logEntry();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        
        DuplicateLUNMappingTask task = new DuplicateLUNMappingTask(sic, selId, trgId);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Duplicate LUN Mapping Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Modify LUN Mappings Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * 
     * @param hostId
     * @param lunMappingsList
     * @return BaseTask to modify LUN mappings
     */
    public static BaseTask modifyLUNMappings(int hostId, Integer[][] lunMappingsList) {
        // Converts the client's pairs into a map before submitting. Each two-element row puts its
        // first element as key and its second as value, rows of any other length are skipped, and
        // a repeated key keeps the last value. Example: rows [1,5], [2,6], [1,7] and [3] give
        // {1=7, 2=6}.
        log.logEntry();
        
        StorageImageContainer sic = getCurrentStorageImageContainer();
        
        Map<Integer, Integer> lunMappings = new HashMap<Integer, Integer>();
        
        for (Integer[] lunMap : lunMappingsList) {          
            if (lunMap.length == 2) {
                lunMappings.put(lunMap[0], lunMap[1]);
            }          
        }
                
        ModifyLUNMappingsTask task = new ModifyLUNMappingsTask(sic, hostId, lunMappings);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Modify LUN Mappings Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Shared VG Hosts
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * This RPC will be used to get hosts which have a shared volume group.
     * 
     * @return map with the host name and the hosts sharing its volume group
     */
    public static Map<String, Object> getSharedVGHosts(int hostId) {
        // Returns hostName and sharedVGHosts, with hostName staying null for an unknown host. A
        // group number of -1 skips the search. Otherwise every other host with the same group
        // number is listed, and the host itself is excluded by numeric id.
        log.logEntry();
        
        Map<String, Object> rslt = new HashMap<String, Object>();
        String hostName = null;
        List<HostSystem> sharedVGHosts = new ArrayList<HostSystem>();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        HostSystem host = sic.getHost(hostId);
        
        if (host != null) {
            hostName = host.getName();
            
            if (host.getVolumeGroupNumber() != -1) {
                for (HostSystem h : sic.getHosts()) {
                    if (h.getVolumeGroupNumber() == host.getVolumeGroupNumber() && h.getHostId() != host.getHostId()) {
                        sharedVGHosts.add(h);
                    }
                }
            }
        } else {
            log.log(HostsRPC.class, "getSharedVGHosts", "There is no host with hostId [" + hostId + "]");
        }

        rslt.put("hostName", hostName);
        rslt.put("sharedVGHosts", sharedVGHosts);
        log.logExit();
        return rslt;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Shared VG Hosts
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Remove Host Port Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * 
     * @param portIds
     * @return BaseTask to remove host ports
     */
    public static BaseTask removeHostPort(int[] portIds) {
        // Uses the same submit pattern, with one task receiving every port id.
        log.logEntry();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        RemoveHostPortTask task = new RemoveHostPortTask(sic, portIds);
        addTask(task);

        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Remove Host Port Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC support for Add Host Ports to Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * 
     * @param hostId
     * @param wwpns
     * @return BaseTask to add host ports to host
     */
    public static BaseTask addHostPortsToHost(int hostId, String[] wwpns) {
        // Uses the same submit pattern, and the wwpn strings are passed to the task unchanged.
        log.logEntry();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        
        AddHostPortToHostTask task = new AddHostPortToHostTask(sic, hostId, wwpns);
        addTask(task);
        
        log.logExit();
        return task;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End of RPC support for Add Host Ports to Host Task
    // ---------------------------------------------------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------------------------------------------------------------------
    //  RPC's to support hosts/HostPropertiesPage
    // ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * This RPC will be used to get hosts properties by id.
     * 
     * @return HostSystem
     */
    public static HostSystem getHostPropertiesById(String hostId){     
        // Integer.valueOf parses the string, and the result is unboxed to an int. When the
        // container lists ports for this host, they are set on the returned host object before it
        // is returned; otherwise its ports are left as they were.
        log.logEntry();

        int hostID = Integer.valueOf(hostId);

        StorageImageContainer imageContainer = getCurrentStorageImageContainer();

        HostSystem hostSystem = imageContainer.getHost(hostID);

        List<HostPort> hostPorts = imageContainer.getHostPortsByHosts().get(hostID);

        if (hostPorts != null) {
            hostSystem.setHostPorts(hostPorts);
        }
        
        log.logExit();
        return hostSystem;
    }
    
    /**
     * This RPC will be used to get all host systems.
     * 
     * @return List of HostSystem
     */
    public static List<HostSystem> getHostSystems(){
        // Copies the container's hosts into a new ArrayList, following that collection's iteration
        // order.
        log.logEntry();

        List<HostSystem> hostSystemList = new ArrayList<HostSystem>();

        StorageImageContainer sic = getCurrentStorageImageContainer();
        Collection<HostSystem> hostCollection = sic.getHosts();
        
        for (HostSystem h : hostCollection) {
            hostSystemList.add(h);
        }
        
        log.logExit();
        return hostSystemList;
    }
    
    /**
     * This RPC will be used to get host port properties by id.
     * 
     * @return HostPort
     */
    public static HostPort getHostPortPropertiesById(String hostPortId){         
        // Copies the name of the port's volume group from the container onto the port before
        // returning it. If no group is found for that number, the port's stored name is left as it
        // was.
        log.logEntry();

        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        HostPort hostPort = imageContainer.getHostPort(Integer.valueOf(hostPortId));

        
        // reset the volume group name
        VolumeGroup vg = imageContainer.getVolumeGroup(hostPort.getVolumeGroupNumber());
        if( vg != null ){
            hostPort.setVolumeGroupName(vg.getVolumeGroupName());
        }               
        
        log.logExit();
        return hostPort;
    }
    
    /**
     * This RPC will be used to get all host ports.
     * 
     * @return List of HostPort
     */
    public static List<HostPort> getHostPorts() {
        // Copies the container's ports into a new ArrayList, following that collection's iteration
        // order.
        log.logEntry();
        
        List<HostPort> hostPortList = new ArrayList<HostPort>();
        StorageImageContainer sic = getCurrentStorageImageContainer();
        Collection<HostPort> hostPortCollection = sic.getHostPorts();
        
        for (HostPort hp : hostPortCollection) {
            hostPortList.add(hp);
        }
        
        log.logExit();
        return hostPortList;
    }
    // ---------------------------------------------------------------------------------------------------------------------------------
    //  End RPC's to support hosts/HostPropertiesPage
    // ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * Modify IOPort Mask
     * @param hostId host ID
     * @param allowedInterfaceIDs interface IDs to allow
     * @param disallowedInterfaceIDs interface IDs to disallow
     * @return BaseTask to modify the IOPort mask
     */
    public static BaseTask modifyIOPortMask(int hostId, int[] allowedInterfaceIDs, int[] disallowedInterfaceIDs) {
         // Uses the same submit pattern as the other task methods, and both interface id arrays go
         // to the task unchanged.
         log.logEntry();
            
        StorageImageContainer sic = getCurrentStorageImageContainer();
        ModifyIOPortMaskTask task = new ModifyIOPortMaskTask(sic, hostId, allowedInterfaceIDs, disallowedInterfaceIDs);
        addTask(task);
        
        log.logExit();
        return task;
    }
}
