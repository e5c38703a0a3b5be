package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.ResourceUtils;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.reference.VolumeReference;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.application.resource.NIVolume;
import com.ibm.storage.ess.ni.application.results.NIExtentSummaryResult;
import com.ibm.storage.ess.ni.application.results.NIQuerySpaceEfficientVolumeResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model3TPF;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType3990Model6;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUTypeBS2000;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataType3390Extended;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512T10DIF;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520ProtectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520UnprotectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIDataTypeUnknown;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDCrossCUAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDMap;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeCKDSingleCuAlias;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockBase;
import com.ibm.storage.ess.ni.option.config.NIVolumeTypeFixedBlockMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GEM cache resource class for a single volume in the storage unit.
 */
public class Volume extends DSResource implements DSDeepCloneable {

	private static final long serialVersionUID = 1L;

	private static final GemLogger log = GemLogUtilities.getGemLogger();

	// MOD 1 is standard with 1113 cylinders
	public static final int CYLINDERS_MOD1 = 1113;

	// MOD 2 is 2 * mod 1
	public static final int CYLINDERS_3380_MOD2 = 2226;

	// 3390 MOD 3, 3380 MOD 3
	public static final int CYLINDERS_3380_MOD3 = 3339;
	public static final int CYLINDERS_3390_MOD3 = CYLINDERS_3380_MOD3;
	public static final int CYLINDERS_3390_MOD3_MIN = 1;
	public static final int CYLINDERS_3390_MOD3_MAX = CYLINDERS_3390_MOD3;

	// 3390 MOD 9
	public static final int CYLINDERS_3390_MOD9 = CYLINDERS_MOD1 * 9;
	/**
	 * A mod 9 starts one cylinder above the largest mod 3, at 3340 cylinders.
	 */
	public static final int CYLINDERS_3390_MOD9_MIN = CYLINDERS_3390_MOD3_MAX + 1;
	public static final int CYLINDERS_3390_MOD9_MAX = 65520;

	// min and max values for 3390 custom volume definiton
	public static final int CYLINDERS_3390_CUSTOM_MIN = 1;
	public static final int CYLINDERS_3390_CUSTOM_MAX = 65520;

	// Max cylinders for a 3390 mod A volume
	public static final int CYLINDERS_3390_MODA_MAX = 262668;

	// Max # of extents for a fixed block volume.
	public static final int EXTENTS_FB_VOLUME_MAX = 2048;

	// Methods to create a name to be displayed in the GUI
	public static String createGUIDisplayName(int id, String unmodifiedName) {
		return unmodifiedName + '_' + Utils.hexStringFromLong(id, 4);
	}

	public static String createGUIDisplayName(int lssNumber, int volNumber, String unmodifiedName) {
		return unmodifiedName + '_' + Utils.hexStringFromLong(lssNumber, 2) + Utils.hexStringFromLong(volNumber, 2);
	}

	public enum State {
		normal,
		pinned,
		read_only,
		inaccessible,
		virtual_space_fault,
		data_loss,
		configuring,
		reconfiguring,
		deconfiguring,
		merging,
		migrating,
		migrating_canceled,
		migrating_paused,
		migrating_error,
		configuration_error,
		reconfiguration_error,
		deconfiguration_error,
		transposition_error,
		unknown;
		
		// these sets are all states for which we should trigger appropriate alerts
		public static Set<State> errors;
		static {
			errors = new HashSet<State>();
			errors.add(data_loss);
			errors.add(read_only);
			errors.add(inaccessible);
			errors.add(pinned);
			errors.add(unknown);
			// The sets are wrapped after filling, so callers cannot change which states raise
			// alerts.
			errors = Collections.unmodifiableSet(errors);
		}
		public static Set<State> warnings;
		static {
			warnings = new HashSet<State>();
			warnings.add(virtual_space_fault);
			warnings.add(transposition_error);
			warnings.add(migrating_error);
			warnings.add(configuration_error);
			warnings.add(reconfiguration_error);
			warnings.add(deconfiguration_error);
			warnings = Collections.unmodifiableSet(warnings);
		}

        public static State getStateEnum(int niDataState, int niConfigState) {
	        State enumValue = unknown;
	        // The data state wins: only when the data state is 0 (normal) does the configuration
	        // state decide the result. Codes not listed fall through to unknown, which is in the
	        // error set.
	        switch (niDataState) {
	        case 0:     // NIVolume.VOLUME_DATA_STATE_NORMAL
	            switch (niConfigState) {
	            case 0:     // NIVolume.VOLUME_CONFIG_STATE_NONE
	                return normal;
	            case 2:    // NIVolume.VOLUME_CONFIG_STATE_CONFIGURING
	                return configuring;
	            case 3:    // NIVolume.VOLUME_CONFIG_STATE_RECONFIGURING
	                return reconfiguring;
	            case 4:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING
	                return migrating;
	            case 5:    // NIVolume.VOLUME_CONFIG_STATE_DECONFIGURING
	                return deconfiguring;
	            case 6:    // NIVolume.VOLUME_CONFIG_STATE_CONF_ERROR
	                return configuration_error;
	            case 7:    // NIVolume.VOLUME_CONFIG_STATE_RECONF_ERROR
	                return reconfiguration_error;
	            case 8:    // NIVolume.VOLUME_CONFIG_STATE_MIGR_ERROR
	                return migrating_error;
	            case 9:    // NIVolume.VOLUME_CONFIG_STATE_MERGING
	                return merging;
	            case 10:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING_PAUSED
	                return migrating_paused;
	            case 11:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING_CANCELED
	                return migrating_canceled;
	            case 13:    // NIVolume.VOLUME_CONFIG_STATE_TRANSPOSING_ERROR
	                return transposition_error;
	            case 56:    // NIVolume.VOLUME_CONFIG_STATE_DECONF_ERROR
	                return deconfiguration_error;
	            default:
	                return enumValue;
	            }
	        case 1:    // NIVolume.VOLUME_DATA_STATE_PINNED
	            return pinned;
	        case 2:    // NIVolume.VOLUME_DATA_STATE_READ_ONLY
	            return read_only;
	        case 3:    // NIVolume.VOLUME_DATA_STATE_INACCESSIBLE
	            // A volume whose data is inaccessible while its configuration state is 5
	            // (deconfiguring) is reported as deconfiguring, not as an error. Every other
	            // inaccessible data state maps to inaccessible.
	            return niConfigState == 5 ? deconfiguring : inaccessible;
	        case 4:    // NIVolume.VOLUME_DATA_STATE_VIRTUAL_SPACE_FAULT
	            return virtual_space_fault;
	        case 5:    // NIVolume.VOLUME_DATA_STATE_DATA_LOSS_ALLOCATION
	        case 6:    // NIVolume.VOLUME_DATA_STATE_DATA_LOSS_ON_DISK
	        case 7:    // NIVolume.VOLUME_DATA_STATE_DATA_LOSS_HARDWARE_FAILURE
	        case 8:    // NIVolume.VOLUME_DATA_STATE_DATA_LOSS_DRIVE_ERROR
	        case 10:   // NIVolume.VOLUME_DATA_STATE_DATA_LOSS_RAID_ARRAY
	            return data_loss;
	        case 9:    // NIVolume.VOLUME_DATA_STATE_INACCESSIBLE_MIRROR
	        case 11:   // NIVolume.VOLUME_DATA_STATE_INACCESSIBLE_REMOVING
	            return inaccessible;
	        default:
		        return enumValue;
	        }
        }
        
        public static State getConfigurationStateEnum(int niConfigState) {
           switch (niConfigState) {
            case 0:     // NIVolume.VOLUME_CONFIG_STATE_NONE
                return normal;
            case 2:    // NIVolume.VOLUME_CONFIG_STATE_CONFIGURING
                return configuring;
            case 3:    // NIVolume.VOLUME_CONFIG_STATE_RECONFIGURING
                return reconfiguring;
            case 4:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING
                return migrating;
            case 5:    // NIVolume.VOLUME_CONFIG_STATE_DECONFIGURING
                return deconfiguring;
            case 6:    // NIVolume.VOLUME_CONFIG_STATE_CONF_ERROR
                return configuration_error;
            case 7:    // NIVolume.VOLUME_CONFIG_STATE_RECONF_ERROR
                return reconfiguration_error;
            case 8:    // NIVolume.VOLUME_CONFIG_STATE_MIGR_ERROR
                return migrating_error;
            case 9:    // NIVolume.VOLUME_CONFIG_STATE_MERGING
                return merging;
            case 10:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING_PAUSED
                return migrating_paused;
            case 11:    // NIVolume.VOLUME_CONFIG_STATE_MIGRATING_CANCELED
                return migrating_canceled;
            case 13:    // NIVolume.VOLUME_CONFIG_STATE_TRANSPOSING_ERROR
                return transposition_error;
            case 56:    // NIVolume.VOLUME_CONFIG_STATE_DECONF_ERROR
                return deconfiguration_error;
            default:
                return unknown;
            }
        }
        
        /**
         * This overload reads a single combined state code whose numbering differs from the
         * data/config pair above; for example 13 means normal here but nothing in the two-argument
         * form.
         */
        public static State getStateEnum(int niState) {
	        State enumValue = unknown;
	        switch (niState) {
	        case 1:     // VOLUME_STATE_PINNED
		        enumValue = pinned;
		        break;
	        case 2:     // VOLUME_STATE_READ_ONLY
	                enumValue = read_only;
		        break;
	        case 3:     // VOLUME_STATE_INACCESSIBLE
	        case 10:    // VOLUME_STATE_SOME_RANKS_OFFLINE
	        case 12:    // VOLUME_STATE_SPACE_ACCESS_RESTRICTED
		        enumValue = inaccessible;
		        break;
	        case 4:     // VOLUME_STATE_VIRTUAL_SPACE_FAULT
		        enumValue = virtual_space_fault;
		        break;
	        case 5:     // VOLUME_STATE_DATA_LOSS_ALLOCATION
	        case 6:     // VOLUME_STATE_DATA_LOSS_ON_DISK
	        case 7:     // VOLUME_STATE_DATA_LOSS_HARDWARE_FAILURE
	        case 8:     // VOLUME_STATE_DATA_LOSS_DRIVE_ERROR
	        case 11:    // VOLUME_STATE_DATA_LOSS_RAID_ARRAY
		        enumValue = data_loss;
		        break;
	        case 13:    // VOLUME_STATE_NORMAL
		        enumValue = normal;
		        break;
	        case 14:    // VOLUME_STATE_CONFIGURING
		        enumValue = configuring;
		        break;
	        case 15:    // VOLUME_STATE_RECONFIGURING
		        enumValue = reconfiguring;
		        break;
	        case 16:    // VOLUME_STATE_DECONFIGURING
		        enumValue = deconfiguring;
		        break;
	        case 17:    // VOLUME_STATE_MERGING
		        enumValue = merging;
		        break;
	        case 18:    // VOLUME_STATE_MIGRATING
		        enumValue = migrating;
		        break;
	        case 19:    // VOLUME_STATE_MIGRATING_CANCELED
		        enumValue = migrating_canceled;
		        break;
	        case 20:    // VOLUME_STATE_MIGRATING_PAUSED
		        enumValue = migrating_paused;
		        break;
	        case 21:    // VOLUME_STATE_MIGRATING_ERROR
		        enumValue = migrating_error;
		        break;
	        case 22:    // VOLUME_STATE_CONF_ERROR
		        enumValue = configuration_error;
		        break;
	        case 23:    // VOLUME_STATE_RECONF_ERROR
		        enumValue = reconfiguration_error;
		        break;
	        case 24:    // VOLUME_STATE_DECONF_ERROR
		        enumValue = deconfiguration_error;
		        break;
	        case 25:    // VOLUME_STATE_TRANSPOSING_ERROR
		        enumValue = transposition_error;
		        break;
	        default:
		        break;
	        }
	        return enumValue;
        }
	}

	public enum AccessState {
		online,
		fenced;

        public static AccessState getAccessStateEnum(int niAccessState) {
	        // Unlisted access codes are treated as fenced, not online.
	        AccessState enumValue = fenced;
	        switch (niAccessState) {
	        case 0:     // ACCESS_STATE_ONLINE
		        enumValue = online;
		        break;
	        case 4:     // ACCESS_STATE_FENCED
		        enumValue = fenced;
		        break;
	        default:
		        break;
	        }
	        return enumValue;
        }
	}

	public enum SAM {
		ese,
		tse,
		standard,
		unknown;

        public static SAM getSAMEnum(int niSAMValue) {
	        SAM enumValue = unknown;
	        if (niSAMValue == 2) {
		        enumValue = ese;
	        } else if (niSAMValue == 1) {
		        enumValue = tse;
	        } else if (niSAMValue == 0) {
		        enumValue = standard;
	        }
	        return enumValue;
        }
        
        public static int getNIValue(SAM sam) {
                // Unknown and null give -1, which is not a valid NI value.
                int niValue = -1;
                if (sam == standard) {
                        niValue = 0;
                } else if (sam == ese) {
                        niValue = 2;
                } else if (sam == tse) {
                        niValue = 1;
                }
                return niValue;
        }
	}

	public enum EAM {
		rotate_volumes,
		rotate_extents,
		managed_extents,
		not_applicable,
		unknown;

        public static EAM getEAMEnum(int niEAMValue) {
	        EAM enumValue = unknown;
	        if (niEAMValue == 2) {
		        enumValue = rotate_extents;
	        } else if (niEAMValue == 1) {
		        enumValue = rotate_volumes;
	        } else if (niEAMValue == 4) {
		        enumValue = managed_extents;
	        } else if (niEAMValue == 3) {
		        enumValue = not_applicable;
	        }
	        return enumValue;
        }
        
        public static int getNIValue(EAM eam) {
                // Only the two rotate methods have NI values. managed_extents, not_applicable and
                // unknown give -1.
                int niValue = -1;
                if (eam == rotate_extents) {
                        niValue = 2;
                } else if (eam == rotate_volumes) {
                        niValue = 1;
                }
                return niValue;
        }
	}

	public enum DataType {
		type_3380,
		type_3390,
		type_3390_extended,
		block_512,
		block_512_protected,
		block_520,       // IBM i - Open systems format with 520 bytes per block without T10-DIF
		block_520_protected,
		block_520_var,   // IBM i - Open systems format with 520 variable bytes per block without T10-DIF
		block_520_protected_var,
		unknown;

        public static DataType getDataTypeEnum(NIDataType niDataType) {
	        DataType enumValue = unknown;
	        if (niDataType instanceof NIDataType3380) {
		        enumValue = type_3380;
	        } else if (niDataType instanceof NIDataType3390) {
		        enumValue = type_3390;
	        } else if (niDataType instanceof NIDataType3390Extended) {
		        enumValue = type_3390_extended;
	        } else if (niDataType instanceof NIDataTypeBlock512) {
		        enumValue = block_512;
	        } else if (niDataType instanceof NIDataTypeBlock512T10DIF) {
		        enumValue = block_512_protected;
	        } else if (niDataType instanceof NIDataTypeBlock520Protected) {
		        enumValue = block_520_protected;
	        } else if (niDataType instanceof NIDataTypeBlock520Unprotected) {
		        enumValue = block_520;
	        } else if (niDataType instanceof NIDataTypeBlock520ProtectedVarSize) {
		        enumValue = block_520_protected_var;
	        } else if (niDataType instanceof NIDataTypeBlock520UnprotectedVarSize) {
		        enumValue = block_520_var;
	        }
	        return enumValue;
        }
        
        /**
         * The variable-size 520 types are never mapped back in the branch for other models, so
         * they yield Unknown there.
         */
        public static NIDataType getNIValue(DataType dataType, MTM mtm) {
                NIDataType nIdataType = NIDataTypeUnknown.Option;
                // The 2107 050 and 099 models accept only the variable-size 520 formats. Any other
                // data type, and a null model with a variable type, maps to NIDataTypeUnknown.
                if (mtm != null && (mtm == MTM.mtm_2107_050 || mtm == MTM.mtm_2107_099)) {
                        // these machine types only take the variable size 520 formats
                        if (dataType == block_520_protected) {
                                nIdataType = NIDataTypeBlock520ProtectedVarSize.Option;
                        } else if (dataType == block_520) {
                                nIdataType = NIDataTypeBlock520UnprotectedVarSize.Option;
                        }
                } else {
                        if (dataType == type_3380) {
                                nIdataType =  NIDataType3380.Option;
                        } else if (dataType == type_3390) {
                                nIdataType =  NIDataType3390.Option;
                        } else if (dataType == type_3390_extended) {
                                nIdataType =  NIDataType3390Extended.Option;
                        } else if (dataType == block_512) {
                                nIdataType =  NIDataTypeBlock512.Option;
                        } else if (dataType == block_512_protected) {
                                nIdataType =  NIDataTypeBlock512T10DIF.Option;
                        } else if (dataType == block_520_protected) {
                                nIdataType =  NIDataTypeBlock520Protected.Option;
                        } else if (dataType == block_520) {
                                nIdataType =  NIDataTypeBlock520Unprotected.Option;
                        }
                }
                return nIdataType;
        }
	}

	public enum VolumeType {
		fb_base,
		fb_map,
		ckd_base,
		ckd_cross_cu_alias,
		ckd_map,
		ckd_single_cu_alias,
		unknown;

        public static VolumeType getVolumeTypeEnum(NIVolumeType niVolumeType) {
	        VolumeType enumValue = unknown;
	        if (niVolumeType instanceof NIVolumeTypeFixedBlockBase) {
		        enumValue = fb_base;
	        } else if (niVolumeType instanceof NIVolumeTypeFixedBlockMap) {
		        enumValue = fb_map;
	        } else if (niVolumeType instanceof NIVolumeTypeCKDBase) {
		        enumValue = ckd_base;
	        } else if (niVolumeType instanceof NIVolumeTypeCKDCrossCUAlias) {
		        enumValue = ckd_cross_cu_alias;
	        } else if (niVolumeType instanceof NIVolumeTypeCKDMap) {
		        enumValue = ckd_map;
	        } else if (niVolumeType instanceof NIVolumeTypeCKDSingleCuAlias) {
		        enumValue = ckd_single_cu_alias;
	        }
	        return enumValue;
        }
        
        public static NIVolumeType getNIValue(VolumeType dataType) {
                // Unknown or null gives null rather than an option object.
                NIVolumeType nIdataType = null;
                if (dataType == fb_base) {
                        nIdataType =  NIVolumeTypeFixedBlockBase.Option;
                } else if (dataType == fb_map) {
                        nIdataType =  NIVolumeTypeFixedBlockMap.Option;
                } else if (dataType == ckd_base) {
                        nIdataType =  NIVolumeTypeCKDBase.Option;
                } else if (dataType == ckd_cross_cu_alias) {
                        nIdataType =  NIVolumeTypeCKDCrossCUAlias.Option;
                } else if (dataType == ckd_map) {
                        nIdataType =  NIVolumeTypeCKDMap.Option;
                } else if (dataType == ckd_single_cu_alias) {
                        nIdataType =  NIVolumeTypeCKDSingleCuAlias.Option;        
                }
                return nIdataType;
        }
	}

	public enum MTM {
		mtm_2107_900,
		mtm_2107_A01,
		mtm_2107_A81,
		mtm_2107_A02,
		mtm_2107_A82,
		mtm_2107_A03,
		mtm_2107_A83,
		mtm_2107_A04,
		mtm_2107_A84,
		mtm_2107_A05,
		mtm_2107_A85,
		mtm_2107_A06,
		mtm_2107_A86,
		mtm_2107_A07,
		mtm_2107_A87,
		mtm_2107_050,
		mtm_2107_099,
		mtm_3380_2,
		mtm_3380_3,
		mtm_3390_3,
		mtm_3390_9,
		mtm_3390_a,
		unknown;

        public static MTM getMTMEnum(int niMTMValue) {
	        MTM enumValue = unknown;

		if (niMTMValue == 1) {
			enumValue = mtm_2107_900;
		} else if (niMTMValue == 10) {
			enumValue = mtm_2107_A01;
		} else if (niMTMValue == 11) {
			enumValue = mtm_2107_A81;
		} else if (niMTMValue == 12) {
			enumValue = mtm_2107_A02;
		} else if (niMTMValue == 13) {
			enumValue = mtm_2107_A82;
		} else if (niMTMValue == 14) {
			enumValue = mtm_2107_A03;
		} else if (niMTMValue == 15) {
			enumValue = mtm_2107_A83;
		} else if (niMTMValue == 16) {
			enumValue = mtm_2107_A04;
		} else if (niMTMValue == 17) {
			enumValue = mtm_2107_A84;
		} else if (niMTMValue == 18) {
			enumValue = mtm_2107_A05;
		} else if (niMTMValue == 19) {
			enumValue = mtm_2107_A85;
		} else if (niMTMValue == 20) {
			enumValue = mtm_2107_A06;
		} else if (niMTMValue == 21) {
			enumValue = mtm_2107_A86;
		} else if (niMTMValue == 22) {
			enumValue = mtm_2107_A07;
		} else if (niMTMValue == 23) {
			enumValue = mtm_2107_A87;
		} else if (niMTMValue == 9) {
			enumValue = mtm_2107_050;
		} else if (niMTMValue == 8) {
			enumValue = mtm_2107_099;
		} else if (niMTMValue == 40) {
			enumValue = mtm_3380_2;
		} else if (niMTMValue == 41) {
			enumValue = mtm_3380_3;
		} else if (niMTMValue == 42) {
			enumValue = mtm_3390_3;
		} else if (niMTMValue == 43) {
			enumValue = mtm_3390_9;
		} else if (niMTMValue == 44) {
			enumValue = mtm_3390_a;
		}
	        return enumValue;
        }
	}

	public enum LCUType {
		lcu_3990_3,
		lcu_3990_tpf,
		lcu_3990_6,
		lcu_bs2000,
		unknown;

		public static LCUType getLCUTypeEnum(NICKDBaseCUType cuType) {
			if (cuType instanceof NICKDBaseCUType3990Model3) {
				return lcu_3990_3;
			} else if (cuType instanceof NICKDBaseCUType3990Model3TPF) {
				return lcu_3990_tpf;
			} else if (cuType instanceof NICKDBaseCUType3990Model6) {
				return lcu_3990_6;
			} else if (cuType instanceof NICKDBaseCUTypeBS2000) {
				return lcu_bs2000;
			} else {
				return LCUType.unknown;
			}
		}
	}

	// GEM keeps a static set of two DSESS sizes (currently).
	public static int DSESS_SIZE_457 = 457;
	/**
	 * These are public and not final, so they can be reassigned at run time.
	 */
	public static int DSESS_SIZE_914 = 914;

	// Default performance group id to use for open systems, 0 = base
	public static final int OPEN_SYSTEMS_DEFAULT_PERFORMANCE_GROUP_ID = 0;

	// Default performance group id to use for z series, 0 = base
	public static final int Z_SERIES_DEFAULT_PERFORMANCE_GROUP_ID = 0;

	public static final int VOLUMES_IN_BATCH_QUERY = 256;
	public static final int VOLUMES_IN_BATCH_CREATE = 64;
	public static final int VOLUMES_IN_BATCH_DELETE = 32;
	public static final int VOLUMES_IN_BATCH_MODIFY = 8;
	
	@JSONSerializable
	private String id;

	// The hexadecimal address of the volume.
	@JSONSerializable
	private String volId;
	
	@JSONSerializable
	private String lssId;
	
	// The id of the extent pool that the volume is a member of.
	@JSONSerializable
	private String poolId;
	
	@JSONSerializable
	private String hostId;
	
	private int hostIdentifier;

	// The nickname of the volume or blanks if none set.
	private String nickname;

	@JSONSerializable
	private String name = null;

	// The LSS number for the volume.
	private int lssNumber;
	
	// The volume number within the lss.
	private int volumeNumber;

	// The volume number for the base of an alias device or -1 if not applicable for this volume.
	private int baseVolNumber;

	// The state of the volume.
	@JSONSerializable
	private State state = State.unknown;

	// The severity.
	@JSONSerializable
	private int severity;

	// The configuration state of the volume. Unknown if not set.
	@JSONSerializable
	private State configurationState = State.unknown;

	// The access state of the volume. Fenced if not set.
	@JSONSerializable
	private AccessState accessState = AccessState.fenced;

	// The volser of the volume if applicable. Blanks if not applicable.
	@JSONSerializable
	private String volser = "";

	// The extent pool number for this volume.
	private int poolNumber = -1;

	// The pool name.
	@JSONSerializable
	private String pool = null;

	// Target pool number for migrating volumes to
	private int targetPoolNumber = -1;

	// True if this is an alias device.
	private boolean alias = false;

	// The number of alias devices for a ckd base if applicable. Zero if not applicable.
	@JSONSerializable
	private int aliases;

	// Whether the device is formatted as a open systems fixed-block device or Z-series CKD device.
	@JSONSerializable
	private Constants.StorageType storageType = Constants.StorageType.unknown;

	// The storage allocation method (SAM) for the volume.
	@JSONSerializable
	private SAM sam = SAM.unknown;

	// The extent allocation method (EAM) of the volume.
	@JSONSerializable
	private EAM eam = EAM.unknown;

	// The data type of the volume. Unknown if not set.
	@JSONSerializable
	private DataType dataType = DataType.unknown;

	// The machine type model for the volume.
	@JSONSerializable
	private MTM mtm = MTM.unknown;

	// The volume type of the device (see above).
	private VolumeType volumeType;

	// The detailed capacity in units of block for o/s storage type and cylinders for z/os.
	@JSONSerializable
	private long detailedCapacity;

	@JSONSerializable
	private double capacity;

	// The allocated capacity of the volume in extents. Applies only to space efficient volumes.
	@JSONSerializable
	private double allocatedCapacity = 0.0;

	// The extents of an in progress migration or 0 if not applicable
	@JSONSerializable
	private int migratingCapacity = 0;

	// The percent of an in progress migration for configuration state = migrating or 0 if not applicable
	@JSONSerializable
	private int migratingPercent = 0;

	// The lunids of the volume or blanks if none set.
	@JSONSerializable
	private String lunid = "";
	private int performanceGroupNumber = -1;
	private int resourceGroupNumber = -1;
	
	@JSONSerializable
	private String resourceGroupLabel = "";

	private boolean isHostVolumeBean = false;

	// The NIVolumeID of the volume.
	private NIVolumeID niVolumeID;

	
	public Volume(int volAddress, StorageImageContainer container) {
		super(container);
		// The upper bits of the address are the LSS number and the low byte is the volume number,
		// so 0x1A2B gives LSS 0x1A and volume 0x2B.
		this.lssNumber = volAddress >>> 8;
		this.volumeNumber = volAddress & 0xff;
		this.volId = getVolumeAddressText(this.lssNumber, this.volumeNumber);
		this.lssId = LSS.getLSSAddressText(this.lssNumber);
		setLunid();
	}

	public Volume(int inLssNumber, int inVolumeNumber, StorageImageContainer container) {
		super(container);
		this.lssNumber = inLssNumber;
		this.volumeNumber = inVolumeNumber;
		this.volId = getVolumeAddressText(this.lssNumber, this.volumeNumber);
		this.lssId = LSS.getLSSAddressText(this.lssNumber);
		setLunid();
	}
	
	public Volume(NIVolume niVolume, StorageImageContainer container, long timeStamp) {
		super(container);
		this.niVolumeID = (NIVolumeID) niVolume.getID();
		this.lssNumber = niVolumeID.getLSS().getLSSNumber();
		this.volumeNumber = niVolumeID.getVolNumber();
		this.volId = getVolumeAddressText(this.lssNumber, this.volumeNumber);
		this.lssId = LSS.getLSSAddressText(this.lssNumber);
		updateVolume_BaseData(niVolume, true, timeStamp);
	}

	@Override
    protected DSReference constructReference() {
		return new VolumeReference(lssNumber, volumeNumber, (StorageImage) getContainer().getCore());
    }

	/**
	 * Change information from NI API Volume functionality. Data older than the current timestamp is discarded.
	 *
	 * @param timeStamp The time the NIVolume data was received from the ESS device.
	 */
	public boolean updateVolume_BaseData(NIVolume niVolume, boolean newVolume, long timeStamp) {
		// Older data is dropped only for an existing volume; a new volume always takes the data,
		// because its timestamp has not been set yet.
		if (!newVolume && timeStamp < getNiResource_timeStamp()) {
			log.logCacheDebug("Discarding NIVolume " + getId() + " with older timestamp " + Utils.getFormattedTime(timeStamp));
			return false;
		}
		// The timestamp is recorded before the fields are mapped, so a later call with data older
		// than this one is discarded.
		setNIResource_timeStamp(timeStamp);
		// At the end we diff the attribute and see if the volume was changed.
		boolean attributesModified = false;
		
		// Map into fields as we process the API results.

		this.niVolumeID = (NIVolumeID) niVolume.getID();
		
		boolean newAlias = niVolume.isAlias();
		int newBaseVolNumber = -1;
		// A base volume records its own volume number as its base. An alias takes the number of
		// its original base, or keeps -1 when the base ID is null.
		if (!niVolume.isAlias()) {
			newBaseVolNumber = niVolumeID.getVolNumber();
		} else if (niVolume.getOriginalBaseVolumeID() != null) {
			newBaseVolNumber = niVolume.getOriginalBaseVolumeID().getVolNumber();
		}
		int newPoolNumber = -1;
		if (niVolume.getExtentPool() != null) {
			newPoolNumber = niVolume.getExtentPool().getExtentPoolNumber();
		}
		String newNickname = niVolume.getUserName();
		State newState = State.getStateEnum(niVolume.getDataState(), niVolume.getConfigState());
		int newSeverity;
		// Errors are checked before warnings, so a state in both sets counts as red. Unknown is in
		// the error set, so unmapped codes show as red.
		if (State.errors.contains(newState)) {
				newSeverity = Constants.StateSeverity.red_error.ordinal();
		} else if (State.warnings.contains(newState)) {
			newSeverity = Constants.StateSeverity.yellow_warning.ordinal();
		} else {
			newSeverity = Constants.StateSeverity.green_check.ordinal();
		}
		// The configuration state is kept separately from the combined state, so a pinned or
		// read-only volume still shows its configuring or migrating progress.
		State newConfigurationState = State.getConfigurationStateEnum(niVolume.getConfigState());
		AccessState newAccessState = AccessState.getAccessStateEnum(niVolume.getAccessState());
		Constants.StorageType newStorageType = Constants.StorageType.getStorageTypeEnum(niVolume.getVolumeType());
		DataType newDataType = DataType.getDataTypeEnum(niVolume.getDataType());
		SAM newSAM = SAM.getSAMEnum(niVolume.getStorageAllocationMethod());
		EAM newEAM = EAM.getEAMEnum(niVolume.getExtentAllocationMethod());
		MTM newMTM = MTM.getMTMEnum(niVolume.getMTM());
		long newDetailedCapacity = niVolume.getCapacity();
		// Both groups are read without a null check, so the NI volume must always carry a resource
		// group and a performance group.
		int newResourceGroupNumber = niVolume.getResourceGroup().getResourceGroupNumber();
		int newPerformanceGroupNumber = niVolume.getPerformanceGroup().getPerformanceGroupNumber();
		
		// Generate attribute update log and also determine if we have an update at the end of the processing.
		// Don't log an update for the initial object creation assignments.
		StringBuilder updateLog = new StringBuilder();
		// On first creation every field differs from its default. Diffing is skipped so that
		// creation does not count as a modification and the method returns false.
		if (!newVolume) {
			if (newAlias != alias) {
				updateLog.append("alias=" + newAlias + ",");
				attributesModified = true;
			}
			if (newBaseVolNumber != baseVolNumber) {
				updateLog.append("baseVolNumber=" + newBaseVolNumber + ",");
				attributesModified = true;
			}
			// This comparison handles null on either side: two nulls are equal, and a change
			// between null and non-null counts as modified.
			if (((newNickname != null) || (nickname != null)) && (newNickname == null || !newNickname.equals(nickname))) {
				updateLog.append("nickname=" + newNickname + ",");
				attributesModified = true;
			}
			if (newPoolNumber != poolNumber) {
				updateLog.append("poolNumber=" + newPoolNumber + ",");
				attributesModified = true;
			}
			if (newState != state) {
				updateLog.append("state=" + newState + ",");
				attributesModified = true;
			}
			if (newConfigurationState != configurationState) {
				updateLog.append("configurationState=" + newConfigurationState + ",");
				attributesModified = true;
			}
			if (newAccessState != accessState) {
				updateLog.append("accessState=" + newAccessState + ",");
				attributesModified = true;
			}
			if (newStorageType != storageType) {
				updateLog.append("storageType=" + newStorageType + ",");
				attributesModified = true;
			}
			if (newDataType != dataType) {
				updateLog.append("dataType=" + newDataType + ",");
				attributesModified = true;
			}
			if (newSAM != sam) {
				updateLog.append("SAM=" + newSAM + ",");
				attributesModified = true;
			}
			if (newEAM != eam) {
				updateLog.append("EAM=" + newEAM + ",");
				attributesModified = true;
			}
			if (newMTM != mtm) {
				updateLog.append("MTM=" + newMTM + ",");
				attributesModified = true;
			}
			if (newDetailedCapacity != detailedCapacity) {
				updateLog.append("detailedCapacity=" + newDetailedCapacity + ",");
				attributesModified = true;
			}
			if (newResourceGroupNumber != resourceGroupNumber) {
				updateLog.append("resourceGroupNumber=" + newResourceGroupNumber + ",");
				attributesModified = true;
			}
			if (newPerformanceGroupNumber != performanceGroupNumber) {
				updateLog.append("performanceGroupNumber=" + newPerformanceGroupNumber + ",");
				attributesModified = true;
			}
		}

		// Map extracted values into the appropriate fields.
		this.alias = newAlias;
		this.baseVolNumber = newBaseVolNumber;
		this.nickname = newNickname;
		this.poolNumber = newPoolNumber;
		this.state = newState;
		this.severity = newSeverity;
		this.configurationState = newConfigurationState;
		this.accessState = newAccessState;
		this.storageType = newStorageType;
		this.dataType = newDataType;
		this.sam = newSAM;
		this.eam = newEAM;
		this.mtm = newMTM;
		this.detailedCapacity = newDetailedCapacity;
		this.resourceGroupNumber = newResourceGroupNumber;
		this.performanceGroupNumber = newPerformanceGroupNumber;
		
		// Compute some derived fields.
		setLunid();
		if (newVolume) {
			log.logCache("New Volume:" + this.toString());
		} else if (attributesModified) {
			log.logCache("Updated Volume " + volId + ":" + updateLog.toString());
		} else {
			log.logCache("Attribites not updated for volume " + volId);
		}
		// For a new volume this always returns false, even though all fields were set.
		return attributesModified;
	}


	/**
	 * update extent summary data for this volume.
	 * @param result   result from getExtentSummary NI call for volume
	 * @param timeStamp  timestamp of getExtentSummary NI call
	 * @param initialPopulate    whether this update is part of the initial population of the volume cache -- used to determine whether to log update
	 * @return true if volume was modified
	 */
	public boolean updateVolume_ExtentSummary(NIExtentSummaryResult result, long timeStamp, boolean initialPopulate) {
		// At the end we diff the attribute and see if the volume was changed.
		boolean attributesModified = false;
		
		// Map into fields as we process the API results.

		int newMigratingCapacity = result.getNumExtentsMigrating();
		long newAllocatedCapacity = result.getNumRealExtents();
		NIExtentPoolID[] poolIdArray = result.getExtentPoolsMigratingFrom();
		// A null array from the result is treated as no pools, and the loop then builds an empty
		// array.
		int poolLength = (poolIdArray == null) ? 0 : poolIdArray.length;
		int[] newPoolsMigratingFrom = new int[poolLength];
		for (int j = 0; j < poolLength; j++) {
			newPoolsMigratingFrom[j] = poolIdArray[j].getExtentPoolNumber();
		}
		// During the initial population, changes are neither logged nor reported; the new values
		// are still stored.
		if (!initialPopulate) {
			if (newMigratingCapacity != migratingCapacity) {
				log.logCache("Updated Volume " + getVolId() + ": migratingCapacity=" + newMigratingCapacity + " (extent summary query)");
				attributesModified = true;
			}
			if (newAllocatedCapacity != allocatedCapacity) {
				log.logCache("Updated Volume " + getVolId() + ": allocatedCapacity=" + newAllocatedCapacity + " (extent summary query)");
				attributesModified = true;
			}
			
		}
		this.migratingCapacity = newMigratingCapacity;
		this.allocatedCapacity = newAllocatedCapacity;
		return attributesModified;
	}

	/**
	 * update space-efficient data for this volume.
	 * 0 is set if not available
	 * @param niResult   result from getSpaceEfficientVolume NI call for volume
	 * @param timeStamp  timestamp of the NI call
	 * @param initialPopulate    whether this update is part of the initial population of the volume cache -- used to determine whether to log update
	 * @return true if volume was modified
	 */
	public boolean updateVolume_SpaceEfficient(NIQuerySpaceEfficientVolumeResult niResult, long timeStamp, boolean initialPopulate) {
		// At the end we diff the attribute and see if the volume was changed.
		boolean attributesModified = false;
		
		// Map into fields as we process the API results.

		double newAllocatedCapacity = 0.0;
		// When the space allocation is not available, the allocated capacity is reset to 0.0
		// instead of keeping the previous value.
		if (!niResult.isSpaceAllocNotAvailable()) {
			// The raw value is converted to extents according to the storage type, so the storage
			// type must already be set by the base data update.
			newAllocatedCapacity = ResourceUtils.convertX53CapacityToDoubleExtents(niResult.getSpaceAllocatedFromExtentPoolRepository(),
					getStorageType());
		}
		// The comparison is on doubles, so any difference in the converted fraction counts as a
		// change.
		if (!initialPopulate && (newAllocatedCapacity != allocatedCapacity)) {
			log.logCache("Updated Volume " + getVolId() + ": allocatedCapacity=" + newAllocatedCapacity + " (TSE volume query)");
			attributesModified = true;
		}
		
		this.allocatedCapacity = newAllocatedCapacity;
		
		return attributesModified;
	}

	/*
	 * update volume VOLSER for this volume.
	 * @param newVOLSER    the new VOLSER
	 * @param timeStamp  timestamp of query completion
	 * @param initialPopulate  Whether this query is run for the initial cache population
	 * @return true if volume was modified
	 */
	public boolean updateVolume_VOLSER(String newVOLSER, long timeStamp, boolean initialPopulate) {
		// At the end we diff the attribute and see if the volume was changed.
		boolean attributesModified = false;
		
		// Map into fields as we process the API results.
		
		if (!initialPopulate && ((newVOLSER != null) || (this.volser != null)) && (newVOLSER == null || !newVOLSER.equals(this.volser))) {
			log.logCache("Updated Volume " + getVolId() + ": VOLSER=" + newVOLSER);
			attributesModified = true;
		}		
		this.volser = newVOLSER;
		
		return attributesModified;
	}

	public boolean updateVolume_ESEVolumeChangedAllocatedCapacity(NISystemEvent niEvent, long receivedTimeStamp) {
		boolean attributesModified = false;
		// Event parameter 2 holds the new allocated capacity as a Long, already in extents. A
		// different boxed type makes this cast throw.
		Long allocCap = (Long)niEvent.getParameter(2);
		long newAllocatedCapacity = allocCap.longValue();
		if (newAllocatedCapacity != allocatedCapacity) {
			log.logCache("Updated Volume " + getVolId() + ": allocatedCapacity=" + newAllocatedCapacity);
			allocatedCapacity = newAllocatedCapacity;
			attributesModified = true;
		}
		return attributesModified;
	}

	public boolean updateVolume_TSEVolumeChangedAllocatedCapacity(NISystemEvent niEvent, long receivedTimeStamp) {
		boolean attributesModified = false;
		// For this event, parameter 2 is an Integer in raw units and is converted to extents,
		// unlike the ESE event, which is already in extents.
		Integer allocCap = (Integer)niEvent.getParameter(2);
		double newAllocatedCapacity = ResourceUtils.convertX53CapacityToDoubleExtents(allocCap.longValue(), getStorageType());
		if (newAllocatedCapacity != allocatedCapacity) {
			log.logCache("Updated Volume " + getVolId() + ": allocatedCapacity=" + newAllocatedCapacity);
			allocatedCapacity = newAllocatedCapacity;
			attributesModified = true;
		}
		return attributesModified;
	}

	public boolean updateVolume_VolumeMigrationUpdate(NISystemEvent niEvent, long receivedTimeStamp) {
		boolean attributesModified = false;
		// Parameter 2 holds the migrating extents as an Integer. A null value makes the unboxing
		// throw.
		Integer migrCap = (Integer)niEvent.getParameter(2);
		int newMigratingCapacity = migrCap.intValue();
		if (newMigratingCapacity != migratingCapacity) {
			log.logCache("Updated Volume " + getVolId() + ": migratingCapacity=" + newMigratingCapacity);
			migratingCapacity = newMigratingCapacity;
			attributesModified = true;
		}
		return attributesModified;
	}

	public boolean updateVolume_VolumeVOLSERset(NISystemEvent niEvent, long receivedTimeStamp) {
		// At the end we diff the attribute and see if the volume was changed.
		boolean attributesModified = false;
		// For this event the VOLSER is parameter 1, not 2.
		String newVOLSER = (String)niEvent.getParameter(1);
		if (((newVOLSER != null) || (this.volser != null)) && (newVOLSER == null || !newVOLSER.equals(this.volser))) {
			log.logCache("Updated Volume " + getId() + ": VOLSER=" + newVOLSER);
			this.volser = newVOLSER;
			attributesModified = true;
		}		
		return attributesModified;
	}

	public String getId() {
		// A host-view bean appends the host identifier, so the same volume seen through two hosts
		// gets two distinct ids, such as "1A2B_3".
		if (isHostVolumeBean == false) {
			return volId;
		} else {
			return volId + "_" + getHostId();
		}
	}
	/**
	 * Only the part before the first underscore is parsed, as hex: "1A2B_3" gives 0x1A2B. A plain
	 * id without an underscore also works.
	 */
	public static int getVolumeIdFromId(String id) {
		String[] tokens = id.split("_");
		return Integer.valueOf(tokens[0], 16);
	}
	
	public static int getHostIdentifierFromId(String id) {
		String[] tokens = id.split("_");
		// -4 is returned when there is no host part or it does not parse. setLunid treats -4 as
		// the unassigned host ports case.
		int hostId = HostSystem.hostId_UNASSIGNED_HOST_PORT;
		try {
			hostId = Integer.valueOf(tokens[1]);
		} catch (Exception e) {
		}
		return hostId;
	}
	
	public String getVolId() {
		return volId;
	}
	
	public String getLssId() {
		return lssId;
	}
	
	public String getPoolId() {
		return Integer.toString(getPoolNumber());
	}
	
	
	
	public String getHostId() {
		return Integer.toString(this.hostIdentifier);
	}
	
	public int getHostIdentifier() {
		return this.hostIdentifier;
	}
	
	public void setHostIdentifier(int hostIdentifier) {
		this.hostIdentifier = hostIdentifier;
	}
	
	public int getLSSNumber() {
		return lssNumber;
	}

	public int getLssNumber() {
		return this.lssNumber;
	}

	public int getVolumeNumber() {
		return volumeNumber;
	}

	public int getVolumeAddress() {
		return getVolumeAddress(this.lssNumber, this.volumeNumber);
	}

	public static int getVolumeAddress(int lssNumber, int volumeNumber) {
		return lssNumber * 0x100 + volumeNumber;
	}
	
	public String getVolumeId() {
		return this.volId;
	}
	
	public int getBaseVolumeNumber() {
		return baseVolNumber;
	}

	public int getBaseVolNumber() {
		return this.baseVolNumber;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	// This is used in hash maps and display in multi-select web components (i.e. Select Host component).
	public String getName() {
		// The display name is built from the nickname, so a null nickname becomes the text "null"
		// in the name.
		return createGUIDisplayName(lssNumber, volumeNumber, this.nickname);
	}

	/**
	 * Returns the pool number that this volume is a member of.
	 * @return volume's pool number
	 */
	public int getPoolNumber() {
		return poolNumber;
	}

	/**
	 * Sets the pool number that this volume is a member of.
	 * @param poolNumber The pool number for this volume.
	 */
	public void setPoolNumber(int poolNumber) {
		this.poolNumber = poolNumber;
	}

	/**
	 * Returns the pool name that this volume is a member of. If pool does not exist, then just return a decimal number.
	 * This is only used for GUI display.
	 * @return volume's pool name
	 */
	public String getPool() {
		// When the pool is not in the container, the pool number is shown as a decimal string, for
		// example "-1" when no pool is set.
		StorageImageContainer imageContainer = getStorageImageContainer();
		String poolName = Integer.toString(getPoolNumber());
		ExtentPool pool = imageContainer.getExtentPool(this.getPoolNumber());
		if (pool != null) {
			poolName = pool.getNickname();
		}
		return poolName;
	}

	/**
	 * Returns the state of this volume.
	 * @return volume state
	 */
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public int getSeverity() {
		return this.severity;
	}
	
	/**
	 * Returns the localized state of this volume.
	 * @return volume state
	 */
	public String getStateText() {
		State state = this.getState();
		try {
			String stateText = GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.state." + state);
			// Only the migrating states get the progress percent appended, as in "Migrating
			// (40%)".
			if (state == State.migrating || state == State.migrating_paused || state == State.migrating_error) {
				String percent = Integer.toString(getMigratingPercent()) + GemBundles.getStringWithDefault(GemBundles.Global, "global.percentMark");
				stateText += GemBundles.getStringWithDefault(GemBundles.Global, "global.braces", new Object[]{percent});
			}
			return stateText;
		} catch (Exception e) {
			return state.toString();
		}
	}

	/**
	 * Returns the configuration state of this volume.
	 * @return volume configuration state
	 */
	public State getConfigurationState() {
		return configurationState;
	}

	public void setConfigurationState(State configurationState) {
		this.configurationState = configurationState;
	}
	
	/**
	 * Returns the access state of this volume.
	 * @return volume access state
	 */
	public AccessState getAccessState() {
		return accessState;
	}

	public void setAccessState(AccessState accessState) {
		this.accessState = accessState;
	}

	/**
	 * Returns the volser of this volume. Only used for Z volumes.
	 * @return volume VOLSER or blanks if not set
	 */
	public String getVOLSER() {
		return volser;
	}

	/**
	 * Returns the volser of this volume. Only used for Z volumes.
	 * @return volume VOLSER or blanks if not set
	 */
	public String getVolser() {
		return volser;
	}

	public void setVolser(String volser) {
		this.volser = volser;
	}

	/**
	 * Returns true if this device is an alias device.
	 * @return true if alias device, false if not
	 */
	public boolean isAlias() {
		return alias;
	}

	public void setAlias(boolean alias) {
		this.alias = alias;
	}

	public int getAliases() {
		int aliases = 0;
		// Aliases are counted only for CKD volumes. An FB volume always reports 0, whatever is
		// stored in the field.
		if (this.storageType == Constants.StorageType.ckd) {
			aliases = getStorageImageContainer().getNumberOfAliasVolumes(lssNumber, volumeNumber);
		}
		return aliases;
	}
	
	public DataType getDataType() {
		return this.dataType;
	}

	public String getDataTypeText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.datatype." + getDataType());
		} catch (Exception e) {
			return this.getDataType().toString();
		}
	}
	
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public VolumeType getVolumeType() {
		return this.volumeType;
	}

	public void setVolumeType(VolumeType volumeType) {
		this.volumeType = volumeType;
	}
	
	/**
	 * Returns the capacity in binary gb for 
	 * 	FB volumes or	
	 * Mod 1 for CKD volumes
	 * depending on the storagetype of the volume
	 * @return capacity
	 */
	public double getCapacity() {
		if (storageType == Constants.StorageType.fb) {
			return getCapacityBinaryGb();
		} else {
			return getCapacityMod1();
		}
	}

	/**
	 * Returns the localized capacity, rounded to one decimal place, with units depending on the storage type.
	 * @return volume capacity with absolute units
	 */
	public String getCapacityText() {
		// Rounds to one decimal place: 12.345 becomes 123.45, which rounds to 123, giving 12.3.
		String capacityText = Double.toString(Math.round(this.getCapacity() * 10) / 10.0);
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.capacityText." + this.getStorageType(), new Object[]{capacityText});
		} catch (Exception e) {
			return capacityText;
		}
	}

	public MTM getMTM() {
		return this.mtm;
	}

	public String getMTMText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.mtm." + getMTM());
		} catch (Exception e) {
			return this.getMTM().toString();
		}
	}

	// Methods needed fo querying the interface.
	public MTM getMtm() {
		return this.mtm;
	}
	public void setMtm(MTM mtm) {
		this.mtm = mtm;
	}
	public SAM getStorageAllocationMethod() {
		return sam;
	}
	public void setStorageAllocationMethod(SAM storageAllocationMethod) {
		this.sam = storageAllocationMethod;
	}

	public SAM getSam() {
		return sam;
	}

	public String getSamText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.sam." + getSam());
		} catch (Exception e) {
			return this.getSam().toString();
		}
	}

	public void setSam(SAM sam) {
		this.sam = sam;
	}
	
	public boolean isTrackSpaceEfficient() {
		return sam == SAM.tse;
	}

	public boolean isExtentSpaceEfficient() {
		return sam == SAM.ese;
	}

	public boolean isStandardVolume() {
		return sam == SAM.standard;
	}

	public boolean isVirtualVolume() {
		return sam == SAM.tse || sam == SAM.ese;
	}

	public boolean isIBMiVolume() {
		return dataType == DataType.block_520 || dataType == DataType.block_520_protected || 
		           dataType == DataType.block_520_var || dataType == DataType.block_520_protected_var;
	}

	public EAM getExtentAllocationMethod() {
		return eam;
	}

	public void setExtentAllocationMethod(EAM extentAllocationMethod) {
		this.eam = extentAllocationMethod;
	}

	public EAM getEam() {
		return eam;
	}
	
	public String getEamText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.eam." + getEam());
		} catch (Exception e) {
			return this.getEam().toString();
		}
	}
	
	public void setEam(EAM eam) {
		this.eam = eam;
	}


	/**
	 * Returns whether this volume is FB or CKD.
	 * @return volume storage type
	 */
	public Constants.StorageType getStorageType() {
		return storageType;
	}

	public String getStorageTypeText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.storagetype." + getStorageType());
		} catch (Exception e) {
			return this.getStorageType().toString();
		}
	}

	public void setStorageType(Constants.StorageType storageType) {
		this.storageType = storageType;
	}

	public boolean isCKD() {
		return storageType == Constants.StorageType.ckd;
	}
	
	
	/**
	 * @return the migratingCapacity
	 */
	public int getMigratingCapacity() {
		return migratingCapacity;
	}
	
	public String getMigratingCapacityText() {
		return Double.toString(Math.round(getMigratingCapacity() * 10) / 10.0) + " " +
		((storageType == Constants.StorageType.fb) ? GemBundles.getStringWithDefault(GemBundles.Global, "global.gib") : GemBundles.getStringWithDefault(GemBundles.Global, "global.mod1"));
	}

	/**
	 * @param migratingCapacity the migratingCapacity to set
	 */
	public void setMigratingCapacity(int migratingCapacity) {
		this.migratingCapacity = migratingCapacity;
	}
	/**
	 * @return the migratingCapacity converted to bytes from extents
	 */
	public long getMigratingCapacityBytes() {
		return getCapacityBytesFromExtents(dataType, migratingCapacity);
	}

	public double getAllocatedCapacity() {
		// Standard volumes are fully allocated, so their extent count is derived from the detailed
		// capacity. Space-efficient volumes use the value reported by the device.
		return (sam == SAM.standard) ? getNumExtents() : allocatedCapacity;
	}

	public String getAllocatedCapacityText() {
		String capacityText = Double.toString(Math.round(this.getAllocatedCapacity() * 10) / 10.0);
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.capacityText." + this.getStorageType(), new Object[]{capacityText});
		} catch (Exception e) {
			return capacityText;
		}
	}

	/**
	 * @param allocatedCapacity the allocatedCapacity to set
	 */
	public void setAllocatedCapacity(long allocatedCapacity) {
		this.allocatedCapacity = allocatedCapacity;
	}

	/**
	 * @return the allocatedCapacity converted to bytes from extents
	 */
	public long getAllocatedCapacityBytes() {
		// For standard volumes this passes getCapacity (GiB for FB, mod 1 for CKD) as the extent
		// count, not getNumExtents.
		return getCapacityBytesFromExtents(dataType, (sam == SAM.standard) ? getCapacity() : allocatedCapacity);
	}

	public NIVolumeID getNiVolumeID() {
		return niVolumeID;
	}

	/**
	 * @return the node number this volume belongs to (based on which extent pool) or -1 if we currently don't have a pool number set for volume
	 */
	public int getNode() {
		StorageImageContainer imageContainer = getStorageImageContainer();
		ExtentPool pool = imageContainer.getExtentPool(this.getPoolNumber());
		int node = -1;
		if (pool != null) {
			node = pool.getServerNumber();
		}
		return node;
	}

	/**
	 * @return the target Pool Number this volume belongs to if part of a migration
	 */
	public int getTargetPoolNumber() {
		return targetPoolNumber;
	}

	/**
	 * @param targetPoolNumber the targetPoolNumber to set
	 */
	public void setTargetPoolNumber(int targetPoolNumber) {
		this.targetPoolNumber = targetPoolNumber;
	}

	/**
	 * Returns the progress indicator for an in progress extent migration (move).
	 * @return % of extents that are complete from a migration/move/merge operation
	 */
	public int getMigratingPercent() {
		double allocatedCapacity = (sam == SAM.standard) ? getNumExtents() : this.allocatedCapacity;
		// Progress is the share of extents no longer migrating. With 100 allocated extents and 25
		// still migrating, the result is 75. It is 0 when either value is 0, which also avoids
		// dividing by zero.
		return (int)((migratingCapacity == 0) || (allocatedCapacity == 0) ? 0 : ((allocatedCapacity - migratingCapacity) * 100.0 / allocatedCapacity));
	}

	/**
	 * @return the detailedCapacity in blocks for o/s storage type and cylinders for z/os.
	 */
	public long getDetailedCapacity() {
		return detailedCapacity;
	}

	public String getDetailedCapacityText() {
		String capacityText = Long.toString(this.getDetailedCapacity());
		try {
			return GemBundles.getStringWithDefault(GemBundles.Volumes, "volume.detailedCapacityText." + this.getStorageType(), new Object[]{capacityText});
		} catch (Exception e) {
			return capacityText;
		}
	}

	/**
	 * @param detailedCapacity the detailedCapacity to set
	 */
	public void setDetailedCapacity(long detailedCapacity) {
		this.detailedCapacity = detailedCapacity;
	}

	/**
	 * Get volume LUNid
	 * @return associated LUNid
	 */
	public String getLunid() {
		return lunid;
	}

	/**
	 * Sets LUNid from the volume groups of the attached hosts or host ports
	 */
	public void setLunid() {
		// A volume bean for all hosts combines the LUN IDs of every attached volume group. A
		// host-view bean uses only its own host, or with -4 the unassigned ports. Any other
		// negative id gives an empty string.
		if (!isHostVolumeBean) {
			lunid = getLunIDForAllAttachedHosts();
		} else {
			if (hostIdentifier >= 0){
				lunid = getLunIDForAttachedHost(hostIdentifier);
			} else if (hostIdentifier == HostSystem.hostId_UNASSIGNED_HOST_PORT){
				lunid = getLunIDForAllUnassignedHostPorts();
			} else {
				lunid = "";
			}
		}
	}
	
	private String getLunIDForAllAttachedHosts() {
		Collection<VolumeGroup> volumeGroups = getAttachedVolumeGroups();
		String volLunID = null;
		// Volume groups without a volume list, and groups where this volume has no LUN ID, are
		// skipped and do not affect the result.
		for (VolumeGroup volumeGroup : volumeGroups) {
			VolumeList volumeList = volumeGroup.getVolumeList();
			if (volumeList == null) {
				continue;
			}
			String vgLunID = volumeList.getLunIdText(getVolumeAddress());
			if (vgLunID.length() <= 0) {
				continue;
			}
			if (volLunID == null) {
				volLunID = vgLunID;
			} else if (! volLunID.equals(vgLunID)) {
				// When two groups give different LUN IDs, the result is the literal "MULTIPLE".
				// Further groups cannot change this, so the loop stops.
				volLunID = "MULTIPLE";
				break;
			} else {
				// same LUNid -- keep in the game waiting for different one
			}
		}
		// An empty string, never null, means that no attached group gives this volume a LUN ID.
		if(volLunID == null) {
			return "";
		}
		return volLunID;
	}
	
	private String getLunIDForAllUnassignedHostPorts() {
		Collection<HostPort> hostPorts = getAttachedUnassignedHostPorts();
		String volLunID = null;
		// Same combining rule as for attached hosts, but over the volume groups of unassigned host
		// ports. A port without a group is skipped.
		for (HostPort unassignedHostPort : hostPorts) {
			VolumeGroup volumeGroup = unassignedHostPort.getVolumeGroup();
			if (volumeGroup == null) {
				continue;
			}
			VolumeList volumeList = volumeGroup.getVolumeList();
			if (volumeList == null) {
				continue;
			}
			String vgLunID = volumeList.getLunIdText(getVolumeAddress());
			if (vgLunID.length() <= 0) {
				continue;
			}
			if (volLunID == null) {
				volLunID = vgLunID;
			} else if (! volLunID.equals(vgLunID)) {
				volLunID = "MULTIPLE";
				break;
			} else {
				// same LUNid -- keep in the game waiting for different one
			}
		}
		if(volLunID == null) {
			return "";
		}
		return volLunID;
	}
	
	private String getLunIDForAttachedHost(int attachedHostId) {
		String volLunID = null;
		// The lookup reads the hostIdentifier field; the argument is not used here.
		if (hostIdentifier >= 0){	
			HostSystem hostSystem = getStorageImageContainer().getHost(hostIdentifier);
			if (hostSystem != null) {
				VolumeGroup volumeGroup = hostSystem.getVolumeGroup();
				if (volumeGroup != null) {
					VolumeList volumeList = volumeGroup.getVolumeList();
					if (volumeList != null) {
						volLunID = volumeList.getLunIdText(getVolumeAddress());
					}
				}
			}
		} 
		if(volLunID == null) {
			return "";
		}
		return volLunID;
	}
	
	public boolean isHostVolumeBean() { 
		return isHostVolumeBean;
	}
	
	public void setHostVolumeBean(boolean isHostVolumeBean) {
		this.isHostVolumeBean = isHostVolumeBean;
	}

	/**
	 * @param niVolumeID the niVolumeID to set
	 */
	public void setNiVolumeID(NIVolumeID niVolumeID) {
		this.niVolumeID = niVolumeID;
	}	
	
	/**
	 * Get name of associated resource group
	 * @return name of associated resource group
	 */
	public String getResourceGroupLabel() {
		// When a resource group number is set, the label is looked up again on each call and
		// overwrites the stored one. The group must exist in the container, or getLabel is called
		// on null.
		if(this.resourceGroupNumber != -1){
			StorageImageContainer imageContainer = getStorageImageContainer();
			this.resourceGroupLabel = imageContainer.getResourceGroup(this.resourceGroupNumber).getLabel();
		}
		return resourceGroupLabel;
	}
	
	/**
	 * Sets the name of the associated resource group
	 * @param resourceGroupLabel name of associated resource group
	 */
	public void setResourceGroupLabel(String resourceGroupLabel) {
		this.resourceGroupLabel = resourceGroupLabel;
	}

	/**
	 * @return the performanceGroupNumber
	 */
	public int getPerformanceGroupNumber() {
		return performanceGroupNumber;
	}

	/**
	 * @param performanceGroupNumber the performanceGroupNumber to set
	 */
	public void setPerformanceGroupNumber(int performanceGroupNumber) {
		this.performanceGroupNumber = performanceGroupNumber;
	}

	public int getResourceGroupNumber() {
		return resourceGroupNumber;
	}

	public void setResourceGroupNumber(int resourceGroupNumber) {
		this.resourceGroupNumber = resourceGroupNumber;
	}

	/*
	 * @return dump of all fields in object used for debugging.
	 */
	@Override
	public String toString() {
	        StringBuilder buffer = new StringBuilder("[");
	        buffer.append("lssNumber=" + lssNumber + ",");
	        buffer.append("volumeNumber=" + volumeNumber + ",");
		buffer.append("accessState=" + accessState + ",");
		buffer.append("alias=" + alias + ",");
		buffer.append("allocatedCapacity=" + allocatedCapacity + ",");
		buffer.append("baseVolNumber=" + baseVolNumber + ",");
		buffer.append("configurationState=" + configurationState + ",");
		buffer.append("dataType=" + dataType + ",");
		buffer.append("detailedCapacity=" + detailedCapacity + ",");
		buffer.append("eam=" + eam + ",");
		buffer.append("lssId=" + lssId + ",");
		buffer.append("migratingCapacity=" + migratingCapacity + ",");
		buffer.append("mtm=" + mtm + ",");
		buffer.append("nickname=" + nickname + ",");
		buffer.append("niVolumeID=" + niVolumeID + ",");
		buffer.append("performanceGroupNumber=" + performanceGroupNumber + ",");
		buffer.append("poolNumber=" + poolNumber + ",");
		buffer.append("resourceGroupNumber=" + resourceGroupNumber + ",");
		buffer.append("sam=" + sam + ",");
		buffer.append("state=" + state + ",");
		buffer.append("storageType=" + storageType + ",");
	    buffer.append("volId=" + volId + ",");
		buffer.append("volser=" + volser + ",");

		return buffer.toString();
	}
	
	public String getIDString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("voladdr = " + getVolumeAddressText(lssNumber, volumeNumber) + ", ");
		if (baseVolNumber > -1)
			buffer.append("baseVol = " + baseVolNumber + ", ");
		buffer.append("name = " + getNickname() + ", ");
		
		return buffer.toString();
	}
	/**
	 * Return the 4 hex character representation of a volume address.
	 * @param inLssNumber the LSS number
	 * @param inVolNumber the volume number within the LSS
	 * @return 4 hex character representation of a volume address
	 */
	public static String getVolumeAddressText(int inLssNumber, int inVolNumber) {
		// Each byte is padded to two upper-case hex digits: LSS 5 and volume 0xA give "050A".
		// Values above 0xFF are not truncated, so only values from 0 to 0xFF give exactly four
		// characters.
		String lssNumStr = Integer.toHexString(inLssNumber);
		if (inLssNumber < 0x10) {
			lssNumStr = "0" + lssNumStr;
		}
		String volNumStr = Integer.toHexString(inVolNumber);
		if (inVolNumber < 0x10) {
			volNumStr = "0" + volNumStr;
		}
		return lssNumStr.toUpperCase() + volNumStr.toUpperCase();
	}

	public static String getVolumeAddressText(int volAddress) {
		// Same split as the address constructor: 0x1A2B gives LSS 0x1A and volume 0x2B.
		int lssNumber = volAddress >>> 8;
		int volNumber = volAddress & 0xff;
		return getVolumeAddressText(lssNumber, volNumber);
	}
	public static int getVolumeAddress(String volumeId){
		// Only the first four characters are parsed as hex, so host-view ids such as "1A2B_3" also
		// work. The string must have at least four characters.
		return Integer.parseInt(volumeId.substring(0,4),16);
	}
	public static int getLSSNumber(int volAddress) {
		return volAddress >>> 8;
	}

	public static int getVolNumber(int volAddress) {
		return volAddress & 0xff;
	}

	public static String getVolumeAddressText(NIVolumeID volID) {
		return getVolumeAddressText(volID.getLSS().getLSSNumber(), volID.getVolNumber());
	}
	
	public String getVolumeAddressText() {
		return Utils.hexStringFromLong(getVolumeAddress(), 4).toUpperCase();
	}

	public int getNumExtents() {
		// An alias has no extents of its own.
		if (isAlias()) {
			return 0;
		}
		int extents = isCKD() ? ResourceUtils.convertCylindersToExtents(detailedCapacity) : ResourceUtils.convertBlocksToExtents(detailedCapacity);
		// Any non-alias volume counts as at least one extent, so a very small volume is never
		// reported as taking up no space.
		return Math.max(1, extents);
	}

	/**
	 * Returns the capacity in binary gb (base 2). 
	 * Only applicable for FB volumes
	 */
	public double getCapacityBinaryGb() {
		return getCapacityBinaryGb(getDataType(), detailedCapacity);
	}
	
	@SuppressWarnings({ "deprecation" })
	public static double getCapacityBinaryGb(DataType inDataType, long inCapacity) {
		// Rounded half up to one decimal place, so 1.25 GiB shows as 1.3.
		double gb = ((double)getCapacityBytes(inDataType, inCapacity)) / Constants.BYTES_IN_ONE_GB_BIN;
		BigDecimal decimalValue = new BigDecimal(gb);
		decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
		return decimalValue.doubleValue();
	}
	
	/**
	 * Returns the capacity in mod 1 =1113 cylinders. Applicable only for CKD volumes
	 */
	@SuppressWarnings("deprecation")
	public double getCapacityMod1() {
		// 1113 cylinders make one mod 1, so a 3390 mod 3 with 3339 cylinders gives 3.0.
		double mod1 = detailedCapacity / 1113.0;
		BigDecimal decimalValue = new BigDecimal(mod1);
		decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
		return decimalValue.doubleValue();
	}
	
	/**
	 * Returns the capacity in decimal gb (base 10). 
	 * Only applicable for FB volumes
	 */
	public double getCapacityDecimalGb() {
		return getCapacityDecimalGb(getDataType(), getDetailedCapacity());
	}
	
	@SuppressWarnings({ "deprecation" })
	public static double getCapacityDecimalGb(DataType inDataType, long inCapacity) {
		double gb = ((double)getCapacityBytes(inDataType, inCapacity)) / Constants.BYTES_IN_ONE_GB_DEC;
		BigDecimal decimalValue = new BigDecimal(gb);
		decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
		return decimalValue.doubleValue();
	}
	
	public static long getCapacityBytes(DataType inDataType, long inCapacity) {
		long bytes = 0;
		// The 520-byte formats are counted at 512 bytes per block, which is the user data size.
		// The variable-size 520 formats and unknown types give 0 bytes.
		if (inDataType == DataType.block_512 || inDataType == DataType.block_512_protected ||
		        inDataType == DataType.block_520 || inDataType == DataType.block_520_protected) {
			bytes = (inCapacity * Constants.NUM_BYTES_PER_BLOCK_FB512);
		} else if (inDataType == DataType.type_3390 || inDataType == DataType.type_3390_extended) {
			// 849960 bytes per 3390 cylinder, so 3339 cylinders give 2,838,016,440 bytes.
			bytes =  (inCapacity * Constants.NUM_BYTES_PER_CYL_3390);
		} else if (inDataType == DataType.type_3380) {
			bytes =  (inCapacity * Constants.NUM_BYTES_PER_CYL_3380);
		}
		return bytes;
	}
	
	public static long getCapacityBytesFromExtents(DataType inDataType, double numExtents) {
		long bytes = 0;
		if (inDataType == DataType.block_512 || inDataType == DataType.block_512_protected ||
		        inDataType == DataType.block_520 || inDataType == DataType.block_520_protected) {
			// One FB extent is BLOCKS_IN_ONE_GB_BIN blocks of 512 bytes. The result is truncated
			// to a long.
			bytes = (long)(numExtents * Constants.BLOCKS_IN_ONE_GB_BIN * Constants.NUM_BYTES_PER_BLOCK_FB512);
		} else if (inDataType == DataType.type_3390 || inDataType == DataType.type_3390_extended) {
			// One CKD extent is one mod 1, that is 1113 cylinders, at the per-cylinder size for
			// the device type.
			bytes =  (long)(numExtents * CYLINDERS_MOD1 * Constants.NUM_BYTES_PER_CYL_3390);
		} else if (inDataType == DataType.type_3380) {
			bytes =  (long)(numExtents * CYLINDERS_MOD1 * Constants.NUM_BYTES_PER_CYL_3380);
		}
		return bytes;
	}

	
	public long getCapacityBytes() {
		return getCapacityBytes(getDataType(), getDetailedCapacity());
	}
	
	/**
	 * Return true if this volume can be attached to a host with the specified type. Used for FB volumes only.
	 * @param hostType The host type to see if the volume can be attached to.
	 * @return true if volume can be attached
	 */
	public boolean isCompatible(Host.HostType hostType) {

		// Make sure both the volume and host are the same logical data type to be compatible
		return ((Host.LogicalSize.getLogicalSize(hostType) == Host.LogicalSize.block_512 && (this.getDataType() == DataType.block_512 || this.getDataType() == DataType.block_512_protected)) ||
				(Host.LogicalSize.getLogicalSize(hostType) == Host.LogicalSize.block_520) && (this.getDataType() == DataType.block_520 || this.getDataType() == DataType.block_520_protected));
	}
	
	/**
	 * Return true if this volume is of the same data type as the specified volume. Used for FB volumes only.
	 * @param vol The volume to compare the data type with.
	 * @return true if the data types are compatible
	 */
	public boolean isCompatible(Volume vol) {
		// 520 protected and unprotected volumes are compatible with each other. The same holds
		// for the 512 protected and unprotected formats.
		return  ((vol.getDataType() == DataType.block_520_protected || vol.getDataType() == DataType.block_520 ) && 
		           (this.getDataType() == DataType.block_520_protected || this.getDataType() == DataType.block_520)) || 
				((vol.getDataType() == DataType.block_512 || vol.getDataType() == DataType.block_512_protected) &&
				   (this.getDataType() == DataType.block_512 || this.getDataType() == DataType.block_512_protected));
	}
	
	/**
	 * Returns a list of attached host objects for a fixed block volume. The returned list can be empty if none are attached.
	 * @return list of attached hosts (may have 0 size).
	 */
	public Collection<Host> getAttachedHosts() {
		// Hosts are gathered in a set, so a host reached through several volume groups appears
		// only once.
		Set<Host> attachedHosts = new HashSet<>();
		Collection<VolumeGroup> volumeGroups = ((StorageImageContainer) getContainer()).getVolumeGroups();
		for (VolumeGroup volumeGroup : volumeGroups) {
			VolumeList volList = volumeGroup.getVolumeList();
			if (volList != null && volList.contains(lssNumber, volumeNumber)) {
				List<Host> volumeGroupHosts = volumeGroup.getAttachedHosts();
				attachedHosts.addAll(volumeGroupHosts);
			}
		}
		return attachedHosts;
	}
	
	/**
	 * Returns a list of attached HostSystem objects for the volume. The returned list can be empty if none are attached.
	 * @return list of attached host systems (may have 0 size).
	 */
	public Collection<HostSystem> getAttachedHostSystems() {
		Set<HostSystem> attachedHostSystems = new HashSet<>();
		Collection<VolumeGroup> volumeGroups = ((StorageImageContainer) getContainer()).getVolumeGroups();
		for (VolumeGroup volumeGroup : volumeGroups) {
			VolumeList volList = volumeGroup.getVolumeList();
			if (volList != null && volList.contains(lssNumber, volumeNumber)) {
				List<HostSystem> volumeGroupHostSystems = volumeGroup.getAttachedHostSystems();
				attachedHostSystems.addAll(volumeGroupHostSystems);
			}
		}
		return attachedHostSystems;
	}
	
	/**
	 * Returns a list of attached unassigned host port objects for the volume. 
	 * The returned list can be empty if none are attached.
	 * @return list of attached host ports (may have 0 size).
	 */
	public Collection<HostPort> getAttachedUnassignedHostPorts() {
		Set<HostPort> attachedHostPorts = new HashSet<>();
		Collection<VolumeGroup> volumeGroups = ((StorageImageContainer) getContainer()).getVolumeGroups();
		for (VolumeGroup volumeGroup : volumeGroups) {
			VolumeList volList = volumeGroup.getVolumeList();
			if (volList != null && volList.contains(lssNumber, volumeNumber)) {
		        List<HostPort> volumeGroupUnassignedHostPorts = volumeGroup.getAttachedUnassignedHostPorts();
		        attachedHostPorts.addAll(volumeGroupUnassignedHostPorts);
			}
		}
		return attachedHostPorts;
	}

	/**
	 * Returns a list of volume groups attached to the volume.
	 * @return list of volume groups attached to volume.
	 */
	public Collection<VolumeGroup> getAttachedVolumeGroups() {
		List<VolumeGroup> attachedVolumeGroups = new ArrayList<>();
		Collection<VolumeGroup> volumeGroups = ((StorageImageContainer) getContainer()).getVolumeGroups();
		for (VolumeGroup volumeGroup : volumeGroups) {
			// Only volume groups that are actively attached to hosts are returned.
			if (volumeGroup.getAttachedHosts().size() == 0) {
				continue;
			}
			VolumeList volumeList = volumeGroup.getVolumeList();
			if ((volumeList != null) && volumeList.contains(lssNumber, volumeNumber)) {
				attachedVolumeGroups.add(volumeGroup);
			}
		}
		return attachedVolumeGroups;
	}
	
	public int getNumberOfHosts() {
		Collection<HostSystem> hostSystems = getAttachedHostSystems();
		return hostSystems.size();
	}
	
	public int getNumberOfHostPorts() {
	    Collection<HostPort> hostPorts = getAttachedUnassignedHostPorts();
	    return hostPorts.size();
	}
	
	public NIVolumeID getVolumeID() {
		// When no NI ID is stored, one is built from the container's ESS ID and this volume's
		// numbers. The new ID is not kept.
		NIVolumeID volID = niVolumeID;
		if (volID == null) {
			StorageImageContainer unitContainer = (StorageImageContainer) getContainer();
			NIESSID essID = (NIESSID) unitContainer.getNIResourceID();
			NILSSID lssID = new NILSSID(essID, getLSSNumber());
			volID = new NIVolumeID(lssID, getVolumeNumber());
		}
		return volID;
	}

	/**
	 * Same packing as getVolumeAddress(int, int): LSS 0x1A and volume 0x2B give 0x1A2B.
	 */
	public static int getVolumeAddress(NIVolumeID niVolumeID) {
		int lssNumber = niVolumeID.getLSS().getLSSNumber();
		return lssNumber * 0x100 + niVolumeID.getVolNumber();
	}

	@Override
	public synchronized Object clone() {
		Volume objectClone = null;
		try {
			// super.clone copies fields one by one, so the ID object and the strings are shared
			// with the copy.
			objectClone = (Volume) super.clone();
		} catch (final CloneNotSupportedException cnse) {
			cnse.printStackTrace(System.err);
			// On failure this reports an unexpected error. If that call returns, the method
			// returns null.
			log.throwUnexpectedError(this, "clone()", "Error in cloning Volume object", cnse);
		}
		return objectClone;
	}

	
}
