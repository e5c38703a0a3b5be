/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.constants.NIHostConstants;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.identifiers.NIEKMServerID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIEncryptionGroupID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIPerformanceGroupID;
import com.ibm.storage.ess.ni.identifiers.NIResourceGroupID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostID;
import com.ibm.storage.ess.ni.identifiers.NISCSIHostPortID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.resource.NIEKMServerImpl;
import com.ibm.storage.ess.ni.resource.NIEncryptionGroupImpl;
import com.ibm.storage.ess.ni.resource.NIEssAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIHostTypeImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NIUserAccountImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;

/**
 * Builds the resources a client sends to the storage system to have them created. Numbers the
 * storage system hands out (pool, host and host port numbers) are -1 in the IDs until then.
 */
public final class NIResourceFactory {

    private NIResourceFactory() {
    }

    /**
     * @param rankGroup rank group (server) 0 or 1 the pool belongs to
     * @param extentLimit share of the pool's extents that may be allocated, 1.0 for all (nothing reserved)
     * @param name name of the pool
     * @param encryptionGroup number of the pool's encryption group, 0 for none
     */
    public static NIExtentPool newExtentPool(NIESSID ess, int rankGroup, NIExtentType extentType, float extentLimit,
                                             String name, int encryptionGroup) {
        NIExtentPoolImpl pool = new NIExtentPoolImpl(new NIExtentPoolID(ess, -1));
        pool.setRankGroup(rankGroup);
        pool.setExtentType(extentType);
        pool.setExtentLimit(extentLimit);
        pool.setUserName(name);
        pool.setEncryptionGroupID(new NIEncryptionGroupID(ess, encryptionGroup));
        return pool;
    }

    public static NILSS newLSS(NIESSID ess, int lssNumber, int ssid, NIDeviceType deviceType, NICKDBaseCUType cuBaseType) {
        NILSSImpl lss = new NILSSImpl(new NILSSID(ess, lssNumber));
        lss.setSSID(ssid);
        lss.setDeviceType(deviceType);
        lss.setCUBaseType(cuBaseType);
        return lss;
    }

    /**
     * A base volume.
     *
     * @param capacity capacity in the unit of the data type (blocks or cylinders)
     * @param storageAllocationMethod standard, track or extent space-efficient
     * @param extentAllocationMethod how extents are spread over the ranks
     */
    public static NIVolume newVolume(NILSSID lss, int volNumber, String name, NIExtentPoolID extentPool, NIDataType dataType,
                                     NIVolumeType volumeType, long capacity, int storageAllocationMethod,
                                     int extentAllocationMethod, NIPerformanceGroupID performanceGroup,
                                     NIResourceGroupID resourceGroup) {
        NIVolumeImpl volume = new NIVolumeImpl(new NIVolumeID(lss, volNumber));
        volume.setUserName(name);
        volume.setExtentPool(extentPool);
        volume.setDataType(dataType);
        volume.setVolumeType(volumeType);
        volume.setCapacity(capacity);
        volume.setRequestedCapacity(capacity);
        volume.setStorageAllocationMethod(storageAllocationMethod);
        volume.setExtentAllocationMethod(extentAllocationMethod);
        volume.setPerformanceGroup(performanceGroup);
        volume.setResourceGroup(resourceGroup);
        return volume;
    }

    /**
     * An alias of a CKD base volume.
     */
    public static NIVolume newVolume(NILSSID lss, int volNumber, NIVolumeID baseVolume, NIVolumeType volumeType, String name) {
        NIVolumeImpl volume = new NIVolumeImpl(new NIVolumeID(lss, volNumber));
        volume.setOriginalBaseVolumeID(baseVolume);
        volume.setVolumeType(volumeType);
        volume.setUserName(name);
        volume.setAlias(true);
        return volume;
    }

    /**
     * @param hostType name of the host type, column 0 of {@link NIHostConstants#getHostInfo}
     */
    public static NISCSIHost newSCSIHost(NIESSID ess, String name, String hostType) {
        int index = NIHostConstants.getHostIndex(hostType);
        NIHostTypeImpl type = new NIHostTypeImpl();
        type.setHostType(hostType);
        type.setPortProfile(NIHostConstants.getHostInfo(index, 2));
        type.setAddressDiscovery(NIHostConstants.LUN_POLLING.equals(NIHostConstants.getHostInfo(index, 3)) ? 1 : 0);
        type.setLogicalSize("520".equals(NIHostConstants.getHostInfo(index, 4)) ? 1 : 0);
        NISCSIHostImpl host = new NISCSIHostImpl(new NISCSIHostID(ess, -1));
        host.setName(name);
        host.setHostType(type);
        return host;
    }

    public static NISCSIHostPort newSCSIHostPort(NISCSIHostID host, long wwpn) {
        NISCSIHostPortImpl port = new NISCSIHostPortImpl(new NISCSIHostPortID(host.getESS(), -1));
        port.setHost(host);
        port.setWWPN(wwpn);
        return port;
    }

    public static NIUserAccount newUserAccount(String name, String password, String[] userGroups) {
        return newUserAccount(name, password, userGroups, null);
    }

    public static NIUserAccount newUserAccount(String name, String password, String[] userGroups, String resourceScope) {
        NIUserAccountImpl account = new NIUserAccountImpl();
        account.setName(name);
        account.setPassword(password);
        account.setUserGroups(userGroups);
        account.setResourceScope(resourceScope);
        return account;
    }

    /**
     * @param condition 2 for an active key server, 1 for an inactive one
     */
    public static NIEKMServer newEKMServer(String ip, int port, int condition, int number) {
        NIEKMServerImpl server = new NIEKMServerImpl(new NIEKMServerID(number));
        server.setIP(ip);
        server.setPort(port);
        server.setCondition(condition);
        return server;
    }

    public static NIEncryptionGroup newEncryptionGroup(NIESSID ess, String keyLabel, int number) {
        return newEncryptionGroup(ess, keyLabel, null, number);
    }

    public static NIEncryptionGroup newEncryptionGroup(NIESSID ess, String keyLabel, String secondaryKeyLabel, int number) {
        NIEncryptionGroupImpl group = new NIEncryptionGroupImpl(new NIEncryptionGroupID(ess, number));
        group.setEncryptionGroupID(number);
        group.setKeyLabel(keyLabel);
        group.setSecondaryKeyLabel(secondaryKeyLabel);
        return group;
    }

    public static NIEssAuthenticationPolicy createEssPolicy(String name) {
        return new NIEssAuthenticationPolicyImpl(new NIAuthenticationPolicyID(name));
    }
}
