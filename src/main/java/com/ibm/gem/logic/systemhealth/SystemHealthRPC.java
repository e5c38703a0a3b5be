/*
 * Static entry points that read the cached hardware inventory of the default storage image and
 * turn it into beans, or build tasks that change the system. Read methods get the
 * StorageImageContainer, hold its hardware resource lock while pulling resources by type from the
 * HardwareResourceManager, and convert each one with getBean. Some read methods first check that
 * hardware resources are populated and return null if not; the list getters skip that check and
 * return a list that may be empty. Change methods wrap the container in a task, pass it to addTask
 * and return that task instead of a result. Status methods delegate to the StatusEventManager
 * singleton.
 */
package com.ibm.gem.logic.systemhealth;

import com.ibm.evo.events.ClientConsumableEvent;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.RPCCard;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.events.StatusEventManager;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.systemhealth.beans.DACardBean;
import com.ibm.gem.logic.systemhealth.beans.DriveBean;
import com.ibm.gem.logic.systemhealth.beans.HACardBean;
import com.ibm.gem.logic.systemhealth.beans.HMCBean;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.gem.logic.systemhealth.beans.IOEnclosureBean;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.logic.systemhealth.beans.NodeBean;
import com.ibm.gem.logic.systemhealth.beans.RackBean;
import com.ibm.gem.logic.systemhealth.beans.StorageEnclosureBean;
import com.ibm.gem.logic.systemhealth.beans.StorageSystemBean;
import com.ibm.gem.logic.systemhealth.beans.UPSBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * System Health RPC collection.
 */

public class SystemHealthRPC extends BaseLogic {

	/**
	 * One logger shared by every static method here, used for entry and exit tracing and for
	 * noting missing cache content.
	 */
	private final static GemLogger log = GemLogUtilities
			.getGemLogger();
	
	/**
	 * @return return all racks in a storage system
	 * @param rackIds
	 *           : if null, all the racks are returned
	 * @param collectAlert
	 *            : whether load alerts or not
	 */
	public static RackBean[] getRacks(int rackIds[], boolean collectAlert) {
		
		// get storage system container from StorageImage
		StorageImage storageSystem = getDefaultStorageImage(null);
		// All reads below go through this container, so results reflect the cache contents, not a
		// fresh query of the hardware.
		StorageImageContainer container = storageSystem
				.getStorageImageContainer();

		// Populated state is asked for the HardwareResource type as a whole, not for Rack alone.
		List<Class<?>> HARDWARE_RESOURCE_TYPES = Arrays.asList(new Class[]{HardwareResource.class});
		boolean isHardwareResourcePopulated = container
				.isPopulated(HARDWARE_RESOURCE_TYPES);
		// Null means the cache is not ready; an empty array means it is populated but no rack was
		// selected, so callers must tell the two apart.
		if (!isHardwareResourcePopulated) {
			log.log("Hardware resource is not populated.");
			return null;
		}

		// synchronize on hardware resource container lock in case of cache op
		synchronized (container.getHardwareResourceLock()) {
			List<RackBean> racks = new ArrayList<RackBean>();
			List<Rack> hardwareResources = container.getHardwareResourceManager()
					.getHardwareResourceByType(Rack.class);

			// For each cached rack the requested ids are scanned linearly, so output order follows
			// the cache order, not the order of rackIds. Example: rackIds {3,1} with cached racks
			// 1,2,3 yields beans for 1 then 3. An empty array selects nothing, and a repeated id
			// cannot add a rack twice because the scan breaks on the first match.
			for (Rack rack : hardwareResources) {
				boolean isSelect = false;

				// select all available racks if null is passed in
				if (rackIds == null) {
					isSelect = true;
				} else {
					// select one of racks according to provided rackIds
					for (int id : rackIds) {
						if (id == rack.getId()) {
							isSelect = true;
							break;
						}
					}

				}
				if (isSelect) {
					// collectAlert is passed through to getBean, which decides whether alerts are
					// loaded into the bean.
					racks.add(rack.getBean(collectAlert));
				}
			}

			// The array is sized from the list, so its length equals the number of selected racks.
			return racks.toArray(new RackBean[racks.size()]);

		}

	}

	/**
	 * @return return all components in a storage system
	 */
	@JSONSerializable
	public static HardwareResourceBean[] getComponents() {
		
		// get storage system container from StorageImage
		StorageImage storageSystem = getDefaultStorageImage(null);
		StorageImageContainer container = storageSystem
				.getStorageImageContainer();

		List<Class<?>> HARDWARE_RESOURCE_TYPES = Arrays.asList(new Class[]{HardwareResource.class});
		boolean isHardwareResourcePopulated = container
				.isPopulated(HARDWARE_RESOURCE_TYPES);
		if (!isHardwareResourcePopulated) {
			log.log("Hardware resource is not populated.");
			return null;
		}

		// synchronize on hardware resource container lock in case of cache op
		synchronized (container.getHardwareResourceLock()) {
			List<HardwareResourceBean> components = new ArrayList<HardwareResourceBean>();
			// Every cached resource of every hardware type is walked here, not one type.
			List<HardwareResource> hardwareResources = container
					.getHardwareResourceManager().getAllHardwareResources();
			for (HardwareResource hr : hardwareResources) {

				HardwareResourceBean bean = hr.getBean();

				// Resources whose getBean returns null are left out, so the array can be shorter
				// than the resource list.
				if (bean != null)
					components.add(bean);

			}

			return components
					.toArray(new HardwareResourceBean[components.size()]);
		}

	}
	
	/**
	 * No populated check is made; the name comes from the first cached StorageSystem, and null is
	 * returned when none exists, so callers must handle null.
	 */
	public static String getStorageSystemName() {
		log.logEntry();
		String ret = null;
		StorageImage	storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer container = storageSystem
				.getStorageImageContainer();

		synchronized (container.getHardwareResourceLock()) {
			HardwareResourceManager hwrManager = container.getHardwareResourceManager();
			List<StorageSystem> ssystem = hwrManager.getHardwareResourceByType(StorageSystem.class);
			if (ssystem.size() > 0) {
				ret = ssystem.get(0).getName();				
			} else {
				log.log("There is no StorageSystem in cache.");
			}
		}
		log.logExit(ret);
		return ret;
	}
	
	/**
	 * The rename is carried out by the returned task; both names are handed to it unchecked here.
	 */
	public static BaseTask renameStorageSystem(String oldName, String newName) {
		log.logEntry();
		StorageImage	storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer storageSystemContainer = storageSystem.getStorageImageContainer();
		BaseTask task = new RenameStorageSystemTask(storageSystemContainer, oldName, newName);
		addTask(task);
		log.logExit();
		return task;
	}
	
	/**
	 * Returns a map with exactly two keys, "mode" and "zSeriesPowerModeInstalled", both read under
	 * the hardware resource lock.
	 */
	public static Map<String, Object> getPowerControlMode() {
		log.logEntry();
		StorageImage	storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer container = storageSystem
				.getStorageImageContainer();
		StorageSystem.PowerControlMode mode;
		boolean zSeriesPowerModeInstalled = false;		

		synchronized (container.getHardwareResourceLock()) {
			HardwareResourceManager hwrManager = container.getHardwareResourceManager();
			List<StorageSystem> ssystem = hwrManager.getHardwareResourceByType(StorageSystem.class);
			if (ssystem.size() > 0) {
				// Only the first StorageSystem in the list is consulted.
				mode = ssystem.get(0).getPowerControlMode();				
			} else {
				log.log("There is no StorageSystem in cache.");
				// With no StorageSystem cached, the mode reported is unknown rather than null.
				mode = StorageSystem.PowerControlMode.unknown;
			}
			List<RPCCard> rpcCards = hwrManager.getHardwareResourceByType(RPCCard.class);
			if (rpcCards.size() > 0) {
				// Only the first RPC card decides the flag; with no RPC card it stays false.
				zSeriesPowerModeInstalled = rpcCards.get(0).iszSeriesPowerModeInstalled();
			} else {
				log.log("There is no RPC card in cache.");
			}
		}
		// The map is built after the lock is released, from the local copies taken inside it.
		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("mode", mode);		
		ret.put("zSeriesPowerModeInstalled", zSeriesPowerModeInstalled);
		
		log.logExit("power control mode:" + mode + ", zSeriesPowerModeInstalled: " + zSeriesPowerModeInstalled);
		return ret;
	}

	/**
	 * The mode change runs in the returned task; oldMode and newMode are passed through as given.
	 */
	public static BaseTask modifyPowerControlMode(StorageSystem.PowerControlMode oldMode, StorageSystem.PowerControlMode newMode) {
		log.logEntry();
		StorageImage storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer storageSystemContainer = storageSystem.getStorageImageContainer();
		BaseTask task = new ModifyPowerControlModeTask(storageSystemContainer, oldMode, newMode);
		addTask(task);
		log.logExit();
		return task;
	}
	
	/**
	 * Powering off is delegated to a PowerOffTask; the caller tracks progress through the returned
	 * task.
	 */
	public static BaseTask powerOff() {
		log.logEntry();
		StorageImage storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer storageSystemContainer = storageSystem.getStorageImageContainer();
		BaseTask task = new PowerOffTask(storageSystemContainer);
		addTask(task);
		log.logExit();
		return task;
	}

	/**
	 * Same pattern as powerOff, with a PowerOnTask built over the same container.
	 */
	public static BaseTask powerOn() {
		log.logEntry();
		StorageImage storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer storageSystemContainer = storageSystem.getStorageImageContainer();
		BaseTask task = new PowerOnTask(storageSystemContainer);
		addTask(task);
		log.logExit();
		return task;
	}
		

	/**
	 * Suppresses warnings from the raw Iterator loops and casts below.
	 */
	@SuppressWarnings("unchecked")
	public static StorageSystemBean getStorageSystemProperties() {
		log.logEntry();
		StorageSystemBean ssbean = null;
		StorageImage	storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer container = storageSystem
				.getStorageImageContainer();
		// These defaults are what the bean reports when no Node is cached.
		HardwareResource.ProcessorConfig processorConfig=HardwareResource.ProcessorConfig.undefined;
		HardwareResource.ProcessorType processorType=HardwareResource.ProcessorType.unknown;

		List<Class<?>> HARDWARE_RESOURCE_TYPES = Arrays.asList(new Class[]{HardwareResource.class});
		boolean isHarwareResPopulated = container
				.isPopulated(HARDWARE_RESOURCE_TYPES);
		if (isHarwareResPopulated) 
		{
			synchronized (container.getHardwareResourceLock()) {
				HardwareResourceManager hwrManager = container.getHardwareResourceManager();
				List<StorageSystem> ssystem = hwrManager.getHardwareResourceByType(StorageSystem.class);
				// With no StorageSystem the method returns null inside the lock, before any
				// version fields are set.
				if (ssystem.size()>0) {
					StorageSystem ss = ssystem.get(0);
					ssbean = ss.getBean();
				
					List<Node> nodes = hwrManager.getHardwareResourceByType(Node.class);
					if (nodes.size() > 0) {
						// Processor config and type are taken from the first Node only.
						processorConfig = nodes.get(0).getProcessorConfig();
						processorType = nodes.get(0).getProcessorType();
					} else {
						log.log("There is no Node in cache.");
					}
					
					int numPorts=0;
					String portSpeed = "";
					List<HACard> hacards = hwrManager.getHardwareResourceByType(HACard.class);
					// numPorts sums port counts over every HA card, while portSpeed is overwritten
					// each time and ends up as the last card's speed, or "" with no cards.
					// Example: cards with 4 and 8 ports give 12.
					for (Iterator it = hacards.iterator(); it.hasNext();) {
						HACard hc = (HACard)it.next();
						numPorts += hc.getPortNum();
						portSpeed= hc.getSpeed().toString();
					}

					List<Rack>rcks= hwrManager.getHardwareResourceByType(Rack.class);
					for (Iterator it2 = rcks.iterator(); it2.hasNext();) {
						Rack rk = (Rack)it2.next();
						// One rack of type TypeFSA is enough to mark the whole system as
						// all-flash; the loop stops there.
						if (Rack.RackType.TypeFSA.equals(rk.getType())) { 
							ssbean.setAllFlashSystem(true);
							break;
						}
					}
				
					long capacity = 0; 
					List<Drive>drives= hwrManager.getHardwareResourceByType(Drive.class);
					// Capacity is the plain sum of every cached drive's capacity, held in a long.
					for (Iterator it3 = drives.iterator(); it3.hasNext();) {
						Drive dr = (Drive)it3.next();
						capacity += dr.getCapacity();
					}
					// A sum of zero or less is reported as 0, so a negative total never reaches
					// the bean.
					if (capacity>0) {
						ssbean.setCapacity(capacity);
					} else {
						ssbean.setCapacity(0);
					}
					
					// The frame count is the number of cached racks, whatever their type.
					ssbean.setNumberOfFrames(rcks.size());
					// WWNN comes from the storage image, not from the StorageSystem resource.
					ssbean.setWwnn(storageSystem.getWwnn());
					ssbean.setPortNum(numPorts);
					ssbean.setPortSpeed(portSpeed);
				} else {
					log.log("There is no StorageSystem in cache.");
					return null;
				}
			}
		}        
		// Runs outside the populated check and the lock. If hardware resources are not populated,
		// ssbean is still null here, so null is returned before these setters are reached.
		if (ssbean == null) {
			log.log("Hardware resource is not populated.");
			log.logExit();
			return null;
		}
		// Major version is the release extracted from the bundle string, while minor version keeps
		// the full bundle string.
		ssbean.setMajorVersion(HardwareResource.extractReleaseFromBundleString(storageSystem.getBundleVersion()));
		ssbean.setMinorVersion(storageSystem.getBundleVersion());
		ssbean.setMachineSignature(storageSystem.getMachineSignature());
		ssbean.setProcessorType(processorType);
		ssbean.setProcessorConfig(processorConfig);
		log.logExit();
		return ssbean;
	}

	/**
	 * Protocol changes for the given port ids run in the returned task; ids and topo are not
	 * checked here.
	 */
	public static BaseTask modifyIOPortProtocols(int[] ids, IOPort.IOPortTopology topo) {
		log.logEntry();
		StorageImage storageSystem = BaseLogic.getDefaultStorageImage(null);
		StorageImageContainer storageSystemContainer = storageSystem.getStorageImageContainer();
		BaseTask task = new ModifyIOPortProtocolsTask(storageSystemContainer, ids, topo);
		addTask(task);
		log.logExit();
		return task;
	}
	
	public static  List<List<ClientConsumableEvent>> getPodsStatus() {
	    log.logEntry();
	    // The four status lists are added in a fixed order, capacity, event, health, performance,
	    // so callers read them by position.
	    List<List<ClientConsumableEvent>> resp = new ArrayList<List<ClientConsumableEvent>>();
	    resp.add(StatusEventManager.getTheManager().getCapacityStatus());
	    resp.add(StatusEventManager.getTheManager().getEventStatus());
	    resp.add(StatusEventManager.getTheManager().getHealthStatus());
	    resp.add(StatusEventManager.getTheManager().getPerformanceStatus());
        return resp;
	}
	
	/**
	 * Returns only the event list, the same one that getPodsStatus places second.
	 */
	public static  List<ClientConsumableEvent> getEventStatus() {
		return StatusEventManager.getTheManager().getEventStatus();
	}
	
	/**
	 * No populated check is made; an unpopulated or empty cache yields an empty list, never null.
	 */
	public static  List<IOPortBean> getIOPorts() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<IOPortBean> IOPortBeanList = new ArrayList<IOPortBean>();
		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){
			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();
			
			// get all IOPorts
			Collection<IOPort> ioPorts = (Collection<IOPort>) hrm.getHardwareResourceByType(IOPort.class);
			
			for(IOPort ioport: ioPorts){
				// One bean per cached IO port, in the order the manager returns them.
				IOPortBeanList.add(ioport.getBean());				
			}
			 
		}
		log.logExit();
		return IOPortBeanList;

	}

	/**
	 * Returns beans only for drives whose array id equals marrayId; for example marrayId 2 keeps
	 * drives with getArray() of 2 and skips all others, and an unknown id gives an empty list.
	 */
	public static List<DriveBean> getMArrayDrives(int marrayId) {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<DriveBean> driveList = new ArrayList<DriveBean>();
		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()) {
			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();		 
			// get all drives and keep those of the given MArray
			Collection<Drive> drives = (Collection<Drive>) hrm.getHardwareResourceByType(Drive.class);
			for(Drive d: drives){
				if (d.getArray() ==marrayId ) {
					driveList.add(d.getBean());
				}
			}
		}
		return driveList;

	}

	
	public static  List<NodeBean> getNodes() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<NodeBean> nodeBeanList = new ArrayList<NodeBean>();
		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){
			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all nodes
			Collection<Node> nodes = (Collection<Node>) hrm.getHardwareResourceByType(Node.class);
			
			// One bean per cached node, built while the lock is held so the node list cannot
			// change mid-loop.
			for(Node node: nodes){
				nodeBeanList.add(node.getBean());				
			}
		}
        log.logExit();
        return nodeBeanList;

	}
	
	public static List<HMCBean> getHMCs() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<HMCBean> hmcBeanList = new ArrayList<HMCBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all HMC
			Collection<HMC> hmcs = (Collection<HMC>) hrm.getHardwareResourceByType(HMC.class);
			
			// One bean per cached HMC; an empty cache gives an empty list.
			for(HMC hmc: hmcs){
				hmcBeanList.add(hmc.getBean());				
			}
		}
        log.logExit();
        return hmcBeanList;
	}
	
	public static List<StorageEnclosureBean> getStorageEnclosures() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<StorageEnclosureBean> storageEnclosureBeanList = new ArrayList<StorageEnclosureBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all storage enclosures
			Collection<StorageEnclosure> hmcs = (Collection<StorageEnclosure>) hrm.getHardwareResourceByType(StorageEnclosure.class);
			
			// The local is named hmcs but holds storage enclosures; each one becomes a bean in
			// cache order.
			for(StorageEnclosure storageEnclosure: hmcs){
				storageEnclosureBeanList.add(storageEnclosure.getBean());				
			}
		}
        log.logExit();
        return storageEnclosureBeanList;
	}
	
	public static List<DriveBean> getDrives() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<DriveBean> driveBeanList = new ArrayList<DriveBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all drives
			Collection<Drive> drives = (Collection<Drive>) hrm.getHardwareResourceByType(Drive.class);
			
			// Every cached drive is included, with no filter by array as in getMArrayDrives.
			for(Drive hmc: drives){
				driveBeanList.add(hmc.getBean());				
			}
		}
        log.logExit();
        return driveBeanList;
	}	

	public static List<IOEnclosureBean> getIOEnclosures() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<IOEnclosureBean> ioEnclosureBeanList = new ArrayList<IOEnclosureBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all IO enclosures
			Collection<IOEnclosure> ioEnclosures = (Collection<IOEnclosure>) hrm.getHardwareResourceByType(IOEnclosure.class);
			
			// One bean per cached IO enclosure, converted under the lock.
			for(IOEnclosure ioEnclosure: ioEnclosures){
				ioEnclosureBeanList.add(ioEnclosure.getBean());				
			}
		}
        log.logExit();
        return ioEnclosureBeanList;
	}
	
	public static List<HACardBean> getHACards() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<HACardBean> haCardBeanList = new ArrayList<HACardBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all HA cards
			Collection<HACard> haCards = (Collection<HACard>) hrm.getHardwareResourceByType(HACard.class);
			
			// One bean per cached HA card; port counts are not summed here as in
			// getStorageSystemProperties.
			for(HACard haCard: haCards){
				haCardBeanList.add(haCard.getBean());				
			}
		}
        log.logExit();
        return haCardBeanList;
	}
	
	public static List<DACardBean> getDACards() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<DACardBean> daCardBeanList = new ArrayList<DACardBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();			
			// get all DA cards
			Collection<DACard> daCards = (Collection<DACard>) hrm.getHardwareResourceByType(DACard.class);
			
			// One bean per cached DA card, in the order the manager returns them.
			for(DACard daCard: daCards){
				daCardBeanList.add(daCard.getBean());				
			}
		}
        log.logExit();
        return daCardBeanList;
	}
	
	public static List<UPSBean> getUPSs() {
		log.logEntry();
		// get storage system container from StorageImage			
		StorageImageContainer imageContainer = getCurrentStorageImageContainer();
		List<UPSBean> upsBeanList = new ArrayList<UPSBean>();		 
		// synchronize on hardware resource container lock in case of cache op
		synchronized (imageContainer.getHardwareResourceLock()){			
			HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();
			
			StorageSystem ss = null;
			// The local named hwrManager holds the StorageSystem list; only its first entry is
			// used.
			List<StorageSystem> hwrManager = hrm.getHardwareResourceByType(StorageSystem.class);
			if (hwrManager.size() > 0) {
				ss = hwrManager.get(0);
			} else {
				log.log("There is no StorageSystem in cache.");
			}

			// get all UPS
			Collection<UPS> upss = (Collection<UPS>) hrm.getHardwareResourceByType(UPS.class);			
			for(UPS ups: upss){
				UPSBean upsBean = ups.getBean();
				// System-wide input power phase and power control mode are copied onto every UPS
				// bean; with no StorageSystem the beans keep whatever getBean set.
				if (ss != null) {
					upsBean.setInputPowerPhase(ss.getInputPowerPhase());
					// The local-or-remote field is filled from the power control mode, the same
					// value getPowerControlMode reports.
					upsBean.setLocalOrRemote(ss.getPowerControlMode());
				}
				upsBeanList.add(upsBean);				
			}
		}
        log.logExit();
        return upsBeanList;
	}
	
}
