/*
 * Reads hosts, host ports, volume groups, unknown WWPNs and IO port performance for one storage
 * image into the cache, and carries out task operations on hosts: create, rename and delete hosts,
 * attach and remove host ports, change volume mappings and change IO port masks. Query methods add
 * failures as InternalExceptions to a caller-supplied MultipleInternalExceptions and pass
 * successful results to CacheUpdater with a timestamp taken before the query. Task methods build
 * their own error collection and report progress through the BaseTask. When
 * CacheUpdater.updateCacheWithQueriesDuringTask() is true, they re-run queryHosts and/or
 * queryHostPorts for what they changed. Port group numbers are kept in step by setHostPortGroup,
 * which gives a host with group 0 the number from findFreePortGroup, and by unsetHostPortGroup,
 * which sets the group back to 0 once the host's last port is gone.
 */
package com.ibm.gem.essni;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.IOPortPerformance;
import com.ibm.gem.cache.resource.PerformanceEntries;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.resource.NIHost;
import com.ibm.storage.ess.ni.application.resource.NIHostVolumeMap;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.application.resource.NISCSIHost;
import com.ibm.storage.ess.ni.application.resource.NISCSIHostPort;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroup;
import com.ibm.storage.ess.ni.application.resource.NIVolumeGroupMap;
import com.ibm.storage.ess.ni.application.results.NIConfigCreatedResult;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NILoginDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryUnknownWWPNResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIHostID;
import com.ibm.storage.ess.ni.identifiers.NIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.services.NIHostConfigurationService;
import com.ibm.storage.ess.ni.services.NILogicalConfigurationService;
import com.ibm.storage.ess.ni.util.NIPortMaskBitIndexConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Extends ESSNIAdapter_Component, which supplies getServices, handleNIResult and handleNIException
 * used throughout; the constructor passes the owning ESSNIAdapter up to it.
 */
public class ESSNIAdapter_Host extends ESSNIAdapter_Component
{
	private final static GemLogger log = GemLogUtilities.getGemLogger();
	
	/**
	 * Page size for queryUnknownWWPNs: each request asks for this many login descriptors starting
	 * at startIndex, and startIndex then advances by the same amount.
	 */
	static final int QUERY_COUNT = 127;

	static final String _CLASS = ESSNIAdapter_Host.class.getName();
	
	public ESSNIAdapter_Host(ESSNIAdapter adapter)
	{
		super(adapter);
	}
	
	
	
	/**
	 * Fetches the IO port mask of one host and returns only the first mask in the result list. It
	 * returns null when the query is unsuccessful, when the list is empty, or when one of the
	 * caught server exceptions occurs; failures go to handleNIResult or handleNIException with
	 * mce. queryHosts passes that null straight on to CacheUpdater.updateHostSystem.
	 */
	private NIPortMask queryPortMask(final NIServices niServices, final NISCSIHost niHost, final MultipleInternalExceptions mie)
	{
		final String _METHOD = "queryPortMask"; //$NON-NLS-1$

		NIPortMask niPortMask = null;
		NIHostConfigurationService hostService = niServices.getHostConfigurationService();
		
		try
		{
			NIConfigQueryResult ioPortMaskResult = hostService.queryIOPortMask((NIHostID)niHost.getID());
			ESSNIUtils.checkForNull(ioPortMaskResult);
			
			if(ioPortMaskResult.isSuccessful())
			{
				List<NIPortMask> maskList = ioPortMaskResult.getResourceList();
				Iterator<NIPortMask> maskIter = maskList.iterator();
				
				// An empty mask list leaves niPortMask null without recording an error.
				if(maskIter.hasNext())
				{
					NIPortMask mask = maskIter.next();
					niPortMask = mask;

					log.log("queryPortMask: Setting niPortMask for " + niHost.getName()); //$NON-NLS-1$
				}
			}
			else
			{
				log.log(this, _METHOD, "Failed to create query NIPortMask."); //$NON-NLS-1$
				// The host ID's string form is passed as the context text for the recorded error.
				handleNIResult(ioPortMaskResult, mie, ((NIHostID)niHost.getID()).toString());
			}
		}
		catch(NIUnavailableServerException e) { handleNIException(e, mie); }
		catch(NIUnsupportedException e)       { handleNIException(e, mie); }
		catch(NIUnauthorizedServerException e){ handleNIException(e, mie); }
		catch(NIServerException e)            { handleNIException(e, mie); }

		return niPortMask;
	}


	/** Queries hosts on a storage image.
	 */
	public void queryHosts(final NIESSID essID, final StorageImageContainer unitContainer, final NIServices niServices, final Set<Integer> hostNumbers, final MultipleInternalExceptions mce, final boolean initialPopulate)
	{
		final String methodName = "queryHosts(NIESSID, StorageImageContainer, NIServices, hostNumbers, MultipleInternalExceptions)"; //$NON-NLS-1$
		log.logEntry(this, methodName, null);

		// A null or empty hostNumbers selects a full query of the storage image, and every cached
		// host missing from the answer is then removed. A non-empty set queries only those hosts
		// and removes only the listed ones the server did not return.
		boolean queryAllHosts = false;
		if(hostNumbers == null || hostNumbers.size() == 0)
		{
			queryAllHosts = true;
		}
		
		try
		{
			NIHostConfigurationService hostService = niServices.getHostConfigurationService();
			
			// The timestamp is taken before the service call so every update and removal from this
			// pass carries the same time value.
			long queryTimeStamp = System.currentTimeMillis();
			NIConfigQueryResult queryResult = null;
			if(queryAllHosts == true)
			{
				queryResult = hostService.getHosts(essID);
			}
			else
			{
				// Each host number becomes an NISCSIHostID on this storage image, and all of them
				// are sent in one call. For example, {3, 7} gives a two-element array in the set's
				// iteration order.
				NISCSIHostID[] hostIDs = new NISCSIHostID[hostNumbers.size()];
				int idIndex = 0;
				for(Iterator<Integer> iter = hostNumbers.iterator(); iter.hasNext(); )
				{
					Integer hostNumber = iter.next();
					hostIDs[idIndex] = new NISCSIHostID(essID, hostNumber);
					idIndex++;
				}
				
				queryResult = hostService.getHosts(hostIDs);
			}
			
			ESSNIUtils.checkForNull(queryResult);
			log.logNIConfigQueryResult(this, methodName, "Queried Hosts", queryResult); //$NON-NLS-1$
			
			// On an unsuccessful result the cache is left untouched, so a failed full query
			// removes no hosts; only the converted error is added to mce.
			if(!queryResult.isSuccessful())
			{
				log.log(this, methodName, "Failed to query hosts, return code = " + Integer.toHexString(queryResult.getCode())); //$NON-NLS-1$
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, methodName, essID.toString(), cex);
				
				ESSNIUtils.addException(mce, cex);
			}
			else
			{
				List<NISCSIHost> hosts = queryResult.getResourceList();
				// A null resource list is treated as empty. For a full query this means every
				// cached host becomes a removal candidate below.
				if (hosts == null)
				{
					hosts = new ArrayList<NISCSIHost>();
				}
				log.log("Queried " + hosts.size() + " NISCSIHosts");
				
				Set<Integer> existingHostNumbers = new HashSet<Integer>();
				Set<Integer> hostNumbersForRemove = new HashSet<Integer>();
				for(Iterator<NISCSIHost> iter = hosts.iterator(); iter.hasNext(); )
				{
					NISCSIHost niHost = iter.next();
					NISCSIHostID hostID = (NISCSIHostID)niHost.getID();
					existingHostNumbers.add(hostID.getHostIdentifier());

					// One extra service call is made per returned host to read its port mask. A
					// mask failure goes to mce, but the host is still updated, then with a null
					// mask.
					NIPortMask niPortMask = queryPortMask(niServices, niHost, mce);
					CacheUpdater.updateHostSystem(unitContainer, niHost, niPortMask, queryTimeStamp, initialPopulate, true);
				}
				// Example of removal candidates: with hostNumbers {3, 7} and only host 3 returned,
				// host 7 is removed. In a full query, a cached host 9 absent from the result is
				// removed.
				if(queryAllHosts == true)
				{
					for(HostSystem host : unitContainer.getHosts())
					{
						if(existingHostNumbers.contains(host.getHostId()) == false)
						{
							hostNumbersForRemove.add(host.getHostId());
						}
					}
				}
				else
				{
					for(Iterator<Integer> iter = hostNumbers.iterator(); iter.hasNext(); )
					{
						Integer hostNumber = iter.next();
						if(existingHostNumbers.contains(hostNumber) == false)
						{
							hostNumbersForRemove.add(hostNumber);
						}
					}
				}
				// Removals run after all updates, so a host returned by the server is never
				// removed in the same pass.
				for (Integer hostNumber : hostNumbersForRemove)
				{
					CacheUpdater.removeHostSystem(unitContainer, hostNumber, queryTimeStamp, initialPopulate);
				}
			}
		}
		catch(NIServerException exc)
		{
			// A server exception stops the rest of the pass; hosts already updated in the loop
			// keep their new cache state.
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, methodName, essID.toString(), cex);		
			
			ESSNIUtils.addException(mce, cex);
		}

		log.logExit(this, methodName, null);
		
		return;
	}	
	
	
	/**
	 * Queries every host port of the storage image in one call and hands the whole list to
	 * CacheUpdater.updateHostPorts, together with the pre-query timestamp. Errors are added to mce
	 * instead of being thrown.
	 */
	protected void queryHostPorts(final NIESSID essID, final StorageImageContainer unitContainer, final NIServices niServices, final MultipleInternalExceptions mce, final boolean initialPopulate)
	{
		final String methodName = "queryHostPorts(NIESSID, StorageImageContainer, NIServices)"; //$NON-NLS-1$
		log.logEntry(this, methodName, null);
		
		try
		{
			// The service is taken from unitContainer.getNIServices(), so the niServices parameter
			// is not what this query goes through.
			NIHostConfigurationService hostService = unitContainer.getNIServices().getHostConfigurationService();

			long queryTimeStamp = System.currentTimeMillis();

			NIConfigQueryResult queryResult = null;
			queryResult = hostService.getHostPorts(essID);
			ESSNIUtils.checkForNull(queryResult);
			// The query result is logged before its success is checked, so failed results are
			// logged as well.
			log.logNIConfigQueryResult(this, methodName, "Queried Host Ports:", queryResult); //$NON-NLS-1$
			
			if(!queryResult.isSuccessful())
			{
				log.log(this, methodName, "Failed to query host ports, return code = " + Integer.toHexString(queryResult.getCode())); //$NON-NLS-1$
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, methodName, essID.toString(), cex);
				
				ESSNIUtils.addException(mce, cex);
			}
			else
			{
				List<NISCSIHostPort> niHostPorts = queryResult.getResourceList();

				if (niHostPorts == null)
				{
					niHostPorts = new ArrayList<NISCSIHostPort>();
				}
				// A null list was replaced by an empty one above, so updateHostPorts always
				// receives a non-null list.
				log.log("Queried " + niHostPorts.size() + " NISCSIHostPorts");
				
				CacheUpdater.updateHostPorts(unitContainer, niHostPorts, queryTimeStamp, initialPopulate, true);
			}
		}
		catch(NIServerException exc)
		{
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, methodName, essID.toString(), cex);		
			
			ESSNIUtils.addException(mce, cex);
		}
		
		log.logExit(this, methodName, null);
		
		return;
	}
	
	/** Queries volume groups on a storage image.
	 */
	public void queryVolumeGroups(final NIESSID essID, final StorageImageContainer unitContainer, final NIServices niServices, final Set<Integer> volumeGroupNumbers, final MultipleInternalExceptions mce, final boolean initialPopulate)
	{
		final String methodName = "queryVolumeGroups(NIESSID, StorageImageContainer, NIServices, volumeGroupNumbers, MultipleInternalExceptions)"; //$NON-NLS-1$
		log.logEntry(this, methodName, null);
		
		try
		{
			NILogicalConfigurationService logicalService = niServices.getLogicalConfigurationService();

			long queryTimeStamp = System.currentTimeMillis();

			NIConfigQueryResult queryResult = null;
			// Only a null volumeGroupNumbers selects the full query. Unlike queryHosts, an empty
			// set builds an empty ID array and is sent as a specific query.
			if(volumeGroupNumbers == null)
			{
				queryResult = logicalService.getVolumeGroups(essID);
			}
			else
			{
				// Example: volume group numbers {1, 4} become two NIVolumeGroupIDs on this storage
				// image, sent in one getVolumeGroups call.
				NIVolumeGroupID[] volumeGroupIDs = new NIVolumeGroupID[volumeGroupNumbers.size()];
				int idIndex = 0;
				for(Iterator<Integer> poolIter = volumeGroupNumbers.iterator(); poolIter.hasNext(); )
				{
					Integer volumeGroupNumber = poolIter.next();
					volumeGroupIDs[idIndex] = new NIVolumeGroupID(essID, volumeGroupNumber);
					idIndex++;
				}
				queryResult = logicalService.getVolumeGroups(volumeGroupIDs);
			}
			
			ESSNIUtils.checkForNull(queryResult);
			log.logNIConfigQueryResult(this, methodName, "Queried Volume groups:", queryResult); //$NON-NLS-1$
			
			if(!queryResult.isSuccessful())
			{
				log.log(this, methodName, "Failed to query volume groups, return code = " + Integer.toHexString(queryResult.getCode())); //$NON-NLS-1$
				InternalException cex = ESSNIUtils.createInternalException(queryResult);
				log.logError(this, methodName, essID.toString(), cex);
				
				ESSNIUtils.addException(mce, cex);
			}
			else
			{
				List<NIVolumeGroup> volumeGroups = queryResult.getResourceList();

				if (volumeGroups == null)
				{
					volumeGroups = new ArrayList<NIVolumeGroup>();
				}
				log.log("Queried " + volumeGroups.size() + " NIVolumeGroups");
				
				// For a full query the whole list goes to updateVolumeGroups in one call. For a
				// specific query each returned group is updated on its own, and requested numbers
				// the server did not return are removed from the cache.
				if(volumeGroupNumbers == null)
				{
					CacheUpdater.updateVolumeGroups(unitContainer, volumeGroups, queryTimeStamp, initialPopulate);
				}
				else
				{
					Set<Integer> existingVolumeGroupNumbers = new HashSet<Integer>();
					for(Iterator<NIVolumeGroup> pIter = volumeGroups.iterator(); pIter.hasNext(); )
					{
						NIVolumeGroup niVolumeGroup = pIter.next();
						NIVolumeGroupID poolID = (NIVolumeGroupID)niVolumeGroup.getID();
						existingVolumeGroupNumbers.add(poolID.getVolumeGroupNumber());

						CacheUpdater.updateVolumeGroup(unitContainer, niVolumeGroup, queryTimeStamp, initialPopulate);
					}
					// Example: requesting {1, 4} with only group 1 returned removes group 4 from
					// the cache with the pre-query timestamp.
					for(Iterator<Integer> poolIter = volumeGroupNumbers.iterator(); poolIter.hasNext(); )
					{
						Integer volumeGroupNumber = poolIter.next();
						if(existingVolumeGroupNumbers.contains(volumeGroupNumber) == false)
						{
							CacheUpdater.removeVolumeGroup(unitContainer, volumeGroupNumber, queryTimeStamp, initialPopulate);
						}
					}
				}

				NIVolumeGroupID[] volumeGroupIDs = new NIVolumeGroupID[volumeGroups.size()];
				for(int i = 0; i < volumeGroupIDs.length; i++)
				{
					NIVolumeGroup niVolumeGroup = volumeGroups.get(i);
					volumeGroupIDs[i] = (NIVolumeGroupID)niVolumeGroup.getID();
				}
			}
		}
		catch(NIServerException exc)
		{
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(exc);
			log.logError(this, methodName, essID.toString(), cex);		
			
			ESSNIUtils.addException(mce, cex);
		}
		
		log.logExit(this, methodName, null);
		
		return;
	}

	/**
	 * Pages through the storage image's unknown WWPN list, QUERY_COUNT entries at a time, and
	 * returns the distinct WWPNs found. Server exceptions propagate to the caller instead of being
	 * collected, and an unsuccessful page only ends the paging.
	 */
	public List<Long> queryUnknownWWPNs(final StorageImageContainer suc) throws NIUnavailableServerException,
			NIUnsupportedException, NIUnauthorizedServerException, NIServerException
	{
		final String methodName = "queryUnknownWWPNs(NIESSID, StorageImageContainer, NIServices)"; //$NON-NLS-1$
		log.logEntry(this, methodName, null);
		
		final NIESSID essID = (NIESSID)suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();

		// The set drops a WWPN reported more than once across pages. The returned list follows the
		// HashSet's iteration order, not the server's order.
		Set<Long> unHostPorts = new HashSet<Long>();
		
		int startIndex = 0;
		
		boolean runQuery = true;
		// The loop ends on an unsuccessful result, a null descriptor array, or noMoreEnteries();
		// otherwise pages start at 0, 127, 254 and so on. WWPNs from earlier pages are still
		// returned when a later page fails.
		while(runQuery)
		{
			NIQueryUnknownWWPNResult unknownWWPNResult = niServices.getHostConfigurationService().queryUnknownWWPNs(essID, startIndex, QUERY_COUNT);
			
			if(!unknownWWPNResult.isSuccessful())
			{
				runQuery = false;
				break;
			}
			
			NILoginDescriptor[] loginDescriptors = unknownWWPNResult.getLoginDescriptors();
			if(loginDescriptors == null)
			{
				runQuery = false;
				break;
			}
			
			log.log(this, methodName, "Found : " + loginDescriptors.length + " UNKNOWN WWPNs (" + startIndex + ")");
			
			for(int i=0; i < loginDescriptors.length; i++)
			{
				// This break leaves only the for loop. With runQuery false, the while loop ends
				// after the noMoreEnteries check whether or not startIndex advances.
				if(loginDescriptors[i] == null)
				{
					runQuery = false;
					break;
				}
				
				unHostPorts.add(loginDescriptors[i].getWWPN());
			}
			
			if(unknownWWPNResult.noMoreEnteries())
			{
				runQuery = false;
				break;
			}
			
			// Advancing by the request size assumes each full page returned QUERY_COUNT entries.
			startIndex+=QUERY_COUNT;
		}
		
		log.logExit(this, methodName, null);
		
		return new ArrayList<Long>(unHostPorts);
	}
	
	/**
	 * Queries IO port performance for the storage image and records an IOPortPerformance entry for
	 * each successful result whose port is known to the hardware cache.
	 */
	public void updateIOPortPerformanceEntries(StorageImageContainer storageImageContainer) throws InternalException
	{
		/*****************
		 * Record performance entries for IO ports known to the cache
		 ***************/
		log.logEntry(this, "updateIOPortPerformanceEntries", "for storageImageContainer " + storageImageContainer.getStorageImage().getKey());
		final NIESSID essID = (NIESSID) storageImageContainer.getNIResourceID();
		NIPortPerformanceResult[] performanceResults = null;
		try
		{
			performanceResults = storageImageContainer.getNIServices().getPerformanceService().queryIOPortPerformance(essID);
		}
		catch (NIServerException niException)
		{
			// Unlike the query methods above, a server exception is converted and thrown here
			// rather than collected.
			InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(niException);
			throw cex;
		}
		
		// A null result array records nothing and the method returns normally.
		if (performanceResults != null) 
		{
			// The hardware resource lock is held while ports are looked up in the
			// HardwareResourceManager and entries are added, so the port set can't change under
			// the loop through code that takes the same lock.
			synchronized(storageImageContainer.getHardwareResourceLock())
			{
				HardwareResourceManager hrm = storageImageContainer.getHardwareResourceManager();
				
				for( int i=0; i< performanceResults.length ; i++)
				{
					// Unsuccessful per-port results are skipped one by one; the remaining ports
					// are still recorded.
					if(performanceResults[i].isSuccessful())
					{
						NIIOPortID iopID = performanceResults[i].getIOPort();
						IOPort ioPort = hrm.getIOPort(iopID.getInterfaceIdentifier());
	
						// Results for ports missing from the hardware cache are dropped.
						if(ioPort!=null)
						{
							IOPortPerformance ioPortPerformance = new IOPortPerformance(iopID.getInterfaceIdentifier(), performanceResults[i]);

							// The key is the storage image key with the port's interface ID
							// appended directly, with no separator.
							String performanceKey = storageImageContainer.getStorageImage().getStorageImageKey() + ioPort.getInterfaceID();
							PerformanceEntries.addIOPerformanceEntry(performanceKey, ioPortPerformance);
						}
					}
				}
			}
		}
		
		log.logExit(this, "updateIOPortPerformanceEntries", "for storageImageContainer " + storageImageContainer.getStorageImage().getKey());

	}
	
	/**
	 * Creates a SCSI host with the given name and type and returns the new host's identifier. The
	 * returned value keeps its initial HostSystem.hostId_UNASSIGNED_HOST_PORT unless the server
	 * reports success.
	 */
	public int createHost(BaseTask task, String hostName, Host.HostType hostType, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "createHost(String, HostType, StorageImageContainer)";
		log.logEntry(this, "createHost(String, HostType, StorageImageContainer)", null);
		
		int hostId = HostSystem.hostId_UNASSIGNED_HOST_PORT;
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		// The enum is converted to the type name string the service expects; that string also
		// appears in the error context below.
		final String niHostType = Host.HostType.getNIHostTypeNameFromEnum(hostType);

		String[] inserts = new String[1];
		inserts[0] = hostName;
		task.setLongRunningTaskStatus(GemBundles.Tasks, "create_host_task_status.creating", inserts);
		
		// The host object is built locally; it exists on the storage image only once createHost
		// succeeds.
		NISCSIHost newHost = NIResourceFactory.newSCSIHost(essid, hostName, niHostType);

		MultipleInternalExceptions mce = new MultipleInternalExceptions();
		try
		{
			// The service is taken from the base component's getServices(), while niServices from
			// the container is used only for the follow-up cache query.
			NIHostConfigurationService hostService = getServices()
					.getHostConfigurationService();

			NIConfigCreatedResult result = hostService.createHost(newHost);

			if (!result.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_host_task_detail.create_failed", inserts);
				log.log(this, "createHost(String, HostType, StorageImageContainer)", "Failed to create host, return code = "
						+ Integer.toHexString(result.getCode()));
				handleNIResult(result, mce, "createHost hostName=" + hostName + " niHostType=[" + niHostType + "]");
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "create_host_task_detail.created", inserts);
				// The new host's number comes from the created-result's resource ID, not from
				// anything sent in the request.
				NISCSIHostID newHostID = (NISCSIHostID) result.getResourceID();
				hostId = newHostID.getHostIdentifier();
				
				// Only the new host is re-queried, so the cache gains it without a full refresh.
				if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
				{
					Set<Integer> hostNumbers = new HashSet<Integer>();
					hostNumbers.add(hostId);
					queryHosts(essid, suc, niServices, hostNumbers, mce, false);
				}	
			}

			// Errors from the create call and from the follow-up queryHosts are reported together
			// through one log.throwError call.
			if (mce.getSize() > 0)
			{
				log.throwError(this, "createHost(String, HostType, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			// A server exception is added to the same collection, so it is reported in the same
			// form as result failures.
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "createHost(String, HostType, StorageImageContainer)", "", mce);
		}
		
		log.logExit(this, "createHost(String, HostType, StorageImageContainer)", null);
		return hostId;
	}

	/**
	 * Renames a host by reading it from the server, changing its name on the returned object and
	 * sending that object back with modifyHost.
	 */
	public void renameHost(BaseTask task, int hostId, String oldName, String newName, StorageImageContainer suc)
			throws TaskCancelledException, MultipleInternalExceptions
	{
		final String METHOD = "renameHost(int, String, String, StorageImageContainer)";
		log.logEntry(this, METHOD, null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();

		String[] inserts = new String[2];
		inserts[0] = oldName;
		inserts[1] = newName;
		task.setLongRunningTaskStatus(GemBundles.Tasks, "rename_host_task_status.renaming", inserts);
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			// Reading the host first means modifyHost receives the server's full host description
			// with only the name changed.
			NIConfigQueryResult queryResult = hostService.getHosts(new NIHostID[] { new NISCSIHostID(essid, hostId) });
			if(!queryResult.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_host_task_detail.rename_failed", inserts);
				log.log(this, METHOD, "Failed to query host, return code = " + Integer.toHexString(queryResult.getCode()));
				handleNIResult(queryResult, mce, "query Host hostId=[" + hostId + "]");
			}
			else
			{
				// An empty answer means the host does not exist, and a
				// RESOURCE_NOT_FOUND_SERVER_EXCEPTION naming the host ID is recorded.
				if ((queryResult.getResourceList() != null) && (queryResult.getResourceList().size() >= 1))
				{
					NISCSIHost host = (NISCSIHost) queryResult.getResourceList().get(0);
					
					host.setName(newName);
					
					NIConfigResult modifyResult = hostService.modifyHost(host);
					if (!modifyResult.isSuccessful()) 
					{
						task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_host_task_detail.rename_failed", inserts);
						log.log(this, METHOD, "Failed to rename host, return code = " + Integer.toHexString(modifyResult.getCode()));
						handleNIResult(modifyResult, mce, "renameHost hostId=[" + hostId + "]");
					}
					else
					{
						task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_host_task_detail.renamed", inserts);
						if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
						{
							Set<Integer> hostNumbers = new HashSet<Integer>();
							hostNumbers.add(hostId);
							// Only the renamed host is refreshed in the cache.
							queryHosts(essid, suc, niServices, hostNumbers, mce, false);
						}	
					}
				}
				else
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "rename_host_task_detail.rename_failed", inserts);
					log.log(this, METHOD, "Failed to query host, there is no such host, hostId=[" + hostId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
				}
			}

			if (mce.getSize() > 0)
			{
				log.throwError(this, METHOD, "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, METHOD, "", mce);
		}
		
		log.logExit(this, METHOD, null);		
	}
	
	/**
	 * Deletes each listed host in turn, reporting status per host and overall progress. Errors
	 * from all hosts are collected and reported together at the end.
	 */
	public void deleteHost(BaseTask task, int[] hostIds, StorageImageContainer suc) throws TaskCancelledException, MultipleInternalExceptions
	{
		final String METHOD = "deleteHost(int[], StorageImageContainer)";
		log.logEntry(this, METHOD, null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		// One inserts array is reused for every host; it is refilled before each status or detail
		// message.
		String[] inserts = new String[1];
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();
			
			int totalHostCount = hostIds.length;
			int processedHostCount = 0;
			
			for (int hostId : hostIds)
			{
				// Cancellation is checked before each host. A cancel midway leaves hosts already
				// deleted in their deleted state.
				task.checkCancelled();
				HostSystem hostSystem = suc.getHost(hostId);
				if (hostSystem != null)
				{
					// Status text uses the cached name when present and otherwise the bare host
					// number.
					inserts[0] = hostSystem.getName();
				} else
				{
					inserts[0] = "" + hostId;
				}
				task.setLongRunningTaskStatus(GemBundles.Tasks, "remove_host_task_status.removing", inserts);

				NISCSIHostID niHostID = new NISCSIHostID(essid, hostId);
				NIConfigQueryResult queryResult = hostService.getHosts(new NIHostID[] { niHostID });
				if (!queryResult.isSuccessful())
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_task_detail.remove_failed", inserts);
					log.log(this, METHOD, "Failed to query host, return code = " + Integer.toHexString(queryResult.getCode()));
					handleNIResult(queryResult, mce, "query Host hostId=[" + hostId + "]");
				} 
				else
				{
					// A host that no longer exists on the server is only logged, not recorded as
					// an error, so deleting a host already gone does not fail the task.
					if ((queryResult.getResourceList() != null) && (queryResult.getResourceList().size() >= 1))
					{
						// A second cancellation check sits just before the deleting call, after
						// the query round trip.
						task.checkCancelled();
						
						NISCSIHost host = (NISCSIHost) queryResult.getResourceList().get(0);
						// From here the status text uses the server's name for the host.
						inserts[0] = host.getName();
						NIConfigResult deleteResult = hostService.deleteHost(niHostID);
						if (!deleteResult.isSuccessful()) 
						{
							task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_task_detail.remove_failed", inserts);
							log.log(this, METHOD, "Failed to delete host, return code = " + Integer.toHexString(deleteResult.getCode()));
							handleNIResult(deleteResult, mce, "deleteHost hostId=[" + hostId + "]");
						}
						else
						{
							task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_task_detail.removed", inserts);
							if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
							{
								Set<Integer> hostNumbers = new HashSet<Integer>();
								hostNumbers.add(hostId);
								queryHosts(essid, suc, niServices, hostNumbers, mce, false);
							}	
						}
					}
					else
					{
						log.log(this, METHOD, "Failed to query host, there is no such host, hostId=[" + hostId + "]");
					}
				}
				
				// Progress counts every host attempted, whether it failed or not; for three hosts
				// it reports 1/3, 2/3 and 3/3.
				processedHostCount++;
				task.setProgress(processedHostCount, totalHostCount);				
			}			

			if (mce.getSize() > 0)
			{
				log.throwError(this, METHOD, "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, METHOD, "", mce);
		}

		log.logExit(this, METHOD, null);		
	}
	
	/**
	 * Attaches an existing host port to a host. It confirms the port exists, makes sure the host
	 * has a port group, and aligns the host's IO port mask with the port's mask. When the two
	 * volume groups differ it carries the port's volume group onto the host, then modifies the
	 * port to take the host's type settings and host reference.
	 */
	public void addUnassignedHostPortToHost(BaseTask task, int portId, int hostId, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "addUnassignedHostPortToHost(int, int, StorageImageContainer)";
		log.logEntry(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		// These cached objects only feed the status text; a missing one falls back to the numeric
		// ID.
		HostSystem hostSystem = suc.getHost(hostId);
		HostPort port = suc.getHostPort(portId);
		
		String[] inserts = new String[2];
		if (port != null)
		{
			inserts[0] = port.getWwpn();
		}
		else
		{
			inserts[0] = "" + portId;
		}
		if (hostSystem != null)
		{
			inserts[1] = hostSystem.getName();
		}
		else
		{
			inserts[1] = "" + hostId;
		}
		task.setLongRunningTaskStatus(GemBundles.Tasks, "assign_host_port_status.assigning", inserts);
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();
			NILogicalConfigurationService logService = getServices().getLogicalConfigurationService();

			// The port is read from the server, not the cache, so its mask, group and volume group
			// reflect the storage image's current state.
			NIConfigQueryResult hostPortQueryResult = hostService.getHostPorts(new NIHostPortID[] { new NISCSIHostPortID(essid, portId) });
			if (!hostPortQueryResult.isSuccessful())
			{
				log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host port, return code = " + Integer.toHexString(hostPortQueryResult.getCode()));
				handleNIResult(hostPortQueryResult, mce, "query Host Port hostPortId=[" + portId + "]");
			} 
			else
			{
				if ((hostPortQueryResult.getResourceList() == null) || (hostPortQueryResult.getResourceList().size() < 1))
				{
					log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host port, there is no such host port, portId=[" + portId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "portId=[" + portId + "]"));
				}
			}

			// The first entry of the port query is read right after this check, so the check must
			// stay ahead of it.
			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_detail.assign_failed", inserts);
				log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
			}

			NISCSIHostPort hostPort = (NISCSIHostPort) hostPortQueryResult.getResourceList().get(0);
			
			// setHostPortGroup reads the host and assigns it a free group if its group is 0. The
			// host it returns supplies the port group, volume group and host type used below.
			NISCSIHost host = setHostPortGroup(task, essid, hostId, hostService, mce);
			
			HostPort hostPortInCache = suc.getHostPort(portId);
			HostSystem hostInCache = suc.getHost(hostId);
			// The host's mask is written only when the port or host is missing from the cache, or
			// when the string forms of their cached masks differ. The write copies the port's mask
			// onto the host, not the reverse.
			if(hostPortInCache == null || hostInCache == null || !hostPortInCache.getIOPortMask().toString().equals(hostInCache.getIOPortMask().toString()))
			{
				NIConfigResult hostIOPortMaskModifyResult = hostService.modifyIOPortMask(new NISCSIHostID(essid, hostId), hostPort.getPortMask());
				if (!hostIOPortMaskModifyResult.isSuccessful())
				{	
					// Only the host name is passed, since the mask messages take a single insert.
					task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_mask_task_detail.modify_failed", new String[]{inserts[1]});
					log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to modify host IOPortMask to hostPortIOPortMask, return code = "
							+ Integer.toHexString(hostIOPortMaskModifyResult.getCode()));
					handleNIResult(hostIOPortMaskModifyResult, mce, "Failed to modify host IOPortMask, hostId=[" + hostId + "]");
					log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);			
				}
				else {
					task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_mask_task_detail.modified", new String[]{inserts[1]});
				}
			}
			
			// A port without a group takes the host's group, which setHostPortGroup has just made
			// non-zero where it could.
			if (hostPort.getPortGroup() == 0)
			{
				hostPort.setPortGroup(host.getPortGroup());
			}
			
			NIVolumeGroupID hostVolGrpId = host.getVolGroup();
			NIVolumeGroupID volGrpId = hostPort.getVolumeGroup();
			
			// Volumes are carried over only when both the host and the port have a volume group
			// and the group numbers differ. Equal numbers, or a missing group on either side, skip
			// straight to modifying the port.
			if ((hostVolGrpId != null) && (volGrpId != null) && (hostVolGrpId.getVolumeGroupNumber() != volGrpId.getVolumeGroupNumber()))
			{
				NIConfigQueryResult hostPortVolGrpResult = logService.getVolumeGroups(new NIVolumeGroupID[] { volGrpId });
				if (!hostPortVolGrpResult.isSuccessful())
				{					
					log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host port volume group, return code = " + Integer.toHexString(hostPortVolGrpResult.getCode()));
					handleNIResult(hostPortVolGrpResult, mce, "query Host Port volGrpId=[" + volGrpId + "]");
				} 
				else
				{
					if ((hostPortVolGrpResult.getResourceList() == null) || (hostPortVolGrpResult.getResourceList().size() < 1))
					{
						log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host port volume group, there is no such host port volume group, portId=[" + portId + "]");
						ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "portId=[" + portId + "]"));
					}
				}
				
				// The volume group's first entry is read right after this check, so a failed or
				// empty group query must stop here.
				if (mce.getSize() > 0)
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_status.map_volumes_failed", inserts);
					log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
				}
				
				NIVolumeGroup volGrp = (NIVolumeGroup) hostPortVolGrpResult.getResourceList().get(0);
				
				NIConfigQueryResult hostVolMapQueryResult = hostService.queryVolumeMap(new NISCSIHostID(essid, hostId));
				if (!hostVolMapQueryResult.isSuccessful())
				{					
					log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host volume map, return code = " + Integer.toHexString(hostVolMapQueryResult.getCode()));
					handleNIResult(hostVolMapQueryResult, mce, "query Host volume map hostId=[" + hostId + "]");
				} 
				else
				{
					if ((hostVolMapQueryResult.getResourceList() == null) || (hostVolMapQueryResult.getResourceList().size() < 1))
					{
						log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to query host volume map, there is no such host volume map, hostId=[" + hostId + "]");
						ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
					}
				}
				
				// The host volume map's first entry is read right after this check, so the check
				// must stay ahead of it.
				if (mce.getSize() > 0)
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_status.map_volumes_failed", inserts);
					log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
				}
				
				NIHostVolumeMap hostVolmap = (NIHostVolumeMap) hostVolMapQueryResult.getResourceList().get(0);
				// In map mode, each non-null volume at position i of the group's map is placed at
				// LUN i on the host map unless it already sits at that LUN. For example, a group
				// map [A, null, B] adds A at LUN 0 and B at LUN 2, and the changed map is written
				// in one modifyVolumeMap call.
				if(hostVolmap.isMask() == false)
				{
					Vector v = ((NIVolumeGroupMap) volGrp.getVolumeGroupList()).getMapContents();
					
					for (int i = 0; i < v.size(); i++) // insert the vol id to the map
					{
						if(v.get(i) !=null)
						{
							if(hostVolmap.getLun((NIVolumeID)v.get(i))!=i)
							{
								int addResult = hostVolmap.add((NIVolumeID) v.get(i), i);
								log.log("lun:" + i + " volId:" + (NIVolumeID) v.get(i) + " result:" + addResult);
								// A result other than 1 ends the method with an error, without
								// modifying the port.
								if (addResult != 1)
								{
									task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_status.map_volumes_failed", inserts);
									log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to add volume to hostVolMap");
									ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "volId=[" + v.get(i) + "] lun=[" + i + "]"));
									log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
								}
							}
						}
					}
					
					NIConfigResult modifyVolMapResult = hostService.modifyVolumeMap(new NISCSIHostID(essid, hostId), hostVolmap);
					if (!modifyVolMapResult.isSuccessful())
					{
						task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_status.map_volumes_failed", inserts);
						log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to modify volume map of host, return code = "
								+ Integer.toHexString(modifyVolMapResult.getCode()));
						handleNIResult(modifyVolMapResult, mce, "modify volume map of host, hostId=[" + hostId + "]");
					}
					else
					{
						task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_detail.mapped_volumes", inserts);
					}
				}
				else
				{
					// In mask mode the group's volumes are assigned to the host in one call, with
					// no LUN positions involved.
					Vector v = volGrp.getVolumeGroupList().getVolumesInVolumeGroup();
					NIConfigResult assignResult = hostService.assignVolumes(new NISCSIHostID(essid, hostId), (NIVolumeID[]) v.toArray(new NIVolumeID[v.size()]));
					if (!assignResult.isSuccessful())
					{
						task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_status.map_volumes_failed", inserts);
						log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to assign volume to host volume mask, return code = "
								+ Integer.toHexString(assignResult.getCode()));
						handleNIResult(assignResult, mce, "assign volume to host volume mask portId=[" + portId + "]");
					}
					else {
						task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_detail.mapped_volumes", inserts);
					}
				}
			}
			
			// The port takes the host's type, profile, address discovery and block size and is
			// bound to the host. All of these must be set before modifyHostPort sends the object.
			hostPort.setHostType(host.getHostType().getHostType());
			hostPort.setPortProfile(host.getHostType().getPortProfile());
			hostPort.setAddressDiscovery(host.getHostType().getAddressDiscovery());
			hostPort.setLogicalBlockSize(host.getHostType().getLogicalSize());			
			hostPort.setHost(new NISCSIHostID(essid, hostId));
			NIConfigResult modifyHostPortResult = hostService.modifyHostPort(hostPort);			
			if (!modifyHostPortResult.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_detail.assign_failed", inserts);
				log.log(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "Failed to add host port, return code = "
						+ Integer.toHexString(modifyHostPortResult.getCode()));
				handleNIResult(modifyHostPortResult, mce, "add host port portId=[" + portId + "]");
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "assign_host_port_detail.assigned", inserts);
				
				// Both the host ports and the host are refreshed, since the port's host reference
				// and the host's port list both changed.
				if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
				{
					Set<Integer> hostNumbers = new HashSet<Integer>();
					hostNumbers.add(hostId);
					
					queryHostPorts(essid, suc, niServices, mce, false);
					queryHosts(essid, suc, niServices, hostNumbers, mce, false);
				}
			}
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", "", mce);
		}
				
		log.logExit(this, "addUnassignedHostPortToHost(int, int, StorageImageContainer)", null);		
	}
	
	/**
	 * Reads one host and, when its port group is 0, sets it to the lowest group number not used by
	 * any host or host port, then writes the host back. Query failures go to mce and
	 * log.throwError. A failed write goes only to logUnexpectedError and not to mce. The returned
	 * object holds the locally set number in either case.
	 */
	private NISCSIHost setHostPortGroup(BaseTask task, final NIESSID essid, int hostId, NIHostConfigurationService hostService, MultipleInternalExceptions mce) 
			throws MultipleInternalExceptions, TaskCancelledException, NIUnavailableServerException, NIUnsupportedException, NIUnauthorizedServerException,
			NIServerException
	{	
		NIConfigQueryResult hostQueryResult = hostService.getHosts(new NIHostID[] { new NISCSIHostID(essid, hostId) });
		if(hostQueryResult.isSuccessful() == false)
		{
			log.log("Failed to query host, return code = " + Integer.toHexString(hostQueryResult.getCode()));	
			handleNIResult(hostQueryResult, mce, "query Host Port hostId=[" + hostId + "]");
		}
		else if(hostQueryResult.getResourceList() == null || hostQueryResult.getResourceList().size() < 1)
		{
			log.log("Failed to query host, there is no such host, hostId=[" + hostId + "]");
			ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
		}
		
		// The check covers the whole mce passed in, so errors already collected by the caller also
		// take this path.
		if (mce.getSize() > 0)
		{
			task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.query_host_failed", new String[] {String.valueOf(hostId)});
			log.throwError(this, "setHostPortGroup(BaseTask, NIESSID, int, NIHostConfigurationService, MultipleInternalExceptions)", "", mce);
		}
		
		// The returned host is the server's copy; callers read its port group, volume group and
		// host type.
		NISCSIHost host = (NISCSIHost) hostQueryResult.getResourceList().get(0);
		if (host.getPortGroup() == 0)
		{
			// findFreePortGroup runs its own host and host port queries, so the chosen number
			// reflects the server's state at this moment.
			int nextPortGroup = findFreePortGroup(task, essid);
			
			host.setPortGroup(nextPortGroup);
			NIConfigResult modifyHostResult = hostService.modifyHost(host);
			if (!modifyHostResult.isSuccessful())
			{				
				log.log("Failed to modify host port group, return code = " + Integer.toHexString(modifyHostResult.getCode()));								
				task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.modify_host_port_group_failed", new String[] {host.getName()});
				// A failed port group write is logged as an unexpected error and not added to mce,
				// so it does not fail the calling task by itself.
				log.logUnexpectedError(ESSNIUtils.createInternalException(modifyHostResult, ""));
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.modifid_host_port_group", new String[] {host.getName(), String.valueOf(nextPortGroup)});
			}
		}
		
		return host;
	}
	
	/**
	 * Clears the host's port group back to 0 once no host ports remain on it. A host that still
	 * has ports keeps its group. Returns null when the host could not be queried.
	 */
	private NISCSIHost unsetHostPortGroup(BaseTask task, final NIESSID essid, int hostId, NIHostConfigurationService hostService, MultipleInternalExceptions mce) 
			throws NIUnavailableServerException, NIUnsupportedException, NIUnauthorizedServerException,
			NIServerException
	{	
		// The same ID is used both to read the host and to list its remaining ports.
		NISCSIHostID niscsiHostID = new NISCSIHostID(essid, hostId);
		
		int remainingPorts = 0;
		NIConfigQueryResult hostQueryResult = hostService.getHosts(new NIHostID[] { niscsiHostID });
		if(hostQueryResult.isSuccessful() == false)
		{
			log.log("Failed to query host, return code = " + Integer.toHexString(hostQueryResult.getCode()));	
			handleNIResult(hostQueryResult, mce, "query Host Port hostId=[" + hostId + "]");
		}
		else if(hostQueryResult.getResourceList() == null || hostQueryResult.getResourceList().size() < 1)
		{
			log.log("Failed to query host, there is no such host, hostId=[" + hostId + "]");
			ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
		}
		
		if (mce.getSize() > 0)
		{
			task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.query_host_failed", new String[] {String.valueOf(hostId)});
			// Errors here go only to logUnexpectedError. mce keeps them for the caller's own final
			// check.
			log.logUnexpectedError(mce);
		}
		
		// Without a queried host there is no group to clear; the error stays in mce.
		if (hostQueryResult.getResourceList() == null || hostQueryResult.getResourceList().size() < 1)
		{
			return null;
		}
		
		NISCSIHost host = (NISCSIHost) hostQueryResult.getResourceList().get(0);
		
		// Ports are listed by host ID, so only ports still attached to this host are counted.
		NIConfigQueryResult hostQueryResult1 = hostService.getHostPorts(niscsiHostID);
		if(hostQueryResult1.isSuccessful() == false)
		{
			log.log("Failed to query remaining host ports, return code = " + Integer.toHexString(hostQueryResult1.getCode()));	
			task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.query_host_port_failed", new String[] {String.valueOf(hostId)});	
			handleNIResult(hostQueryResult1, mce, "");
			log.logUnexpectedError(mce);
		}
		
		// A null port list leaves remainingPorts at 0.
		if(hostQueryResult1.getResourceList() != null)
		{
			remainingPorts = hostQueryResult1.getResourceList().size();
		}
		
		// Example: once the last of two ports is deleted, the list is empty, so the group goes
		// back to 0 and that number becomes free for findFreePortGroup. With one port left, the
		// group stays.
		if (remainingPorts == 0)
		{
			host.setPortGroup(0);
			NIConfigResult modifyHostResult = hostService.modifyHost(host);
			if (!modifyHostResult.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.modify_host_port_group_failed", new String[] {host.getName()});
				log.log("Failed to modify host port group, return code = " + Integer.toHexString(modifyHostResult.getCode()));
				handleNIResult(modifyHostResult, mce, "");
				log.logUnexpectedError(mce);
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "update_host_port_group.modifid_host_port_group", new String[] {host.getName(), String.valueOf(0)});
			}
		}
		
		return host;
	}
	
	/**
	 * Copies the volume mapping of the selected host to the target host. In mask mode, the
	 * target's current volumes are unassigned and the source's volumes assigned. In map mode, the
	 * source's whole map, LUNs included, is written to the target.
	 */
	public void duplicateLunMapping(BaseTask task, int selectedId, int targetId, StorageImageContainer suc)
			throws MultipleInternalExceptions, TaskCancelledException 
	{
		final String METHOD = "duplicateLunMapping(int, int, StorageImageContainer)";
		log.logEntry(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		// Both hosts are expected in the cache; their names are read directly for the status text.
		HostSystem selectedHost = suc.getHost(selectedId);
		HostSystem targetHost = suc.getHost(targetId);		

		String[] inserts = new String[2];
		inserts[0] = selectedHost.getName();
		inserts[1] = targetHost.getName();
		task.setLongRunningTaskStatus(GemBundles.Tasks, "duplicate_volume_mappings_task_status.duplicating", inserts);

		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			NIConfigQueryResult selHostVolMapQueryResult = hostService.queryVolumeMap(new NISCSIHostID(essid, selectedId));
			if (!selHostVolMapQueryResult.isSuccessful())
			{
				log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)",
						"Failed to query host volume map, return code = " + Integer.toHexString(selHostVolMapQueryResult.getCode()));
				handleNIResult(selHostVolMapQueryResult, mce, "query Host volume map hostId=[" + selectedId + "]");
			} 
			else
			{
				if ((selHostVolMapQueryResult.getResourceList() == null) || (selHostVolMapQueryResult.getResourceList().size() < 1))
				{
					log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)",
							"Failed to query host volume map, there is no such host volume map, hostId=[" + selectedId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + selectedId + "]"));
				}
			}

			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicate_failed", inserts);
				log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
			}

			// The source map's mode decides the path, and the target is handled in the same mode.
			NIHostVolumeMap selHostVolmap = (NIHostVolumeMap) selHostVolMapQueryResult.getResourceList().get(0);
			if(selHostVolmap.isMask() == true)
			{
				NIConfigQueryResult trgHostVolMapQueryResult = hostService.queryVolumeMap(new NISCSIHostID(essid, targetId));
				if (!trgHostVolMapQueryResult.isSuccessful())
				{
					log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)",
							"Failed to query host volume map, return code = " + Integer.toHexString(trgHostVolMapQueryResult.getCode()));
					handleNIResult(trgHostVolMapQueryResult, mce, "query Host volume map hostId=[" + targetId + "]");
				} 
				else
				{
					if ((trgHostVolMapQueryResult.getResourceList() == null) || (trgHostVolMapQueryResult.getResourceList().size() < 1))
					{
						log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)",
								"Failed to query host volume map, there is no such host volume map, hostId=[" + targetId + "]");
						ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + targetId + "]"));
					}
				}

				if (mce.getSize() > 0)
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicate_failed", inserts);
					log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
				}

				NIHostVolumeMap trgHostVolmap = (NIHostVolumeMap) trgHostVolMapQueryResult.getResourceList().get(0);
				// Unassigning first leaves the target with exactly the source's volumes rather
				// than the union of both sets.
				List trgVolIds = trgHostVolmap.getVolumes();
				NIConfigResult unassignResult = hostService.unassignVolumes(new NISCSIHostID(essid, targetId), (NIVolumeID[]) trgVolIds.toArray(new NIVolumeID[trgVolIds.size()]));
				if (!unassignResult.isSuccessful()) 
				{
					log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to unassign volume to host volume mask, return code = "
							+ Integer.toHexString(unassignResult.getCode()));
					handleNIResult(unassignResult, mce, "unassign volume to host volume mask hostId=[" + targetId + "]");
					task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicate_failed", inserts);
					log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
				}

				// The source volumes are assigned only after the target's own volumes were
				// removed, so the order of these two calls matters.
				List selVolIds = selHostVolmap.getVolumes();
				NIConfigResult assignResult = hostService.assignVolumes(new NISCSIHostID(essid, targetId),
						(NIVolumeID[]) selVolIds.toArray(new NIVolumeID[selVolIds.size()]));
				if (!assignResult.isSuccessful()) 
				{
					log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to assign volume to host volume mask, return code = "
							+ Integer.toHexString(assignResult.getCode()));
					handleNIResult(assignResult, mce, "assign volume to host volume mask hostId=[" + targetId + "]");
					task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicate_failed", inserts);
					log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
				}
				
				task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicated", inserts);
			}
			else	//SCSI Map
			{
				// The source map object itself is sent as the target's map, so every LUN number is
				// kept as on the source.
				NIConfigResult modifyHostResult = hostService.modifyVolumeMap(new NISCSIHostID(essid, targetId), selHostVolmap);
				if (!modifyHostResult.isSuccessful()) 
				{
					log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to duplicate lun mapping, return code = "
							+ Integer.toHexString(modifyHostResult.getCode()));
					handleNIResult(modifyHostResult, mce, "duplicate lun mapping hostId=[" + targetId + "]");
					task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicate_failed", inserts);
					log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
				}
				
				task.setLongRunningTaskDetail(GemBundles.Tasks, "duplicate_volume_mappings_task_detail.duplicated", inserts);
			}
			
			// Only the target host is refreshed, since the source host is unchanged.
			if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
			{
				Set<Integer> hostNumbers = new HashSet<Integer>();
				hostNumbers.add(targetId);
				
				queryHosts(essid, suc, niServices, hostNumbers, mce, false);
			}
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
		}

		log.logExit(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);		
	}
	
	
	/**
	 * Moves the given volumes to new LUNs on one host; keys are volume numbers and values are LUN
	 * numbers. Only a host in map mode is changed. For a host in mask mode the request is only
	 * logged and the method continues to the refresh without error.
	 */
	public void modifyLUNMappings(BaseTask task, int hostId, Map<Integer,Integer> hostLUNMappings, StorageImageContainer suc)
			throws MultipleInternalExceptions, TaskCancelledException 
	{
		final String METHOD = "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)";
		log.logEntry("Number of LUN mappings: " + hostLUNMappings.size());
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		// The host is expected in the cache, because its name is read directly for the status
		// text.
		HostSystem host = suc.getHost(hostId);

		String[] inserts = new String[2];
		inserts[0] = host.getName();
		task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_volume_mappings_task_status.modifying", inserts);
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			// The current map is read from the server, and mappings not named in hostLUNMappings
			// stay as they are.
			NIConfigQueryResult hostVolMapQueryResult = hostService.queryVolumeMap(new NISCSIHostID(essid, hostId));
			if (!hostVolMapQueryResult.isSuccessful())
			{
				log.log(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)",
						"Failed to query host volume map, return code = " + Integer.toHexString(hostVolMapQueryResult.getCode()));
				handleNIResult(hostVolMapQueryResult, mce, "query Host volume map hostId=[" + hostId + "]");
			} 
			else
			{
				if ((hostVolMapQueryResult.getResourceList() == null) || (hostVolMapQueryResult.getResourceList().size() < 1))
				{
					log.log(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)",
							"Failed to query host volume map, there is no such host volume map, hostId=[" + hostId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
				}
			}

			if (mce.getSize() > 0)
			{
				inserts[0] = host.getName();
				task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_volume_mappings_task_detail.modify_failed", inserts);
				log.throwError(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "", mce);
			}

			NIHostVolumeMap hostVolMap = (NIHostVolumeMap) hostVolMapQueryResult.getResourceList().get(0);
			if(hostVolMap.isMask() == true)
			{
				log.log(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)",
						"Failed to modify LUN mappings, this operation is not supported for SCSI MASK");
			}
			else	//SCSI Map
			{
				for(Integer volId : hostLUNMappings.keySet())	//remove the current mappings of these volumes, then add the new ones
				{
					// Volume numbers become volume IDs through Utils.hexStringFromLong with width
					// 4, the same form the other methods pass as volume ID strings.
					NIVolumeID niVolId = new NIVolumeID(essid, Utils.hexStringFromLong(volId, 4));
					hostVolMap.remove(niVolId);
				}

				// All old entries are removed before any new one is added. Swapping two volumes,
				// for example A from LUN 0 to 1 and B from 1 to 0, therefore never adds a volume
				// to a LUN the other still holds.
				for(Integer volId : hostLUNMappings.keySet())
				{
					NIVolumeID niVolId = new NIVolumeID(essid, Utils.hexStringFromLong(volId, 4));
					// Any add result other than 1 records an error naming the volume and LUN, and
					// the map is not written.
					if (hostVolMap.add(niVolId, hostLUNMappings.get(volId)) != 1)
					{
						inserts[0] = host.getName();
						task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_volume_mappings_task_detail.modify_failed", inserts);
						log.log(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "Failed to add volume to hostVolMap");
						ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "volId=[" + niVolId + "] lun=[" + hostLUNMappings.get(volId) + "]"));
						log.throwError(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "", mce);
					}
				}
				
				// All changes reach the server in this one modifyVolumeMap call.
				NIConfigResult modifyHostResult = hostService.modifyVolumeMap(new NISCSIHostID(essid, hostId), hostVolMap);
				if (!modifyHostResult.isSuccessful()) 
				{
					inserts[0] = host.getName();
					task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_volume_mappings_task_detail.modify_failed", inserts);
					log.log(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "Failed to modify LUN mappings, return code = "
							+ Integer.toHexString(modifyHostResult.getCode()));
					handleNIResult(modifyHostResult, mce, "modify LUN mappings hostId=[" + hostId + "]");
				}
				else
				{					
					// One detail line per volume gives its cached name, or its address text when
					// not cached, and the LUN as two hex digits.
					for(Integer volId : hostLUNMappings.keySet())
					{
						Volume vol = suc.getVolume(volId);
						if(vol != null)
						{
							inserts[0] = vol.getName();
						}
						else
						{
							inserts[0] = Volume.getVolumeAddressText(volId);
						}
						int lunID = hostLUNMappings.get(volId);
						inserts[1] = Utils.intToHexString(lunID, 2);
						task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_volume_mappings_task_detail.mapped", inserts);
					}
				}
			}
			
			if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
			{
				Set<Integer> hostNumbers = new HashSet<Integer>();
				hostNumbers.add(hostId);
				
				queryHosts(essid, suc, niServices, hostNumbers, mce, false);
			}
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", "", mce);
		}

		log.logExit(this, "modifyLUNMappings(int, Map<Integer, Integer>, StorageImageContainer)", null);		
	}
	
	/**
	 * Creates a new host port with the given WWPN bound to the host. It first makes sure the host
	 * has a port group and gives the new port that same group.
	 */
	public void createHostPortWithHost(BaseTask task, long wwpn, int hostId, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)";
		log.logEntry(this, "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		// The host is expected in the cache, because its name is read directly for the status
		// text.
		HostSystem host = suc.getHost(hostId);

		String[] inserts = new String[2];

		// The WWPN is shown as 16 hex digits in the status text.
		inserts[0] = Utils.longToHexString(wwpn, 16);
		inserts[1] = host.getName();
		task.setLongRunningTaskStatus(GemBundles.Tasks, "add_host_port_status.adding", inserts);
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			// The port group is settled before the port is created, so the new port starts with
			// the host's group.
			NISCSIHost niHost = setHostPortGroup(task, essid, hostId, hostService, mce);
			
			NISCSIHostPort hostPort = NIResourceFactory.newSCSIHostPort(new NISCSIHostID(essid, hostId), wwpn);
			hostPort.setPortGroup(niHost.getPortGroup());
			
			NIConfigResult createResult = hostService.createHostPort(hostPort);			
			if (!createResult.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "add_host_port_detail.add_failed", inserts);
				log.log(this, "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)", "Failed to create a host port, return code = "
						+ Integer.toHexString(createResult.getCode()));
				handleNIResult(createResult, mce, "create a host port by wwpn=[" + wwpn + "]");
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "add_host_port_detail.added", inserts);
				
				if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
				{
					Set<Integer> hostNumbers = new HashSet<Integer>();
					hostNumbers.add(hostId);
					
					// Both the host ports and the host are refreshed, since a port was added and
					// bound to the host.
					queryHostPorts(essid, suc, niServices, mce, false);
					queryHosts(essid, suc, niServices, hostNumbers, mce, false);
				}			
			}
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)", "", mce);
		}
				
		log.logExit(this, "createHostPortWithHost(int wwpn, int hostId, StorageImageContainer)", null);		
	}
	
	
	/**
	 * Deletes a host port, then clears its former host's port group if no ports remain on that
	 * host.
	 */
	public void removeHostPort(BaseTask task, int portId, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "removeHostPort(int, StorageImageContainer)";
		log.logEntry(this, "removeHostPort(int, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		String[] inserts = new String[1];
		HostPort port = suc.getHostPort(portId);
		if (port != null)
		{
			inserts[0] = port.getWwpn();
		}
		else
		{
			inserts[0] = "" + portId;
		}
		task.setLongRunningTaskStatus(GemBundles.Tasks, "remove_host_port_task_status.removing", inserts);

		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			NIConfigQueryResult hostPortQueryResult = hostService.getHostPorts(new NIHostPortID[] { new NISCSIHostPortID(essid, portId) });
			if (!hostPortQueryResult.isSuccessful())
			{
				log.log(this, "removeHostPort(int, StorageImageContainer)", "Failed to query host port, return code = " + Integer.toHexString(hostPortQueryResult.getCode()));
				handleNIResult(hostPortQueryResult, mce, "query Host Port hostPortId=[" + portId + "]");
			}
			else
			{
				if((hostPortQueryResult.getResourceList() == null) || (hostPortQueryResult.getResourceList().size() < 1))
				{
					log.log(this, "removeHostPort(int, StorageImageContainer)", "Failed to query host port, there is no such host port, portId=[" + portId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "portId=[" + portId + "]"));
				}
			}
			
			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_port_task_detail.remove_failed", inserts);
				log.throwError(this, "removeHostPort(int, StorageImageContainer)", "", mce);
			}

			// The first entry of the port query is read here, which is why the not-found check
			// above precedes it.
			NISCSIHostPort hostPort = (NISCSIHostPort) hostPortQueryResult.getResourceList().get(0);
			// The owning host is read before deletion, because afterwards the port can no longer
			// be queried for it.
			NIHostID hostId = hostPort.getHost();
			
			NIConfigResult removeResult = hostService.deleteHostPort(new NISCSIHostPortID(essid, portId));
			if (!removeResult.isSuccessful())
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_port_task_detail.remove_failed", inserts);
				log.log(this, "removeHostPort(int, StorageImageContainer)", "Failed to remove host port, return code = " + Integer.toHexString(removeResult.getCode()));
				handleNIResult(removeResult, mce, "remove host port portId=[" + portId + "]");
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "remove_host_port_task_detail.removed", inserts);
			}
			
			// The group cleanup runs even if the delete failed. unsetHostPortGroup then still
			// finds the port on the host and keeps the group.
			if (hostId != null)
			{
				unsetHostPortGroup(task, essid, hostId.getHostIdentifier(), hostService, mce);
			}
			
			if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
			{
				Set<Integer> hostNumbers = new HashSet<Integer>();
				// A port with no host leads only to the host port refresh below.
				if (hostId != null)
				{
					hostNumbers.add(hostId.getHostIdentifier());
					queryHosts(essid, suc, niServices, hostNumbers, mce, false);
				}
				
				queryHostPorts(essid, suc, niServices, mce, false);
			}
			
			if(mce.getSize()>0)
			{
				log.throwError(this, "removeHostPort(int, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "removeHostPort(int, StorageImageContainer)", "", mce);
		}

		log.logExit(this, "removeHostPort(int, StorageImageContainer)", null);		
	}
	
	/**
	 * Assigns the given volume IDs to one host in a single assignVolumes call. Status and detail
	 * texts use singular wording for one volume and plural wording for several.
	 */
	public void mapVolumesToHost(BaseTask task, String[] selVolIds, int hostId, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "duplicateLunMapping(int, int, StorageImageContainer)";
		log.logEntry(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		HostSystem host = suc.getHost(hostId);
				
		String[] inserts = new String[2];
		if(host != null)
		{
			inserts[1] = host.getName();
		}
		else
		{
			inserts[1] = "" + hostId;
		}
		
		// For one volume the text shows its cached name or its raw ID; for several, for example
		// five, it shows the count 5.
		if(selVolIds.length == 1)
		{
			Volume vol = suc.getVolume(selVolIds[0]);
			if (vol != null)
			{
				inserts[0] = vol.getName();
			} 
			else
			{
				inserts[0] = selVolIds[0];
			}
			task.setLongRunningTaskStatus(GemBundles.Tasks, "map_volumes_to_host_status.mapping_volume", inserts);
		}
		else
		{
			inserts[0] = "" + selVolIds.length;
			task.setLongRunningTaskStatus(GemBundles.Tasks, "map_volumes_to_host_status.mapping_volumes", inserts);
		}

		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			// Assign the selected volumes to the target host.
			List<NIVolumeID> niVolIds = new ArrayList<NIVolumeID>();
			// Each selected ID string is paired with this storage image to form a volume ID.
			for (int i = 0; i < selVolIds.length; i++)
			{
				niVolIds.add(new NIVolumeID(essid, selVolIds[i]));
			}
			NIConfigResult assignResult = hostService.assignVolumes(new NISCSIHostID(essid, hostId), niVolIds.toArray(new NIVolumeID[niVolIds.size()]));
			if (!assignResult.isSuccessful()) 
			{	
				if(selVolIds.length == 1)
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_volumes_to_host_detail.map_volume_failed", inserts);
				}
				else
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_volumes_to_host_detail.map_volumes_failed", inserts);
				}
				log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to assign volume to host volume mask, return code = "
						+ Integer.toHexString(assignResult.getCode()));
				handleNIResult(assignResult, mce, "assign volume to host volume mask hostId=[" + hostId + "]");
			}
			else
			{
				if(selVolIds.length == 1)
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_volumes_to_host_detail.mapped_volume", inserts);
				}
				else
				{
					task.setLongRunningTaskDetail(GemBundles.Tasks, "map_volumes_to_host_detail.mapped_volumes", inserts);
				}
			}

			if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
			{
				Set<Integer> hostNumbers = new HashSet<Integer>();
				hostNumbers.add(hostId);
								
				// Only the target host is refreshed after the assignment.
				queryHosts(essid, suc, niServices, hostNumbers, mce, false);
			}	
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
		}

		log.logExit(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);		
	}
	
	/**
	 * Removes volumes from hosts or unassigned host ports according to selection strings. Each
	 * string holds a volume ID in its first four characters and a decimal host number after its
	 * first underscore. For example, "0012_3" means volume "0012" on host 3.
	 */
	public void unMapVolumesFromHosts(BaseTask task, String[] selVolIds, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "duplicateLunMapping(int, int, StorageImageContainer)";
		log.logEntry(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		
		String[] inserts = new String[2];

		if(selVolIds.length == 1)
		{
			// With a single selection the status text names the volume; only its first four
			// characters are used as the ID.
			String volId = selVolIds[0].substring(0, 4);
			Volume vol = suc.getVolume(volId);
			if (vol != null)
			{
				inserts[0] = vol.getName();
			}
			else
			{
				inserts[0] = volId;
			}
			task.setLongRunningTaskStatus(GemBundles.Tasks, "unmap_volumes_from_host_status.unmapping_volume", inserts);
		}
		else
		{
			inserts[0] = "" + selVolIds.length;
			task.setLongRunningTaskStatus(GemBundles.Tasks, "unmap_volumes_from_host_status.unmapping_volumes", inserts);
		}
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			// Collects only real hosts that were touched, for the refresh after the loop.
			Set<Integer> hostNumbers = new HashSet<Integer>();
			// The loop stops early when cancellation is requested; checkCancelled after the
			// refresh then reports the cancel.
			for (int i = 0; i < selVolIds.length && !task.isCancelRequested(); i++)
			{
				String volId = selVolIds[i].substring(0, 4);
				int hostId = Integer.parseInt(selVolIds[i].split("_")[1], 10);
				 
				NIVolumeID niVolId = new NIVolumeID(essid, volId);
				
				// The unassigned-port marker means the volume is removed from every unassigned
				// host port it is attached to, with one call per port. These ports add nothing to
				// hostNumbers, so no host is re-queried for them.
				if(hostId == HostSystem.hostId_UNASSIGNED_HOST_PORT)
				{
					Volume volume = suc.getVolume(volId);
					if(volume != null)
					{						
						Collection<HostPort> unassignedHostPorts = volume.getAttachedUnassignedHostPorts();
						
						for(HostPort hostPort : unassignedHostPorts)
						{
							inserts[0] = volume.getName();
							inserts[1] = hostPort.getWwpn();
								
							NIConfigResult unassignResult = hostService.unassignVolumes(new NISCSIHostPortID(essid, hostPort.getPortID()), new NIVolumeID[] {niVolId});
							if (!unassignResult.isSuccessful()) 
							{	
								task.setLongRunningTaskDetail(GemBundles.Tasks, "unmap_volumes_from_host_port_detail.unmap_volume_failed", inserts);
								log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to unassign volume from host port, return code = "
										+ Integer.toHexString(unassignResult.getCode()));
								handleNIResult(unassignResult, mce, "unassign volume from host port, hostPortId=[" + hostPort.getPortID() + "]");
							}
							else
							{	
								task.setLongRunningTaskDetail(GemBundles.Tasks, "unmap_volumes_from_host_port_detail.unmapped_volume", inserts);
							}
						}
					}
				}
				else if(hostId >= 0)
				{
					// Other numbers below 0 are skipped, as are selections whose volume or host is
					// not cached; such selections are neither unmapped nor reported.
					Volume volume = suc.getVolume(volId);
					HostSystem host = suc.getHost(hostId);
					if (volume != null && host!=null)
					{
						hostNumbers.add(hostId);
						
						inserts[0] = volume.getName();
						inserts[1] = host.getName();
							
						NIConfigResult unassignResult = hostService.unassignVolumes(new NISCSIHostID(essid, hostId), new NIVolumeID[] {niVolId});
						if (!unassignResult.isSuccessful()) 
						{	
							task.setLongRunningTaskDetail(GemBundles.Tasks, "unmap_volumes_from_host_detail.unmap_volume_failed", inserts);
							log.log(this, "duplicateLunMapping(int, int, StorageImageContainer)", "Failed to unassign volume from host, return code = "
									+ Integer.toHexString(unassignResult.getCode()));
							handleNIResult(unassignResult, mce, "unassign volume from host, hostId=[" + hostId + "]");
						}
						else
						{	
							task.setLongRunningTaskDetail(GemBundles.Tasks, "unmap_volumes_from_host_detail.unmapped_volume", inserts);
						}
					}
				}

				// Progress uses length + 1 as its total, so the loop never reports completion. Two
				// selections give 1/3 and 2/3, and 100 is set only after the refresh.
				task.setProgress(i+1, selVolIds.length+1);
			}
			
			if (CacheUpdater.updateCacheWithQueriesDuringTask())
			{				
				// hostNumbers may be empty here, for example when every selection named unassigned
				// ports. queryHosts treats an empty set as a full query of all hosts.
				queryHosts(essid, suc, niServices, hostNumbers, mce, false);
			}
			
			task.checkCancelled();
			task.setProgress(100);

			if (mce.getSize() > 0)
			{
				log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "duplicateLunMapping(int, int, StorageImageContainer)", "", mce);
		}

		log.logExit(this, "duplicateLunMapping(int, int, StorageImageContainer)", null);		
	}
	
	/**
	 * Rewrites a host's IO port mask. An empty disallowed list enables every port. Otherwise the
	 * mask is cleared and only the allowed interfaces are set.
	 */
	public void modifyIOPortMask(BaseTask task, int hostId, int[] allowedInterfaceIDs, int[] disallowedInterfaceIDs, StorageImageContainer suc) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)";
		log.logEntry(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", null);
		
		final NIESSID essid = (NIESSID) suc.getNIResourceID();
		final NIServices niServices = suc.getNIServices();
		final MultipleInternalExceptions mce = new MultipleInternalExceptions();
		HostSystem host = suc.getHost(hostId);
		
		String[] inserts = new String[2];
		if(host != null)
		{
			inserts[0] = host.getName();
		}
		else
		{
			inserts[0] = "" + hostId;
		}
		
		task.setLongRunningTaskStatus(GemBundles.Tasks, "modify_io_port_mask_task_status.modifying", inserts);
		
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();

			NIConfigQueryResult IOPortMaskQueryResult = hostService.queryIOPortMask(new NISCSIHostID(essid, hostId));
			
			if (!IOPortMaskQueryResult.isSuccessful())
			{
				log.log(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)",
						"Failed to query host IOPortMask, return code = " + Integer.toHexString(IOPortMaskQueryResult.getCode()));
				handleNIResult(IOPortMaskQueryResult, mce, "query host IOPortMask hostId=[" + hostId + "]");
			} 
			else
			{
				if ((IOPortMaskQueryResult.getResourceList() == null) || (IOPortMaskQueryResult.getResourceList().size() < 1))
				{
					log.log(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)",
							"Failed to query host IOPortMask, there is no such host IOPortMask, hostId=[" + hostId + "]");
					ESSNIUtils.addException(mce, new InternalException(GemMessageConstants.RESOURCE_NOT_FOUND_SERVER_EXCEPTION, "hostId=[" + hostId + "]"));
				}
			}

			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_mask_task_detail.modify_failed", inserts);
				log.throwError(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", "", mce);
			}
			
			// The server's current mask object is changed in place and sent back.
			NIPortMask niPortMask = (NIPortMask) IOPortMaskQueryResult.getResourceList().get(0);
						
			// With no disallowed IDs the allowed list is ignored and every port is enabled.
			if(disallowedInterfaceIDs.length == 0)
			{
				niPortMask.setAllEnabled(true);
			}
			else
			{
				// After clear, the removals leave the disallowed bits off and the adds set only
				// the allowed ones. For example, allowed {A, B} with disallowed {C} ends with
				// exactly A's and B's bits set.
				niPortMask.clear();
				
				for(int i=0; i < disallowedInterfaceIDs.length; i++)
				{
					int interfaceId = disallowedInterfaceIDs[i];
					// Interface IDs are converted to mask bit positions by
					// NIPortMaskBitIndexConverter with the fixed type string passed here.
					int portMaskBitIndex = NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", interfaceId);
					niPortMask.remove(portMaskBitIndex);
				}
				
				for(int i=0; i < allowedInterfaceIDs.length; i++)
				{
					int interfaceId = allowedInterfaceIDs[i];					
					int portMaskBitIndex = NIPortMaskBitIndexConverter.getPortMaskBitIndex("2107", interfaceId);
					niPortMask.add(portMaskBitIndex);
				}
			}
			
			NIConfigResult modifyResult = hostService.modifyIOPortMask(new NISCSIHostID(essid, hostId), niPortMask);
			if (!modifyResult.isSuccessful()) 
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_mask_task_detail.modify_failed", inserts);
				log.log(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", "Failed to modifyIOPortMask, return code = "
						+ Integer.toHexString(modifyResult.getCode()));
				handleNIResult(modifyResult, mce, "modifyIOPortMask hostId=[" + hostId + "]");
			}
			else
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "modify_io_port_mask_task_detail.modified", inserts);
			}

			if (CacheUpdater.updateCacheWithQueriesDuringTask()) 
			{
				Set<Integer> hostNumbers = new HashSet<Integer>();
				hostNumbers.add(hostId);
								
				// Only this host is refreshed, which also re-reads its mask through queryPortMask.
				queryHosts(essid, suc, niServices, hostNumbers, mce, false);
			}	
			
			if (mce.getSize() > 0)
			{
				log.throwError(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", "", mce);
			}
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", "", mce);
		}

		log.logExit(this, "modifyIOPortMask(int, int[], int[], StorageImageContainer, task)", null);		
	}
	
	/**
	 * Returns the smallest positive number not used as a port group by any SCSI host or any host
	 * port on the storage image. It queries all hosts and all host ports each time it is called.
	 */
	public int findFreePortGroup(BaseTask task, final NIESSID essid) throws MultipleInternalExceptions, TaskCancelledException
	{
		final String METHOD = "findFreePortGroup(BaseTask, NIESSID)";
		
		// The search starts at 1, so 0, the value the other methods read as no group, is never
		// chosen.
		int freePortGroup = 1;
		
		MultipleInternalExceptions mce = new MultipleInternalExceptions();		
		Set<Integer> usedNumber = new HashSet<Integer>();
		try
		{
			NIHostConfigurationService hostService = getServices().getHostConfigurationService();
			
			NIConfigQueryResult queryResult = hostService.getHosts(essid);
			if(queryResult.isSuccessful() == false)
			{
				log.log(this, "findFreePortGroup(BaseTask, NIESSID)", "Failed to query hosts, return code = " + Integer.toHexString(queryResult.getCode()));
				handleNIResult(queryResult, mce, "");				
			}
			// Checked after each query, because its resource list is read immediately afterwards.
			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "find_free_port_group.query_host_failed", null);
				log.throwError(this, "findFreePortGroup(BaseTask, NIESSID)", "", mce);
			}
			
			List<NIHost> hostList = queryResult.getResourceList();
			// Hosts that are not SCSI hosts add no group number.
			for(NIHost host : hostList)
			{
				if(host instanceof NISCSIHost)
				{
					usedNumber.add(((NISCSIHost)host).getPortGroup());
				}
			}			

			// The same result variable is reused for the host port query; the host list was
			// already read out of it.
			queryResult = hostService.getHostPorts(essid);
			if(queryResult.isSuccessful() == false)
			{
				log.log(this, "findFreePortGroup(BaseTask, NIESSID)", "Failed to query host ports, return code = " + Integer.toHexString(queryResult.getCode()));
				handleNIResult(queryResult, mce, "");			
			}
			if (mce.getSize() > 0)
			{
				task.setLongRunningTaskDetail(GemBundles.Tasks, "find_free_port_group.query_host_port_failed", null);
				log.throwError(this, "findFreePortGroup(BaseTask, NIESSID)", "", mce);
			}

			List<NISCSIHostPort> hostPortList = queryResult.getResourceList();
			for(NISCSIHostPort hostPort : hostPortList)
			{
				usedNumber.add(hostPort.getPortGroup());
			}
			log.log("Used port group numbers: " + usedNumber);		
			
			// Counts upward from 1 until a number is free. For used groups {0, 1, 2, 4}, 1 and 2
			// are taken, so 3 is returned.
			while(true)
			{
				if(usedNumber.contains(freePortGroup) == true)
				{
					freePortGroup++;
				}
				else
				{
					break;
				}
			}
			
			log.logExit(String.valueOf(freePortGroup));
			return freePortGroup;
		}
		catch (NIServerException ex)
		{
			mce.addException(ESSNIUtils.createInternalExceptionfromNIServerException(ex));
			log.throwError(this, "findFreePortGroup(BaseTask, NIESSID)", "", mce);
		}
		
		return freePortGroup;
	}

	
}
