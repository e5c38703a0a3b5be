package com.ibm.gem.cache.resource;

import com.ibm.storage.ess.ni.option.config.NIAuxVolumeType;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeCKDRepos;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeCKDVR;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeFBRepos;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeFBVR;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;

import java.util.HashMap;

/**
 * The Class Constants.
 */
public class Constants {
	/** The performance time out value. */
	public static final int PERFORMANCE_TIME_OUT_VALUE = 7;
	
	/** Constants used to generate hashcode values. */
	public static final int HASH_CODE_INIT_VALUE = 3;
	
	/** The Constant HASH_CODE_MULTIPLY_VALUE. */
	public static final int HASH_CODE_MULTIPLY_VALUE = 31;

	/** The value indicating no change. */
	public static final int NO_CHANGE = -1;

	/** The unknown text. */
	public static final String UNKNOWN_TEXT = "Unknown";

	/** The undefined text. */
	public static final String UNDEFINED_TEXT = "Undefined";
	
	/** The port speed unknown text. */
	public static final String PORT_SPEED_UNKNOWN = UNKNOWN_TEXT;

	
	/** The Constant RAID_TYPE_MIXED. */
	public static final int RAID_TYPE_MIXED = 0;
	
	/** The Constant RAID_TYPE_RAID5. */
	public static final int RAID_TYPE_RAID5 = 1;
	
	/** The Constant RAID_TYPE_RAID10. */
	public static final int RAID_TYPE_RAID10 = 2;
	
	/** The Constant RAID_TYPE_RAID6. */
	public static final int RAID_TYPE_RAID6 = 3;

	/** The Constant MAX_NUMBER_OF_MANAGED_ARRAYS. */
	public static final int MAX_NUMBER_OF_MANAGED_ARRAYS = 196;
	
	/** The Constant EXTENT_TYPE_FB. */
	public static final int EXTENT_TYPE_FB = 0;
	
	/** The Constant EXTENT_TYPE_CKD. */
	public static final int EXTENT_TYPE_CKD = 1;
	
	/** The Constant DEVICE_TYPE_CKD. */
	public static final int DEVICE_TYPE_CKD = 0;
	
	/** The Constant DEVICE_TYPE_FB. */
	public static final int DEVICE_TYPE_FB = 1;
	
	/** The Constant DEVICE_TYPE_FB_ODD_BLOCK_SIZE. */
	public static final int DEVICE_TYPE_FB_ODD_BLOCK_SIZE = 2;

	/** The Constant TOPOLOGY_UNKNOWN. */
	public static final int TOPOLOGY_UNKNOWN = -1;
	/**
	 * Topology codes for ports; TOPOLOGY_TEXT below maps each of these, plus TOPOLOGY_UNKNOWN, to
	 * its display text.
	 */
	public static final int TOPOLOGY_FCSF = 0;
	public static final int TOPOLOGY_FCAL = 1;
	public static final int TOPOLOGY_FICON = 2;
	public static final int TOPOLOGY_SF_FICON = 3;
	/**
	 * Raw map keyed by boxed Integer, so a lookup must pass an Integer, not a Long or String, or
	 * it returns null. A code with no entry also yields null rather than UNKNOWN_TEXT.
	 */
	public static final HashMap TOPOLOGY_TEXT = new HashMap();
	static {
		TOPOLOGY_TEXT.put(new Integer(TOPOLOGY_UNKNOWN), UNKNOWN_TEXT);
		TOPOLOGY_TEXT.put(new Integer(TOPOLOGY_FCSF), "FcSf");
		TOPOLOGY_TEXT.put(new Integer(TOPOLOGY_FCAL), "FcAl");
		TOPOLOGY_TEXT.put(new Integer(TOPOLOGY_FICON), "FICON");
		TOPOLOGY_TEXT.put(new Integer(TOPOLOGY_SF_FICON), "Sf FICON");
	}

	/** The Constant TYPE_CKD_REPOSITORY. */
	public static final String TYPE_CKD_REPOSITORY = "TYPE_CKD_REPOSITORY";
	
	/** The Constant TYPE_CKD_VIRTUAL_RANK. */
	public static final String TYPE_CKD_VIRTUAL_RANK = "TYPE_CKD_VIRTUAL_RANK";
	
	/** The Constant TYPE_FB_REPOSITORY. */
	public static final String TYPE_FB_REPOSITORY = "TYPE_FB_REPOSITORY";
	
	/** The Constant TYPE_FB_VIRTUAL_RANK. */
	public static final String TYPE_FB_VIRTUAL_RANK = "TYPE_FB_VIRTUAL_RANK";


	/** The Constant FUNCTION_UNDEFINED. */ 
	public static final int FUNCTION_UNDEFINED = 0;
	
	/** The Constant FUNCTION_ENABLED. */
	public static final int FUNCTION_ENABLED = 1;
	
	/** The Constant FUNCTION_DISABLED. */
	public static final int FUNCTION_DISABLED = 2;
	
	/** The Constant MANAGE_TIERED_POOLS. */
	public static final int MANAGE_TIERED_POOLS = 2;
	
	/** The Constant MANAGE_ALL_POOLS. */
	public static final int MANAGE_ALL_POOLS = 3;
	
	/** The Constant MANAGE_NO_POOLS. */
	public static final int MANAGE_NO_POOLS = 1;
	
	/** The Constant FUNCTION_TEXT. */
	public static final HashMap FUNCTION_TEXT = new HashMap();
	/**
	 * MANAGE_TIERED_POOLS shares the value 2 with FUNCTION_DISABLED, so FUNCTION_TEXT and
	 * MANAGE_POOLS_TEXT must each be read only with codes from its own group.
	 */
	static
	{
		FUNCTION_TEXT.put(new Integer(FUNCTION_UNDEFINED), UNDEFINED_TEXT);
		FUNCTION_TEXT.put(new Integer(FUNCTION_ENABLED), "Enabled");
		FUNCTION_TEXT.put(new Integer(FUNCTION_DISABLED), "Disabled");
		
	}
	
	/** The Constant MANAGE_POOLS_TEXT. */
	public static final HashMap MANAGE_POOLS_TEXT = new HashMap();
	static
	{
		MANAGE_POOLS_TEXT.put(new Integer(MANAGE_TIERED_POOLS), "Manage tiered pools");
		MANAGE_POOLS_TEXT.put(new Integer(MANAGE_ALL_POOLS), "Manage all pools");
		MANAGE_POOLS_TEXT.put(new Integer(MANAGE_NO_POOLS), "Manage no pools");
		
	}

	/** The Constant MONITOR_UNSUPPORTED. */
	public static final int MONITOR_UNSUPPORTED = 0;

	/** The Constant MONITOR_HYBRID_VOLUMES. */
	public static final int MONITOR_HYBRID_VOLUMES = 1;

	/** The Constant MONITOR_ALL_VOLUMES. */
	public static final int MONITOR_ALL_VOLUMES = 2;

	/** The Constant MONITOR_DISABLED. */
	public static final int MONITOR_DISABLED = 3;
	
	/** The Enum StorageType. */ 
	public enum StorageType {
		
		/** The none. */
		none, 
 
 /** The fb. */
 fb, 
 
 /** The ckd. */
 ckd, 
 
 /** The unknown. */
 unknown;
		

		
		
		/**
		 * Gets the storage type enum.
		 *
		 * @param niExtentType the ni extent type
		 * @return the storage type enum, none if the extent type is null
		 */
		@SuppressWarnings("unlikely-arg-type")
		public static StorageType getStorageTypeEnum(NIExtentType niExtentType)
		{ 
			// Stays unknown only for a non-null extent type that is neither CKD nor FB; null maps
			// to none instead.
			StorageType enumValue = StorageType.unknown;
			
			if (niExtentType == null)
			{
				enumValue = StorageType.none;
			}
			else if (niExtentType instanceof NIExtentTypeCKD) 
				{
					enumValue = StorageType.ckd;
				}
				else if (niExtentType instanceof NIExtentTypeFB)
					{
						enumValue = StorageType.fb;
					}
			
				return enumValue;
		}
		
		/**
		 * Gets the storage type enum.
		 *
		 * @param niVolumeType the ni volume type
		 * @return the storage type enum
		 */
		@SuppressWarnings("unlikely-arg-type")
		public static StorageType getStorageTypeEnum(NIVolumeType niVolumeType)
		{ 
			StorageType enumValue = StorageType.unknown;
			
			// Base and map volumes both count as fixed block; a null volume type fails every
			// instanceof test and returns unknown, not none as the extent overload does.
			if (niVolumeType instanceof NIVolumeTypeFixedBlockBase) {
				enumValue = StorageType.fb;
			}
			else if (niVolumeType instanceof NIVolumeTypeFixedBlockMap) {
				enumValue = StorageType.fb;
			}
			else if (niVolumeType instanceof NIVolumeTypeCKDBase) {
				enumValue = StorageType.ckd;
			}
			else if (niVolumeType instanceof NIVolumeTypeCKDCrossCUAlias) {
				enumValue = StorageType.ckd;
			}
			else if (niVolumeType instanceof NIVolumeTypeCKDMap) {
				enumValue = StorageType.ckd;
			}
			else if (niVolumeType instanceof NIVolumeTypeCKDSingleCuAlias) {
				enumValue = StorageType.ckd;
			}
			
			return enumValue;
		}

/**
 * Maps a device type to fb or ckd; null or any other device type gives unknown.
 */
public static StorageType getStorageTypeEnum(NIDeviceType niDeviceType)
{ 
	StorageType deviceTypeValue = StorageType.unknown;
	
	if (niDeviceType instanceof NIDeviceTypeFB) {
		deviceTypeValue = StorageType.fb;
	}
	else if (niDeviceType instanceof NIDeviceTypeCKD) {
					deviceTypeValue = StorageType.ckd;
				}
			
			return deviceTypeValue;
		}

/**
 * Reverse of getStorageTypeEnum for fb and ckd only; none, unknown and null all give null, so
 * callers must check the result.
 */
public static NIExtentType convertToNIExtentType(StorageType extentType)
{
	NIExtentType option = null;
	if (extentType == StorageType.fb) {
		option = NIExtentTypeFB.Option;
	} else if (extentType == StorageType.ckd) {
		option = NIExtentTypeCKD.Option;
	}
	return option;
}

/**
 * Same rule as convertToNIExtentType: only fb and ckd produce an option, anything else gives null.
 */
public static NIDeviceType convertToNIDeviceType(StorageType extentType)
{
	NIDeviceType option = null;
	if (extentType == StorageType.fb) {
		option = NIDeviceTypeFB.Option;
	} else if (extentType == StorageType.ckd) {
		option = NIDeviceTypeCKD.Option;
	}
	return option;
}
}


	/** The Constant NUM_VIRTUAL_EXTENTS_PER_STANDARD_FB_EXTENT. */
	public static final int NUM_VIRTUAL_EXTENTS_PER_STANDARD_FB_EXTENT = 227;

	/** The Constant NUM_VIRTUAL_EXTENTS_PER_STANDARD_CKD_EXTENT. */
	public static final long NUM_VIRTUAL_EXTENTS_PER_STANDARD_CKD_EXTENT = 173;

	/** The Constant NUM_BYTES_PER_CYL_3380. */
	public static final int NUM_BYTES_PER_CYL_3380 = 712140;
	
	/** The Constant NUM_BYTES_PER_CYL_3390. */
	public static final int NUM_BYTES_PER_CYL_3390 = 849960;
	
	/** The Constant SEGMENT_CKD. */
	public static final double SEGMENT_CKD = 0.88104;
	
	
	/** The Constant SEGMENT_FB. */
	public static final double SEGMENT_FB = 1.000;
	
	/** The Constant BYTES_IN_ONE_GB_DEC. */
	public static final double BYTES_IN_ONE_GB_DEC = Math.pow((double) 10, (double)9);
	
	/** The Constant BYTES_IN_ONE_GB_BIN. */
	public static final double BYTES_IN_ONE_GB_BIN = Math.pow((double) 2, (double)30);
	
	/** The Constant BYTES_IN_ONE_MB_DEC. */
	public static final double BYTES_IN_ONE_MB_DEC = Math.pow((double) 10, (double)6);
	
	/** The Constant BYTES_IN_ONE_MB_BIN. */
	public static final double BYTES_IN_ONE_MB_BIN = Math.pow((double) 2, (double)20);
	
	/** The Constant BYTES_IN_ONE_KB_DEC. */
	public static final double BYTES_IN_ONE_KB_DEC = Math.pow((double) 10, (double)3);
	
	/** The Constant BYTES_IN_ONE_KB_BIN. */
	public static final double BYTES_IN_ONE_KB_BIN = Math.pow((double) 2, (double)10);
	
	/** The Constant NUM_TRACKS_PER_EXTENT_FB. */
	public static final int NUM_TRACKS_PER_EXTENT_FB = 16 * 1024;       /* 16 Ki */
	
	/** The Constant NUM_BLOCK_PER_TRACK_FB. */
	public static final int NUM_BLOCK_PER_TRACK_FB = 128;				/* max num blocks */

	/** The Constant NUM_BLOCKS_PER_EXTENT_FB. */
	public static final int NUM_BLOCKS_PER_EXTENT_FB = 2* 1024 * 1024;  /* 2 Mi */
	
	/** The Constant NUM_BLOCK_PER_2105_TRACK_FB. */
	public static final int NUM_BLOCK_PER_2105_TRACK_FB = 64;
	
	/** The Constant NUM_BYTES_PER_BLOCK_FB512. */
	public static final int NUM_BYTES_PER_BLOCK_FB512 = 512;
	
	/** The Constant NUM_BYTES_PER_TRACK_FB512. */
	public static final int NUM_BYTES_PER_TRACK_FB512 = NUM_BLOCK_PER_TRACK_FB * NUM_BYTES_PER_BLOCK_FB512; /* 65536 bytes */
	
	/** The Constant NUM_BYTES_PER_TRACK_CKD_3380. */
	public static final int NUM_BYTES_PER_TRACK_CKD_3380 = 47476;
	
	/** The Constant NUM_BYTES_PER_TRACK_CKD_3390. */
	public static final int NUM_BYTES_PER_TRACK_CKD_3390 = 56664;
	
	/** The Constant NUM_TRACKS_PER_CYL. */
	public static final int NUM_TRACKS_PER_CYL = 15;
	
	/** The blocks in one GB. */
	public static int BLOCKS_IN_ONE_GB_BIN = (int)BYTES_IN_ONE_GB_BIN / NUM_BYTES_PER_BLOCK_FB512;

	/** The bytes per 100 MB (decimal). */
	public static int BYTES_PER_100_MB_DEC = (int)BYTES_IN_ONE_GB_DEC / 10;
	
	/** The Constant CYLINDERS_PER_EXTENT. */
	public static final int CYLINDERS_PER_EXTENT = 1113;
	
	/** The Constant CKD_META_TRACKS_PER_VIRTUAL_EXTENT. */
	public static final long CKD_META_TRACKS_PER_VIRTUAL_EXTENT = 672; 	
	
	/** The Constant FB_META_TRACKS_PER_VIRTUAL_EXTENT. */
	public static final long FB_META_TRACKS_PER_VIRTUAL_EXTENT = 576; 	 //That's in terms of 512 bytes blocks
	
	/** The Constant CKD_META_TRACKS_PER_EXTENT. */
	public static final long CKD_META_TRACKS_PER_EXTENT = 116865;	
	
	/** The Constant FB_META_TRACKS_PER_EXTENT. */
	public static final long FB_META_TRACKS_PER_EXTENT = 131072;	
	

	/** The Constant BYTES_PER_GB. */
	public static final double BYTES_PER_GB = Math.pow((double) 2, (double)30);
	
	/** The Constant CYLS_PER_GB. */
	public static final double CYLS_PER_GB = BYTES_PER_GB / NUM_BYTES_PER_CYL_3390;
	
	/** The Constant CKD_EXTENT_OVER_GB. */
	public static final double CKD_EXTENT_OVER_GB = CYLINDERS_PER_EXTENT / CYLS_PER_GB ;
	
	/** The Constant CKD_GB_OVER_EXTENT. */
	public static final double CKD_GB_OVER_EXTENT = CYLS_PER_GB / CYLINDERS_PER_EXTENT;
	
	/** The Constant FB_EXTENT_OVER_GB. */
	public static final double FB_EXTENT_OVER_GB = 1.0000;
	
	/** The Constant FB_GB_OVER_EXTENT. */
	public static final double FB_GB_OVER_EXTENT = 1.0000;

	/** The Constant CKD_SECTORS_PER_EXTENT. */
	public static final long CKD_SECTORS_PER_EXTENT = 1869840;
	
	/** The Constant FB_SECTORS_PER_EXTENT. */
	public static final long FB_SECTORS_PER_EXTENT = 2097152; //(16*1024*1024) / 8
	
	/** The Constant REPOSITORY_FIXED_META_SECTORS. */
	public static final long REPOSITORY_FIXED_META_SECTORS = 65536 / 2;
	
	/** The Constant REPOSITORY_PER_EXTENT_META_SECTORS. */
	public static final long REPOSITORY_PER_EXTENT_META_SECTORS = 45056 / 2 ;

	/** The Constant MAX_CAPACITY_IN_EXTENTS. */
	public static final long MAX_CAPACITY_IN_EXTENTS = 2097152;
	
	/** The Constant CKD_MAX_CYLS_REGULAR_VOL. */
	public static final long CKD_MAX_CYLS_REGULAR_VOL = 65520;

	/** The Constant ESE_THRESHOLD_CONSTANT. */
	public static final double ESE_THRESHOLD_CONSTANT = 0.70;
	
	/** The Constant MAX_WAIT_TIME. */
	public final static int MAX_WAIT_TIME = 120000; // 2 minutes
	
	/** The Constant SLEEP_INTERVAL. */
	public final static int SLEEP_INTERVAL = 5000; // 5 seconds
	
// License Keys	
	/** The Constant OPERATING_ENV_LICENCE_KEY_10. */
	public final static String OPERATING_ENV_LICENCE_KEY_10 = "10"; //Operating Environment License
	
	/** The Constant FLASHCOPY_KEY_23. */
	public final static String FLASHCOPY_KEY_23 = "23"; //FlashCopy 	
	
	/** The Constant REMOTE_MIRROR_COPY_KEY_22. */
	public final static String REMOTE_MIRROR_COPY_KEY_22 = "22"; //Remote Mirror and Copy	
	
	/** The Constant PARALLEL_ACCESS_VOLUMES_KEY_20. */
	public final static String PARALLEL_ACCESS_VOLUMES_KEY_20 = "20"; //Parallel Access Volumes (PAV) 	
	
	/** The Constant REMOTE_MIRRORFORZOS_KEY_21. */
	public final static String REMOTE_MIRRORFORZOS_KEY_21 = "21"; //Remote Mirror for z/OS 	
	
	/** The Constant METRO_GLOBAL_MIRROR_KEY_27. */
	public final static String METRO_GLOBAL_MIRROR_KEY_27 = "27"; //Metro/GlobalMirror 
	
	/** The Constant GLOBAL_MIRROR_KEY_26. */
	public final static String GLOBAL_MIRROR_KEY_26= "26"; //Global Mirror 
	
	/** The Constant METRO_MIRROR_KEY_25. */
	public final static String METRO_MIRROR_KEY_25 = "25"; //Metro Mirror 

	/** The Constant SPACE_EFFICIENT_COPY_KEY_24. */
	public final static String SPACE_EFFICIENT_COPY_KEY_24 = "24"; //Space-efficient copy 	

	/** The Constant RMZ_RESYNC_KEY_28. */
	public final static String RMZ_RESYNC_KEY_28 = "28"; //RMZ Resync	

	/** The Constant HYPER_PARALLEL_ACCESS_VOLUMES_KEY_30. */
	public final static String HYPER_PARALLEL_ACCESS_VOLUMES_KEY_30 = "30"; // IBM HyperParallel Access Volumes (HyperPAV)	

	/** The Constant HIGH_PERFORMANCE_31. */
	public final static String HIGH_PERFORMANCE_31 = "31"; // High Performance FICON (zHPF)
	
	/** The Constant ORACLE_HARD_KEY_40. */
	public final static String ORACLE_HARD_KEY_40 =  "40"; //Oracle Hard

// General
	/** The Constant LICENSE_KEYS_VALID_XMLFILE. */
	public final static String LICENSE_KEYS_VALID_XMLFILE = "valid";
	
	/** The Constant LICENSE_KEYS_INVALID_XMLFILE. */
	public final static String LICENSE_KEYS_INVALID_XMLFILE = "invalid";
	
	/** The Constant UNIT_TYPE_UNKNOWN. */
	public final static int UNIT_TYPE_UNKNOWN = 0;
	
	/** The Constant UNIT_TYPE_2107. */
	public final static int UNIT_TYPE_2107 = 1;
	
	/** The Constant UNIT_TYPE_2105. */
	public final static int UNIT_TYPE_2105 = 2;
	
	/** The Constant UNIT_TYPE_1750. */
	public final static int UNIT_TYPE_1750 = 3;
	
	/** The Constant UNIT_1750_AVAILABLE_CAPACITY. */
	public final static int UNIT_1750_AVAILABLE_CAPACITY = -1;
	
	/** The Constant MAX_VOLUMES_PER_MAP_VOLUME_GROUP. */
	public final static int MAX_VOLUMES_PER_MAP_VOLUME_GROUP = 256;
	
	/** The Constant LUN_ID_USED. */
	public static final String LUN_ID_USED = "used";
	
	/** The Constant LUN_ID_OPEN. */
	public static final String LUN_ID_OPEN = "open";

	/**
	 * The Enum ETSetting.
	 */
	public enum ETSetting{ None, Tiered, All}
	
	/**
	 * The Enum EasyTierAutoMode.
	 */
	public enum EasyTierAutoMode{ Undefined, None, Tiered, All}
	

	/**
	 * The Enum EasyTierMonitor.
	 */
	public enum EasyTierMonitor{ Unsupported, None, AutoMode, All}

	/**
	 * The Enum EasyTierTritonMode.
	 */
	public enum EasyTierTritonMode{ Unsupported, disabled, enabled}
	
	/**
	 * The Enum EasyTierMirrorCoordinationMode.
	 */
	public enum EasyTierMirrorCoordinationMode{ Unsupported, disabled, enabled}
	

	/** The Enum CapacityUnit. */
	public enum CapacityUnit{ TiB, GiB, Block, KMod1, Mod1, Cylinder }
	
	/**
	 * Connection state of a resource; StateSeverity lists the icon levels from error to none.
	 */
	public enum State {connected, disconnected, locked}
	
	public enum StateSeverity {red_error, orange_warning, yellow_warning, green_check, no_icon }


	/**
	 * Order of constants sets ordinal(), so inserting a mode in the middle changes any stored or
	 * compared ordinals.
	 */
	public enum IOPriorityManagementMode { unsupported, disabled, monitored, monitored_with_snmp, managed, managed_with_snmp}
	
	/** The Enum Enablement. */
	public enum Enablement { enabled, disabled }
	
	/**
	 * Turns an auxiliary volume type into one of the TYPE_* strings; null or an unmatched type
	 * gives null. Its inverse is convertAuxVolumeType, and both must change together.
	 */
	public static String convertNIAuxVolumeType(NIAuxVolumeType type)
	{
    		String newType = null;
        	if (type instanceof NIAuxVolumeTypeCKDRepos)
        	{
        		newType = Constants.TYPE_CKD_REPOSITORY;
        	}
        	else if (type instanceof NIAuxVolumeTypeCKDVR)
        		{        	
        			newType = Constants.TYPE_CKD_VIRTUAL_RANK;
        		}
        		else 
        			if  (type instanceof NIAuxVolumeTypeFBRepos)
        			{
        				newType = Constants.TYPE_FB_REPOSITORY;
        			}
        			else if (type instanceof NIAuxVolumeTypeFBVR)
        			{
        				newType = Constants.TYPE_FB_VIRTUAL_RANK;
        			}

    		return newType;

	}

	/**
	 * String match is exact and case-sensitive; null or any other text yields a null option.
	 */
	public static NIAuxVolumeType convertAuxVolumeType(String type)
	{
		NIAuxVolumeType option = null;
		if (Constants.TYPE_CKD_REPOSITORY.equals(type)) {
			option = NIAuxVolumeTypeCKDRepos.Option;
		} else if (Constants.TYPE_CKD_VIRTUAL_RANK.equals(type)) {
			option = NIAuxVolumeTypeCKDVR.Option;
		} else if (Constants.TYPE_FB_REPOSITORY.equals(type)) {
			option = NIAuxVolumeTypeFBRepos.Option;
		} else if (Constants.TYPE_FB_VIRTUAL_RANK.equals(type)) {
			option = NIAuxVolumeTypeFBVR.Option;
		}
		return option;
	}
	
	/**
	 * Combines the key manager state and status into one value.
	 */
	@SuppressWarnings("unlikely-arg-type")
	public enum KeyManagerStatus {
		deactivated_state, normal_status, degraded_status_hmc1, degraded_status_hmc2, critical_status, failed_status, unknown_status, unknown;
		
		public static KeyManagerStatus getKeyManagerStatusEnum(Integer keyMgrState, Integer keyMgrStatus)
		{
			// Unboxing here throws NullPointerException if either argument is null.
			int state = keyMgrState;
			int status = keyMgrStatus;
			// A state of 1 wins over any status: status is not read at all when the manager is
			// deactivated.
			if(state == 1)			 {
				return deactivated_state;
			}
		else {
			// Status codes are not in enum order, for example 60 is critical and 30 is failed;
			// codes outside the listed set give unknown, which differs from unknown_status (code
			// 40).
			switch (status) {
			case 1: 
				return normal_status;
			case 10:
				return degraded_status_hmc1;
			case 20:
				return degraded_status_hmc2;
			case 60:
				return critical_status;
			case 30:
				return failed_status;
			case 40:
				return unknown_status;
			default: 
				return unknown;
			}
		}
		}
	}
	
	@SuppressWarnings("unlikely-arg-type")
	public enum EncriptionPolicyState {
		
		key_accessible, key_inaccessible, unconfigured, rekeying, unknown;
		
		public static EncriptionPolicyState getEncriptionPolicyStateEnum(Integer encPolState)
		{
			EncriptionPolicyState enc_pol_state;
			
			// Switching on the Integer unboxes it, so a null argument throws NullPointerException
			// rather than giving unknown.
			switch (encPolState) 
				{
				case 0: 
					enc_pol_state = key_accessible;
					break;
				// Code 1 means rekeying and 2 means inaccessible, which is not the order the
				// constants are declared in.
				case 1:
					enc_pol_state = rekeying;
					break;
				case 2:
					enc_pol_state = key_inaccessible;
					break;
				case 3:
					enc_pol_state = unconfigured;
					break;
				default: 
					enc_pol_state = unknown;
					break;
				}
				
			return enc_pol_state;
		}
		
	}
	
	@SuppressWarnings("unlikely-arg-type")
	public enum RecoveryKeyState {
		
		enabled, disabled, used, rekeyed;
		
		/**
		 * Exact, case-sensitive match on the constant names; anything else, including null,
		 * returns null rather than a default value.
		 */
		public static RecoveryKeyState getRecoveryKeyStateEnum (String recoveryKeyState)
		{
			if ("enabled".equals(recoveryKeyState)){
				return enabled;
			}
			else if ("disabled".equals(recoveryKeyState)){
				return disabled;
			}
			else if ("used".equals(recoveryKeyState)){
				return used;
			}
			else if ("rekeyed".equals(recoveryKeyState)){
				return rekeyed;
			}
			else {
				return null;
			}
			
			
		}

	}
	
	@SuppressWarnings("unlikely-arg-type")
	public enum TargetWriteInhibit {
		
		enabled, disabled, unknown;
		
		public static TargetWriteInhibit getTargetWriteInhibitEnum (Boolean isEnabled) {
			
			if (isEnabled != null) {
				// Null means the setting was not reported and maps to unknown; only a non-null
				// value picks enabled or disabled.
				return (isEnabled == true) ? enabled : disabled;
			}
			else {
				return unknown;
			}
		}

	}
		
	/*
	PMIR properties of a copy-set. Possible values are:
	  0x00 PreserveMirror No
	  0x01 PreserveMirror Preferred (Executed)
	  0x02 PreserveMirror Required
	  0x03 PreserveMirror Preferred at Secondary
	  0x04 PreserveMirror Undefined (unknown)
	 */
	@SuppressWarnings("unlikely-arg-type")
	public enum Pmir {
		preserve_mirror_no, preserve_mirror_preferred_executed, preserve_mirror_required, preserve_mirror_secondary, preserve_mirror_undefined, unknown; 
	
		
		/**
		 * Codes 0 to 4 follow the PreserveMirror table above; other codes give unknown. A null
		 * argument throws NullPointerException when unboxed by the switch.
		 */
		public static Pmir getPmirEnum(Integer pmir)
		{
			switch (pmir)
			{
			case 0: 
				return preserve_mirror_no;
			case 1:
				return preserve_mirror_preferred_executed;
			case 2:
				return preserve_mirror_required;
			case 3:
				return preserve_mirror_secondary;
			case 4:
				return preserve_mirror_undefined;
			default:			
				return unknown;		
			}	
		}
	}

	@SuppressWarnings("unlikely-arg-type")
	public enum FlashCopyState {
		normal, validation_required, target_failed, volume_inaccessible, invalid, unknown;
		
		public static FlashCopyState getFlashCopyStateEnum(Integer state)
		{
			// Codes start at 1, and 0 or codes above 5 give unknown; a null argument throws
			// NullPointerException.
			switch (state)
			{
			case 1:
				return normal;
			case 2:
				return validation_required;
			case 3:
				return target_failed;
			case 4:
				return volume_inaccessible;
			case 5:
				return invalid;
			default:
				return unknown;
			}
		}
	}

}
