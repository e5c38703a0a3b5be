/*
 * Stand-in for the management client library (com.ibm.storage.ess.ni), which can't be had.
 */
package com.ibm.storage.ess.ni.application.resource;

import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.util.Calendar;

/**
 * An entry of the storage system's event log. getEventClass() names its kind as one of the nested
 * interfaces; getParameter(i) and getFormattedParam(i) carry its data raw and as text.
 */
public interface NISystemEvent extends NIResource {

    Class<?> getEventClass();
    int getEventType();
    String getFormattedParam(int index);
    NISystemEventID getID();
    Object getParameter(int index);
    int getSeverity();
    Calendar getTime();
    boolean isAutoDeactivated();

    // Event classes, as returned by getEventClass().
    interface AliasCreatedForBaseVolume { }
    interface AliasRemovedForBaseVolume { }
    interface ArrayAssigned { }
    interface ArrayCapacityChanged { }
    interface ArrayConfigured { }
    interface ArrayInstalled { }
    interface ArrayOverdriven { }
    interface ArrayRemoved { }
    interface ArrayStateChanged { }
    interface ArrayUnassigned { }
    interface AuthenticationPolicyActivated { }
    interface AuthenticationPolicyRenamed { }
    interface AuthenticationPolicyStateChanged { }
    interface AuthenticationPolicyTested { }
    interface BSMReplaced { }
    interface BSMStateChanged { }
    interface DACardReplaced { }
    interface DACardStateChanged { }
    interface DCUPSReplaced { }
    interface DCUPSStateChanged { }
    interface DriveReplaced { }
    interface DriveStateChanged { }
    interface ESERepositoryCreatedOnPool { }
    interface ESERepositoryRemovedFromPool { }
    interface ESERepositoryResizedOnPool { }
    interface ESEVolumeChangedAllocatedCapacity { }
    interface ESSNetCopyServicesSettingsChanged { }
    interface EasyTierModeSet { }
    interface EncryptionGroupCertificateUpdated { }
    interface EncryptionGroupDisabled { }
    interface EncryptionPolicyKeyLabelsChanged { }
    interface FlashCopyRelationshipCompleted { }
    interface FlashCopyRelationshipEstablished { }
    interface FlashCopyRelationshipStateChanged { }
    interface FlashCopyRelationshipWithdrawn { }
    interface GroupedVolumeMappedToHost { }
    interface GroupedVolumeMappedToUnassignedHostPort { }
    interface GroupedVolumeUnmappedFromHost { }
    interface GroupedVolumeUnmappedFromUnassignedHostPort { }
    interface HACardReplaced { }
    interface HACardStateChanged { }
    interface HMCCodeLevelUpdated { }
    interface HMCModemAccessChanged { }
    interface HMCReplaced { }
    interface HMCSSHCommandLineAccessModified { }
    interface HMCServiceWUIAccessModified { }
    interface HMCStateChanged { }
    interface HMCVPNStateChanged { }
    interface HostCreated { }
    interface HostDeleted { }
    interface HostIOPortMaskModified { }
    interface HostPortAddedToHost { }
    interface HostPortRemovedFromHost { }
    interface HostPortStateChanged { }
    interface HostRenamed { }
    interface HostStateChanged { }
    interface IOEnclosureReplaced { }
    interface IOEnclosureStateChanged { }
    interface IOPortOverdriven { }
    interface IOPortStateChanged { }
    interface IOPortTopologyModified { }
    interface IOPriorityManagerModeSet { }
    interface IPPEncryptionGroupCreated { }
    interface KeyManagerCreated { }
    interface KeyManagerDeleted { }
    interface KeyManagerStateChanged { }
    interface LSSCreated { }
    interface LSSDeleted { }
    interface LSSSSIDModified { }
    interface LicensedFeatureKeyApplied { }
    interface LocalAuthenticationPolicyPasswordSettingsModified { }
    interface LocalAuthenticationPolicyReset { }
    interface LocalAuthenticationPolicyResynchronized { }
    interface LoginMessageSetting { }
    interface MappingAddedToRemoteAuthenticationPolicy { }
    interface ModifiedCopyServicesAttributesOfLSS { }
    interface ModifiedLUNMappingOfVolume { }
    interface ModifiedPerformancePolicyOfVolume { }
    interface ModifiedResourceScopeOfLSS { }
    interface ModifiedResourceScopeOfVolume { }
    interface ModifiedTypeOfVolume { }
    interface NodeCodeLevelUpdated { }
    interface NodeReplaced { }
    interface NodeStateChanged { }
    interface PerformanceMetricsUpdated { }
    interface PoolCapacityChangedInDetail { }
    interface PoolCapacityLimitModified { }
    interface PoolCapacityStatusChanged { }
    interface PoolCreated { }
    interface PoolESERepositoryCapacityStatusChanged { }
    interface PoolESERepositoryThresholdModified { }
    interface PoolMergeCompleted { }
    interface PoolOverProvisionedCapacityStatusChanged { }
    interface PoolOverProvisionedESERepositoryCapacityStatusChanged { }
    interface PoolOverProvisionedTSERepositoryCapacityStatusChanged { }
    interface PoolRemoved { }
    interface PoolRenamed { }
    interface PoolTSERepositoryCapacityStatusChanged { }
    interface PoolTSERepositoryThresholdModified { }
    interface PoolThresholdModified { }
    interface PowerModeChanged { }
    interface RackStateChanged { }
    interface RecoveryKeyStateChanged { }
    interface RemoteAuthenticationPolicyCreated { }
    interface RemoteAuthenticationPolicyDeleted { }
    interface RemoteAuthenticationPolicySettingsModified { }
    interface RemotePathCreated { }
    interface RemotePathDeleted { }
    interface RemovedMappingFromRemoteAuthenticationPolicy { }
    interface ResourceScopeCopyServicesEnablementModified { }
    interface ResourceScopeCreated { }
    interface ResourceScopeDeleted { }
    interface ResourceScopeGlobalMirrorSettingsModified { }
    interface StorageEnclosureReplaced { }
    interface StorageEnclosureStateChanged { }
    interface StorageSystemRenamed { }
    interface StorageSystemStateChanged { }
    interface SystemCallHomeCompleted { }
    interface SystemCustomerNotification { }
    interface SystemEventLost { }
    interface SystemEventTrimmed { }
    interface SystemEventTrimmingPending { }
    interface TSERepositoryAddedToPool { }
    interface TSERepositoryRemovedFromPool { }
    interface TSEVolumeChangedAllocatedCapacity { }
    interface UnassignedHostPortAssignedtoHost { }
    interface UnassignedHostPortCreated { }
    interface UnassignedHostPortDeleted { }
    interface UnassignedHostPortModified { }
    interface UnknownSystemEvent { }
    interface UserCreated { }
    interface UserDeleted { }
    interface UserDisconnected { }
    interface UserFailedLoginAndLocked { }
    interface UserLocked { }
    interface UserLoggedOff { }
    interface UserLoggedOn { }
    interface UserLoginFailed { }
    interface UserPasswordExpired { }
    interface UserPasswordModified { }
    interface UserResourceScopeModified { }
    interface UserRoleofUserModified { }
    interface UserUnlocked { }
    interface VolumeCreated { }
    interface VolumeDeleted { }
    interface VolumeExpanded { }
    interface VolumeFinishedCapacityMigration { }
    interface VolumeMappedToHost { }
    interface VolumeMappedToUnassignedHostPort { }
    interface VolumeMigrationUpdate { }
    interface VolumeMovementToAnotherPoolStarted { }
    interface VolumeRedistributeStarted { }
    interface VolumeRenamed { }
    interface VolumeStateChanged { }
    interface VolumeUnmappedFromHost { }
    interface VolumeUnmappedFromUnassignedHostPort { }
    interface VolumeVOLSERset { }
    interface Warmstart { }
}
