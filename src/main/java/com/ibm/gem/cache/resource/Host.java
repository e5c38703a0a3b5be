/*
 * Caches one storage host's attributes (type, name, LUN addressing settings, I/O port mask and
 * volume group link) and translates between enum values and the integer indexes and text codes of
 * the NI host tables. Subclasses supply the identifier used in log lines. The port mask is created
 * lazily from the storage image type. It is then replaced by updateIOPortMask when newer NI data
 * arrives, which also clears the flag that isQueryNeeded reports. Volume count and volume list are
 * not stored here but looked up through the storage image container by volume group number. The
 * nested enums convert a host type to an NI index, a logical block size and an address discovery
 * setting, and combine the last two into an addressing mode.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.constants.NIHostConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class Host extends DSResource {

	private static final long serialVersionUID = 1L;

	// Monitoring and Tracing
	protected static final GemLogger log = GemLogUtilities.getGemLogger();

	// Host Attributes
	@JSONSerializable
	private HostType hostType = HostType.custom;
	@JSONSerializable
	private String name;
	@JSONSerializable
	private AddressingMode addressingMode = AddressingMode.scsi_mask;
	@JSONSerializable
	private AddressDiscovery addressDiscovery = AddressDiscovery.report_lun;
	@JSONSerializable
	private LogicalSize logicalSize = LogicalSize.block_512;

	@JSONSerializable
	private int numberOfVolumes = 0;

	@JSONSerializable
	private int numberOfIOPorts = 0;
	private boolean allIOPortsEnabled = false;

	private PortMask ioPortMask = null;
	/**
	 * Timestamp of the NI data behind ioPortMask; 0 means no update has been accepted yet, which
	 * isQueryNeeded treats as needing a query.
	 */
	private long ioPortMask_timestamp = 0;

	@JSONSerializable
	private int volumeGroupNumber = -1; // -1 means unassigned
	@JSONSerializable
	private String volumeGroupName;
    
    /**
     * Starts true so a new host asks for its port mask; updateIOPortMask sets it false, and
     * callers can set it true again to force a refresh.
     */
    private boolean ioPortMaskQueryNeeded = true;

    /**
     * Identifier used in this class's log messages.
     */
    public abstract String getId();

    public boolean isIOPortMaskQueryNeeded() {
        return this.ioPortMaskQueryNeeded;
    }
    public void setIOPortMaskQueryNeeded(boolean isQueryNeeded) {
        log.logCache("setIOPortMaskQueryNeeded for "+getId()+":"+isQueryNeeded);
        this.ioPortMaskQueryNeeded = isQueryNeeded;
    }
    /**
     * Returns true when a refresh was requested or no port mask update has been stored. An update
     * stamped 0 clears the flag but leaves the timestamp at 0, so this still returns true
     * afterwards.
     */
    public boolean isQueryNeeded() {

        if (isIOPortMaskQueryNeeded() || 0 == ioPortMask_timestamp) {
            log.logDebug("Query needed for Host "+getId());
            return true;
        }

        else {
            return false;
        }
    }
    
	public HostType getHostType() {
		return this.hostType;
	}
	
	/**
	 * Builds the bundle key from the enum name, for example hosts.hostType.win2008 in the Hosts
	 * bundle.
	 */
	public String getHostTypeText() {
		try {
			return GemBundles.getStringWithDefault(GemBundles.Hosts,"hosts.hostType."+getHostType());
		}
		catch (Exception e){
			// fall back to the enum name if the bundle lookup fails
			return getHostType().toString();
		}
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Computed from the current discovery and logical size on every call rather than read from the
	 * addressingMode field, so it reflects setLogicalSize calls made after
	 * setAddressDiscoveryAndMode.
	 */
	public AddressingMode getAddressingMode() {
		return AddressingMode.getAddressingMode(addressDiscovery, logicalSize);
	}

	public AddressDiscovery getAddressDiscovery() {
		return this.addressDiscovery;
	}
	
	/**
	 * Converts the NI code first, then recomputes the stored mode from it and the logical size
	 * held at this moment. Codes other than 0 and 1 become report_lun.
	 */
	public void setAddressDiscoveryAndMode(int niAddressDiscovery) {
		this.addressDiscovery = AddressDiscovery
				.convertNIAddressDiscoveryToEnum(niAddressDiscovery);
		this.addressingMode = AddressingMode.getAddressingMode(addressDiscovery, logicalSize);
	}

	public LogicalSize getLogicalSize() {
		return this.logicalSize;
	}

	public void setLogicalSize(LogicalSize logicalSize) {
		this.logicalSize = logicalSize;
	}

	/**
	 * NI code 1 gives block_520; 0 and any other value give block_512.
	 */
	public void setLogicalSize(int niLogicalSize) {
		this.logicalSize = LogicalSize
				.convertNILogicalSizeToEnum(niLogicalSize);
	}
	
	/**
	 * Counts through the assigned volume group. Returns 0 when no group is assigned, the container
	 * has no such group, or the group has no volume list.
	 */
	public int getNumberOfVolumes() {
		int nbrVols = 0;
		VolumeGroup volGroup = getVolumeGroup();
		if (volGroup != null) {		
			VolumeList volList = volGroup.getVolumeList();
			if (volList != null) {
				nbrVols = volList.numberOfVolumes();
			}
		}		
		return nbrVols;
	}

	/**
	 * Derived from the port mask's I/O port list on each call; calling it may create the default
	 * mask through getIoPortMask.
	 */
	public int getNumberOfIOPorts() {
		return getIOPortMask().getNIPortMask().getIOPortList().size();
	}

	/**
	 * Asks the port mask rather than the allIOPortsEnabled field, and may create the default mask
	 * too.
	 */
	public boolean isAllIOPortsEnabled() {
		return getIOPortMask().isAllEnabled();
	}

	/**
	 * Alias of getIoPortMask, with the same lazy creation.
	 */
	public PortMask getIOPortMask() {
		return getIoPortMask();
	}

	/**
	 * Creates a default mask for the storage image type on first use, so the result is non-null,
	 * but the storage image container must be reachable at that point.
	 */
	public PortMask getIoPortMask() {
		if (ioPortMask == null) {
			ioPortMask = new PortMask(getStorageImageContainer().getStorageImage().getType());
		}
		return ioPortMask;
	}

	public void setIoPortMask(PortMask ioPortMask) {
		this.ioPortMask = ioPortMask;
	}

	/**
	 * Accepts the mask only when it is non-null and its timestamp is not older than the stored
	 * one; an equal timestamp replaces the mask. Example: with 100 stored, an update at 90 returns
	 * false and changes nothing. An update at 100 or 120 stores a new PortMask, records the
	 * timestamp and clears the query flag.
	 */
	public boolean updateIOPortMask(NIPortMask niPortMask, long timestamp) {

		boolean modified = false;
		
		if (niPortMask != null && (timestamp >= this.ioPortMask_timestamp)) {
			log.logDebug("updateIOPortMask - Updating portmask for "+getId()+" to "+niPortMask.toString());
			setIoPortMask(new PortMask(niPortMask));
			this.ioPortMask_timestamp = timestamp;
		    setIOPortMaskQueryNeeded(false);
			modified = true;
		}
		return modified;
	}

	public int getVolumeGroupNumber() {
		return this.volumeGroupNumber;
	}

	public void setVolumeGroupNumber(int volumeGroupNumber) {
		this.volumeGroupNumber = volumeGroupNumber;
	}

	public String getVolumeGroupName() {
		return volumeGroupName;
	}

	public void setVolumeGroupName(String volumeGroupName) {
		this.volumeGroupName = volumeGroupName;
	}
	
	/**
	 * The -1 sentinel returns null without touching the container.
	 */
	public VolumeGroup getVolumeGroup() {
		return (volumeGroupNumber != -1) ? getStorageImageContainer().getVolumeGroup(volumeGroupNumber) : null;
	}
	
	/**
	 * Returns a new list each time, empty when there is no group or volume list. Mapped addresses
	 * whose volume the container cannot find are skipped.
	 */
	public List<Volume> getVolumes() {
		List<Volume> volumes = new ArrayList<Volume>();
		VolumeGroup vg = getVolumeGroup();
		if (vg != null && vg.getVolumeList() != null) {
			StorageImageContainer imageContainer = getStorageImageContainer();
			List<Integer> volAddresses = vg.getVolumeList().getMappedVolumeAddresses();
			for (Integer volAddress: volAddresses) {
				Volume vol = imageContainer.getVolume(volAddress);
				if (vol != null) {
					volumes.add(vol);
				}
			}
		}
		return volumes;
	}
	
	/**
	 * Reads fields directly, so a port mask that was never created prints as null and no storage
	 * image lookup happens. addressingMode shows the stored field, not the computed one.
	 */
	@Override
	public String toString() {
		return "Host [hostType=" + hostType + ", name=" + name
				+ ", addressingMode=" + addressingMode + ", addressDiscovery="
				+ addressDiscovery + ", logicalSize=" + logicalSize
				+ ", ioPortMask=" + ioPortMask + ", volumeGroupNumber="
				+ volumeGroupNumber + "]";
	}

	/**
	 * Declaration order matches NI host type indexes 0 through 28; custom comes last and has no NI
	 * index.
	 */
	public enum HostType {

		pSeries, pSeriesPowerSwap, nSeries, pLinux,

		iSeries, iLinux, zLinux,

		sun, fujitsu, hp, hpTru64, hpVms, sgi,

		amdLinuxRHEL, amdLinuxSuse, appleOSX, linuxRHEL, linuxSuse, linuxRF, linuxDT,

		win2000, win2003, win2008, win2012, novell,

		vmware, svc, sanFsAIX, sanFsLinux, custom;

		/**
		 * Looks up the NI index by type name and maps it; a name not in the table yields custom.
		 */
		public static HostType getHostTypeFromNIHostType(String niHostTypeName) {
			int niHostTypeIndex = getNIHostTypeIndex(niHostTypeName);
			return getHostTypeFromNIHostTypeIndex(niHostTypeIndex);
		}

		/**
		 * Works like getHostTypeFromNIHostType but matches against the port profile column.
		 */
		public static HostType getHostTypeFromNIPortProfile(
				String niPortProfileName) {
			int niHostTypeIndex = getNIPortProfileIndex(niPortProfileName);
			return getHostTypeFromNIHostTypeIndex(niHostTypeIndex);
		}

		/**
		 * Indexes 0 to 28 map to the constant at that position; any other value, including -1 and
		 * 31, gives custom.
		 */
		public static HostType getHostTypeFromNIHostTypeIndex(
				int niHostTypeIndex) {

			HostType hostType = null;

			switch (niHostTypeIndex) {

			case 0:
				hostType = HostType.pSeries;
				break;

			case 1:
				hostType = HostType.pSeriesPowerSwap;
				break;

			case 2:
				hostType = HostType.nSeries;
				break;

			case 3:
				hostType = HostType.pLinux;
				break;

			case 4:
				hostType = HostType.iSeries;
				break;

			case 5:
				hostType = HostType.iLinux;
				break;

			case 6:
				hostType = HostType.zLinux;
				break;

			case 7:
				hostType = HostType.sun;
				break;

			case 8:
				hostType = HostType.fujitsu;
				break;

			case 9:
				hostType = HostType.hp;
				break;

			case 10:
				hostType = HostType.hpTru64;
				break;

			case 11:
				hostType = HostType.hpVms;
				break;

			case 12:
				hostType = HostType.sgi;
				break;

			case 13:
				hostType = HostType.amdLinuxRHEL;
				break;

			case 14:
				hostType = HostType.amdLinuxSuse;
				break;

			case 15:
				hostType = HostType.appleOSX;
				break;

			case 16:
				hostType = HostType.linuxRHEL;
				break;

			case 17:
				hostType = HostType.linuxSuse;
				break;

			case 18:
				hostType = HostType.linuxRF;
				break;

			case 19:
				hostType = HostType.linuxDT;
				break;

			case 20:
				hostType = HostType.win2000;
				break;

			case 21:
				hostType = HostType.win2003;
				break;

			case 22:
				hostType = HostType.win2008;
				break;

			case 23:
				hostType = HostType.win2012;
				break;

			case 24:
				hostType = HostType.novell;
				break;

			case 25:
				hostType = HostType.vmware;
				break;

			case 26:
				hostType = HostType.svc;
				break;

			case 27:
				hostType = HostType.sanFsAIX;
				break;

			case 28:
				hostType = HostType.sanFsLinux;
				break;

			default:
				hostType = HostType.custom;
				break;
			}
			return hostType;
		}

		/**
		 * Inverse of getHostTypeFromNIHostTypeIndex; custom keeps the initial -1.
		 */
		private static int getNIHostTypeIndexFromEnum(HostType hostType) {

			int niHostTypeIndex = -1;

			switch (hostType) {

			case pLinux:
				niHostTypeIndex = 3;
				break;
			case pSeries:
				niHostTypeIndex = 0;
				break;
			case pSeriesPowerSwap:
				niHostTypeIndex = 1;
				break;
			case nSeries:
				niHostTypeIndex = 2;
				break;
			case iSeries:
				niHostTypeIndex = 4;
				break;
			case iLinux:
				niHostTypeIndex = 5;
				break;
			case zLinux:
				niHostTypeIndex = 6;
				break;
			case sun:
				niHostTypeIndex = 7;
				break;
			case hp:
				niHostTypeIndex = 9;
				break;
			case hpVms:
				niHostTypeIndex = 11;
				break;
			case hpTru64:
				niHostTypeIndex = 10;
				break;
			case fujitsu:
				niHostTypeIndex = 8;
				break;
			case sgi:
				niHostTypeIndex = 12;
				break;
			case amdLinuxRHEL:
				niHostTypeIndex = 13;
				break;
			case amdLinuxSuse:
				niHostTypeIndex = 14;
				break;
			case appleOSX:
				niHostTypeIndex = 15;
				break;
			case vmware:
				niHostTypeIndex = 25;
				break;
			case linuxRHEL:
				niHostTypeIndex = 16;
				break;
			case linuxSuse:
				niHostTypeIndex = 17;
				break;
			case sanFsLinux:
				niHostTypeIndex = 28;
				break;
			case svc:
				niHostTypeIndex = 26;
				break;
			case win2000:
				niHostTypeIndex = 20;
				break;
			case win2003:
				niHostTypeIndex = 21;
				break;
			case win2008:
				niHostTypeIndex = 22;
				break;
			case win2012:
				niHostTypeIndex = 23;
				break;
			case novell:
				niHostTypeIndex = 24;
				break;
			case linuxRF:
				niHostTypeIndex = 18;
				break;
			case sanFsAIX:
				niHostTypeIndex = 27;
				break;
			case linuxDT:
				niHostTypeIndex = 19;
				break;
			case custom:
				// No NI equivalent
				break;
			default:
				// no type
				break;
			}

			return niHostTypeIndex;

		}

		// host info columns: 0 = type name, 1 = description, 2 = port profile, 3 = address discovery
		public static String getNIHostTypeNameFromEnum(HostType hostType) {
			int index = getNIHostTypeIndexFromEnum(hostType);
			return NIHostConstants.getHostInfo(index, 0);
		}

		public static String getNIPortProfileFromEnum(HostType hostType) {
			int index = getNIHostTypeIndexFromEnum(hostType);
			return NIHostConstants.getHostInfo(index, 2);
		}

		public static String getNIDescriptionFromEnum(HostType hostType) {
			int index = getNIHostTypeIndexFromEnum(hostType);
			return NIHostConstants.getHostInfo(index, 1);
		}

		/**
		 * Column 3 holds the address discovery text that AddressDiscovery.getAddressDiscovery
		 * compares.
		 */
		public static String getNIAddressDiscoveryFromEnum(HostType hostType) {
			int index = getNIHostTypeIndexFromEnum(hostType);
			return NIHostConstants.getHostInfo(index, 3);
		}

		/**
		 * Scans indexes 0 to 30 for an exact, case-sensitive match in column 0 and returns the
		 * first hit. When nothing matches, the loop ends at 31, which
		 * getHostTypeFromNIHostTypeIndex turns into custom.
		 */
		private static int getNIHostTypeIndex(String hostTypeName) {

			int hostIndex;

			for (hostIndex = 0; hostIndex < 31; hostIndex++) {
				String hostType = NIHostConstants.getHostInfo(hostIndex, 0);
				if (hostType.equals(hostTypeName)) {
					break;
				}
			}
			return hostIndex;
		}

		/**
		 * Runs the same scan as getNIHostTypeIndex over column 2 and likewise returns 31 when no
		 * profile matches.
		 */
		private static int getNIPortProfileIndex(String portProfileName) {

			int hostIndex;

			for (hostIndex = 0; hostIndex < 31; hostIndex++) {
				String portProfile = NIHostConstants.getHostInfo(hostIndex, 2);
				if (portProfile.equals(portProfileName)) {
					break;
				}
			}
			return hostIndex;
		}

	}

	public enum AddressingMode {
		scsi_mask, scsi_map, os400_mask;

		/**
		 * A 520-byte block size takes precedence over the discovery setting. Examples: block_520
		 * with report_lun gives os400_mask; block_512 with lun_polling gives scsi_map; block_512
		 * with report_lun or a null discovery gives scsi_mask.
		 */
		public static AddressingMode getAddressingMode(
				AddressDiscovery addressDiscovery, LogicalSize logicalSize) {

			AddressingMode addressingMode = null;
			if (logicalSize == LogicalSize.block_520) {
				addressingMode = AddressingMode.os400_mask;
			} else if (addressDiscovery == AddressDiscovery.report_lun) {
				addressingMode = AddressingMode.scsi_mask;
			} else if (addressDiscovery == AddressDiscovery.lun_polling) {
				addressingMode = AddressingMode.scsi_map;
			} else {
				addressingMode = AddressingMode.scsi_mask;
			}
			return addressingMode;
		}

	}

	public enum AddressDiscovery {
		report_lun, lun_polling;

		/**
		 * Code 0 maps to report_lun and 1 to lun_polling; any other code falls back to report_lun.
		 */
		public static AddressDiscovery convertNIAddressDiscoveryToEnum(
				int niAddressDiscovery) {
			AddressDiscovery addressDiscovery;

			switch (niAddressDiscovery) {
			case 0:
				addressDiscovery = report_lun;
				break;
			case 1:
				addressDiscovery = lun_polling;
				break;
			default:
				addressDiscovery = report_lun;
				break;
			}
			return addressDiscovery;
		}

		/**
		 * Only column 3 text equal to LUN_POLLING gives lun_polling; every other text gives
		 * report_lun.
		 */
		public static AddressDiscovery getAddressDiscovery(HostType hostType) {
			AddressDiscovery addressDiscovery;

			String addressDiscoveryText = HostType
					.getNIAddressDiscoveryFromEnum(hostType);

			if (addressDiscoveryText.equals(NIHostConstants.LUN_POLLING)) {
				addressDiscovery = lun_polling;
			} else {
				addressDiscovery = report_lun;
			}
			return addressDiscovery;

		}

		/**
		 * Returns the NI code that convertNIAddressDiscoveryToEnum reads back: 0 for report_lun, 1
		 * for lun_polling.
		 */
		public static int getNIAddressDiscovery(HostType hostType) {
			int addressDiscovery;
			AddressDiscovery discovery = getAddressDiscovery(hostType);

			if (discovery == report_lun) {
				addressDiscovery = 0;
			} else {
				if (discovery == lun_polling) {
					addressDiscovery = 1;
				} else {
					addressDiscovery = -1;
				}
			}
			return addressDiscovery;
		}
	}

	public enum LogicalSize {
		block_512, block_520;

		/**
		 * Code 1 gives block_520; 0 and any other code give block_512.
		 */
		public static LogicalSize convertNILogicalSizeToEnum(int niLogicalSize) {
			LogicalSize logicalSize;

			switch (niLogicalSize) {

			case 0:
				logicalSize = block_512;
				break;
			case 1:
				logicalSize = block_520;
				break;
			default:
				logicalSize = block_512;
				break;
			}
			return logicalSize;
		}

		/**
		 * Only iSeries uses 520-byte blocks, and passing block_520 to
		 * AddressingMode.getAddressingMode gives os400_mask whatever the discovery setting.
		 */
		public static LogicalSize getLogicalSize(HostType hostType) {
			LogicalSize logicalSize;

			switch (hostType) {

			case iSeries:
				logicalSize = block_520;
				break;
			default:
				logicalSize = block_512;
				break;
			}
			return logicalSize;
		}

		/**
		 * Encodes getLogicalSize as an NI code: 1 for iSeries, 0 for every other type, matching
		 * convertNILogicalSizeToEnum.
		 */
		public static int getNILogicalSize(HostType hostType) {
			int logicalSize;
			LogicalSize size = getLogicalSize(hostType);

			if (size == block_512) {
				logicalSize = 0;
			} else {
				if (size == block_520) {
					logicalSize = 1;
				} else {
					logicalSize = -1;
				}
			}
			return logicalSize;
		}
	}

}
