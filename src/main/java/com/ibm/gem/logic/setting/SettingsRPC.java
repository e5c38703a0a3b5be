/*
 * Static entry points for a settings screen that read configuration from cached storage containers
 * and queue tasks that change it. Read methods fetch the current storage image container or the
 * storage complex container through helpers inherited from BaseLogic, then reshape what they find
 * into maps, lists or beans whose keys and positions the client depends on. Write methods wrap
 * their arguments in a task bound to one of those containers, register it with addTask and return
 * that same task object to the caller. Encryption reads synchronize on locks supplied by the
 * containers. The only state the class keeps is its logger.
 */
package com.ibm.gem.logic.setting;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.LocalAuthenticationPolicy;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.VolumeGroup;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.essni.ESSNIAdapter_Encryption;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.pool.PoolsLogic;
import com.ibm.gem.logic.pool.PoolsRPC;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.setting.beans.ETBean;
import com.ibm.gem.logic.setting.beans.EncryptionGroupBean;
import com.ibm.gem.logic.setting.beans.EncryptionKeyManagerBean;
import com.ibm.gem.logic.setting.tasks.AddKeyLabelTask;
import com.ibm.gem.logic.setting.tasks.AdvancedSettingsTask;
import com.ibm.gem.logic.setting.tasks.CheckKeyServersConnectionTask;
import com.ibm.gem.logic.setting.tasks.ConfigureKeyServerTask;
import com.ibm.gem.logic.setting.tasks.ConfigureRecoveryKeyTask;
import com.ibm.gem.logic.setting.tasks.CreateOrRemoveAuthenticationMappingsTask;
import com.ibm.gem.logic.setting.tasks.DisableEncryptionTask;
import com.ibm.gem.logic.setting.tasks.EasyTierSettingsTask;
import com.ibm.gem.logic.setting.tasks.EnableEncryptionTask;
import com.ibm.gem.logic.setting.tasks.GeneralSettingsTask;
import com.ibm.gem.logic.setting.tasks.HMCAccessSettingsTask;
import com.ibm.gem.logic.setting.tasks.InitialSetupTask;
import com.ibm.gem.logic.setting.tasks.InstallLicenseKeysTask;
import com.ibm.gem.logic.setting.tasks.LoginPreferenceTask;
import com.ibm.gem.logic.setting.tasks.ModifyAuthenticationMappingsTask;
import com.ibm.gem.logic.setting.tasks.ModifyKeyLabelTask;
import com.ibm.gem.logic.setting.tasks.ModifyLocalPasswordPolicyTask;
import com.ibm.gem.logic.setting.tasks.NavigationSettingsTask;
import com.ibm.gem.logic.setting.tasks.RemoveKeyLabelTask;
import com.ibm.gem.logic.setting.tasks.TestKeyServersTask;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.systemhealth.beans.HMCBean;
import com.ibm.gem.logic.user.beans.RoleBean;
import com.ibm.gem.logic.userAdministration.beans.EssDSMappingBean;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsRPC extends BaseLogic
{
    /**
     * One logger shared by every method; most methods bracket their work with a logEntry and
     * logExit pair.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * Hands the current storage image container to SettingsLogic without a null check, so how a
     * missing container is handled is up to SettingsLogic.getLicenseKeys.
     */
    @JSONSerializable
    public static List<LicenseKey> getLicenseKeys()
    {
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        return SettingsLogic.getLicenseKeys(imageContainer);
    }
    
    /**
     * Write methods share this shape: build a task over a container with the caller's arguments,
     * pass it to addTask, and return the same object so the client can refer to it later.
     */
    @JSONSerializable
    public static BaseTask installLicenseKeys(String[] licKeys)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        InstallLicenseKeysTask task = new InstallLicenseKeysTask(suc, licKeys);
        addTask(task);
        
        log.logExit();
        return task;
    }

    /**
     * Looks up the container by the given key rather than taking the current one. The result is
     * true only when the container exists, is fully populated, and has no BASE_CAPACITY license
     * key or has one that is disabled. For example, a populated image with an enabled base
     * capacity key gives false, while the same image with no such key gives true. A missing or
     * partly loaded container also gives false, and the reason is logged.
     */
    @JSONSerializable
    public static boolean getInitialSetupStatus(String currentSystemKey)
    {
        log.logEntry("currentSystemKey=" + currentSystemKey);
        
        boolean isInitialSetupAvailable = false;
        StorageImageContainer imageContainer = getStorageImageContainer(currentSystemKey);
        if(imageContainer != null)
        {
            // A container that is still loading may lack license keys, so it is reported as not
            // ready instead of being judged on partial data.
            if(imageContainer.isFullyPopulated())
            {
                LicenseKey licKey = imageContainer.getLicenseKey(LicenseKey.LicensedFeature.BASE_CAPACITY, false);
                isInitialSetupAvailable = (null == licKey || !licKey.isEnabled());
            }
            else
            {
                log.log("Storage image not yet fully populated: " + currentSystemKey);
            }
        }
        else
        {
            log.log("Storage image not yet selected");
        }
        
        log.logExit("isInitialSetupAvailable=" + isInitialSetupAvailable + " for " + currentSystemKey);
        
        return isInitialSetupAvailable;
    }
    
    /**
     * The pool configuration strategy is an int passed through unchanged; InitialSetupTask decides
     * what each value means.
     */
    @JSONSerializable
    public static BaseTask initialSetup(String systemName, Constants.StorageType storageType, int poolConfigStrategy)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        InitialSetupTask task = new InitialSetupTask(suc, systemName, storageType, poolConfigStrategy);
        addTask(task);
        
        log.logExit();
        
        return task;
    }

    /**
     * Collects the data the initial setup form needs into one map. Its keys are systemName,
     * systemID, storageFound (eligible drive types per storage type), availablePoolNumbers,
     * easyTierData and encryptionNotConfigured. The client reads these key strings, so renaming
     * one changes the contract.
     */
    @JSONSerializable
    public static Map<String,Object> getInitialSetupData()
    {
        log.logEntry();
        
        Map<String,Object> output = new HashMap<String,Object>();
        
        String storageSystemName = SystemHealthRPC.getStorageSystemName();
        output.put("systemName", storageSystemName);
        // The system ID comes from the default storage image, while the encryption flag below is
        // computed from the current container.
        output.put("systemID", getDefaultStorageImage(null).getID());
        
        Map<Constants.StorageType,List<DriveTypeBean>> eligibleDriveTypes = getEligibleArraysForCreatePool();
        output.put("storageFound", eligibleDriveTypes);

        Map<Integer,List<Integer>> availablePoolNumbers = PoolsRPC.getAvailablePoolNumbers();
        output.put("availablePoolNumbers", availablePoolNumbers);
        
        output.put("easyTierData", PoolsRPC.getEasyTierData());
        
        // Negated, so true means SettingsLogic reports encryption as not yet configured.
        output.put("encryptionNotConfigured", !SettingsLogic.isEncryptionConfigured(getCurrentStorageImageContainer()));
        
        
        log.logExit();
        
        return output;
    }
    
    /**
     * Always puts both the fb and ckd keys in the map, even when one list is empty, so the client
     * can index either storage type without a presence check.
     */
    private static Map<Constants.StorageType,List<DriveTypeBean>> getEligibleArraysForCreatePool()
    {
        List<DriveTypeBean> fbArrays = getEligibleArraysForCreatePool(Constants.StorageType.fb);
        List<DriveTypeBean> ckdArrays = getEligibleArraysForCreatePool(Constants.StorageType.ckd);
        Map<Constants.StorageType,List<DriveTypeBean>> eligibleDriveTypes = new HashMap<Constants.StorageType,List<DriveTypeBean>>();
        eligibleDriveTypes.put(Constants.StorageType.fb, fbArrays);
        eligibleDriveTypes.put(Constants.StorageType.ckd, ckdArrays);
        return eligibleDriveTypes;
    }
    
    /**
     * Lists the drive types eligible for automatic pool assignment for one storage type, with an
     * array count for each. The drive types are sorted by their natural ordering, so the bean
     * order is stable from call to call. For example, if two drive types map to 3 arrays and 1
     * array, the result is two beans with counts 3 and 1, in sorted drive type order. Each call
     * resolves the default storage image again instead of receiving a container.
     */
    private static List<DriveTypeBean> getEligibleArraysForCreatePool(Constants.StorageType storageType)
    {
        StorageImage su = getDefaultStorageImage(null); 
        StorageImageContainer suc = su.getStorageImageContainer();
        Map<ManagedArray.DriveType,List<ManagedArray>> dtArrays = PoolsLogic.getArraysEligibleForAutoAssignment(suc, storageType);
        List<DriveTypeBean> dtBeans = new ArrayList<DriveTypeBean>();
        // The key set is copied into a list because a map's key set cannot be sorted in place.
        List<ManagedArray.DriveType> driveTypes = new ArrayList<ManagedArray.DriveType>(dtArrays.keySet());
        Collections.sort(driveTypes);
        for (ManagedArray.DriveType driveType : driveTypes)
        {
            dtBeans.add(new DriveTypeBean(driveType, dtArrays.get(driveType).size()));
        }
        return dtBeans;
    }
    
    /**
     * Reads the local password policy from the storage complex, not from a storage image, and
     * returns its five integer values under fixed key names that the client reads.
     */
    @JSONSerializable
    public static Map<String,Integer> getLocalPasswordPolicyData()
    {
        log.logEntry();
        
        LocalAuthenticationPolicy localAuthPol = CacheManager.getStorageComplexContainer().getLocalAuthenticationPolicy(true);
        Map<String,Integer> output = new HashMap<String,Integer>();
        output.put("passwordMinLength", localAuthPol.getPasswordMinLength());
        output.put("daysToExpire", localAuthPol.getDaysToExpire());
        output.put("maxFailedLogins", localAuthPol.getMaxFailedLogins());
        output.put("passwordMinAge", localAuthPol.getPasswordMinAge());
        output.put("passwordHistory", localAuthPol.getPasswordHistory());
        
        log.logExit();
        
        return output;
    }
    
    /**
     * The settings array is passed through raw; ModifyLocalPasswordPolicyTask decides the meaning
     * and order of its entries.
     */
    @JSONSerializable
    public static BaseTask modifyLocalPasswordPolicy(String[] localPwdPolSettings)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ModifyLocalPasswordPolicyTask task = new ModifyLocalPasswordPolicyTask(scc, localPwdPolSettings);
        addTask(task);
        
        log.logExit();
        return task;        
    }
    
    /**
     * Flattens the remote authentication policy's role mappings into one list of beans. Group
     * mappings fill the group field and leave the user name null; user name mappings do the
     * reverse. For example, a role with groups a and b and one user name u yields three beans.
     * Each mapped value must be a non-null array, because it is iterated directly. The active flag
     * is returned beside the list under isRemoteActive.
     */
    @JSONSerializable
    public static Map<String, Object> getRemoteAuthenticationData()
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        EssLDAPAuthenticationPolicy remoteAuthPolicy = scc.getRemoteAP();
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("isRemoteActive", remoteAuthPolicy.isActive());
    	ArrayList<EssDSMappingBean> essDSMappingList = new ArrayList<EssDSMappingBean>();
    	Map<UserAccount.Role,String[]> userGroup = remoteAuthPolicy.getUserGroupMappings();
    	Map<UserAccount.Role,String[]> userName = remoteAuthPolicy.getUserNameMappings();
    	Set<UserAccount.Role> dsRoles = userGroup.keySet();
    	for(UserAccount.Role dsRole : dsRoles)
    	{
    		String[] repoGroupNames = userGroup.get(dsRole);
    		for(String repoGroupName : repoGroupNames)
    		{
    			EssDSMappingBean bean = new EssDSMappingBean(dsRole, repoGroupName, null);
    			essDSMappingList.add(bean);
    		}
    	}
    	// Reuses the same variable for the second pass, so group beans always come before user
    	// name beans in the list.
    	dsRoles = userName.keySet();
    	for(UserAccount.Role dsRole : dsRoles)
    	{
    		String[] repoUserNames = userName.get(dsRole);
    		for(String repoUserName : repoUserNames)
    		{
    			EssDSMappingBean bean = new EssDSMappingBean(dsRole, null, repoUserName);
    			essDSMappingList.add(bean);
    		}
    	}
        result.put("RemoteAuthMapping", essDSMappingList);
        log.logExit();
        return result;
    }
    
    /**
     * Returns a one-element list whose entry at index 0 is the default logout time; the client
     * reads it by position.
     */
    @JSONSerializable
    public static List<String> getGeneralSettings()
    {
        log.logEntry();
        
        List<String> generalSettings = new ArrayList<String>();
        generalSettings.add(SettingsLogic.getDefaultLogoutTime());
        
        log.logExit();
        
        return generalSettings;       
    }
    
    @JSONSerializable
    public static BaseTask saveGeneralSettings(String[] generalSettings)
    {
        log.logEntry();
        
        StorageImageContainer suc = getCurrentStorageImageContainer();
        GeneralSettingsTask task = new GeneralSettingsTask(suc, generalSettings);
        addTask(task);
        
        log.logExit();
        
        return task;
    }
    
    /**
     * Returns the LoginPreference held by the storage complex as is, not a copy made here.
     */
    @JSONSerializable
    public static LoginPreference getLoginPreference()
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        LoginPreference loginPref = scc.getStorageComplex().getLoginPref();
        log.logExit();
        return loginPref;       
    }
    
    /**
     * Saving goes through a task bound to the current storage image container, while reading above
     * goes through the storage complex container.
     */
    @JSONSerializable
    public static BaseTask saveLoginPreference(LoginPreference loginPref)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        LoginPreferenceTask task = new LoginPreferenceTask(suc, loginPref);
        addTask(task);
        log.logExit();
        return task; 
    }
    
    
    /**
     * Like the general settings, this is a one-element list read by position; index 0 holds the
     * animated navigation value.
     */
    @JSONSerializable
    public static List<String> getNavigationSettings()
    {
        log.logEntry();
        
        List<String> navigationSettings = new ArrayList<String>();
        navigationSettings.add(SettingsLogic.getAnimatedNavigation());
        
        log.logExit();
        
        return navigationSettings;      
    }
    
    @JSONSerializable
    public static BaseTask saveNavigationSettings(String[] navigationSettings)
    {
        log.logEntry();
    
        StorageImageContainer suc = getCurrentStorageImageContainer();
        NavigationSettingsTask task = new NavigationSettingsTask(suc, navigationSettings);
        addTask(task);
        
        log.logExit();
        
        return task;
    }
    
    /**
     * Finds the HMC whose id equals the HMC number of the default domain for the named domain
     * manager, and returns that HMC's bean. Only the first match is used. For example, with hmcNum
     * 2 and HMCs with ids 1 and 2, the bean of the second is returned. If nothing matches, the
     * result is null.
     */
    @JSONSerializable
    public static HMCBean getHMCAccessSettings()
    {
        log.logEntry();
        HMCBean hmcBean = null;
        int hmcNum = CacheManager.getDomainManagerById("_DS8K_GUI_SERVER_SESSION_").getDefaultDomain().getHMCNum();
        
        StorageImageContainer imageContainer = getCurrentStorageImageContainer();
        HardwareResourceManager hrm = imageContainer.getHardwareResourceManager();
        Collection<HMC> hmcs = hrm.getHardwareResourceByType(HMC.class);
        for(HMC hmc: hmcs)
        {
			if(hmcNum == hmc.getId())
        	{
				hmcBean = hmc.getBean();
				break;			
        	}
        }
        
        log.logExit();
        return hmcBean;
    }
    
    @JSONSerializable
    public static BaseTask saveHMCAccessSettings(String[] hmcAccessSettings)
    {
        log.logEntry();
        
        StorageImageContainer suc = getCurrentStorageImageContainer();
        HMCAccessSettingsTask task = new HMCAccessSettingsTask(suc, hmcAccessSettings);
        addTask(task);        
        log.logExit();
        return task;

    }
    
    /**
     * Returns null when the current container has no storage image. Otherwise it builds the bean
     * from that image and then sets both the data relocation flag and the flag for the second Easy
     * Tier license check from SettingsLogic.
     */
    @JSONSerializable
    public static ETBean getEasyTierSettings()
    {
        log.logEntry();

        ETBean etBean = null;
        StorageImageContainer sic = getCurrentStorageImageContainer();
        StorageImage si = sic.getStorageImage();
        if(si != null)
        {
			etBean = new ETBean(si);
                        
            etBean.setDataRelocationEnabled(SettingsLogic.isEasyTierLICInstalled(sic));
            etBean.setEtccEnabled(SettingsLogic.isEasyTierLICInstalledForETCC(sic));
            
        }
                
        log.logExit();

        return etBean;
    }
    
    /**
     * Easy Tier settings arrive as a raw string array that EasyTierSettingsTask interprets.
     */
    @JSONSerializable
    public static BaseTask saveETSettings(String[] etSettings)
    {
        log.logEntry();
        
        StorageImageContainer suc = getCurrentStorageImageContainer();
        EasyTierSettingsTask task = new EasyTierSettingsTask(suc, etSettings);
        addTask(task);        
        log.logExit();
        return task;
    }
    
    /**
     * Returns a two-element list read by position. Index 0 is an ETBean, or null when there is no
     * storage image; unlike getEasyTierSettings, its license flags are not set here. Index 1 is
     * the list of volume group numbers of the current container, empty when it has no volume
     * groups.
     */
    @JSONSerializable
    public static List<Object> getAdvancedSettings()
    {
        log.logEntry();

        List<Object> adSettings = new ArrayList<Object>();
        
        ETBean etBean = null;
        StorageImageContainer sic = getCurrentStorageImageContainer();
        StorageImage si = sic.getStorageImage();
        if(si != null)
        {
			etBean = new ETBean(si);
			
        }
        adSettings.add(etBean);
        List<Integer> vgns= new ArrayList<Integer>();
        Collection<VolumeGroup> vgs = sic.getVolumeGroups();
        for(VolumeGroup vg: vgs)
        {
        	vgns.add(vg.getVolumeGroupNumber());
        }
        adSettings.add(vgns);
        log.logExit();
        return adSettings;
    }
    
    /**
     * Unlike the other save methods, this one also takes a typed power control mode next to the
     * string settings, and passes both to AdvancedSettingsTask.
     */
    @JSONSerializable
    public static BaseTask saveAdvancedSettings(String[] adSettings, StorageSystem.PowerControlMode newMode)
    {
        log.logEntry();
        
        StorageImageContainer suc = getCurrentStorageImageContainer();
        AdvancedSettingsTask task = new AdvancedSettingsTask(suc, adSettings, newMode);
        addTask(task);        
        log.logExit();
        return task;        
    }
    
    /**
     * Converts the chosen role into its NI user group names before queuing the task; the type and
     * action strings reach the task unchanged.
     */
    @JSONSerializable
    public static BaseTask createOrRemoveAuthenticationMappings(RoleBean dsUser, String userInRepository, String type, String action)
    {
    	log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        String[] dsUsers = UserAccount.Role.getNIUserGroupsForRole(dsUser.getRole());
        CreateOrRemoveAuthenticationMappingsTask task = new CreateOrRemoveAuthenticationMappingsTask(scc, dsUsers, userInRepository, type, action);
        addTask(task);
        log.logExit();
        return task;    	
    }
    
    /**
     * Both the old and the new role are converted to NI user group names, so the task receives the
     * old mapping and the new mapping in the same form.
     */
    @JSONSerializable
    public static BaseTask modifyAuthenticationMappings(RoleBean oldDsUser, String oldUserInRepository, String oldType, 
    		RoleBean dsUser, String userInRepository, String type)
    {
    	log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        String[] dsUsers = UserAccount.Role.getNIUserGroupsForRole(dsUser.getRole());
        String[] oldDsUsers = UserAccount.Role.getNIUserGroupsForRole(oldDsUser.getRole());
        ModifyAuthenticationMappingsTask task = new ModifyAuthenticationMappingsTask(scc, oldDsUsers,oldUserInRepository, oldType,
        		dsUsers, userInRepository, type);
        addTask(task);
        log.logExit();
        return task;    	
    }
    
    /**
     * Merges key managers and encryption groups into one map under keyManagers and keyGroups. It
     * has no JSONSerializable annotation, unlike most public methods here. Through
     * getEncryptionGroups it also fills labels on groups in the labelled state.
     */
    public static Map<String,Object> getEncryptionEnablementData()
    {
        log.logEntry();

        Map<String,Object> output = new HashMap<String,Object>();
        List<EncryptionKeyManagerBean> keyManagers = getEncryptionKeyManagers();
        output.put("keyManagers", keyManagers);
        
        List<EncryptionGroupBean> keyGroups = getEncryptionGroups();
        output.put("keyGroups", keyGroups);        

        log.logExit();
        
        return output;
    }

    /**
     * The host names and ports go to the task as given; this method does not check their lengths
     * or values.
     */
    @JSONSerializable
    public static BaseTask checkKeyServersConnection(String[] hostNames, int[] ports)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        CheckKeyServersConnectionTask task = new CheckKeyServersConnectionTask(scc, hostNames, ports);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Adding uses the task constructor without key manager ids, since the new server has none yet.
     */
    @JSONSerializable
    public static BaseTask addKeyServer(String hostName, int port, boolean needTest)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ConfigureKeyServerTask task = new ConfigureKeyServerTask(scc, SettingsLogic.KEYSERVER_ACTION_ADD, hostName, port, needTest);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * The single id is wrapped in a one-element array, matching the id-array form the activate,
     * deactivate and remove actions use.
     */
    @JSONSerializable
    public static BaseTask modifyKeyServer(String hostName, int port, int ekmId, boolean needTest)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ConfigureKeyServerTask task = new ConfigureKeyServerTask(scc, SettingsLogic.KEYSERVER_ACTION_MODIFY, new int[]{ekmId}, hostName, port, needTest);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Testing goes through a task bound to the current storage image container. The add, modify,
     * activate, deactivate and remove actions bind to the storage complex container.
     */
    @JSONSerializable
    public static BaseTask testKeyServers(int[] ekmIds)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        TestKeyServersTask task = new TestKeyServersTask(suc, ekmIds);
        addTask(task);
        
        log.logExit();
        return task;
    }

    /**
     * Activate, deactivate and remove differ only in the action constant given to
     * ConfigureKeyServerTask.
     */
    @JSONSerializable
    public static BaseTask activateKeyServers(int[] ekmIds)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ConfigureKeyServerTask task = new ConfigureKeyServerTask(scc, SettingsLogic.KEYSERVER_ACTION_ACTIVATE, ekmIds);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask deactivateKeyServers(int[] ekmIds)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ConfigureKeyServerTask task = new ConfigureKeyServerTask(scc, SettingsLogic.KEYSERVER_ACTION_DEACTIVATE, ekmIds);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask removeKeyServers(int[] ekmIds)
    {
        log.logEntry();
        StorageComplexContainer scc = getStorageComplexContainer();
        ConfigureKeyServerTask task = new ConfigureKeyServerTask(scc, SettingsLogic.KEYSERVER_ACTION_REMOVE, ekmIds);
        addTask(task);
        
        log.logExit();
        return task;
    }             
    
    /**
     * The key servers and key labels for enabling encryption are passed to EnableEncryptionTask
     * unvalidated.
     */
    @JSONSerializable
    public static BaseTask enableEncryption(String[] hostNames, int[] ports, String[] keyLabels)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        EnableEncryptionTask task = new EnableEncryptionTask(suc, hostNames, ports, keyLabels);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Needs no arguments; the task acts on the current storage image container.
     */
    @JSONSerializable
    public static BaseTask disableEncryption()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        DisableEncryptionTask task = new DisableEncryptionTask(suc);
        addTask(task);
        
        log.logExit();
        return task;
    }

    /**
     * Returns an empty list when there is no storage complex container. Beans are built while
     * holding the container's key manager lock, so code that synchronizes on the same lock cannot
     * change the collection during the copy.
     */
    @JSONSerializable
    public static List<EncryptionKeyManagerBean> getEncryptionKeyManagers()
    {
        List<EncryptionKeyManagerBean> ekmList = new ArrayList<EncryptionKeyManagerBean>();
        StorageComplexContainer scc = getStorageComplexContainer();
        
        if(scc != null)
        {
            synchronized(scc.getEncryptionKeyManagerLock())
            {
                Iterator<EncryptionKeyManager> ekmIter = scc.getEncryptionKeyManagers().iterator();
                while(ekmIter.hasNext())
                {
                    EncryptionKeyManager ekm = ekmIter.next();
                    EncryptionKeyManagerBean ekmBean = new EncryptionKeyManagerBean(ekm);
                    ekmList.add(ekmBean);
                }
            }
        }
        
        return ekmList;
    }
    
    /**
     * Asks the NI encryption adapter to query encryption groups for the current storage image and
     * gives it the container and its NI services. Errors are gathered in a local
     * MultipleInternalExceptions rather than thrown. Nothing happens when there is no current
     * container.
     */
    @JSONSerializable
    public static void refreshEncryptionGroups()
    {
        StorageImageContainer sic = getCurrentStorageImageContainer();
        if(sic != null)
        {
            ESSNIAdapter_Encryption encryptionAdapter = getAdapter(sic).getEncryption();            
            MultipleInternalExceptions mie = new MultipleInternalExceptions();
            encryptionAdapter.queryEncryptionGroups((NIESSID)sic.getNIResourceID(), sic, sic.getNIServices(), mie);
        }
    }
    
    /**
     * Returns an empty list when there is no current container. The encryption group lock is held
     * only while the collection is fetched; the loop that sets labels and builds beans runs after
     * the lock is released.
     */
    @JSONSerializable
    public static List<EncryptionGroupBean> getEncryptionGroups()
    {
        List<EncryptionGroupBean> egList = new ArrayList<EncryptionGroupBean>();
        StorageImageContainer sic = getCurrentStorageImageContainer();

        if(sic != null)
        {
            Collection<EncryptionGroup> encGrps;
            synchronized(sic.getEncryptionGroupLock())
            {
                encGrps = sic.getEncryptionGroups(true);

            }
            
            for(EncryptionGroup eg: encGrps)
            {
                // only groups in state 3 get their key labels filled in
                if(eg.getState() == 3)
                {
                    // Label lookups take the group id converted to a string, and both the primary
                    // and secondary labels are written onto the group object before it is wrapped
                    // in a bean.
                    String label = SettingsLogic.getEncryptionKeyLabel(String.valueOf(eg.getId()));
                    String label2 = SettingsLogic.getEncryptionSecondKeyLabel(String.valueOf(eg.getId()));
                    eg.setLabel(label);
                    eg.setSecondaryLabel(label2);
                }
                EncryptionGroupBean egBean = new EncryptionGroupBean(eg);
                egList.add(egBean);
            }
        }
        
        return egList;
    }
    
    /**
     * Each recovery key operation builds a ConfigureRecoveryKeyTask with a different action
     * constant. This one passes no key value.
     */
    @JSONSerializable
    public static BaseTask createRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_CONFIGURE);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Verify, test and use are the recovery key actions that carry a key string to the task.
     */
    @JSONSerializable
    public static BaseTask verifyRecoveryKey(String recoveryKey)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_VERIFY, recoveryKey);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Authorize, cancel, rekey, deconfigure, enable and disable send only their action constant,
     * with no key string.
     */
    @JSONSerializable
    public static BaseTask authorizeRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_AUTHORIZE);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask cancelRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_CANCEL);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask rekeyRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_REKEY);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask deconfigureRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_DECONFIGURE);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask enableRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_ENABLE);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    @JSONSerializable
    public static BaseTask disableRecoveryKey()
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_DISABLE);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Testing maps to the AUTHENTICATE action constant, not a constant named for testing.
     */
    @JSONSerializable
    public static BaseTask testRecoveryKey(String recoveryKey)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_AUTHENTICATE, recoveryKey);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Uses the USE action and passes the supplied key string to the task unchanged.
     */
    @JSONSerializable
    public static BaseTask useRecoveryKey(String recoveryKey)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ConfigureRecoveryKeyTask task = new ConfigureRecoveryKeyTask(suc, SettingsLogic.RECOVERYKEY_ACTION_USE, recoveryKey);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Adds a single key label through AddKeyLabelTask on the current storage image container.
     */
    @JSONSerializable
    public static BaseTask addKeyLabel(String keyLabel)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        AddKeyLabelTask task = new AddKeyLabelTask(suc, keyLabel);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Accepts several labels at once and hands the whole array to a single RemoveKeyLabelTask.
     */
    @JSONSerializable
    public static BaseTask removeKeyLabels(String[] keyLabels)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        RemoveKeyLabelTask task = new RemoveKeyLabelTask(suc, keyLabels);
        addTask(task);
        
        log.logExit();
        return task;
    }
    
    /**
     * Has no JSONSerializable annotation, unlike the add and remove label methods. It passes the
     * old and new label to ModifyKeyLabelTask, which identifies the label to change by its old
     * value.
     */
    public static BaseTask modifyKeyLabel(String oldLabel, String newLabel)
    {
        log.logEntry();
        StorageImageContainer suc = getCurrentStorageImageContainer();
        ModifyKeyLabelTask task = new ModifyKeyLabelTask(suc, oldLabel, newLabel);
        addTask(task);
        
        log.logExit();
        return task;
    }
}
