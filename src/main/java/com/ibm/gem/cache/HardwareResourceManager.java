package com.ibm.gem.cache;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.hardware.BSM;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HMC.HMCState;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.PCIePTCard;
import com.ibm.gem.cache.resource.hardware.RPCCard;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.cache.resource.hardware.UnknownHardware;
import com.ibm.gem.events.HardwareStatusEvent;
import com.ibm.gem.events.HardwareStatusEvent.EventType;
import com.ibm.gem.logic.systemhealth.beans.HardwareResourceBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.hardware.NIBatteryServiceModule;
import com.ibm.storage.ess.ni.application.resource.hardware.NIDACard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIDCUPS;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHACard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHMC;
import com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareResource;
import com.ibm.storage.ess.ni.application.resource.hardware.NIIOEnclosure;
import com.ibm.storage.ess.ni.application.resource.hardware.NIIOPort;
import com.ibm.storage.ess.ni.application.resource.hardware.NINode;
import com.ibm.storage.ess.ni.application.resource.hardware.NIPCIECard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIRPCCard;
import com.ibm.storage.ess.ni.application.resource.hardware.NIRack;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageDrive;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageEnclosure;
import com.ibm.storage.ess.ni.application.resource.hardware.NIStorageSystem;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache manager to manage hardware resources of the storage image. It provides
 * the methods to retrieve hardware resources in cache, and any updates to be
 * made to those resources as and when needed
 */
public class HardwareResourceManager {

	/**
	 * Object of logger instance.
	 */
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Member variable to hold collection of hardware resources, keyed by their
	 * display IDs
	 **/
	private Map<String, HardwareResource> hardwareMap;

	/**
	 * The StorageImageContainer to which this HardwareResourceManager belongs.
	 */
	private StorageImageContainer container;

	/**
	 * Constructor for HardwareResourceManager, that takes in storage image
	 * container.
	 * 
	 * @param storageImageContainer
	 *            the StorageImageContainer to which this HardwareResourceManager
	 *            belongs to.
	 */
	public HardwareResourceManager(StorageImageContainer storageImageContainer) {
		this.container = storageImageContainer;
		/*
		 * Use LinkedHashMap to keep insertion ordered, and synchronize it for
		 * multi-threaded access.
		 */
		this.hardwareMap = Collections
				.synchronizedMap(new LinkedHashMap<String, HardwareResource>());
	}

	/**
	 * Method to retrieve hardware resource by its display ID.
	 * 
	 * @param displayID
	 *            display ID to get the hardware resource with
	 * 
	 * @return hardware resource with the given display ID
	 */
	public HardwareResource getHardwareResourceByDisplayID(String displayID) {

		return this.hardwareMap.get(displayID);
	}

	/**
	 * Method to retrieve hardware resource by type.
	 * 
	 * @param <T>
	 *            the subtype of HardwareResource
	 * 
	 * @param type
	 *            type of HardwareResource to be searched in hardware in cache
	 * 
	 * @return hardware resources of the given type
	 */
	public <T extends HardwareResource> List<T> getHardwareResourceByType(
			Class<T> type) {
		// Always returns a new list, empty when no resource of the type is cached. Subtypes of the
		// given class are included.
		List<T> resources = new ArrayList<T>();
		synchronized (this.hardwareMap) {
			for (HardwareResource hr : this.hardwareMap.values()) {
				if (type.isInstance(hr)) {
					resources.add((T) hr);
				}
			}
		}
		return resources;
	}

	/**
	 * Method to retrieve all hardware resources in cache associated with the
	 * storage image. Resources returned in the order they are in the cache.
	 * 
	 * @return hardware resources in cache
	 */
	public List<HardwareResource> getAllHardwareResources() {
		// A new list is returned, so callers may change it without affecting the cache.
		List<HardwareResource> resources = new ArrayList<HardwareResource>();
		synchronized (this.hardwareMap) {
			for (HardwareResource hr : this.hardwareMap.values()) {
				resources.add(hr);
			}
		}
		return resources;
	}

	/**
	 * Create hardwareResource objects by recursively scanning through children
	 * and adding them to the current hardwareResource
	 * 
	 * @param niHardwareResource
	 *            NIHardwareResource to be built
	 * @return HardwareResource object
	 */
	private HardwareResource buildHardwareResource(
			NIHardwareResource niHardwareResource) {
		String displayID = ((NIHardwareResourceID) niHardwareResource.getID())
				.getDisplayID();

		// An instance already cached under this display ID is reused and refreshed with new
		// children. Other holders of the reference then see the new subtree.
		HardwareResource resource = this.hardwareMap.get(displayID);
		if (resource == null) {
			log.logCache("There is no hardware resource with display ID "
					+ displayID);
			resource = createHardwareResource(niHardwareResource, container);
		}

		List<HardwareResource> children = null;
		if (niHardwareResource.getChildren().size() > 0) {
			children = new ArrayList<HardwareResource>();
			// add children to the resource's list of children
			for (Object obj : niHardwareResource.getChildren()) {
				NIHardwareResource niChild = (NIHardwareResource) obj;
				// Children are built and put into the map before their parent is put. A newly
				// created subtree therefore enters the insertion-ordered map leaves first.
				children.add(buildHardwareResource(niChild));
			}

		}
		// Children stay null, not an empty list, when the NI resource has none. Readers of
		// getChildren() must handle null.
		resource.setChildren(children);

		// For a resource already in the map, put replaces the value but keeps its original
		// position in the LinkedHashMap order.
		this.hardwareMap.put(displayID, resource);
		log.logCache("Added:" + resource);
		return resource;
	}

	/**
	 * Update the cached hardware resource from NIHardwareResource containing CM
	 * data.
	 * 
	 * @param newResource
	 *            the NIHardwareResource containing new update
	 * @param recursive
	 *            whether to recursive all the children.
	 * 
	 * @return HardwareStatusEvents to notify client of change
	 */
	public List<HardwareStatusEvent> updateHardware_BaseData(
			NIHardwareResource newResource, boolean recursive) {

		List<HardwareStatusEvent> eventsToClient = new ArrayList<HardwareStatusEvent>();

		NIHardwareResourceID resId = (NIHardwareResourceID) newResource.getID();
		String displayID = resId.getDisplayID();
		HardwareResource hardwareResource = this
				.getHardwareResourceByDisplayID(displayID);

		if (hardwareResource == null) {
			log.logCache("Could not find hardware resource from CM by id:"
					+ displayID);
			// When a display ID is missing from the cache, only a storage system is created here.
			// Any other unknown resource is ignored and yields no events.
			if (newResource instanceof NIStorageSystem) {
				// only a storage system is added when missing from cache
				hardwareResource = createHardwareResource(newResource,
						this.container);
				this.hardwareMap.put(displayID, hardwareResource);
				log.logCache("Added:" + hardwareResource);
			} else {
				log.logCache("newResource is not NIStorageSystem and no corresponding resource in cache, do not update.");
				return eventsToClient;
			}
		}

		// A recursive update may add or delete cached descendants. A non-recursive one only
		// refreshes the fields of this resource.
		if (recursive) {
			eventsToClient = updateHardwareCacheSubTree(hardwareResource,
					newResource);
		} else {
			HardwareStatusEvent event = updateSingleHardwareInCache(
					hardwareResource, newResource);
			if (event != null) {
				eventsToClient.add(event);
			}
		}
		// update HMC's state
		eventsToClient.addAll(updateHMCStates());

		return eventsToClient;
	}

	/**
	 * Update HMC's state according to both RAS and NI's state.
	 * 
	 * @return Event to be sent to GUI client.
	 */
	public List<HardwareStatusEvent> updateHMCStates() {
		List<HardwareStatusEvent> eventsToClient = new ArrayList<HardwareStatusEvent>();
		List<HMC> hmcs = getHardwareResourceByType(HMC.class);

		if (hmcs.size() == 1) {
			// With a single HMC there is no redundancy to consider, so its state is simply the
			// combination of its RAS and NI states.
			HMC onehmc = hmcs.get(0);
			HMCState oldState = onehmc.getState();
			HMCState newState = HMCState.combineHMCRasNIState(
					onehmc.getRasState(), onehmc.getNiState());
			if (oldState != newState) {
				onehmc.setState(newState);
				log.logCache("updated:" + onehmc);
				eventsToClient.add(new HardwareStatusEvent(this.container
						.getStorageImage().getStorageImageKey(), onehmc
						.getBean(), EventType.MODIFIED));
			}
		} else if (hmcs.size() == 2) {
			HMC onehmc = hmcs.get(0);
			HMC another = hmcs.get(1);

			HMCState oneNewState;
			HMCState anotherNewState;
			HMCState onehmcCombined = HMCState.combineHMCRasNIState(
					onehmc.getRasState(), onehmc.getNiState());
			HMCState anotherCombined = HMCState.combineHMCRasNIState(
					another.getRasState(), another.getNiState());
			// With two HMCs, an HMC that alone is service_required_offline is shown as
			// offline_with_redundancy because the other one still serves. Only when both are
			// service_required_offline does either stay in that state.
			if (onehmcCombined == HMCState.service_required_offline
					&& anotherCombined == HMCState.service_required_offline) {
				oneNewState = HMCState.service_required_offline;
				anotherNewState = HMCState.service_required_offline;
			} else if (onehmcCombined == HMCState.service_required_offline) {
				oneNewState = HMCState.offline_with_redundancy;
				anotherNewState = anotherCombined;
			} else if (anotherCombined == HMCState.service_required_offline) {
				oneNewState = onehmcCombined;
				anotherNewState = HMCState.offline_with_redundancy;
			} else {
				oneNewState = onehmcCombined;
				anotherNewState = anotherCombined;
			}

			// Events are raised only for an HMC whose state actually changed, so a call that finds
			// nothing new returns an empty list.
			if (onehmc.getState() != oneNewState) {
				onehmc.setState(oneNewState);
				log.logCache("updated:" + onehmc);
				eventsToClient.add(new HardwareStatusEvent(this.container
						.getStorageImage().getStorageImageKey(), onehmc
						.getBean(), EventType.MODIFIED));
			}
			if (another.getState() != anotherNewState) {
				another.setState(anotherNewState);
				log.logCache("updated:" + another);
				eventsToClient.add(new HardwareStatusEvent(this.container
						.getStorageImage().getStorageImageKey(), another
						.getBean(), EventType.MODIFIED));
			}
		} else {
			// With zero or more than two HMCs no state is changed and no event is returned.
			log.logCache("We have " + hmcs.size()
					+ " HMCs in cache, don't know how to update HMC state.");
		}
		return eventsToClient;
	}

	/**
	 * Create HardwareResource from NIHardwareResource.
	 * 
	 * This is used when NIHardwareResource is reported for a HW that is not in
	 * HW cache yet.
	 * 
	 * @param niHardwareResource
	 *            the NIHardwareResource.
	 * @param container the storage image container
	 * 
	 * @return HardwareResource built from given NIHardwareResource.
	 */
	private HardwareResource createHardwareResource(
			NIHardwareResource niHardwareResource, StorageImageContainer container) {
		HardwareResource resource;
		// The first matching instanceof branch decides the cached type. A type matched by none
		// becomes UnknownHardware instead of failing.
		if (niHardwareResource instanceof NIBatteryServiceModule) {
			resource = new BSM();
		} else if (niHardwareResource instanceof NIDACard) {
			resource = new DACard();
		} else if (niHardwareResource instanceof NIDCUPS) {
			resource = new UPS();
		} else if (niHardwareResource instanceof NIHACard) {
			resource = new HACard();
		} else if (niHardwareResource instanceof NIHMC) {
			resource = new HMC();
		} else if (niHardwareResource instanceof NIIOEnclosure) {
			resource = new IOEnclosure();
		} else if (niHardwareResource instanceof NIIOPort) {
			resource = new IOPort();
		} else if (niHardwareResource instanceof NINode) {
			resource = new Node();
		} else if (niHardwareResource instanceof NIRack) {
			resource = new Rack();
		} else if (niHardwareResource instanceof NIRPCCard) {
			resource = new RPCCard();
		} else if (niHardwareResource instanceof NIStorageDrive) {
			resource = new Drive();
		} else if (niHardwareResource instanceof NIStorageEnclosure) {
			resource = new StorageEnclosure();
		} else if (niHardwareResource instanceof NIStorageSystem) {
			resource = new StorageSystem();
		} else if (niHardwareResource instanceof NIPCIECard) {
			resource = new PCIePTCard();
		} else {
			log.logCache("unknown hardware resource:" + niHardwareResource);
			resource = new UnknownHardware();
		}

		// Data is copied from the NI resource before the container is set. Children are not built
		// here; buildHardwareResource does that.
		resource.fromNIHardwareResource(niHardwareResource);
		resource.setContainer(container);

		return resource;
	}

	/**
	 * Method to get the flat list of children of a hardware resource
	 * 
	 * @param hwr
	 *            the hardware resource being added
	 * @return flat list of children of hwr
	 */
	private static List<HardwareResource> getHardwareChildren(
			HardwareResource hwr) {
		List<HardwareResource> childrenList = new ArrayList<HardwareResource>();
		collectHardwareChildren(hwr, childrenList);
		return childrenList;
	}

	/**
	 * Recursive call to collect flat list of hardware children
	 * 
	 * @param hwr
	 *            the hardware resource being added
	 * @param childrenList
	 *            collection for the resources
	 */
	private static void collectHardwareChildren(HardwareResource hwr,
			List<HardwareResource> childrenList) {
		List<HardwareResource> children = hwr.getChildren();
		if (children != null) {
			for (HardwareResource child : children) {
				// Post-order: a child's own descendants are added before the child itself. For A
				// with child B and grandchild C, the list is [C, B].
				collectHardwareChildren(child, childrenList);
				childrenList.add(child);
			}
		}
	}

	/**
	 * Update HardwareResource with NIHardwareResource recursively.
	 * 
	 * For those deleted items or added items, notification would be added, so
	 * client can just use notification to update its own model. This is in turn
	 * recursive. The idea is: to find:
	 * <ul>
	 * <li>Those items that no match in NIHardwareResource.</li>
	 * <li>Those items that are new in NIHardwareResource.</li>
	 * </ul>
	 * 
	 * @param hardwareResource
	 *            the HardwareResource to be updated.
	 * @param niResource
	 *            the NIHardwareResource containing new update.
	 * 
	 * @return events to be sent to client
	 */
	private List<HardwareStatusEvent> updateHardwareCacheSubTree(
			HardwareResource hardwareResource, NIHardwareResource niResource) {
		List<HardwareStatusEvent> eventsToClient = new ArrayList<HardwareStatusEvent>();

		HashSet<String> oldChildIDs = new HashSet<String>();

		List<HardwareResource> children = hardwareResource.getChildren();
		if (children != null) {
			for (HardwareResource child : children) {
				oldChildIDs.add(child.getDisplayID());
			}
		}
		String[] newChildrenIdList = niResource.getChildrenIdList();
		if (newChildrenIdList == null) {
			newChildrenIdList = new String[0];
		}

		// deleted items
		Set<String> removedIDs = new HashSet<String>(oldChildIDs);
		// An old child is treated as deleted when its display ID is absent from the children ID
		// list, not from getChildren(). A null ID list counts as empty, so every cached child is
		// then removed.
		removedIDs.removeAll(new HashSet<String>(Arrays
				.asList(newChildrenIdList)));
		for (String id : removedIDs) {
			// The returned list holds the removed subtree, descendants first and the child itself
			// last, so each gets its own DELETED event.
			List<HardwareResource> deletedResources = removeHardwarebyDisplayID(id);
			for (HardwareResource deletedResource : deletedResources) {
				HardwareResourceBean bean = deletedResource.getBean();
				if (bean != null) {
					eventsToClient
							.add(new HardwareStatusEvent(this.container
									.getStorageImage().getStorageImageKey(),
									bean, EventType.DELETED));
				}
			}
		}

		// added items and update recursive
		for (Object obj : niResource.getChildren()) {
			NIHardwareResource niChild = (NIHardwareResource) obj;
			String childDisplayID = ((NIHardwareResourceID) niChild.getID())
					.getDisplayID();
			// The lookup covers the whole cache, not just this parent's children. A resource
			// already cached under another parent is updated in place and not attached here.
			HardwareResource existingChild = getHardwareResourceByDisplayID(childDisplayID);

			if (existingChild != null) {
				// Update sub tree recursively
				eventsToClient.addAll(updateHardwareCacheSubTree(existingChild,
						niChild));
			} else {
				// Add new hardware
				HardwareResource newChild = buildHardwareResource(niChild);
				// The new child is attached to its parent only after its own subtree is built. One
				// CREATED event follows for it and one for every descendant in the subtree.
				hardwareResource.addChild(newChild);

				HardwareResourceBean bean = newChild.getBean();
				if (bean != null) {
					eventsToClient.add(new HardwareStatusEvent(this.container
							.getStorageImage().getStorageImageKey(), bean,
							EventType.CREATED));
				}
				List<HardwareResource> createdResources = getHardwareChildren(newChild);
				for (HardwareResource createdResource : createdResources) {
					HardwareResourceBean createdBean = createdResource
							.getBean();
					if (createdBean != null) {
						eventsToClient.add(new HardwareStatusEvent(
								this.container.getStorageImage()
										.getStorageImageKey(), createdBean,
								EventType.CREATED));
					}
				}
			}
		}

		// Update itself finally
		HardwareStatusEvent event = updateSingleHardwareInCache(
				hardwareResource, niResource);
		if (event != null) {
			eventsToClient.add(event);
		}
		return eventsToClient;

	}

	/**
	 * Update one hardware resource in HW cache with NIHardwareResource.
	 * 
	 * @param hardwareResource
	 *            the HardwareResource to be updated.
	 * @param niResource
	 *            the NIHardwareResource containing new update.
	 * @return event to be sent to client, or null
	 */
	private HardwareStatusEvent updateSingleHardwareInCache(
			HardwareResource hardwareResource, NIHardwareResource niResource) {
		hardwareResource.fromNIHardwareResource(niResource);
		log.logCache("updated:" + hardwareResource);
		HardwareResourceBean bean = hardwareResource.getBean();
		// A resource without a bean gives null, and callers then add no event for it.
		if (bean != null) {
			return new HardwareStatusEvent(this.container.getStorageImage()
					.getStorageImageKey(), bean, EventType.MODIFIED);
		} else {
			return null;
		}
	}

	/**
	 * Method to remove the corresponding HardwareResource from hardwareMap of
	 * the HardwareResourceManager
	 * 
	 * @param displayID
	 *            the display ID of the hardware
	 * 
	 * @return deleted hardware resources
	 */
	private List<HardwareResource> removeHardwarebyDisplayID(String displayID) {
		List<HardwareResource> deletedResources = new ArrayList<HardwareResource>();
		// Remove its children first
		HardwareResource hdwr = this.hardwareMap.get(displayID);
		// An unknown display ID removes nothing and returns an empty list.
		if (hdwr != null) {
			deletedResources = getHardwareChildren(hdwr);
			// Descendants leave the map before the resource itself, and the resource is also
			// detached from its parent. A later lookup by any ID in the subtree then returns null.
			for (HardwareResource resorce : deletedResources) {
				this.hardwareMap.remove(resorce.getDisplayID());
				log.logCache("Removed " + resorce);
			}
			// Remove itself
			this.hardwareMap.remove(displayID);
			log.logCache("Removed " + hdwr);
			// Release it from its parent
			HardwareResource parent = hdwr.getParent();
			if (parent != null) {
				parent.removeChild(displayID);
			}
			// The resource goes at the end of the list, after its descendants.
			deletedResources.add(hdwr);
		}
		return deletedResources;
	}

	/**
	 * Method to get a port that is exposed for IO.
	 * 
	 * @param interfaceId
	 *            the interface ID.
	 * @return first matching IOPort if found, or null.
	 */
	public IOPort getIOPort(int interfaceId) {
		synchronized (this.hardwareMap) {
			for (HardwareResource hr : this.hardwareMap.values()) {
				// Ports are searched in cache insertion order, so when several share an interface ID
				// the earliest cached one is returned.
				if (hr instanceof IOPort && ((IOPort) hr).getInterfaceID() == interfaceId) {
					return (IOPort) hr;
				}
			}
		}
		return null;
	}

	/**
	 * Utility method for logging NIHardwareResource.
	 * 
	 * @param newResource
	 *            the NIHardwareResource to be stringfied.
	 * 
	 * @return String constructed from the given NIHardwareResource
	 */
	public static String stringfyNIHardwareResource(
			NIHardwareResource newResource) {
		StringBuilder sb = new StringBuilder();
		sb.append(newResource.getClass().getName());
		sb.append(newResource.toString());
		sb.append("Children:[");
		for (Object c : newResource.getChildren()) {
			// Children are printed recursively inside the brackets, with no separator between
			// them.
			sb.append(stringfyNIHardwareResource((NIHardwareResource) c));

		}
		sb.append("]");
		sb.append(", ChildrenIdList:");
		String[] childrenIdList = newResource.getChildrenIdList();
		// A null children ID list prints as "null", which tells it apart from an empty list "[]".
		sb.append(childrenIdList == null ? null : Arrays.asList(childrenIdList));
		return sb.toString();
	}

}
