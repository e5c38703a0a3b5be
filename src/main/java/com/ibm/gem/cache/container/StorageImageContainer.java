package com.ibm.gem.cache.container;

import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.DSContainer;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.reference.StorageImageReference;
import com.ibm.gem.cache.reference.VolumeReference;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.FlashCopy;
import com.ibm.gem.cache.resource.GlobalMirror;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.PPRC;
import com.ibm.gem.cache.resource.PPRCPath;
import com.ibm.gem.cache.resource.ResourceGroup;
import com.ibm.gem.cache.resource.Session;
import com.ibm.gem.cache.resource.StorageFacility;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeFlashCopySet;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.VolumeList;
import com.ibm.gem.cache.resource.VolumePPRCSet;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.Pair;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The container which holds all resources in a storage unit. 
 * 
 */

public class StorageImageContainer extends DSContainer
{
	/** static logger for this class **/
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * The parent storage complex container. Each storage complex container holds one or more 
	 * storage unit containers. consistency group is represented by storage complex container
	 * since it represents all interconnected storage resources. 
	 * <br>Users of storage image container can obtain storage complex container using this attribute. 
	 *
	 */
	StorageComplexContainer     parentSCC;
	/**
	 * The state information of the underlying storage facility.
	 * 
	 */
	StorageFacility             storageFacility; 
	/**
	 * ExtentPools exist in storage unit container. Each storage unit container contains map of extent pools.
	 * ExtentPool instances are directly stored in storage unit container. Map key represents the id of extent pool. 
	 * <br> Methods which operate on extent pools;
	 * <br>@see com.ibm.gem.cache.container.StorageImageContainer#getExtentPools()
	 * <br>@see com.ibm.gem.cache.container.StorageImageContainer#getExtentPool(int)
	 * <br>@see com.ibm.gem.cache.container.StorageImageContainer#addExtentPool(ExtentPool)
	 * <br>@see com.ibm.gem.cache.container.StorageImageContainer#removeExtentPool(int)
	 * <br>@see com.ibm.gem.cache.container.StorageImageContainer#removeAllExtentPools()
	 * 
	 */
	Map<Integer, ExtentPool>            extentPools;
    /** Map of storage host attachments. Map key is the id of host system **/
    Map<Integer, HostSystem>            hosts; 	
    /** Map of storage host port attachments. Map key is the id of host port**/
    Map<Integer, HostPort>              hostPorts; 	
    /** Map of encryption Groups */
    Map<Integer, EncryptionGroup>       encryptionGroups; 	
    /** Map of LSS containers. Map key is the id of LSS.**/
    Map<Integer, LSS>                   lsss; 	
    /** Map of managed array containers. Map key is the id of the managed array.**/
    Map<Integer, ManagedArray>          managedArrays; 	
	/** Map of volumes. First key is LSS id, second key is volume id**/
    Map<Integer, Map<Integer, Volume>>  volumeSetsByLSS;
	/** Map of volume groups. Key is the volume group number.**/
    Map<Integer, VolumeGroup>           volumeGroups; 	
    /** List of resource groups. Key is the ID of Resource Group.**/
    Map<Integer, ResourceGroup>         resourceGroups; 	
    /** License keys **/
    Collection<LicenseKey>              licenseKeys; 	
    /**
     * Starts at the no-related-event sentinel until a timestamp is set.
     */
    long                                LICKeyResource_timestamp = DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP;
    /** reporting system events: Key refers to integer system event sequence number **/ 
    Map<Integer, SystemEvent>           systemEvents;
    /** hardware resource information for the storage image **/
    HardwareResourceManager             hardwareResourceManager; 
    /** performance sample information **/
    PerformanceSampleManager            performanceSampleManager;
    /** map which holds the number of alias addresses for given 
     * base device machine type model tuples(3990/AD/TC...)**/ 
    Map<Volume.MTM, Integer>            volumeAliasCounts;
	/** Map of volume FlashCopy Sets keyed by Source Volume Address.**/
    Map<String, VolumeFlashCopySet>     volumeFlashCopySet; 
	/** Map of volume PPRC Sets keyed by Source Volume ID.**/
    Map<String, VolumePPRCSet>          volumePPRCSet; 	
	/** Map of PPRC paths keyed by Path Identifier.**/
    Map<String, PPRCPath>               pprcPaths; 	
	/** Map of GlobalMirrors keyed by session id.**/
    Map<Integer, GlobalMirror>          globalMirrors; 	
	/** Map of Session mapped by session number.**/
    Map<Integer, Session>               sessions; 
    /** Numbers of the managed arrays waiting to be queried **/
    Set<Integer>    				    managedArrayToQuery;
    /**
     * Null until setNodeAccessState is called. No default state is assigned.
     */
    NodeAccessState                     nodeAccessState;
    
    public static enum NodeAccessState
    {
        /*
         * This state indicates that storage image corresponding to this container is
         * accessible.
         */
        Accessible, 
        /*
         * This state indicates that storage image corresponding to this container is not
         * accessible.
         */
        Inaccessible;
    }


	/**
	 * Initializes storage unit container using the storage image. 
	 * <br>All resource maps are initialized empty.
	 * <br>scc of type StorageComplexContainer is the parent of this container.
	 * 
	 */
	public StorageImageContainer(StorageImage storageImage, StorageComplexContainer scc)
	{
		super(storageImage);
		parentSCC = scc;
		// complete the initialization.
		init();
	}


	/**
	 * Initializes the transient child objects of storage unit container. 
	 * 
	 */
	private void init()
	{
		// Every resource map is created here. The constructor relies on this, because the
		// collections are not initialized where the fields are declared.
		clearLinks();
	}
	

    /**
     * Setup the QueryList for this container
     */
    @Override
    protected void setupQueryStatusMap()
    {
        // Every storage image resource type from CacheManager is reset to the pending state.
        getQueryStatusMap().clear();
        List<Class<?>> resourceTypes = CacheManager.getStorageImageResourceTypes();
        for (Class<?> cls: resourceTypes)
        {
            getQueryStatusMap().put(cls, new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending));
        }
    }

	
	/**
	 * Reference to the storage complex(consistency group) container to which this storage unit container
	 * belongs to. 
	 * @return storage complex container
	 */
	public StorageComplexContainer getStorageComplexContainer()
	{
		return parentSCC;
	}

	
	/**
	 * Each DSContainer is identified by a DSReference, which is unique.
	 * @return reference of this storage unit container.
	 */
	public StorageImageReference getReference()
	{
		return (StorageImageReference)getCore().getReference();
	}
	
	
	/**
	 * Since the modeling object is also defined seperatly for storage unit, 
	 * this function gives the storage resource which is parent of all the sub-storage resources.
	 * @return storage unit
	 */
	public StorageImage getStorageImage()
	{
		return (StorageImage)getCore();
	}

	
	/**
	 * Object used for locking the storage facility object.
	 * @return storage facility.
	 */
	public Object getStorageFacilityLock()
	{
		return storageFacility;
	}
	
	
	/**
	 * Storage facility state information. User should lock  objects using <code>getStorageFacilityLock</code>
	 * without fail for consistent manipulation. The storage facility is not returned as a 
	 * clone.
	 * @return storage facility state
	 * @see com.ibm.gem.cache.container.StorageImageContainer#getStorageFacilityLock()
	 */
	public StorageFacility getStorageFacility()
	{
		return storageFacility;
	}
	
	
	/**
	 * @param storageFacility
	 */
	public void setStorageFacility(StorageFacility storageFacility)
	{
		this.storageFacility = storageFacility;
	}
	

	/**
     * Convenience method to get the domain of the parent storage complex.
     * @return the domain
     */
    public EssDomain getDomain()
    {
        // This reads through the parent container and throws NullPointerException if the parent is
        // null.
        return parentSCC.getDomainForSession();
    }
    
    /**
     * Convenience method to get the NI Services handle of the parent storage complex
     * @return the NI Services handle
     */
    public NIServices getNIServices()
    {
        return parentSCC.getNIServicesForSession();
    }

    
    /**
     * This method replaces all linked objects in the storage unit with new empty ones.
     */
    @Override
    public void clearLinks()
	{
		// Each map is a synchronized TreeMap, so single calls are thread safe and iteration runs
		// in key order. Multi-step access and iteration still need the matching get...Lock object
		// held.
		extentPools = Collections.synchronizedMap(new TreeMap<Integer, ExtentPool>());
		hostPorts = Collections.synchronizedMap(new TreeMap<Integer, HostPort>());
		hosts   = Collections.synchronizedMap(new TreeMap<Integer, HostSystem>());
		licenseKeys = Collections.synchronizedCollection(new LinkedHashSet<LicenseKey>());
		encryptionGroups = Collections.synchronizedMap(new TreeMap<Integer, EncryptionGroup>());
		lsss = Collections.synchronizedMap(new TreeMap<Integer, LSS>());
		managedArrays = Collections.synchronizedMap(new TreeMap<Integer, ManagedArray>());
		volumeSetsByLSS = Collections.synchronizedMap(new TreeMap<Integer, Map<Integer, Volume>>());
		volumeGroups = Collections.synchronizedMap(new TreeMap<Integer, VolumeGroup>());
		resourceGroups = Collections.synchronizedMap(new TreeMap<Integer, ResourceGroup>());
		// The managers are recreated here, so the objects previously returned by
		// getHardwareResourceLock and getPerformanceSampleLock are no longer the current ones.
		hardwareResourceManager = new HardwareResourceManager(this);
		performanceSampleManager = new PerformanceSampleManager(this);
		volumeAliasCounts = Collections.synchronizedMap(new TreeMap<Volume.MTM, Integer>());
		volumeFlashCopySet = Collections.synchronizedMap(new TreeMap<String,VolumeFlashCopySet>());
		volumePPRCSet   = Collections.synchronizedMap(new TreeMap<String,VolumePPRCSet>());
		pprcPaths = Collections.synchronizedMap(new TreeMap<String, PPRCPath>());
		globalMirrors = Collections.synchronizedMap(new TreeMap<Integer, GlobalMirror>());
		sessions = Collections.synchronizedMap(new TreeMap<Integer, Session>());
		// A HashSet is used here, so array numbers come back in no particular order.
		managedArrayToQuery = Collections.synchronizedSet(new HashSet<Integer>()); 
	}
	
    
	/*
	 * Extent Pool functions.
	 */
    
    /**
	 * Lock object used to lock the extent pool map
	 * @return extentPools
	 */
	public Object getExtentPoolLock()
	{
		// The map itself is returned as the lock. This matches the monitor that
		// Collections.synchronizedMap uses, so holding it blocks the map's own calls as well.
		// clearLinks swaps in a new map, and a lock object obtained before that call then guards
		// the old map.
		return extentPools;
	}
	
	
	/**
	 * Returns a copy of the extent pool list
     * @return the extent pool list
     */
    public Collection<ExtentPool> getExtentPools()
    {
        return getExtentPools(false);
    }

	/**
	 * Returns extent pools defined in this unit
	 * @return the extent pool list
	 */
	public Collection<ExtentPool> getExtentPools(boolean clone)
	{
		synchronized(getExtentPoolLock())
		{
			if (!clone)
			{
				return new ArrayList<ExtentPool>(extentPools.values());
			}
			return getClonedArrayList(extentPools.values());
		}
	}
	
	
	/**
	 * Returns the extent pool identified by the number.
	 * @param extentPoolNumber
	 * @return extent pool with this number
	 */
    public ExtentPool getExtentPool(int extentPoolNumber)
    {
        return getExtentPool(extentPoolNumber, false);
    }

	/**
	 * Returns the extent pool identified by the number.
	 * @param extentPoolNumber
	 * @return extent pool with this number
	 */
	public ExtentPool getExtentPool(int extentPoolNumber, boolean clone)
	{
		synchronized(getExtentPoolLock())
		{
			ExtentPool extentPool = extentPools.get(new Integer(extentPoolNumber));
			if (extentPool != null)
			{
				if (clone)
				{
					return (ExtentPool)extentPool.clone();
				}
			}
			return extentPool;
		}
	}
	
	
	/**
	 * Adds new extent pool to the storage unit. 
     * @param extentPool extent pool
	 */
	public void addExtentPool(ExtentPool extentPool)
	{
        // Event info from an extent pool already in the cache is copied onto the new instance
        // before it replaces the old one.
        ExtentPool epInCache = getExtentPool(extentPool.getExtentPoolNumber());
        if (epInCache != null)
            extentPool.copyEventInfo(epInCache);
		extentPools.put(new Integer(extentPool.getExtentPoolNumber()), extentPool);
	}
	
	
	/**
	 * Removes the extent pool with matching identification number.
     * @param extentPoolNumber
	 */
	public void removeExtentPool(int extentPoolNumber)
	{
		extentPools.remove(new Integer(extentPoolNumber));
	}
	
	
	/**
	 * Removes all extent pools defined in this storage image.
	 */
	public void removeAllExtentPools()
	{
		extentPools.clear();
	}
	
	
	/*
     * Encryption Group functions.
     */
    
    /**
     * Lock object used to lock the encryption group map
     * @return encryptionGroups
     */
    public Object getEncryptionGroupLock()
    {
    	return encryptionGroups;
    }

    /**
	 * Removes all encryption groups
	 */
	public void removeAllEncryptionGroups()
	{
		encryptionGroups.clear();
	}
	
	
	/**
	 * Adds new <code>group</code> to the storage image.
	 * The group id is not checked against the existing list of encryption groups 
	 * @param group
	 */
	public void addEncryptionGroup(EncryptionGroup group)
	{
		encryptionGroups.put(new Integer(group.getId()), group);
	}
	
	
	/**
	 * Removes an encryption group from the storage image
	 * @param group
	 */
	public void removeEncryptionGroup(EncryptionGroup group)
	{
		encryptionGroups.remove(new Integer(group.getId()));
	}
	
	
    /**
     * Returns a copy of our encryption group list
     * @return The encryption group list
     */
    public Collection<EncryptionGroup> getEncryptionGroups()
    {
        return getEncryptionGroups(false);
    }

    /**
     * Returns encryption groups defined in this image
     * @return The encryption group list
     */
    public Collection<EncryptionGroup> getEncryptionGroups(boolean clone)
    {
        // Unlike the other getters, this one reads the encryption groups without holding the
        // encryption group lock.
        if (!clone)
        {
            return new ArrayList<EncryptionGroup>(encryptionGroups.values());
        }
        return getClonedArrayList(encryptionGroups.values());
    }
    
    
	/**
	 * Returns the EncryptionGroup identified by the id
	 * @param groupId
	 * @return EncryptionGroup
	 */
    public EncryptionGroup getEncryptionGroup(int groupId)
    {
        return getEncryptionGroup(groupId, false);
    }
    
	/**
	 * Returns the EncryptionGroup identified by the id
	 * @param groupId The encryption group id
	 * @return EncryptionGroup The requested encryption group
	 */
    public EncryptionGroup getEncryptionGroup(int groupId, boolean clone)
    {
    	EncryptionGroup encryptionGroup = encryptionGroups.get(new Integer(groupId));
    	if (encryptionGroup != null)
    	{
    		if (clone)
    		{
    			return (EncryptionGroup)encryptionGroup.clone();
    		}
    	}
    	return encryptionGroup;
    }
    
	
	/*
	 * Storage attachments are also grouped in the same way...
	 */
	
	/**
	 * Lock object used to lock the storage attachment list
	 * @return hosts
	 */
	public Object getHostAndHostPortLock()
	{
		// Both host systems and host ports are guarded by the hosts map, so hostPorts calls are
		// not serialized by this lock against the hostPorts map's own monitor.
		return hosts;
	}
	
	/**
	 * Returns the list of attachments to storage host systems.
	 * <br>This method does not return clones of attachments list.
	 * @return list of host systems.
	 */
	public Collection<HostSystem> getHosts()
	{
		synchronized(getHostAndHostPortLock())
		{
			return new ArrayList<HostSystem>(hosts.values());
		}
	}

	/**
	 * Returns the host system specified by <code>hostIdentifier</code>.
	 * This method returns the attachment linked to this unit.
     * @param hostIdentifier host ID.
	 * @return the host system
	 */
	public HostSystem getHost(int hostIdentifier)
	{
		synchronized(getHostAndHostPortLock())
		{
			return hosts.get(new Integer(hostIdentifier));
		}
	}
    
    public int getNumberOfHosts()
    {
        int size = 0;
        if( hosts != null)
        {
            size = hosts.size();
        }
        
        return size;
    }
	
	
	/**
	 * Adds a new storage host system attachment.
	 * @param host
	 */
	public void addHost(HostSystem host)
	{
		hosts.put(new Integer(host.getHostId()), host);
	}

	
	/**
	 * 
	 * Removes the host system.
	 * @param hostIdentifier
	 */
	public void removeHost(int hostIdentifier)
	{
		hosts.remove(new Integer(hostIdentifier));
	}
	
	
	/**
	 * Removes all the storage attachments defined for this storage image.
	 */
	public void removeAllHosts()
	{
		hosts.clear();
	}
	
    
    /** 
     * Returns a list of all host ports defined with the associated host
     * @return Collection of host ports
     */
    public Collection<HostPort> getHostPorts()
    {
        synchronized (getHostAndHostPortLock())
        {
            return new ArrayList<HostPort>(hostPorts.values());
        }
    }
    
    
    /**
     * Retrieves a list of host ports which have not been explicitely assigned to a host.
     * @return unassigned host ports
     */
    public Collection<HostPort> getUnassignedHostPorts()
    {
        List<HostPort> unassignedHostPorts = new ArrayList<HostPort>();
        for(HostPort hostPort : getHostPorts())
        {
            if(hostPort.isHostPortUnassigned())
            {
                unassignedHostPorts.add(hostPort);
            }
        }
        return unassignedHostPorts;
    }
    
    
    /** 
    * Returns a map of Lists of host ports. The host serves as the key.
    * @return Map of hosts to Lists of HostPorts
    */
    public Map<Integer, List<HostPort>> getHostPortsByHosts()
    {
        Map<Integer, List<HostPort>> hostPortsByHosts = new HashMap<Integer, List<HostPort>>();

        synchronized (getHostAndHostPortLock())
        {
            Iterator<HostPort> iter = this.hostPorts.values().iterator();
            while (iter.hasNext())
            {
            	HostPort hostPort = iter.next();
            	
            	int hostId = hostPort.getHostID();
            	 
                List<HostPort> hostPorts = hostPortsByHosts.get(hostId);

                if (hostPorts == null)
                {
                    hostPorts = new ArrayList<HostPort>();
                    hostPortsByHosts.put(hostId, hostPorts);
                }
                hostPorts.add(hostPort);
            }
        }
        return hostPortsByHosts;
    }
    
	
	/**
	 * Returns the attachment for the port identified by the <code>wwpn</code>.
     * @param wwpn 8-byte world wide port number of the storage port.
	 * @return <code>HostPort</code> instance
	 */
	public HostPort getHostPort(String wwpn)
	{
		synchronized(getHostAndHostPortLock())
		{
			Iterator<HostPort> iter = hostPorts.values().iterator();
			while(iter.hasNext())
			{
				HostPort hp = iter.next();
				// This is a linear scan over all ports. It throws NullPointerException if a cached
				// port has a null WWPN.
				if (hp.getWwpn().equals(wwpn))
					return hp;
			}		
		}
		return null;	
	}
    
	
	/**
	 * Returns the host port specified by <code>hostPortIdentifier</code>.
	 * This method returns the attached ports to this unit.
     * @param hostPortIdentifier port ID.
	 * @return the storage host port
	 */
	public HostPort getHostPort(int hostPortIdentifier)
	{
		synchronized(getHostAndHostPortLock())
		{
			return hostPorts.get(new Integer(hostPortIdentifier));
		}
	}
	
	
	/**
	 * Adds a new storage host port.
	 * @param hostPort
	 */
	public void addHostPort(HostPort hostPort)
	{
		hostPorts.put(new Integer(hostPort.getPortID()), hostPort);
	}
    
	
	/**
	 * 
	 * Removes the host port.
	 * @param hostPortIdentifier
	 */
	public void removeHostPort(int hostPortIdentifier)
	{
		hostPorts.remove(new Integer(hostPortIdentifier));
	}
	
	
	/**
	 * Removes all the host ports defined for this storage unit.
	 */
	public void removeAllHostPorts()
	{
		hostPorts.clear();
	}
	
	
	/**
	 * Lock object for synchronizing licenseKey object access
	 * @return the license key collection
	 */
	public Object getLicenseKeyLock(){
		return licenseKeys;
	}
	
	
	/**
	 * Returns set of licenses.
	 * <br>This method returns the internal collection of license key objects.
	 * @return license keys
	 */
	public Collection<LicenseKey> getLicenseKeys(){
		// This returns the internal collection itself. Callers that iterate it must hold
		// getLicenseKeyLock.
		return licenseKeys;		
	}	
	
	
	/**
	 * Adds the new license to our set
	 * @param licenseKey
	 */
	public void addLicenseKey(LicenseKey licenseKey){
		licenseKeys.add(licenseKey);		
	}

	
	/**
	 * Replaces the license key collection
	 * @param licenseKeys
	 */
	public void setLicenseKeys(Collection<LicenseKey> licenseKeys){
		// After this call the lock object returned by getLicenseKeyLock changes to the new
		// collection.
		this.licenseKeys = licenseKeys;
	}
	
	
	/**
	 * Removes the all licenses defined for this Storage Unit
	 */
	public void removeAllLicenseKeys(){
		licenseKeys.clear();
	}
	
	
	/**
	 * Returns the license key of the given feature type, or null if not found
	 */
	public LicenseKey getLicenseKey(String licenseKey, boolean clone){
		// Iterates without holding the license key lock. Passing a null feature type throws
		// NullPointerException.
		for(LicenseKey licKey : licenseKeys){
			if (licenseKey.equals(licKey.getFeature().getFeatureType())){
				return (LicenseKey)(clone ? licKey.clone(): licKey);
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the license key of the given feature, or null if not found
	 */
	public LicenseKey getLicenseKey(LicenseKey.LicensedFeature licenseKey, boolean clone)
	{
		return getLicenseKey(licenseKey.getFeatureType(), clone);
	}
	
	
	/**
	 * Returns the license key of the given feature, or null if not found
	 */
	public LicenseKey getLicenseKey(LicenseKey.LicensedFeature licenseKey)
	{
		return getLicenseKey(licenseKey.getFeatureType(), false);
	}
	
	
	/*
	 * LSSs
	 */
	
	/**
	 * Lock object used to lock the LSS list
	 * @return LSSs defined in this img
	 */
	public Object getLSSLock()
	{
		return lsss;
	}
	
	
	/**
	 * Returns a copy of our LSS list
	 * @return the LSS list
	 */
	public Collection<LSS> getLSSs()
	{
		synchronized(getLSSLock())
		{
			return new ArrayList<LSS>(lsss.values());
		}
	}

	
	/**
	 * Returns the LSS identified by the numerical LSS id.
	 * @param lssNumber LSS number
	 * @return LSS
	 */
	public LSS getLSS(int lssNumber)
	{
		synchronized(getLSSLock())
		{

			return lsss.get(new Integer(lssNumber));
		}
	}

	
	/**
	 * Returns the LSS identified by the hexadecimal LSS identifier.
	 * @param lssId of type String
	 * @return LSS
	 */
	public LSS getLSS(String lssId)
	{
		// The id is parsed as hexadecimal, e.g. "1F" gives LSS number 31. A string that is not
		// valid hex throws NumberFormatException.
		int lssNumber =  Integer.parseInt(lssId, 16);
		return getLSS(lssNumber);
	}
	
	
	/**
	 * Adds new LSS to the storage unit.
	 * <br>It is expected that caller has obtained <code>lss</code> from the storage unit.
     * @param lss LSS
	 */
	public void addLSS(LSS lss)
	{
		lsss.put(new Integer(lss.getLSSNumber()), lss);
	}


	/**
	 * Removes LSS instance specified by <code>lssNumber</code> from GEM cache.
     * @param lssNumber
	 */
	public void removeLSS(int lssNumber)
	{
		lsss.remove(new Integer(lssNumber));
	}
	
	
	/**
	 * Removes all LSSs defined for this storage unit.
	 */
	public void removeAllLSSs() {
		lsss.clear();
	}
	
	
	/*
	 * Managed Arrays within Pool
	 */
	
	/**
	 * Lock object used to lock the managed array list
	 * @return Managed arrays defined in this img
	 */
	public Object getManagedArrayLock()
	{
		return managedArrays;
	}
	
	
	/**
	 * Returns a copy of our managed array list
	 * @return the Managed array list
	 */
    public Collection<ManagedArray> getManagedArrays()
    {
        return getManagedArrays(false);
    }

	/**
	 * Returns a copy of our managed array list
	 * @return the Managed array list
	 */
	public Collection<ManagedArray> getManagedArrays(boolean clone)
	{
		synchronized(getManagedArrayLock())
		{
			if (!clone)
			{
				return new ArrayList<ManagedArray>(managedArrays.values());
			}
			return getClonedArrayList(managedArrays.values());
		}
	}
    
	/**
	 * Returns the Managed array identified by the numerical ID
	 * @param mArrayNumber Managed array id
	 * @return the managed array
	 */
    public ManagedArray getManagedArray(int mArrayNumber)
    {
        return getManagedArray(mArrayNumber, false);
    }

	/**
	 * Returns the Managed array identified by the numerical ID
	 * @param mArrayNumber Managed array id
	 * @return the managed array
	 */
	public ManagedArray getManagedArray(int mArrayNumber, boolean clone)
	{
		synchronized(getManagedArrayLock())
		{
			ManagedArray managedArray = managedArrays.get(new Integer(mArrayNumber));
			if (managedArray != null)
			{
				if (clone)
				{
					return (ManagedArray)managedArray.clone();
				}
			}
			return managedArray;
		}
	}
	
	
	/**
	 * Adds new Managed Array to the storage unit.
	 * <br>It is expected that caller has obtained <code>array</code> from the storage unit.
     * @param array managed array
	 */
	public void addManagedArray(ManagedArray array)
	{
        // Event info from the cached managed array is copied onto the new instance before it
        // replaces the old one.
        ManagedArray arrInCache = getManagedArray(array.getId());
        if (arrInCache != null)
            array.copyEventInfo(arrInCache);
		managedArrays.put(new Integer(array.getId()), array);
	}
	

	/**
	 * Removes managed array instance specified by <code>mArrayNumber</code> from GEM cache.
     * @param mArrayNumber
	 */
	public void removeManagedArray(int mArrayNumber)
	{
		managedArrays.remove(new Integer(mArrayNumber));
	}
	

	/**
	 * Removes all ManagedArrays defined for this storage unit.
	 */
	public void removeAllManagedArrays()
	{
		managedArrays.clear();
	}
	

	/**
	 * Gets the number of unassigned Managed Array sites in cache
	 * @return number of unassigned sites
	 */
	public int getUnassignedArraysCount() 
	{
		int unassignedCount = 0;
		synchronized(getManagedArrayLock())
		{
			// The lock is taken by this method, and getManagedArrays takes the same lock again.
			// Java monitors are reentrant, so the nested lock does not block.
			Collection<ManagedArray> managedArrays = getManagedArrays();
			for(Iterator<ManagedArray> arrayIter = managedArrays.iterator(); arrayIter.hasNext();)
			{
				ManagedArray array = arrayIter.next();
				// A pool id of -1 marks an array that is not assigned to an extent pool.
				if(array.getPoolId() == -1)
				{
					unassignedCount++;
				}
			}
		}
		return unassignedCount;
	}
	
	
	/*
	 * Volume Groups. 
	 */
	
	/**
	 * Lock object used to lock the volume group map
	 * @return volume groups
	 */
	public Object getVolumeGroupLock()
	{
		return volumeGroups;
	}

	
	/**
	 * Returns a copy of our volume group list
	 * @return the VolumeGroups list
	 */
	public Collection<VolumeGroup> getVolumeGroups()
	{
		synchronized(getVolumeGroupLock())
		{
			return new ArrayList<VolumeGroup>(volumeGroups.values());
		}
	}

	
	/**
	 * Returns the volume group identified by the id
	 * @param volumeGroupNumber the volume group id
	 * @return The volume group
	 */
	public VolumeGroup getVolumeGroup(int volumeGroupNumber)
	{
		synchronized(getVolumeGroupLock())
		{
            
			return volumeGroups.get(new Integer(volumeGroupNumber));
		}
	}

	
	/**
	 * Adds a VolumeGroup instance to the storage unit cache.
	 * <br>It is expected that caller has obtained <code>volumeGroup</code> from the storage unit.
	 * @param volumeGroup The volume group to be added
	 */
	public void addVolumeGroup(VolumeGroup volumeGroup)
	{
		volumeGroups.put(new Integer(volumeGroup.getVolumeGroupNumber()), volumeGroup);
	}


	/**
	 * Removes volume group instance specified by <code>volumeGroupNumber</code> from cache
	 * @param volumeGroupNumber
	 */
	public void removeVolumeGroup(int volumeGroupNumber)
	{
	    log.logCache("VolumeGroup " + volumeGroupNumber + " deleted");
		volumeGroups.remove(new Integer(volumeGroupNumber));
	}


	/**
	 * Removes all VolumeGroups defined for this storage unit.
	 */
	public void removeAllVolumeGroups()
	{
	    log.logCache("VolumeGroup cleared");
		volumeGroups.clear();
	}


	/**
	 * Removes the specified volume from all volume groups.
	 * @param lssNumber
	 * @param volNumber identifier for the volume/LUN
	 */
	public void removeVolumeFromAllVolumeGroups(int lssNumber, int volNumber)
	{
		synchronized(getVolumeGroupLock())
		{
			Iterator<VolumeGroup> iter = volumeGroups.values().iterator();
			while (iter.hasNext())
			{
				VolumeGroup volumeGroup = iter.next();
				VolumeList volumeList = volumeGroup.getVolumeList();
				if (volumeList != null)
				{
					volumeList.remove(lssNumber, volNumber);
				}
			}
		}
	}

    
    /**
     * Retrieves a Collection of volume groups which are assigned to host ports.
     * @return Collection of volume groups
     */
    public Collection getHostAssignedVolumeGroups()
    {
        HashSet hostAssignedVolumeGroups = new HashSet();
        synchronized(getHostAndHostPortLock())
        {
            // getHostPorts takes the same lock again, which is allowed because the lock is
            // reentrant. Volume groups are collected in a HashSet, so a group shared by several
            // ports is listed once.
            Iterator iter = getHostPorts().iterator();
            while(iter.hasNext())
            {
                HostPort hostPort = (HostPort)iter.next();
                if(hostPort.getVolumeGroup() != null)
                {
                	hostAssignedVolumeGroups.add(hostPort.getVolumeGroup());
                }
            }
        }
        return hostAssignedVolumeGroups;
    }
	
	
	/*
	 * Volume
	 */
	
	/**
	 * Lock object used to lock the volume Map
	 * @return volumes
	 */
	public Object getVolumeLock()
	{
		return volumeSetsByLSS;
	}


	/**
	 * Returns number of volumes in the LSS.
	 * @return number of defined volumes
	 */
	public int getNumberOfVolumes(int lssNumber)
	{
		int numVolumes = 0;
		synchronized(getVolumeLock())
		{
		    Map lssVolSet = volumeSetsByLSS.get(new Integer(lssNumber));
		    if (lssVolSet != null)
		    	numVolumes = lssVolSet.size();
		}
		return numVolumes;
	}

	
	/**
	 * Counts the number of base volumes in this LSS
	 * @param lssNumber
	 * @return the number of base volumes
	 */
	public int getNumberOfBaseVolumes(int lssNumber)
	{
		int numBaseVolumes = 0;
		synchronized(getVolumeLock())
		{
		    Map<Integer, Volume> lssVolSet = volumeSetsByLSS.get(new Integer(lssNumber));
		    if (lssVolSet != null)
		    {
		    	for(Volume volume: lssVolSet.values())
		    	{
		    		if (!volume.isAlias())
		    		{
		    			numBaseVolumes++;
		    		}
		    	}		    	
		    }
		}
		return numBaseVolumes;
	}

	
	/**
	 * Counts the number of alias volumes in this LSS
	 * @param lssNumber
	 * @return number of alias volumes
	 */
	public int getNumberOfAliasVolumes(int lssNumber)
	{
		int numAliasVolumes = 0;
		synchronized(getVolumeLock())
		{
		    Map<Integer, Volume> lssVolSet = volumeSetsByLSS.get(new Integer(lssNumber));
		    if (lssVolSet != null)
		    {
		    	for(Volume volume: lssVolSet.values())
		    	{
		    		if (volume.isAlias())
		    		{
		    			numAliasVolumes++;
		    		}
		    	}		    	
		    }
		}
		return numAliasVolumes;
	}
	
	
	/**
	 * Calculates the number of volumes in the given set of states
	 * @param lssNumber
	 * @param states of type Set<Volume.State>
	 * @return number of volumes in give states.
	 */
	public int getNumberOfVolumesOfStates(int lssNumber, Set<Volume.State> states)
	{
	    int numberOfVolumes = 0;
	    synchronized(getVolumeLock())
	    {
	        Map<Integer, Volume> lssVolSet = volumeSetsByLSS.get(new Integer(lssNumber));
	        if(lssVolSet != null)
	        {
	            for(Volume volume : lssVolSet.values())
	            {
	                if(states.contains(volume.getState()))
	                {
	                    numberOfVolumes++;
	                }
	            }
	        }
	    }
	    return numberOfVolumes;
	}
	
	
	/**
	 * Returns a string array of volume IDs of the specified states on the target LSS.
	 * Each entry has the form "state#count#id$id$...".
	 * @param lssNumber
	 * @param states A set of volume states that need to be included in the list
	 * @return string array of volume IDs, null if none
	 */
	public String[] getVolumesOfStateByLSS(int lssNumber, Set<Volume.State> states)
	{
		synchronized(getVolumeLock())
		{
		    Map<Integer, Volume> lssVolSet = volumeSetsByLSS.get(new Integer(lssNumber));
		    if(lssVolSet != null)
		    {
		    	Map<Volume.State, ArrayList<String>> volIdByStateMap = new HashMap<Volume.State, ArrayList<String>>();
		    	for(Volume volume: lssVolSet.values())
		    	{
		    		Volume.State state = volume.getState();
		    		if(states.contains(state))
		    		{
		    			ArrayList<String> volIdList = volIdByStateMap.get(state);
		    			if(volIdList == null)
		    			{
		    				volIdList = new ArrayList<String>();
		    				volIdByStateMap.put(state, volIdList);
		    			}
		    			
		    			volIdList.add(volume.getId());
		    		}		    		
		    	}
		    	
		    	ArrayList<String> volIdByStateList = new ArrayList<String>();
		    	// The order of entries follows the HashMap, so callers must not rely on any
		    	// ordering of states in the returned array.
		    	for(Volume.State state : volIdByStateMap.keySet())
		    	{
		    		ArrayList<String> volIdList = volIdByStateMap.get(state);
		    		StringBuffer strBuffer = new StringBuffer("");
		    		strBuffer.append(state.toString() + "#");
		    		strBuffer.append(volIdList.size() + "#");
		    		for(String volId: volIdList)
		    		{
		    			strBuffer.append(volId + "$");
		    		}
		    		// Drops the trailing "$" that the loop appends after the last id. There is
		    		// always at least one id here, so the substring never runs past the start.
		    		// Example: state S with ids 0100 and 0101 gives "S#2#0100$0101".
		    		volIdByStateList.add(strBuffer.substring(0,strBuffer.length()-1));
		    	}
		    	
		    	// Returns null rather than an empty array when the LSS has no volumes or none are
		    	// in the requested states.
		    	if(!volIdByStateList.isEmpty())
		    	{
		    		String volIdByStateStrArr[] = new String[volIdByStateList.size()];
		    		volIdByStateList.toArray(volIdByStateStrArr);
		    		return volIdByStateStrArr;
		    	}
		    }
		}
		return null;
	}
	
	
	/**
	 * Adds new volume to the LSS.
	 * <br>It is expected that caller has obtained <code>volume</code> from the LSS.
     * @param volume
	 */
	public void addVolume(Volume volume)
	{
		// The LSS volume set is created on demand. The check and the put are separate calls and
		// are not held under the volume lock, so two threads adding the first volume of the same
		// LSS can each create a set, and the later put replaces the earlier one.
		Map volumeSetForLSS = volumeSetsByLSS.get(volume.getLssNumber());
		if (volumeSetForLSS == null)
		{
			volumeSetForLSS = Collections.synchronizedMap(new TreeMap<Integer, Volume>());
			volumeSetsByLSS.put(volume.getLssNumber(), volumeSetForLSS);
		}
		
		// Event info from the cached instance is carried over to the replacement volume before the
		// put, so it is not lost when the cached instance is replaced.
		Volume volInCache = (Volume)volumeSetForLSS.get(volume.getVolumeNumber());
		if (volInCache != null)
		    volume.copyEventInfo(volInCache);
		volumeSetForLSS.put(volume.getVolumeNumber(), volume);
	}

	
	/**
	 * Removes the volume from the LSS volume set.
	 * @param lssNumber
	 * @param volumeNumber
	 */
	public void removeVolume(int lssNumber, int volumeNumber)
	{
		// An LSS or volume that is not cached is ignored.
		Map volumeSetForLSS = volumeSetsByLSS.get(lssNumber);
		if (volumeSetForLSS != null)
			volumeSetForLSS.remove(Integer.valueOf(volumeNumber));
	}
	
	
	/**
	 * Returns a collection of all volume LSS sets pointed by this image
	 * @return LSS Address
	 */
	public Collection getVolumeSetKeys()
	{
		synchronized(getVolumeLock())
		{
			// This returns a copy of the LSS numbers that have a volume set. It can include an LSS
			// whose set is now empty, since removeVolume does not drop empty sets.
			return new ArrayList(volumeSetsByLSS.keySet());
		}
	}
    
    
	/**
	 * Returns the amount of volume sets hashed by their LSS address
	 * @return The size of the volume set
	 */
	public int getNumberOfVolumeSets()
	{
		synchronized(getVolumeLock())
		{
			return volumeSetsByLSS.size();
		}
	}
	
	
	/**
	 * Removes all volumes defined for this LSS.
	 * @param lssNumber LSSAddress
	 */
	public void removeVolumes(int lssNumber)
	{
		// This drops the whole volume set for the LSS. Any volume group lists that still refer to
		// those volumes are left unchanged.
		volumeSetsByLSS.remove(Integer.valueOf(lssNumber));
	}
    
	
	/**
	 * Removes all volumes
	 */
	public void removeAllVolumes()
	{
		volumeSetsByLSS.clear();
	}

	
	/**
	 * Returns a list of alias volume references in the LSS
	 * @param lssNumber
	 * @return list of alias volume references
	 */
	public List getAliasVolumes(int lssNumber)
	{
		List aliasVolumes = new ArrayList(); 
		StorageImage su = getStorageImage();
		
		synchronized(getVolumeLock())
		{
		    Map<Integer,Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
		    if (lssVolumeSet != null)
		    {
		        Collection<Volume> lssVolumes = lssVolumeSet.values();
		        for (Iterator<Volume> volIter = lssVolumes.iterator(); volIter.hasNext();)
		        {
		            Volume volume = volIter.next();
		            if (volume.isAlias())
		            {
		                aliasVolumes.add(new VolumeReference(lssNumber, volume.getVolumeNumber(), su));
		            }
		        }
		    }
		}
		
		return aliasVolumes;
	}
	

	/**
	 * Returns a list of base volume references in the LSS
	 * @param lssNumber
	 * @return list of base volume references
	 */
	public List getBaseVolumeReferences(int lssNumber)
	{
		List baseVolumes = new ArrayList(); 
		StorageImage su = getStorageImage();
		
		synchronized(getVolumeLock())
		{
		    Map<Integer,Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
		    if (lssVolumeSet != null)
		    {
		        Collection<Volume> lssVolumes = lssVolumeSet.values();
		        for (Iterator<Volume> volIter = lssVolumes.iterator(); volIter.hasNext();)
		        {
		            Volume volume = volIter.next();
		            if (!volume.isAlias())
		            {
		            	baseVolumes.add(new VolumeReference(lssNumber, volume.getVolumeNumber(), su));
		            }
		        }
		    }
		}
		
		return baseVolumes;
	}
	
	
	/**
	 * Returns the number of aliases for a base
	 * @param lssNumber
	 * @param baseVolNumber
	 * @return number of aliases for this base device
	 */
	public int getNumberOfAliasVolumes(int lssNumber, int baseVolNumber)
	{
		int numberofAliases = 0 ; 
		
		synchronized(getVolumeLock())
		{
		    Map<Integer,Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
		    if (lssVolumeSet != null)
		    {
		        Collection<Volume> lssVolumes = lssVolumeSet.values();
		        for (Iterator<Volume> volIter = lssVolumes.iterator(); volIter.hasNext();)
		        {
		            Volume volume = volIter.next();
		            // Only aliases in the same LSS are counted, matched by base volume number.
		            if (volume.isAlias() && volume.getBaseVolNumber() == baseVolNumber)
		            {
		            	numberofAliases++;
		            }
		        }
		    }
		}
		
		return numberofAliases;
	}
	
	
    /**
     *returns a list of pairs of alias volume & base volume which belong to this storage image
     *@param volumeAddresses is a list of volume addresses
     *  @return list of (alias volume, base volume) pairs
     */
    public List<Pair<Volume, Volume>> getAliasesForVolumes(List<Integer> volumeAddresses)
    {
        //locality
        Set<Integer> allLss = new HashSet<Integer>();
        // The requested addresses are kept in a set so each membership test is a hash lookup. The
        // LSS set limits the scan to the LSSs those addresses fall in.
        Set<Integer> allVolumeAddress = new HashSet<Integer>();
        for(Integer vAddr: volumeAddresses)
        {
            allLss.add(Volume.getLSSNumber(vAddr));
            allVolumeAddress.add(vAddr);
        }
        List<Pair<Volume, Volume>> r = new ArrayList<Pair<Volume, Volume>>();
        //scan
        
        synchronized(getVolumeLock())
        {
            for(Integer lss: allLss)
            {                   
                Map<Integer,Volume> lssVolumeSet = volumeSetsByLSS.get(lss);
                if( null == lssVolumeSet) continue;
                
                Collection<Volume> lssVolumes = lssVolumeSet.values();
                for (Volume v: lssVolumes)
                {
                    if(v.isAlias())
                    {
                        // The base volume is looked up in the alias's own LSS, and the pair is
                        // added only if the base's address was requested and the base is present
                        // in the cache.
                        int baseVNumber = v.getBaseVolumeNumber();
                        int baseVAddress = Volume.getVolumeAddress(lss, baseVNumber);
                        if(allVolumeAddress.contains(baseVAddress))
                        {
                            Volume baseV = lssVolumeSet.get(baseVNumber);
                            if(null != baseV) r.add(new Pair<Volume, Volume>(v, baseV));
                        }
                    }
                }
            }
        }
        return r;
    }

    
	/**
	 * Retrieves volumes defined in this image.
	 * @return list of volumes
	 */
	public Collection<Volume> getVolumes()
	{
		return getVolumes(false);
	}

	
	/**
	 * Retrieves volumes defined in this image
	 * @return list of volumes
	 */
	public Collection<Volume> getVolumes(boolean clone)
	{
		Collection<Volume> volumes = new ArrayList<Volume>();
		synchronized(getVolumeLock())
		{
			for(Map<Integer, Volume> lssVolumeSet : volumeSetsByLSS.values())
			{
				if (clone)
				{
					volumes.addAll(getClonedArrayList(lssVolumeSet.values()));
				}
				else
				{
					volumes.addAll(lssVolumeSet.values());
				}
			}
		}
		return volumes;		
	}

	
    /**
     * Retrieves volumes defined in this LSS.
     * @return list of volumes
     */
    public Collection<Volume> getVolumes(LSS lss)
    {
        return getVolumes(lss.getLSSNumber());
    }

    
	/**
	 * Retrieves volumes defined in this LSS
	 * @return list of volumes
	 */
	public Collection<Volume> getVolumes(int lssNumber)
	{
		Collection<Volume> volumes = new ArrayList<Volume>();
		synchronized(getVolumeLock())
		{
		    Map<Integer, Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
		    if (lssVolumeSet != null)
		    {
	            volumes = new ArrayList<Volume>(lssVolumeSet.values());
		    }
		}
		return volumes;		
	}


	/**
	 * Retrieves base volumes defined in this img
	 * @return The volumes in this img
	 */
	public Collection<Volume> getBaseVolumes()
	{
		Collection<Volume> baseVolumes = new ArrayList<Volume>();
		synchronized(getVolumeLock())
		{
			for(Map<Integer, Volume> lssVolumeSet : volumeSetsByLSS.values())
			{
				Collection<Volume> lssVolumes = lssVolumeSet.values();
				for (Iterator<Volume> volIter = lssVolumes.iterator(); volIter.hasNext();)
				{
					Volume volume = volIter.next();
					if (!volume.isAlias())
					{
						baseVolumes.add(volume);
					}
				}
			}
		}
		
		return baseVolumes;
	}


	/**
	 * Retrieves base volumes defined in a given LSS
	 * @param lssNumber
	 * @return The volumes in this LSS
	 */
	public Collection<Volume> getBaseVolumes(int lssNumber)
	{
		Collection<Volume> baseVolumes = new ArrayList<Volume>();
		synchronized(getVolumeLock())
		{
			Map<Integer, Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
			if (lssVolumeSet != null)
			{
				Collection<Volume> lssVolumes = lssVolumeSet.values();
				for (Iterator<Volume> volIter = lssVolumes.iterator(); volIter.hasNext();)
				{
					Volume volume = volIter.next();
					if (!volume.isAlias())
					{
						baseVolumes.add(volume);
					}
				}
			}
		}
		return baseVolumes;
	}

	
	/**
	 * Retrieves the volume with the given address 
	 * @param volAddress
	 * @return the volume
	 */
	public Volume getVolume(int volAddress)
	{
		// Splits a volume address into LSS number (high bits) and volume number (low byte), e.g.
		// 0x1A05 gives LSS 0x1A and volume 0x05. Bits above the low 16 are not masked off, so they
		// end up in the LSS number.
		int lssNumber = volAddress >>> 8;
		int volNumber = volAddress & 0x00FF;
		
		return getVolume(lssNumber, volNumber);
	}
	
	
	/**
	 * Retrieves a volume with the given volume number and LSS number.
	 * @param lssNumber
	 * @param volNumber
	 * @return volume with given id, null if not found.
	 */
	public Volume getVolume(int lssNumber, int volNumber)
	{
	    Volume volume = null;
	    synchronized(getVolumeLock())
	    {
	        Map<Integer, Volume> lssVolumeSet = volumeSetsByLSS.get(lssNumber);
	        if(lssVolumeSet != null)
	        {
	            volume = lssVolumeSet.get(volNumber);
	        }
	    }
		return volume;
	}
	
    
	/**
	 * Returns the ID of the extent pool which owns the volume identified by <code>lssNumber</code>
	 * and <code>volNumber</code> or -1 if the volume is not found.
     * @param lssNumber
     * @param volNumber
	 * @return extent pool ID or -1
	 */
	public int getExtentPoolNumber(int lssNumber, int volNumber)
	{
		// -1 is returned when no volume is cached for the given LSS and volume number.
		int extentPoolNumber = -1;
		Volume volume = getVolume(lssNumber, volNumber);
		if (volume != null)
		{
			extentPoolNumber = volume.getPoolNumber();		
		}
		return extentPoolNumber;
	}
	
	
	/**
	 * Retrieves a volume with the given hexadecimal volume id.
	 * @param volId
	 * @return volume with given id, null if not found.
	 */
	public Volume getVolume(String volId)
	{
		// The id is parsed as hexadecimal, so "1A05" gives address 0x1A05, LSS 0x1A and volume 5.
		// A string that is not valid hex throws NumberFormatException.
		int volAddress =  Integer.parseInt(volId, 16);
		int lssNumber = volAddress >>> 8;
		int volNumber = volAddress & 0x00FF;
		return getVolume(lssNumber, volNumber);
	}
    

	/**
	 * Sets the state of the volume.
	 * @param lssNumber
	 * @param volNumber
	 * @param volumeState
	 * @return true if volume found
	 */
	public boolean setVolumeState(int lssNumber, int volNumber, int volumeState)
	{
		boolean stateSet = false;
		synchronized(getVolumeLock())
		{
			// getVolume takes the volume lock again. This nesting is allowed because the lock is
			// reentrant, and the volume lock stays held while the state is changed.
			Volume volume = getVolume(lssNumber, volNumber);
			if (volume != null)
			{
				volume.setState(Volume.State.getStateEnum(volumeState));
				stateSet = true;
			}
		}
		return stateSet;
	}
	
	
	/**
	 * Returns the map of sorted list of all volumes. The map key is the 
	 * extent pool identifier.
	 * @return map of sorted lists by extent pools
	 */
	public Map<Integer, List<Volume>> getVolumeSetsByPools()
	{
		// Volumes are grouped by pool number in LSS, then volume order. Each list holds the cached
		// instances, not clones.
		Map<Integer, List<Volume>> volumeSetsByPools = Collections.synchronizedMap(new TreeMap<Integer, List<Volume>>());
		synchronized(getVolumeLock())
		{
			for (Map<Integer, Volume> lssVolumeSet : volumeSetsByLSS.values())
			{
				for(Volume volume : lssVolumeSet.values())
				{
					int poolNumber = volume.getPoolNumber();
					List<Volume> poolVolumeSet = volumeSetsByPools.get(poolNumber);
					if (poolVolumeSet == null)
					{
						poolVolumeSet = new ArrayList<Volume>();
						volumeSetsByPools.put(poolNumber, poolVolumeSet);
					}
					poolVolumeSet.add(volume);
				}
			}
		}
		return volumeSetsByPools;
	}

	
	/**
	 * Returns the list of sorted volume sets fot the opensystems volumes by host identifier.
	 * This method considers that some host volumes may be attached to 0,1 or more hosts.
	 * @return a map of host volume sets
	 */
	public Map<Integer, List<Volume>> getVolumeSetsByHosts()
	{
		Map<Integer, List<Volume>> volumeSetsByHosts = Collections.synchronizedMap(new TreeMap<Integer, List<Volume>>());

		synchronized (getVolumeLock())
		{
			for (Map<Integer, Volume> lssVolumeSet : volumeSetsByLSS.values())
			{
				for (Volume volume : lssVolumeSet.values())
				{
					// CKD volumes are skipped, so only open-system volumes appear in the result.
					if (!volume.isCKD())
					{
						Collection<HostSystem> attachedHostSystems = volume.getAttachedHostSystems();
						Collection<HostPort> attachedUnassignedHostPorts = volume.getAttachedUnassignedHostPorts();

						if (attachedHostSystems.size() == 0 && attachedUnassignedHostPorts.size() == 0)
						{
							// Host id -2 collects open-system volumes that are attached neither to
							// a host system nor to an unassigned host port.
							int hostID = HostSystem.hostId_UNMAPPED_VOLUMES; // a volume appears on none of the hosts
							List<Volume> hostVolumeSet = volumeSetsByHosts.get(hostID);
							if (hostVolumeSet == null)
							{
								hostVolumeSet = new ArrayList<Volume>();
								volumeSetsByHosts.put(hostID, hostVolumeSet);
							}
							// A clone is made for each host entry so that setting the host
							// identifier on one entry does not change the cached volume or the
							// entries under other hosts.
							Volume hostVolume = (Volume) volume.clone();
							hostVolume.setHostVolumeBean(true);
							hostVolume.setHostIdentifier(hostID);
							hostVolumeSet.add(hostVolume);
						} 
						else
						{
							if (attachedUnassignedHostPorts.size() > 0)
							{
								// Host id -4 collects volumes that are seen through unassigned
								// host ports. The same volume can also appear under its host
								// systems below, so one volume may be listed under several keys.
								int hostID = HostSystem.hostId_UNASSIGNED_HOST_PORT; // a volume has appeared on unassigned
								// host port
								List<Volume> hostVolumeSet = volumeSetsByHosts.get(hostID);
								if (hostVolumeSet == null)
								{
									hostVolumeSet = new ArrayList<Volume>();
									volumeSetsByHosts.put(hostID, hostVolumeSet);
								}
								Volume hostVolume = (Volume) volume.clone();
								hostVolume.setHostVolumeBean(true);
								hostVolume.setHostIdentifier(hostID);
								hostVolumeSet.add(hostVolume);
							}
							
							for (HostSystem hostSystem : attachedHostSystems)
							{
								int hostID = hostSystem.getHostId();
								List<Volume> hostVolumeSet = volumeSetsByHosts.get(hostID);
								if (hostVolumeSet == null)
								{
									hostVolumeSet = new ArrayList<Volume>();
									volumeSetsByHosts.put(hostID, hostVolumeSet);
								}
								Volume hostVolume = (Volume) volume.clone();
								hostVolume.setHostVolumeBean(true);
								hostVolume.setHostIdentifier(hostID);
								hostVolumeSet.add(hostVolume);
							}
						}
					}
				}
			}
		}		
		
		return volumeSetsByHosts;
	}
			
	
	/*
	 * Resource Groups
	 */
	
	/**
	 * Object used for synchronizing access to the resource group list.
	 * @return user objects resourceGroups
	 */
	public Object getResourceGroupLock()
	{
		return resourceGroups;
	}
	
	
	/**
	 * Adds a new resource group to this storage unit.
	 * @param resourceGroup being added
	 */
	public void addResourceGroup(ResourceGroup resourceGroup)
	{
		resourceGroups.put(new Integer(resourceGroup.getResourceGroupNumber()), resourceGroup);
	}
	
    
	/**
	 * Returns resource group instance specified by <code>resourceGroupNumber</code> from cache
	 * @param resourceGroupNumber number of the resource group
	 * @return resource group instance, <code>null</code> if not found
	 */
	public ResourceGroup getResourceGroup(int resourceGroupNumber)
	{
		return resourceGroups.get(new Integer(resourceGroupNumber));
	}
	
	
	/**
	 * Returns a collection of all resource groups defined in this storage unit.
	 * @return list of resource groups
	 */
	public Collection getResourceGroups()
	{
		// This returns a live view of the map values. Iterating it needs getResourceGroupLock
		// held, and changes made through the view affect the cache.
		return resourceGroups.values();
	}

    
	/**
	 * Removes resource group instance specified by <code>resourceGroupNumber</code> from cache
	 * @param resourceGroupNumber
	 */
	public void removeResourceGroup(int resourceGroupNumber)
	{
		resourceGroups.remove(new Integer(resourceGroupNumber));
	}
	
	
	/**
	 * Removes all resource groups
	 */
	public void removeAllResourceGroups()
	{
		resourceGroups.clear();
	}
	
	
	/*
	 * Hardware Resources
	 */
	
	/**
	 * Exclusive access lock object for hardware resources
	 * @return Returns the hardwareResourceManager.
	 */
	public Object getHardwareResourceLock()
	{
		return hardwareResourceManager;
	}
	
	
	/**
	 * Hardware resource manager
	 * @return Returns the hardwareResourceManager.
     * @see com.ibm.gem.cache.container.StorageImageContainer#getHardwareResourceLock()
	 */
	public HardwareResourceManager getHardwareResourceManager()
	{
		return hardwareResourceManager;
	}
	
	
	/*
	 * performance sampling
	 */
	
	/**
	 * Exclusive access lock object for performance sampling
	 * @return lock object associated with performanceSampleManager
	 */
	public Object getPerformanceSampleLock()
	{
		return performanceSampleManager;
	}
	
	
	/**
	 * Performance sampling manager
	 * @return the performanceSampleManager instance. 
	 * @see com.ibm.gem.cache.container.StorageImageContainer#getPerformanceSampleLock()
	 */
	public PerformanceSampleManager getPerformanceSampleManager()
	{
		return performanceSampleManager;
	}
	
	
	/*
	 * FlashCopy
	 */
	
	/**
	 * Returns the lock object used for accessing the FlashCopy list
	 * @return getFlashCopyLock
	 */
	public Object getFlashCopyLock()
	{
		return volumeFlashCopySet;
	}
	
	
	/**
	 * Adds the volume flashcopy set to this storage unit, keyed by its source volume address.
	 * All flashcopies in <code>volFlashCopySet</code> are assumed to originate in its source volume.
	 * @param volFlashCopySet volume FlashCopy set
	 */
	public void addFlashCopySet(VolumeFlashCopySet volFlashCopySet)
	{
		volumeFlashCopySet.put(volFlashCopySet.getSourceVolumeAddr(), volFlashCopySet);
	}

    
    /**
     * Add FlashCopy relationship to the container.
     * @param flc
     */
    public void addFlashCopy(FlashCopy flc)
    {
        // The lookup and the add are separate locked steps, so two concurrent calls for the same
        // new source can each create a set, and only one set survives.
        VolumeFlashCopySet volFlashCopySet = getFlashCopySet(flc.sourceVolumeAddr);
        if(null == volFlashCopySet)
        {
            volFlashCopySet = new VolumeFlashCopySet(flc.sourceVolumeAddr);
            addFlashCopySet(volFlashCopySet);
        }
        volFlashCopySet.addFlashCopy(flc);
    }

    
	/**
	 * Returns source volume's FlashCopies directly.
	 * <br>This method returns the references to internal list which holds FlashCopys for this volume.
	 * @param sourceVolumeAddr address of the source volme for getting flashcopies
	 * @return the VolumeFlashCopySet of the source volume.
	 */
	public VolumeFlashCopySet getFlashCopySet(String sourceVolumeAddr)
	{
		synchronized(getFlashCopyLock())
		{
			return volumeFlashCopySet.get(sourceVolumeAddr);		
		}
	}

    
	/**
	 * Method which gets all the flashcopy instances in the cache
	 * @return list of current flashcopy instances
	 */
	public Collection getFlashCopys()
	{
		Collection flcs = new ArrayList();
		synchronized(getFlashCopyLock())
		{
			Collection volFlashCopySets = volumeFlashCopySet.values();
			Iterator iter = volFlashCopySets.iterator();
			while (iter.hasNext())
			{
				VolumeFlashCopySet volFlashCopySet = (VolumeFlashCopySet)iter.next();
				flcs.addAll(volFlashCopySet.getFlashCopies());
			}
		}
		return flcs;
	}

    
	/**
	 * This method returns the FlashCopy instance in cache refered by the source and target addresses.
	 * @param sourceVolumeAddr
	 * @param targetVolumeAddr
	 * @return flc
	 */
	public FlashCopy getFlashCopy(String sourceVolumeAddr, String targetVolumeAddr)
	{
		FlashCopy flc = null;
		synchronized(getFlashCopyLock())
		{
			VolumeFlashCopySet volFlashCopySet = getFlashCopySet(sourceVolumeAddr);
			if (volFlashCopySet != null)
			{
				flc = volFlashCopySet.getFlashCopy(targetVolumeAddr);
			}
		}
		return flc;
	}

    
	/**
	 * Returns source volume's FlashCopies.
	 * @param sourceVolumeAddr address of the source volme for getting flashcopies
	 * @return A List of FlashCopy instances.
	 */
	public List getFlashCopies(String sourceVolumeAddr)
	{
		VolumeFlashCopySet volFlashCopySet = getFlashCopySet(sourceVolumeAddr);
		// A new empty list is returned when the source has no set, so callers never receive null.
		if(null == volFlashCopySet )return new ArrayList();
		return volFlashCopySet.getFlashCopies();
	}


	/**
	 * Removes all FlashCopy relationships defined from this Storage Unit.
	 */
	public void removeAllFlashCopies()
	{
		volumeFlashCopySet.clear();
	}
	
	
	/**
     * Removes all the flashcopies with source of <code>sourceVolumeAddr</code> defined in this Storage Unit.
	 *
     * @param sourceVolumeAddr address of the source volume.
	 */
	public void removeFlashCopies(String sourceVolumeAddr)
	{
		volumeFlashCopySet.remove(sourceVolumeAddr);
	}


	/**
	 * Method which removes flashcopy instance from the cache.
	 * @param sourceVolumeAddr address of the source volume.
	 * @param targetVolumeAddr address of the target volume.
	 */
	public void removeFlashCopy(String sourceVolumeAddr, String targetVolumeAddr)
	{
		synchronized(getFlashCopyLock())
		{
			VolumeFlashCopySet volFlashCopySet = getFlashCopySet(sourceVolumeAddr);
			if (volFlashCopySet != null)
			{
				volFlashCopySet.removeFlashCopy(targetVolumeAddr);
			}
		}
	}
	
	
	/*
	 * PPRC
	 */
	
	/**
	 * Returns the lock object used for accessing the PPRC list
	 * @return getPPRCLock
	 */
	public Object getPPRCLock()
	{
		return volumePPRCSet;
	}
    
    
	/**
	 * Adds the volume PPRC set to this storage unit, keyed by its source volume ID.
	 * All PPRCs in <code>volPPRCSet</code> are assumed to originate in its source volume.
     * @param volPPRCSet volume PPRC set
	 */
	public void addPPRCSet(VolumePPRCSet volPPRCSet)
	{
		volumePPRCSet.put(volPPRCSet.getSourceVolumeID(), volPPRCSet);
	}

    
    /**
     * Add PPRC relationship to the container.
     * @param pprc
     */
    public void addPPRC(PPRC pprc)
    {
        // The lookup and the add are separate locked steps, so two concurrent calls for the same
        // new source can each create a set, and only one set survives.
        VolumePPRCSet volPPRCSet = getPPRCSet(pprc.getSourceVolumeID());
        if(null == volPPRCSet)
        {
            volPPRCSet = new VolumePPRCSet(pprc.getSourceVolumeID());
            addPPRCSet(volPPRCSet);
        }
        volPPRCSet.addPPRC(pprc);
    }

    
	/**
	 * Returns PPRCSet for given <code>sourceVolumeID</code>
	 * @param sourceVolumeID of the PPRC set
     * @return VolumePPRCSet
	 */
	public VolumePPRCSet getPPRCSet(String sourceVolumeID)
	{
		synchronized(getPPRCLock())
		{
			return volumePPRCSet.get(sourceVolumeID);		
		}
	}

    
	/**
	 * Method which gets all the PPRC instances in the cache
	 * @return list of current PPRC instances
	 */
	public Collection getPPRCs()
	{
		Collection pprcs = new ArrayList();
		synchronized(getPPRCLock())
		{
			Collection volPPRCSets = volumePPRCSet.values();
			Iterator iter = volPPRCSets.iterator();
			while (iter.hasNext())
			{
				VolumePPRCSet volPPRCSet = (VolumePPRCSet)iter.next();
				pprcs.addAll(volPPRCSet.getPPRCs());
			}
		}
		return pprcs;
	}

    
	/**
	 * This method returns the PPRC instance in cache referred by the source and target volume IDs.
	 * @param sourceVolumeID
	 * @param targetVolumeID
	 * @return pprc
	 */
	public PPRC getPPRC(String sourceVolumeID, String targetVolumeID)
	{
		PPRC flc = null;
		synchronized(getPPRCLock())
		{
			VolumePPRCSet volPPRCSet = getPPRCSet(sourceVolumeID);
			if (volPPRCSet != null)
			{
				flc = volPPRCSet.getPPRC(targetVolumeID);
			}
		}
		return flc;
	}

    
	/**
	 * Returns source volume's PPRCs.
	 * @param sourceVolumeID of the source volume for getting PPRCs
	 * @return A List of PPRC instances.
	 */
	public List getPPRCs(String sourceVolumeID)
	{
		VolumePPRCSet volPPRCSet = getPPRCSet(sourceVolumeID);
		if(null == volPPRCSet )return new ArrayList();
		return volPPRCSet.getPPRCs();
	}

	
	/**
	 * Returns source volume's first PPRC.
	 * @param sourceVolumeID of the source volume for getting PPRCs
	 * @return the first PPRC instance, null if none.
	 */
	public PPRC getPPRC(String sourceVolumeID)
	{
		PPRC pprc = null;
		List pprcList = getPPRCs(sourceVolumeID);
		// "First" means the first element of the list that VolumePPRCSet returns.
		if ((pprcList != null) && (pprcList.size() > 0))
			pprc = (PPRC)pprcList.get(0);
		return pprc;
	}


	/**
	 * Removes all PPRC relationships defined from this Storage Unit.
	 */
	public void removeAllPPRCs()
	{
		volumePPRCSet.clear();
	}
	
	
	/**
     * Removes all the PPRCs with source of <code>sourceVolumeID</code> defined in this Storage Unit.
	 *
     * @param sourceVolumeID Source volume id.
	 */
	public void removePPRCs(String sourceVolumeID)
	{
		volumePPRCSet.remove(sourceVolumeID);
	}


	/**
	 * Method which removes PPRC instance from the cache.
	 * @param sourceVolumeID of the source volume.
	 * @param targetVolumeID of the target volume.
	 */
	public void removePPRC(String sourceVolumeID, String targetVolumeID)
	{
		synchronized(getPPRCLock())
		{
			VolumePPRCSet volPPRCSet = getPPRCSet(sourceVolumeID);
			if (volPPRCSet != null)
			{
				volPPRCSet.removePPRC(targetVolumeID);
			}
		}
	}

    
	/*
	 * PPRC Paths
	 */
	
	/**
	 * Returns the lock object used for accessing the PPRCPath list
	 * @return PPRCPath Lock object
	 */
	public Object getPPRCPathLock()
	{
		return pprcPaths;
	}
	
	
	/**
	 * This method returns a copied list of defined PPRC paths for this
	 * storage unit.
	 * @return A Collection of PPRCPath instances.
	 */
	public Collection getPPRCPaths()
	{
		synchronized(getPPRCPathLock())
		{
			return new ArrayList(pprcPaths.values());
		}
	}
	
	
	/**
	 * Method which returns PPRCPath instance based on the path identifier
	 * @param pathIdentifier
	 * @return PPRCPath
	 */
	public PPRCPath getPPRCPath(String pathIdentifier)
	{
		synchronized(getPPRCPathLock())
		{
			return pprcPaths.get(pathIdentifier);
		}
	}
	
	
	/**
	 * Method which adds PPRCPath instance to the cache based on unique path identifier
	 * @param path
	 */
	public void addPPRCPath(PPRCPath path)
	{
	    pprcPaths.put(path.getPathIdentifier(), path);
	}


	/**
	 * Method which removes PPRCPath instance from the cache based on path identifier
	 * @param pathIdentifier
	 */
	public void removePPRCPath(String pathIdentifier)
	{
		pprcPaths.remove(pathIdentifier);
	}
	
	
	/**
	 * Removes all PPRC Paths defined for this storage unit.
	 */
	public void removeAllPPRCPaths()
	{
		pprcPaths.clear();
	}
	
	
	/*
	 * Global Mirrors
	 */
	/**
	 * Returns an exclusive access lock object to manipulate 
	 * globalMirrors
	 * @return lock object
	 */
	public Object getGlobalMirrorLock()
	{
		return globalMirrors;
	}


	/**
	 * Returns a collection of all global mirrors dsfined in this storage unit.
	 * @return a collection of global mirrors
	 */
	public Collection getGlobalMirrors()
	{
		synchronized(getGlobalMirrorLock())
		{
			return new ArrayList(globalMirrors.values());
		}
	}


	/**
	 * Returns a global mirror defined in the storage unit identified by <code>sessionId</code>
	 * @param sessionId session id of the global mirror
	 * @return a global mirror
	 */
	public GlobalMirror getGlobalMirror(int sessionId)
	{
		synchronized(getGlobalMirrorLock())
		{
			return globalMirrors.get(new Integer(sessionId));
		}
	}


	/**
	 * Adds a new global mirror to this storage unit
	 * @param gmir global mirror to be added
	 */
	public void addGlobalMirror(GlobalMirror gmir)
	{
		globalMirrors.put(new Integer(gmir.getSessionId()), gmir);
	}


	/**
	 * Removes a global mirror from this storage unit
	 * @param sessionId session id of the global mirror to be removed
	 */
	public void removeGlobalMirror(int sessionId)
	{
		globalMirrors.remove(new Integer(sessionId));
	}


	/**
	 * Removes all global mirrors defined in this storage unit.
	 */
	public void removeAllGlobalMirrors()
	{
		globalMirrors.clear();
	}

    
    /**
     * Returns a list of subordinate storage image serial numbers
     * @return list of serial numbers
     */
    public List getSubordinateSerials()
    {
        // Serials are collected in a HashSet, so each one appears once and in no set order.
        Set uniqueSerialNumbers = new HashSet();
        Iterator iter = getGlobalMirrors().iterator();
        while(iter.hasNext())
        {
            GlobalMirror curGM = (GlobalMirror)iter.next();
            Iterator msaIter = curGM.getMasterSubordinateInfo().iterator();
            while(msaIter.hasNext())
            {
                GlobalMirror.MasterSubordinateInfo msInfo = (GlobalMirror.MasterSubordinateInfo)msaIter.next();
                uniqueSerialNumbers.add(msInfo.subordinateImageSerial);
            }
        }
        
        return new ArrayList(uniqueSerialNumbers);
    }

    
    /**
     * Returns our subordinate storage image containers
     * @return subordinate storage image containers
     */
    public List getSubordinateStorageImageContainers()
    {
        List subordinateImageContainers = new ArrayList();
        List subordinateSerials = getSubordinateSerials();
        Iterator iter = subordinateSerials.iterator();
        while(iter.hasNext())
        {
            String subordinateSerial = (String)iter.next();
            // Serials that have no cached storage image, or whose image has no container, are
            // skipped.
            StorageImage subordinateImage = BaseLogic.getStorageImage(subordinateSerial);
            if(subordinateImage != null)
            {
                StorageImageContainer subordinateImageContainer = subordinateImage.getStorageImageContainer();
                if(subordinateImageContainer != null)
                {
                    subordinateImageContainers.add(subordinateImageContainer);
                }
            }
        }
        
        return subordinateImageContainers;
    }

    
	/*
	 * Sessions
	 */
	/**
	 * Returns an exlusive access lock object for sessions
	 * @return sessions
	 */
	public Object getSessionLock()
	{
		return sessions;
	}


	/**
	 * Returns a collection of all sessions defiend in this storage unit
	 * @return a collection of sessions
	 */
	public Collection getSessions()
	{
		synchronized(getSessionLock())
		{
			return new ArrayList(sessions.values());
		}
	}


	/**
	 * Returns an session defiend in this storage unit
	 * identified by <code>sessionId</code>
	 * @param sessionId
	 * @return an session
	 */
	public Session getSession(int sessionId)
	{
		synchronized(getSessionLock())
		{
			return sessions.get(new Integer(sessionId));
		}
	}


	/**
	 * Adds an session to this storage unit defined by <code>session</code>
	 * @param session to be added
	 */
	public void addSession(Session session)
	{
		sessions.put(new Integer(session.getSessionId()), session);
	}


	/**
	 * Removes an session from this storage unit
	 * @param sessionId
	 */
	public void removeSession(int sessionId)
	{
		sessions.remove(new Integer(sessionId));
	}


	/**
	 * Removes all sessions which are defiend in this storage unit
	 */
	public void removeAllSessions()
	{
		sessions.clear();
	}

    
	/**
	 * Returns a list of sessions related to the given LSS.
	 * @param lssNumber
	 * @return List of sessions
	 */
	public List getSessionsForLSS(int lssNumber)
	{
		List sessionsForLSS = new ArrayList();
		synchronized(getSessionLock())
		{
			Iterator sIter = sessions.values().iterator();
			while (sIter.hasNext())
			{
				Session curSession = (Session)sIter.next();
				// A session is included when it returns a non-null LSS for this number.
				if (curSession.getLSS(lssNumber) != null)
				{
					sessionsForLSS.add(curSession);
				}
			}			
		}
		return sessionsForLSS;
	}
	
	public NodeAccessState getNodeAccessState()
	{
	    return nodeAccessState;
	}
	
	public void setNodeAccessState(NodeAccessState newState)
	{
	    this.nodeAccessState = newState;
	}
	
    public void addManagedArrayToQuery(int mArrayNumber, long receivedTimeStamp)
    {
        // Events with a timestamp below NO_RELATED_EVENT_TIMESTAMP are only logged. Any other
        // value, including the sentinel itself, queues the array number. Adding the same number
        // twice keeps a single entry.
        if(receivedTimeStamp < DSResource.EventInfo.NO_RELATED_EVENT_TIMESTAMP){
            //an event with an older timestamp is logged and discarded, no exception is thrown
            log.logCache("Discarding ArrayInstalled/ArrayRemoved event for array "+mArrayNumber+" with older timestamp "+Utils.getFormattedTime(receivedTimeStamp));
        }else{
            managedArrayToQuery.add(mArrayNumber);
        }
    }
    
    public Set<Integer> getManagedArrayToQuery(){
        // This returns the live synchronized set. Callers must synchronize on it while iterating.
        return managedArrayToQuery;
    }

    public void clearManagedArrayToQuery()
    {
        managedArrayToQuery.clear();
    }


	public long getLICKeyResource_timestamp()
	{
		return LICKeyResource_timestamp;
	}


	public void setLICKeyResource_timestamp(long lICKeyResource_timestamp)
	{
		LICKeyResource_timestamp = lICKeyResource_timestamp;
	}
	
}
