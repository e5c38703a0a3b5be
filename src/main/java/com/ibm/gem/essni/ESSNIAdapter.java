/*
 * Loads storage resource data from one EssDomain into cache containers through a set of
 * per-resource helper objects, each created on first request with this adapter as its owner and
 * then reused. The two populate methods walk a caller-supplied list of resource classes. For each
 * requested class they mark the container's current populating resource, run the matching helper
 * query with a fresh MultipleInternalExceptions collector, and record success, or failure with the
 * collected errors, on the container. Blocks run in a fixed order because later ones read state
 * set by earlier ones: Sample needs HardwareResource and ExtentPool to be populated first.
 * handleNIException turns an NIServerException into an entry in such a collector instead of
 * throwing.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.PerformanceSampleManager;
import com.ibm.gem.cache.ResourceQueryStatus;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.ResourceGroup;
import com.ibm.gem.cache.resource.StorageComplex;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.performance.Sample;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.systemhealth.beans.IOPortBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ESSNIAdapter {
	
	/**
	 * One logger shared by every adapter instance; entry and exit calls bracket most methods
	 * below.
	 */
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	/**
	 * Taken from BaseLogic in the constructor and kept even when the caller supplies the domain.
	 */
	private EssDomainManager domainManager;
	/**
	 * Set once in the constructor to either the caller's domain or the domain manager's local
	 * domain; getServices reads NI services from it.
	 */
	private EssDomain domain;
	/**
	 * Each helper field stays null until its getter is first called, so an adapter that only
	 * populates a few resource types never builds the rest.
	 */
	private ESSNIAdapter_StorageImage storageImage;
	private ESSNIAdapter_StorageFacility storageFacility;
	private ESSNIAdapter_ExtentPool extentPool;
	private ESSNIAdapter_Host host;
	private ESSNIAdapter_HMC hmc;
	private ESSNIAdapter_LicenseKey licenseKey;
	private ESSNIAdapter_LSS lss;
	private ESSNIAdapter_ManagedArray managedArray;
	private ESSNIAdapter_Volume volume;
	private ESSNIAdapter_StorageComplex storageComplex;
	private ESSNIAdapter_SystemEvent systemEvent;
	private ESSNIAdapter_HardwareResource hardwareResource;
	private ESSNIAdapter_Encryption encryption;
	private ESSNIAdapter_AuthenticationPolicy authenticationPolicy;
	private ESSNIAdapter_UserAccounts userAccounts;
	private ESSNIAdapter_ResourceGroup resourceGroup;
	private ESSNIAdapter_Performance performance;
	private ESSNIAdapter_PersistentData persistentData;
	
	/**
	 * The no-argument form always binds the adapter to the local domain.
	 */
	public ESSNIAdapter() {
		// The cast selects the EssDomain overload, whose null branch then looks up the local
		// domain.
		this((EssDomain)null);

	}
	
	public ESSNIAdapter(EssDomain inDomain) {
		log.logEntry(this, "ESSNIAdapter(EssDomain)", "inDomain=" + inDomain);
		
		// Fetched before the null check because the null branch needs it to find the local domain.
		this.domainManager = BaseLogic.getDomainManager();
		if(inDomain == null)
		{
			this.domain = domainManager.getLocalDomain();
		}
		else
		{
			this.domain = inDomain;
		}
		log.logExit(this, "ESSNIAdapter(EssDomain)", null);
	}

	public EssDomain getDomain() {
		return domain;
	}
	
	/**
	 * Asks the domain for its NIServices on every call instead of caching them, so it reflects
	 * whatever the domain holds at that moment.
	 */
	public NIServices getServices() {
		return domain.getNIServices();
	}
	
	/**
	 * populate the given storage complex with all info from domain regarding this
	 * resource category.
	 */
	public void populate(StorageComplexContainer scc, List<Class<?>> resourceTypes) {
		// Used only as the method label in the entry and exit log calls.
		String methodName = "populate(StorageComplexContainer)";
		// The core is cast to StorageComplex without a check; a container holding any other core
		// type throws ClassCastException before anything is logged.
		StorageComplex core = (StorageComplex)scc.getCore();
		String plexName = core.getPlexName();
		log.logEntry(this, methodName, null);
		log.logCache("Populating Domain info for complex "+plexName);
		// Each resource block is independent and runs only when its class appears in
		// resourceTypes; an empty list populates nothing and only resets the current resource at
		// the end.
		if (resourceTypes.contains(EncryptionKeyManager.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			
			scc.updateCurrentPopulatingResource(EncryptionKeyManager.class);
			// Errors are collected in mie rather than thrown, so the state decision below depends
			// only on whether the collector is empty afterwards.
			getEncryption().queryEncryptionKeyManagers(scc, null, mie, true);
			
			// Any collected error marks the whole category failed, even if some key managers were
			// loaded before it occurred.
			if (mie.getSize() > 0){
				scc.setPopulateState(EncryptionKeyManager.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				scc.setPopulateState(EncryptionKeyManager.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(AuthenticationPolicy.class)){
			
			log.logCache("Populating Authentication Policy info for Storage Complex: " +
					plexName);
			
			MultipleInternalExceptions mieAuthenticationPolicy = new MultipleInternalExceptions();
			// The current resource stays AuthenticationPolicy while user accounts are populated
			// below, because no separate update is made for UserAccount.
			scc.updateCurrentPopulatingResource(AuthenticationPolicy.class);
			
			// populate local authentication policy, its users as well as active policy
			getESSNIAuthenticationPolicy().populateLocalPolicyAndItsUsersAndActivePolicy(scc, mieAuthenticationPolicy);
			
			// User accounts are handled only inside the policy block, so a list containing
			// UserAccount without AuthenticationPolicy leaves the UserAccount state untouched.
			if (resourceTypes.contains(UserAccount.class)){
				
				log.logCache("Populating User Account info for Storage Complex: " +
						plexName);
				
				// A separate collector keeps user-account errors from marking the policy failed,
				// and policy errors from marking user accounts failed.
				MultipleInternalExceptions mieUserAccount = new MultipleInternalExceptions();
				
				// populate user account connections
				getESSNIUserAccounts().populateUserAccountConnections(scc, mieUserAccount);
				
				if (mieUserAccount.getSize() > 0){
					scc.setPopulateState(UserAccount.class, ResourceQueryStatus.QueryState.failed,
						mieUserAccount);
				}
				else{
					scc.setPopulateState(UserAccount.class, ResourceQueryStatus.QueryState.success);
				}
			}
			
			// The policy state is recorded after the user-account state, but it reflects only
			// errors from the policy population call.
			if (mieAuthenticationPolicy.getSize() > 0){
				scc.setPopulateState(AuthenticationPolicy.class, ResourceQueryStatus.QueryState.failed,
					mieAuthenticationPolicy);
			}
			else{
				scc.setPopulateState(AuthenticationPolicy.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		
		if (resourceTypes.contains(SystemEvent.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			
			scc.updateCurrentPopulatingResource(SystemEvent.class);
			getSystemEvent().querySystemEvents(scc, mie);
			
			if (mie.getSize() > 0){
				scc.setPopulateState(SystemEvent.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				scc.setPopulateState(SystemEvent.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		// Clearing the marker after all blocks tells the container that nothing is being populated
		// any more.
		scc.updateCurrentPopulatingResource(null);
		log.logExit(this, methodName, null);
	}
	
	/**
	 * Delegates to the system-event helper; the plex name is read only to label the entry and exit
	 * log lines.
	 */
	public void processSystemEvents(StorageComplexContainer scc){
		StorageComplex core = (StorageComplex)scc.getCore();
		String plexName = core.getPlexName();
		
		log.logEntry(plexName);
		getSystemEvent().processSystemEvents(scc);
		log.logExit(plexName);
	}
	
	/**
	 * Populates one storage image container for the classes named in resourceTypes. The image ID
	 * and NIServices come from the container, not from this adapter's domain. Blocks run in a
	 * fixed order, and Sample runs last so it can check whether HardwareResource and ExtentPool
	 * were populated. For example, for {ExtentPool, HardwareResource, Sample}, pools and hardware
	 * are queried first; if both are then reported as populated, system, port and pool samples are
	 * queried. With {Sample} alone on a fresh container, the sample block is skipped and no Sample
	 * state is set.
	 */
	public void populate(StorageImageContainer storageImageContainer, List<Class<?>> resourceTypes){
		String methodName = "populate(StorageImageContainer)";
		log.logEntry();
		// The container's resource ID is cast to NIESSID and passed to every query, so this method
		// expects a container for a storage image.
		NIESSID essID = (NIESSID)storageImageContainer.getNIResourceID();
		NIServices niServices = storageImageContainer.getNIServices();
		
		if (resourceTypes.contains(ResourceGroup.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			
			storageImageContainer.updateCurrentPopulatingResource(ResourceGroup.class);
			getResourceGroup().queryResourceGroups(essID, storageImageContainer, niServices, mie, true);

			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(ResourceGroup.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(ResourceGroup.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(ManagedArray.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(ManagedArray.class);
			// The null argument is passed as the helper's fifth parameter, as in the extent pool
			// and host queries below.
			getESSNIManagedArray().queryManagedArrays(essID, storageImageContainer, niServices, null, mie, true);
			
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(ManagedArray.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(ManagedArray.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(ExtentPool.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(ExtentPool.class);
			getESSNIExtentPool().queryExtentPools(essID, storageImageContainer, niServices, null, mie, true);
			
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(ExtentPool.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(ExtentPool.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		//if only lss is specified, then collect just it, otherwise, the volume processing will grab the lss
		if (resourceTypes.contains(LSS.class) && !resourceTypes.contains(Volume.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(LSS.class);
			getESSNILss().queryLSSs(essID, storageImageContainer, niServices, mie);
			
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(LSS.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(LSS.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		// Requesting either HostPort or HostSystem runs both queries, hosts first and then ports,
		// and sets both states.
		if (resourceTypes.contains(HostPort.class) || resourceTypes.contains(HostSystem.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			// During the host query the marker names HostSystem, and it switches to HostPort
			// before the port query.
			storageImageContainer.updateCurrentPopulatingResource(HostSystem.class);
			getESSNIHost().queryHosts(essID, storageImageContainer, niServices, null, mie, true);
			
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(HostSystem.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(HostSystem.class, ResourceQueryStatus.QueryState.success);
			}
			
			// A second collector lets the port query succeed or fail on its own results regardless
			// of how the host query went.
			MultipleInternalExceptions mie1 = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(HostPort.class);
			getESSNIHost().queryHostPorts(essID, storageImageContainer, niServices, mie1, true);
			
			if (mie1.getSize() > 0){
				storageImageContainer.setPopulateState(HostPort.class, ResourceQueryStatus.QueryState.failed,
					mie1);
			}
			else{
				storageImageContainer.setPopulateState(HostPort.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(VolumeGroup.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(VolumeGroup.class);
			// Volume groups are fetched through the host helper, not through a helper of their
			// own.
			getESSNIHost().queryVolumeGroups(essID, storageImageContainer, niServices, null, mie, true);
			
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(VolumeGroup.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(VolumeGroup.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(Volume.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(Volume.class);
			// Runs after the LSS and host blocks; the query is the threaded variant and fills both
			// volumes and LSSs.
			getESSNIVolume().queryVolumesUsingThreads(essID, storageImageContainer, niServices, mie, true);

			// On failure only Volume is marked failed; the LSS state keeps whatever value it had
			// before.
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(Volume.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				// LSS is marked successful here because this volume query also collected the LSSs.
				storageImageContainer.setPopulateState(LSS.class, ResourceQueryStatus.QueryState.success);
				storageImageContainer.setPopulateState(Volume.class, ResourceQueryStatus.QueryState.success);
			}
			
		}
		
		if (resourceTypes.contains(EncryptionGroup.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(EncryptionGroup.class);
			getEncryption().queryEncryptionGroups(essID, storageImageContainer, niServices, mie);

			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(EncryptionGroup.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(EncryptionGroup.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(LicenseKey.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(LicenseKey.class);
			getESSNILicenseKey().queryLicenseKeys(essID, storageImageContainer, niServices, mie, true);

			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(LicenseKey.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(LicenseKey.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		if (resourceTypes.contains(HardwareResource.class)){
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(HardwareResource.class);
			// Runs before the Sample block so that isPopulated(HardwareResource.class) can already
			// be true within this same call.
			getHardwareResource().queryHardwareResources(essID, storageImageContainer, niServices, mie);

			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(HardwareResource.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(HardwareResource.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		// Both prerequisite checks read the container's recorded state, which may come from this
		// call or an earlier one; if either is false the whole block is skipped and no Sample
		// state is written.
		if (resourceTypes.contains(Sample.class) && storageImageContainer.isPopulated(HardwareResource.class)
				&& storageImageContainer.isPopulated(ExtentPool.class)){
			log.log("Populating for Sample");
			MultipleInternalExceptions mie = new MultipleInternalExceptions();
			storageImageContainer.updateCurrentPopulatingResource(Sample.class);
			// System samples are queried with null for both time bounds; their errors go into the
			// same collector as the port and pool samples below.
			getPerformance().querySystemSamples(essID, storageImageContainer, null, null, niServices, mie);
			
			// Port samples start at the oldest time the sample manager allows and have a null
			// upper bound.
			long oldestAllowedPortSampleTime = PerformanceSampleManager.getOldestAllowedPortSampleTime();
            Calendar portFrom = Calendar.getInstance();
            portFrom.setTimeInMillis(oldestAllowedPortSampleTime);

            // The port list comes from SystemHealthRPC, not from the container, and each port ID
            // is paired with this image's essID.
            List<IOPortBean> ioPorts = SystemHealthRPC.getIOPorts();
			// A one-slot array is reused, its slot overwritten before each call, so every query
			// asks for exactly one port.
			NIIOPortID[] portID = new NIIOPortID[1];
			for(IOPortBean ioPort: ioPorts) {
				portID[0] = new NIIOPortID(essID, ioPort.getInterfaceID());
				// Errors from every port accumulate in mie, so a failure on any single port marks
				// Sample failed.
				getPerformance().queryPortSamples(portID, storageImageContainer, portFrom, null, niServices, mie);
				}
			
			// Pool samples use their own oldest-allowed time, separate from the port cutoff.
			long oldestAllowedPoolSampleTime = PerformanceSampleManager.getOldestAllowedPoolSampleTime();
            Calendar poolFrom = Calendar.getInstance();
            poolFrom.setTimeInMillis(oldestAllowedPoolSampleTime);
            // The pools are copied into a new list first, so the loop walks the pools that existed
            // before any pool sample query ran.
            List<ExtentPool> pools = new ArrayList<ExtentPool>(storageImageContainer.getExtentPools());
			NIExtentPoolID[] poolID = new NIExtentPoolID[1];
			for(ExtentPool pool: pools) {
				// Each pool's own ID fills the single slot, in the same way as the port loop
				// above.
				poolID[0] = pool.getExtentPoolID(); 
				getPerformance().queryPoolSamples(poolID, storageImageContainer, poolFrom, null, niServices, mie);
			}
						
			// One collector gathers system, port and pool errors, so a single error in any of the
			// three marks Sample failed.
			if (mie.getSize() > 0){
				storageImageContainer.setPopulateState(Sample.class, ResourceQueryStatus.QueryState.failed,
					mie);
			}
			else{
				storageImageContainer.setPopulateState(Sample.class, ResourceQueryStatus.QueryState.success);
			}
		}
		
		// Reset after all blocks, as in the complex-level populate.
		storageImageContainer.updateCurrentPopulatingResource(null);
		log.logExit(this, methodName, null);
	}	
	/**
	 * Does not rethrow; the converted InternalException is logged and appended to the caller's
	 * collector, and the populate code later reads that collector to choose between success and
	 * failed.
	 */
	protected void handleNIException(NIServerException ex, MultipleInternalExceptions mInternalException) {
		String methodName = "handleNIException(NIServerException, MultipleInternalExceptions)";
		
		log.logEntry(this, methodName, null);
		
		// The conversion is done by ESSNIUtils, so the message and error details of the new
		// exception come from there.
		InternalException cex = ESSNIUtils.createInternalExceptionfromNIServerException(ex);
		log.logError(this, methodName, cex);
		
		ESSNIUtils.addException(mInternalException, cex);
		
		log.logExit(this, methodName, null);
	}

	/**
	 * Setters are private here, so helpers can only be installed by the lazy getters.
	 */
	private void setStorageFacility(ESSNIAdapter_StorageFacility facility) {
		this.storageFacility = facility;
	}

	/**
	 * The helper is created with this adapter as its owner on the first call; later calls return
	 * the same instance.
	 */
	public ESSNIAdapter_StorageFacility getStorageFacility() {
		if(null == this.storageFacility) {
			setStorageFacility(new ESSNIAdapter_StorageFacility(this));
		}
		
		return this.storageFacility;
	}
	
	/**
	 * The protected ESSNI-prefixed accessors return the same instance as the public getter they
	 * wrap.
	 */
	protected ESSNIAdapter_StorageFacility getESSNIStorageFacility(){
		return getStorageFacility();
	}
	
	private void setStorageImage(ESSNIAdapter_StorageImage unit) {
		this.storageImage = unit;
	}

	/**
	 * The same lazy creation as the storage facility getter: one image helper per adapter.
	 */
	public ESSNIAdapter_StorageImage getStorageImage() {
		if(null == this.storageImage) {
			setStorageImage(new ESSNIAdapter_StorageImage(this));
		}
		
		return this.storageImage;
	}
	
	protected ESSNIAdapter_StorageImage getESSNIStorageImage(){
		return getStorageImage();
	}
	
	private void setStorageComplex(ESSNIAdapter_StorageComplex complex) {
		this.storageComplex = complex;
	}

	/**
	 * There is no ESSNI-prefixed alias for this helper; callers use this getter directly.
	 */
	public ESSNIAdapter_StorageComplex getStorageComplex() {
		if(null == this.storageComplex) {
			setStorageComplex(new ESSNIAdapter_StorageComplex(this));
		}
		
		return this.storageComplex;
	}
	
	private void setExtentPool(ESSNIAdapter_ExtentPool inExtentPool) {
		this.extentPool = inExtentPool;
	}

	public ESSNIAdapter_ExtentPool getExtentPool() {
		if(null == this.extentPool) {
			setExtentPool(new ESSNIAdapter_ExtentPool(this));
		}
		
		return this.extentPool;
	}
	
	protected ESSNIAdapter_ExtentPool getESSNIExtentPool(){
		return getExtentPool();
	}

	private void setHost(ESSNIAdapter_Host inHost) {
		this.host = inHost;
	}

	/**
	 * Hosts, host ports and volume groups in the image populate all go through this one helper
	 * instance.
	 */
	public ESSNIAdapter_Host getHost() {
		if(null == this.host) {
			setHost(new ESSNIAdapter_Host(this));
		}
		
		return this.host;
	}
	
	protected ESSNIAdapter_Host getESSNIHost(){
		return getHost();
	}
	
	private void setHMC(ESSNIAdapter_HMC inHMC) {
		this.hmc = inHMC;
	}

	public ESSNIAdapter_HMC getHMC() {
		if(null == this.hmc) {
			setHMC(new ESSNIAdapter_HMC(this));
		}
		
		return this.hmc;
	}
	
	protected ESSNIAdapter_HMC getESSNIHMC(){
		return getHMC();
	}
	
	private void setLss(ESSNIAdapter_LSS inLSS) {
		this.lss = inLSS;
	}

	/**
	 * The LSS-only branch of the image populate reaches this helper through its protected alias.
	 */
	public ESSNIAdapter_LSS getLss() {
		if(null == this.lss) {
			setLss(new ESSNIAdapter_LSS(this));
		}
		
		return this.lss;
	}
	
	protected ESSNIAdapter_LSS getESSNILss(){
		return getLss();
	}
	
	private void setLicenseKey(ESSNIAdapter_LicenseKey inLicenseKey) {
		this.licenseKey = inLicenseKey;
	}

	public ESSNIAdapter_LicenseKey getLicenseKey() {
		if(null == this.licenseKey) {
			setLicenseKey(new ESSNIAdapter_LicenseKey(this));
		}
		
		return this.licenseKey;
	}
	
	protected ESSNIAdapter_LicenseKey getESSNILicenseKey(){
		return getLicenseKey();
	}
	
	private void setManagedArray(ESSNIAdapter_ManagedArray inManagedArray) {
		this.managedArray = inManagedArray;
	}

	public ESSNIAdapter_ManagedArray getManagedArray() {
		if(null == this.managedArray) {
			setManagedArray(new ESSNIAdapter_ManagedArray(this));
		}
		
		return this.managedArray;
	}
	
	protected ESSNIAdapter_ManagedArray getESSNIManagedArray(){
		return getManagedArray();
	}
	
	private void setVolume(ESSNIAdapter_Volume inVolume) {
		this.volume = inVolume;
	}

	/**
	 * The volume block of the image populate uses this helper, and that query also fills LSS data.
	 */
	public ESSNIAdapter_Volume getVolume() {
		if(null == this.volume) {
			setVolume(new ESSNIAdapter_Volume(this));
		}
		
		return this.volume;
	}
	
	protected ESSNIAdapter_Volume getESSNIVolume(){
		return getVolume();
	}
	
	private void setSystemEvent(ESSNIAdapter_SystemEvent inSystemEvent) {
		this.systemEvent = inSystemEvent;
	}

	/**
	 * Used both by the complex populate and by processSystemEvents, so both share one helper
	 * instance.
	 */
	public ESSNIAdapter_SystemEvent getSystemEvent() {
		if(null == this.systemEvent) {
			setSystemEvent(new ESSNIAdapter_SystemEvent(this));
		}
		
		return this.systemEvent;
	}
	
	private void setHardwareResource(ESSNIAdapter_HardwareResource inHardwareResource) {
		this.hardwareResource = inHardwareResource;
	}

	public ESSNIAdapter_HardwareResource getHardwareResource() {
		if(null == this.hardwareResource) {
			setHardwareResource(new ESSNIAdapter_HardwareResource(this));
		}
		
		return this.hardwareResource;
	}
	
	private void setPerformance(ESSNIAdapter_Performance inPerformance) {
		this.performance = inPerformance;
	}

	/**
	 * The Sample block calls this getter for every system, port and pool query, always reusing the
	 * first instance created.
	 */
	public ESSNIAdapter_Performance getPerformance() {
		if(null == this.performance) {
			setPerformance(new ESSNIAdapter_Performance(this));
		}
		
		return this.performance;
	}
	
	protected ESSNIAdapter_SystemEvent getESSNISystemEvent(){
		return getSystemEvent();
	}
	
	/**
	 * Assigns the field directly rather than through a setter, but otherwise follows the same
	 * create-once pattern.
	 */
	public ESSNIAdapter_Encryption getEncryption(){
		if (encryption == null){
			// Serves both the key manager query in the complex populate and the encryption group
			// query in the image populate.
			encryption = new ESSNIAdapter_Encryption(this);
		}
		return encryption;
	}
	
	public ESSNIAdapter_AuthenticationPolicy getAuthenticationPolicy(){
		if(null == this.authenticationPolicy) {
			setAuthenticationPolicy(new ESSNIAdapter_AuthenticationPolicy(this));
		}
		return authenticationPolicy;
	}
	
	public ESSNIAdapter_UserAccounts getUserAccounts(){
		if(null == this.userAccounts) {
			setUserAccounts(new ESSNIAdapter_UserAccounts(this));
		}
		return userAccounts;
	}
	
	/**
	 * This alias and the user-account alias are public, unlike the protected aliases for the other
	 * helpers.
	 */
	public ESSNIAdapter_AuthenticationPolicy getESSNIAuthenticationPolicy(){
		return getAuthenticationPolicy();
	}
	
	public ESSNIAdapter_UserAccounts getESSNIUserAccounts(){
		return getUserAccounts();
	}
	
	private void setAuthenticationPolicy(ESSNIAdapter_AuthenticationPolicy policy){
		this.authenticationPolicy = policy;
	}
	
	private void setUserAccounts(ESSNIAdapter_UserAccounts user){
		this.userAccounts = user;
	}

	public ESSNIAdapter_ResourceGroup getResourceGroup() {
		if(null == this.resourceGroup) {
			setResourceGroup(new ESSNIAdapter_ResourceGroup(this));
		}
		return resourceGroup;
	}

	/**
	 * @param resourceGroup the resourceGroup to set
	 */
	protected void setResourceGroup(ESSNIAdapter_ResourceGroup resourceGroup) {
		// Replaces the current helper; getResourceGroup returns whatever is set here, and setting
		// null makes the next call build a fresh one.
		this.resourceGroup = resourceGroup;
	}
	
	public ESSNIAdapter_PersistentData getPersistentData() {
		if(null == this.persistentData) {
			setPersistentData(new ESSNIAdapter_PersistentData(this));
		}
		return persistentData;
	}

	/**
	 * @param persistentData the persistentData to set
	 */
	protected void setPersistentData(ESSNIAdapter_PersistentData persistentData) {
		// Replaces the current helper; as with resource groups, null makes the next getter call
		// create a new instance.
		this.persistentData = persistentData;
	}

}
