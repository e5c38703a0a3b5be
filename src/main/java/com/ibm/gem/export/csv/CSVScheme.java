/*
 * Builds, for each kind of export sheet, the ordered list of column titles that heads it.
 * getScheme starts from an empty list and picks one case of the SchemeType switch. That case
 * appends one title per column, each fetched from the Export message bundle by a fixed key, and
 * then returns the list. The list's order is the column order, and a key used on several sheets
 * (such as state, sn or location) is looked up the same way on each. Nothing is cached or shared
 * between calls, because each call builds a new list.
 */
package com.ibm.gem.export.csv;

import com.ibm.evo.msg.Bundles;
import com.ibm.gem.msg.GemBundles;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This CSVScheme defines the header titles on each sheet
 * 
 */
public final class CSVScheme {
	
	/**
	 * Placeholder cell texts kept beside the column schemes. Being compile-time constants, their
	 * values are inlined into any class that reads them, so changing one means recompiling those
	 * classes too.
	 */
	public static final String EMPTY_STRING = "-";
	public static final String EMPTY_NUMBER = "0";
	
	/**
	 * Each constant selects exactly one case in getScheme, and every constant listed here has a
	 * case there. A new constant added without a matching case makes getScheme return an empty
	 * list for it.
	 */
	public enum SchemeType {
		storage_system,
		licensed_function,
		function_switch,
		node,
		hmc,
		storage_enclosure,
		drive,
		io_enclosure,
		host_adapter,
		io_port,
		device_adapter,
		ups,
		array,
		pool,
		ese_repositories,
		tse_repositories,
		volume,
		lss,
		host,
		host_port,
		user
	}
	
	/**
	 * 
	 * @param type based on the CSVScheme.SchemeType
	 * @return the localized column titles of the sheet, empty for an unknown type
	 */
	public static List<String> getScheme(SchemeType type) {
		
		// A new list on every call, so a caller that adds, removes or reorders entries does not
		// affect the titles returned by later calls.
		List<String> scheme = new LinkedList<String>();
		
		// Switching on a null type throws NullPointerException before any bundle lookup, so
		// callers must pass a real constant.
		switch (type) {
		
		// Sixteen titles. The position in the list equals the order of the adds, so index 0 is the
		// name title and index 15 is the powerControlMode title.
		case storage_system:
			
			scheme.add(Bundles.getString(GemBundles.Export, "name"));
			scheme.add(Bundles.getString(GemBundles.Export, "state"));
			scheme.add(Bundles.getString(GemBundles.Export, "product"));
			scheme.add(Bundles.getString(GemBundles.Export, "release"));
			scheme.add(Bundles.getString(GemBundles.Export, "bundle"));
			scheme.add(Bundles.getString(GemBundles.Export, "mtm"));
			scheme.add(Bundles.getString(GemBundles.Export, "sn"));
			scheme.add(Bundles.getString(GemBundles.Export, "machineSignature"));
			scheme.add(Bundles.getString(GemBundles.Export, "wwnn"));
			scheme.add(Bundles.getString(GemBundles.Export, "numberOfFrames"));
			scheme.add(Bundles.getString(GemBundles.Export, "processors"));
			scheme.add(Bundles.getString(GemBundles.Export, "systemMemory"));
			scheme.add(Bundles.getString(GemBundles.Export, "storageCapacity"));
			scheme.add(Bundles.getString(GemBundles.Export, "lastPowerOnTime"));
			scheme.add(Bundles.getString(GemBundles.Export, "installTime"));
			scheme.add(Bundles.getString(GemBundles.Export, "powerControlMode"));
			
			// Each case ends with its own return. Without it, control would fall into the next
			// case, and this sheet would also get the five licensed_function titles, giving 21
			// columns.
			return scheme;	
			
		// Five titles, with keyCode last at index 4.
		case licensed_function:
			
			scheme.add(Bundles.getString(GemBundles.Export, "name"));
			scheme.add(Bundles.getString(GemBundles.Export, "enabled"));
			scheme.add(Bundles.getString(GemBundles.Export, "capacity"));
			scheme.add(Bundles.getString(GemBundles.Export, "storageType"));
			scheme.add(Bundles.getString(GemBundles.Export, "keyCode"));
			
			return scheme;	
			
		// Eight titles. Unlike most sheets, no name, id or state column leads, and the first
		// column is easyTierManagement.
		case function_switch:
			
			scheme.add(Bundles.getString(GemBundles.Export, "easyTierManagement"));
			scheme.add(Bundles.getString(GemBundles.Export, "easyTierMonitoring"));
			scheme.add(Bundles.getString(GemBundles.Export, "easyTierServer"));
			scheme.add(Bundles.getString(GemBundles.Export, "easyTierMirrorCoordination"));
			scheme.add(Bundles.getString(GemBundles.Export, "ioPriorityManager"));
			scheme.add(Bundles.getString(GemBundles.Export, "essNetCopyServices"));
			scheme.add(Bundles.getString(GemBundles.Export, "essNetCopyServicesVolumeGroup"));
			scheme.add(Bundles.getString(GemBundles.Export, "ibmiSerialNumberPrefix"));
			
			return scheme;	
			
		// Seven titles. Release and bundle are the same keys the storage_system and hmc sheets
		// use, so one bundle entry feeds all three headers.
		case node:
			
			scheme.add(Bundles.getString(GemBundles.Export, "id"));
			scheme.add(Bundles.getString(GemBundles.Export, "state"));
			scheme.add(Bundles.getString(GemBundles.Export, "release"));
			scheme.add(Bundles.getString(GemBundles.Export, "bundle"));
			scheme.add(Bundles.getString(GemBundles.Export, "processor"));
			scheme.add(Bundles.getString(GemBundles.Export, "processorMemory"));
			scheme.add(Bundles.getString(GemBundles.Export, "location"));
			
			return scheme;	
			
		// Ten titles. The role key is shared with the user sheet.
		case hmc:
			
			scheme.add(Bundles.getString(GemBundles.Export, "name"));
			scheme.add(Bundles.getString(GemBundles.Export, "state"));
			scheme.add(Bundles.getString(GemBundles.Export, "release"));	
			scheme.add(Bundles.getString(GemBundles.Export, "bundle"));
			scheme.add(Bundles.getString(GemBundles.Export, "hostAddress"));
			scheme.add(Bundles.getString(GemBundles.Export, "role"));
			scheme.add(Bundles.getString(GemBundles.Export, "serviceGUIAccess"));
			scheme.add(Bundles.getString(GemBundles.Export, "sshAccess"));
			scheme.add(Bundles.getString(GemBundles.Export, "modemAccess"));
			scheme.add(Bundles.getString(GemBundles.Export, "location"));
			
			return scheme;	
			
			// Nine titles. The driveCapacityGB and driveClass keys also head columns on the drive
			// and array sheets, so editing either bundle entry changes all three.
			case storage_enclosure:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "frame"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfDrives"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveCapacityGB"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveClass"));
				scheme.add(Bundles.getString(GemBundles.Export, "installTime"));
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));

				return scheme;
				
			// Eleven titles, led by sn rather than an id column. Wwnn also appears on the
			// storage_system sheet, and encryption on the pool sheet.
			case drive:
				
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "array"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveCapacityGB"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveClass"));
				scheme.add(Bundles.getString(GemBundles.Export, "interface"));
				scheme.add(Bundles.getString(GemBundles.Export, "interfaceRate"));
				scheme.add(Bundles.getString(GemBundles.Export, "firmware"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));
				scheme.add(Bundles.getString(GemBundles.Export, "wwnn"));
				scheme.add(Bundles.getString(GemBundles.Export, "encryption"));


				// The blank lines have no effect; the list ends after encryption at index 10.
				return scheme;	
				
			// Six titles. The two count columns come from the numberOfHAs and numberOfDAs keys.
			case io_enclosure:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfHAs"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfDAs"));
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));

				return scheme;	
				
			// Six titles, led by sn. The type key here is the same one the lss, host and host_port
			// sheets use.
			case host_adapter:
				
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfIOPorts"));
				scheme.add(Bundles.getString(GemBundles.Export, "type"));
				scheme.add(Bundles.getString(GemBundles.Export, "speed"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));

				return scheme;
				
			// Five titles. Wwpn sits at index 3 here, but it is the first column (index 0) of the
			// host_port sheet.
			case io_port:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "protocol"));
				scheme.add(Bundles.getString(GemBundles.Export, "wwpn"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));
	
				return scheme;
			
			// Four titles, the shortest list. The daPair key is shared with the array sheet.
			case device_adapter:
				
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "daPair"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));
				
				return scheme;
				
			// Eight titles, with location last at index 7 as on most hardware sheets.
			case ups:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "frame"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "inputPower"));
				scheme.add(Bundles.getString(GemBundles.Export, "epld"));
				scheme.add(Bundles.getString(GemBundles.Export, "localorRemoteSwitch"));
				scheme.add(Bundles.getString(GemBundles.Export, "sn"));
				scheme.add(Bundles.getString(GemBundles.Export, "location"));
				
				return scheme;
				
			// Fourteen titles. Capacities come from totalCapacityGiB and allocatedCapacityGiB,
			// while driveCapacityGB uses a separate GB key.
			case array:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "pool"));
				scheme.add(Bundles.getString(GemBundles.Export, "storageType"));
				scheme.add(Bundles.getString(GemBundles.Export, "totalCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocatedCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveCapacityGB"));
				scheme.add(Bundles.getString(GemBundles.Export, "driveClass"));
				scheme.add(Bundles.getString(GemBundles.Export, "daPair"));
				scheme.add(Bundles.getString(GemBundles.Export, "raidLevel"));
				scheme.add(Bundles.getString(GemBundles.Export, "configuration"));
				scheme.add(Bundles.getString(GemBundles.Export, "spareDrives"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));
				scheme.add(Bundles.getString(GemBundles.Export, "migratingCapacity"));

				return scheme;
				
			// Fifteen titles. Four allocation columns (standard, ESE, TSE, metadata) follow
			// threshold, and migratingCapacity is last at index 14.
			case pool:
				
				scheme.add(Bundles.getString(GemBundles.Export, "name"));
				scheme.add(Bundles.getString(GemBundles.Export, "storageType"));
				scheme.add(Bundles.getString(GemBundles.Export, "totalCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocatedCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "overProvisionedRatio"));
				scheme.add(Bundles.getString(GemBundles.Export, "threshold"));		
				scheme.add(Bundles.getString(GemBundles.Export, "allocCapacForStandVol"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocCapacForESEVol"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocCapacForTSEVol"));	
				scheme.add(Bundles.getString(GemBundles.Export, "allocCapacForMetadata"));
				scheme.add(Bundles.getString(GemBundles.Export, "encryption"));
				scheme.add(Bundles.getString(GemBundles.Export, "easyTier"));	
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfArrays"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));	
				scheme.add(Bundles.getString(GemBundles.Export, "migratingCapacity"));
					
				return scheme;
				
			// Six titles with exactly the same keys, in the same order, as ese_repositories below.
			// Editing one case without the other makes the two sheets' headers differ.
			case tse_repositories:
				
				scheme.add(Bundles.getString(GemBundles.Export, "pool"));
				scheme.add(Bundles.getString(GemBundles.Export, "totalCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocatedCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "overProvisionedRatio"));
				scheme.add(Bundles.getString(GemBundles.Export, "threshold"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));

				return scheme;
				
			// Listed after tse_repositories, although the enum declares it first. Case order in
			// the switch has no effect on the result.
			case ese_repositories:
				
				scheme.add(Bundles.getString(GemBundles.Export, "pool"));
				scheme.add(Bundles.getString(GemBundles.Export, "totalCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocatedCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "overProvisionedRatio"));
				scheme.add(Bundles.getString(GemBundles.Export, "threshold"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));

				return scheme;
				
			// Nineteen titles, the longest list. Pool sits at index 5, node at 6, lss at 10 and
			// migratingCapacity at 18.
			case volume:
				
				scheme.add(Bundles.getString(GemBundles.Export, "name"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "storageType"));
				scheme.add(Bundles.getString(GemBundles.Export, "totalCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocatedCapacityGiB"));
				scheme.add(Bundles.getString(GemBundles.Export, "pool"));
				scheme.add(Bundles.getString(GemBundles.Export, "node"));
				scheme.add(Bundles.getString(GemBundles.Export, "lunID"));
				scheme.add(Bundles.getString(GemBundles.Export, "thinProvisioning"));
				scheme.add(Bundles.getString(GemBundles.Export, "allocationMethod"));
				scheme.add(Bundles.getString(GemBundles.Export, "lss"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressGroup"));
				scheme.add(Bundles.getString(GemBundles.Export, "mtm"));
				scheme.add(Bundles.getString(GemBundles.Export, "dataType"));
				scheme.add(Bundles.getString(GemBundles.Export, "volser"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfHosts"));
				scheme.add(Bundles.getString(GemBundles.Export, "scope"));
				scheme.add(Bundles.getString(GemBundles.Export, "performancePolicy"));	
				scheme.add(Bundles.getString(GemBundles.Export, "migratingCapacity"));
						
				return scheme;
				
			// Thirteen titles, with four copy-services timeout and mode columns from index 9
			// through 12.
			case lss:
				
				scheme.add(Bundles.getString(GemBundles.Export, "id"));
				scheme.add(Bundles.getString(GemBundles.Export, "ssid"));
				scheme.add(Bundles.getString(GemBundles.Export, "type"));
				scheme.add(Bundles.getString(GemBundles.Export, "node"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfAliases"));
				scheme.add(Bundles.getString(GemBundles.Export, "scope"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressGroup"));
				scheme.add(Bundles.getString(GemBundles.Export, "consistencyGroup"));
				scheme.add(Bundles.getString(GemBundles.Export, "consistencyGroupTimeout"));
				scheme.add(Bundles.getString(GemBundles.Export, "concurrentCopySessionTimeout"));
				scheme.add(Bundles.getString(GemBundles.Export, "globalMirrorSessionTimeout"));
				scheme.add(Bundles.getString(GemBundles.Export, "criticalHeavyMode"));
				

				return scheme;
				
			// Nine titles. The host_port sheet repeats type, addressMode, numberOfVolumes,
			// numberOfAccessibleIOPorts, addressDiscovery and logicalBlockSize in the same order,
			// but it has no numberOfHostPorts column.
			case host:
				
				scheme.add(Bundles.getString(GemBundles.Export, "name"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "type"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressMode"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfHostPorts"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfAccessibleIOPorts"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressDiscovery"));
				scheme.add(Bundles.getString(GemBundles.Export, "logicalBlockSize"));
											
				return scheme;
				
			// Eleven titles. Wwpn leads at index 0, and the host name follows state, where the
			// host sheet puts type instead.
			case host_port:
				
				scheme.add(Bundles.getString(GemBundles.Export, "wwpn"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "host"));
				scheme.add(Bundles.getString(GemBundles.Export, "type"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressMode"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfVolumes"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfAccessibleIOPorts"));
				scheme.add(Bundles.getString(GemBundles.Export, "addressDiscovery"));
				scheme.add(Bundles.getString(GemBundles.Export, "logicalBlockSize"));	
				scheme.add(Bundles.getString(GemBundles.Export, "hostConnect"));
				scheme.add(Bundles.getString(GemBundles.Export, "volumeGroup"));


				return scheme;
				
			// Five titles. Scope is the same key the volume and lss sheets use.
			case user:
				
				scheme.add(Bundles.getString(GemBundles.Export, "name"));
				scheme.add(Bundles.getString(GemBundles.Export, "state"));
				scheme.add(Bundles.getString(GemBundles.Export, "role"));
				scheme.add(Bundles.getString(GemBundles.Export, "scope"));
				scheme.add(Bundles.getString(GemBundles.Export, "numberOfConnections"));

				return scheme;
		}
		
		// Reached only for a constant without a case. The list is then still empty, which is the
		// empty result the method comment promises for an unknown type.
		return scheme;
	}
}
