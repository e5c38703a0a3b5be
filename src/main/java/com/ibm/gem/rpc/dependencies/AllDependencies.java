/*
 * Builds one fixed dependency set for the remote-call layer. The constructor maps short alias
 * names to the server-side RPC classes and registers the bean, resource and enum types those calls
 * exchange. Every registration happens in the constructor, so each new instance carries the whole
 * list and nothing is added later in this class. Nested types are registered one by one rather
 * than through their outer class.
 */
package com.ibm.gem.rpc.dependencies;

import com.ibm.evo.rpc.DependencySet;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.LoginPreference;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.events.SystemAvailabilityEvent;
import com.ibm.gem.logic.BaseTaskManager;
import com.ibm.gem.logic.UtilityRPC;
import com.ibm.gem.logic.host.HostsRPC;
import com.ibm.gem.logic.performance.PerformanceRPC;
import com.ibm.gem.logic.performance.beans.DataRequestBean;
import com.ibm.gem.logic.performance.beans.DataResponseBean;
import com.ibm.gem.logic.performance.beans.RefreshDataRequestBean;
import com.ibm.gem.logic.pool.PoolsRPC;
import com.ibm.gem.logic.pool.beans.DriveTypeBean;
import com.ibm.gem.logic.pool.beans.MArrayGridBean;
import com.ibm.gem.logic.pool.beans.PoolGridBean;
import com.ibm.gem.logic.pool.beans.PoolThresholdsBean;
import com.ibm.gem.logic.setting.SettingsRPC;
import com.ibm.gem.logic.systemevent.SystemEventRPC;
import com.ibm.gem.logic.systemevent.beans.SystemEventPropertiesBean;
import com.ibm.gem.logic.systemhealth.SystemHealthRPC;
import com.ibm.gem.logic.user.UsersRPC;
import com.ibm.gem.logic.user.beans.RoleBean;
import com.ibm.gem.logic.volume.VolumesRPC;
import com.ibm.gem.logic.volume.beans.CreateVolumeSetBean;
import com.ibm.gem.logic.volume.beans.VolumeInfoBean;

public class AllDependencies extends DependencySet {

    /**
     * Explicit serialization version, used if the set is serialized, instead of one computed from
     * the class shape.
     */
    private static final long serialVersionUID = 1L;

    public AllDependencies()
    {
        // Each alias is the name under which the paired class is registered; renaming one changes
        // the registered name, so anything using the old name no longer matches it.
        addAliasedClass("pools", PoolsRPC.class);
        addAliasedClass("systemhealth", SystemHealthRPC.class);
        addAliasedClass("systemevent", SystemEventRPC.class);
        addAliasedClass("volumes", VolumesRPC.class);
        addAliasedClass("utility", UtilityRPC.class);
        addAliasedClass("users", UsersRPC.class);
        addAliasedClass("hosts", HostsRPC.class);
        addAliasedClass("settings", SettingsRPC.class);
        // The tasks alias points at the task manager rather than at a class named as an RPC
        // service.
        addAliasedClass("tasks", BaseTaskManager.class);
        addAliasedClass("performance", PerformanceRPC.class);
        // Constants is registered twice: once under the alias Constants and once as a plain object
        // type.
        addAliasedObject("Constants", Constants.class);
        addObject(Constants.class);
        // Pool grid and drive-type types; ManagedArray itself is not added, only its nested
        // DriveType here and DiskClass further down.
        addObject(MArrayGridBean.class);
        addObject(PoolGridBean.class);
        addObject(ManagedArray.DriveType.class);
        addObject(DriveTypeBean.class);
        addObject(SystemEventPropertiesBean.class);
        // Volume and its nested types, each listed separately, followed by encryption-group and
        // key-manager states.
        addObject(Volume.class);
        addObject(CreateVolumeSetBean.class);
        addObject(Volume.DataType.class);
        addObject(Volume.VolumeType.class);
        addObject(Volume.State.class);
        addObject(EncryptionGroup.DRKState.class);
        addObject(EncryptionGroup.EncryptionGroupState.class);
        addObject(Constants.KeyManagerStatus.class);
        addObject(Volume.MTM.class);
        addObject(Volume.LCUType.class);
        addObject(Volume.SAM.class);
        addObject(Volume.EAM.class);
        addObject(VolumeInfoBean.class);
        // User, role and host types; Host contributes only its nested HostType.
        addObject(RoleBean.class);
        addObject(UserAccount.class);
        addObject(UserAccount.Role.class);
        addObject(HostSystem.class);
        addObject(HostPort.class);
        addObject(Host.HostType.class);
        addObject(ManagedArray.DiskClass.class);
        addObject(LicenseKey.class);
        // IOPort is added as a type here, while its nested state and topology enums are added with
        // the other hardware enums below.
        addObject(IOPort.class);
        addObject(LoginPreference.class);
        addObject(PoolThresholdsBean.class);
        // Hardware state, type and configuration enums, grouped by the resource class that
        // declares them.
        addObject(StorageSystem.PowerControlMode.class);
        addObject(HardwareResource.ProcessorType.class);
        addObject(HardwareResource.ProcessorConfig.class);
        addObject(StorageSystem.StorageSystemState.class);
        addObject(StorageEnclosure.StorageEnclosureState.class);
        addObject(Drive.DriveState.class);
        addObject(Drive.DriveInterfaceType.class);
        addObject(IOEnclosure.IOEnclosureState.class);
        addObject(HACard.HACardState.class);
        addObject(HACard.HACardType.class);
        addObject(HACard.HACardSpeed.class);
        addObject(IOPort.IOPortState.class);
        addObject(IOPort.IOPortTopology.class);
        addObject(DACard.DACardState.class);
        addObject(Node.NodeState.class);
        addObject(HMC.HMCState.class);
        addObject(UPS.UPSState.class);
        addObject(StorageSystem.InputPowerPhase.class);        
        addObject(UPS.EPLDStatus.class);
        // Availability status from system events, followed by the request and response beans of
        // the performance RPC.
        addObject(SystemAvailabilityEvent.AvailabilityStatus.class);
        addObject(DataRequestBean.class);
        addObject(DataResponseBean.class);
        addObject(RefreshDataRequestBean.class);
    }

}
