/*
 * Caches one licensed feature key of a storage image: which feature it unlocks, whether it is on,
 * its capacity, and which storage type it covers. The numeric codes from the storage interface are
 * turned into the nested enums, and the key text is normalised into dash-separated upper-case
 * blocks. update applies newer records, drops stale ones, and reports a change only when the
 * normalised key text differs. The object also exports itself as a CSV row, converting
 * decimal-terabyte capacity to whole TiB.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.reference.LicenseKeyReference;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * A license key 
 */
public class LicenseKey extends DSResource implements DSDeepCloneable, IExport {
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Each feature carries a two-character code that getEnum matches against.
	 */
	public enum LicensedFeature {
		BASE_CAPACITY("10"),
		PAV_CAPACITY("20"),
		XRC_CAPACITY("21"),
		PPRC_CAPACITY("22"),
		METRO_MIRROR_CAPACITY("25"),
		GLOBAL_MIRROR_CAPACITY("26"),
		THREE_SITE_MGM("27"),
		FLASHCOPY_CAPACITY("23"),
		SE_FLC_CAPACITY("24"),
		XRC_INCR_RESYNC_CAPACITY("28"),
		HYPER_PAV("30"),
		HIPERF_FICON("31"),
		zOS_DISTRIBUTED_DATA_BACKUP("32"),
		ORACLE_HARD("40"),
		ENCRYPTION_AUTHORIZATION("52"),
		THIN_PROVISIONING_CAPACITY("51"),
		DATA_RELOCATION("53"),
		IO_PRIORITY_MANAGER("54"),
		ETCC("55");
  
		private String featureType;
		LicensedFeature(String featureType) {
			this.featureType = featureType;
		}
		public String getFeatureType() {
			return featureType;
		}
		
		// feature types are matched by their hex representation
		public static LicensedFeature getEnum(int featureType) {
			LicensedFeature[] vals = LicensedFeature.values();
			// Codes are compared as lower-case hex text, so 0x22 (34) gives "22", which is
			// PPRC_CAPACITY, while decimal 22 gives "16" and finds nothing; no match returns null.
			String hex = Integer.toHexString(featureType);
			for (int i = 0; i < vals.length; i++) {
				if(vals[i].getFeatureType().equals(hex)) 
					return vals[i];
			}
			return null;
		}
	}
	
	public enum LicensedFeatureStatus {
		OFF,
		ON,
		CAPACITY;
		
		/**
		 * Status codes 1 to 3 map to OFF, ON and CAPACITY; any other code returns null.
		 */
		public static LicensedFeatureStatus getEnum(int status) {
			switch (status) {
			case 1: return OFF;
			case 2: return ON;
			case 3: return CAPACITY;
			}
			
			return null;
		}
	} 
	
	public enum LicensedFeatureStgType {
		FB_ONLY,
		CKD_ONLY,
		ALL;
		
		/**
		 * Codes 1 to 3 map to FB_ONLY, CKD_ONLY and ALL; any other code returns null.
		 */
		public static LicensedFeatureStgType getEnum(int status) {
			switch (status) {
			case 1: return FB_ONLY;
			case 2: return CKD_ONLY;
			case 3: return ALL;
			}
			
			return null;
		}
	}
	
	/**
	 * Block separator used by formatKey; a key that already contains it is not re-split.
	 */
	protected static String SEPARATOR = "-";
	
	@JSONSerializable
	public String id;
	@JSONSerializable
	private LicensedFeature feature;
	@JSONSerializable
	public String featureKey;
	@JSONSerializable
	public LicensedFeatureStatus featureStatus;
	@JSONSerializable
	public boolean enabled;
	@JSONSerializable
	public double featureCapacity;
	@JSONSerializable
	public LicensedFeatureStgType featureStorageType;


	
	/**
	 * Sets only the key and feature; status, capacity and storage type keep their defaults and no
	 * timestamp is recorded.
	 */
	public LicenseKey(int featureType, String licensedKey) {
		setFeatureKey(licensedKey);
		feature = LicensedFeature.getEnum(featureType);
	}

	/**
	 * Resolves the feature first, then runs update as a new item, which records a baseline event.
	 */
	public LicenseKey(int featureType, int status, double capacity, int storageType, String licensedKey, long timeStamp) {
		feature = LicensedFeature.getEnum(featureType);
		update(status, capacity, storageType, licensedKey, true, timeStamp);
	}

	
	public boolean update(int status, double capacity, int storageType, String key, boolean isNewItem, long resTimestamp){
		
		if (!isNewItem) {
			// Only strictly older records are dropped, so an equal timestamp is applied.
			if (resTimestamp < getNiResource_timeStamp()) {
				log.logCache("Discarding update to key (type : "+getFeature().getFeatureType()+") with older timestamp " + Utils.getFormattedTime(resTimestamp));
				return false;
			}
		}
		else {
			setBaseline_eventInfo(EventInfo.createBaselineEventInfo(resTimestamp));
		}
		setNIResource_timeStamp(resTimestamp);
		

		boolean attributesModified = false;
		
		// Only a change in the normalised key, ignoring case, counts as a modification; changes to
		// status, capacity or storage type alone still return false.
		if (!isNewItem && !getFeatureKey().equalsIgnoreCase(formatKey(key))) {
			attributesModified = true;
		}
		log.logCache("Before update:" + toString());
		setFeatureKey(key);
		featureStatus = LicensedFeatureStatus.getEnum(status);
		// Every status other than OFF enables the feature, including a null status produced from
		// an unknown code.
		if (featureStatus != LicensedFeatureStatus.OFF) 
			enabled = true;
		else enabled = false;
		// Capacity is kept only for CAPACITY status; otherwise it is -1, which the CSV export
		// shows as "-".
		if (featureStatus == LicensedFeatureStatus.CAPACITY)
			featureCapacity = capacity;
		else featureCapacity = -1;
		featureStorageType = LicensedFeatureStgType.getEnum(storageType);
		log.logCache("After update:" + toString());
			
		return attributesModified;
	}

	/**
	 * Returns the feature's code, for example "54" for IO_PRIORITY_MANAGER, not the id field.
	 */
	public String getId(){
		return getFeature().getFeatureType();
	}
	
	public LicensedFeature getFeature() {
		return feature;
	}
	
	public double getFeatureCapacity() {
		return featureCapacity;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public LicensedFeatureStatus getFeatureStatus() {
		return featureStatus;
	}

	public LicensedFeatureStgType getFeatureStorageType() {
		return featureStorageType;
	}

	
	private void setFeatureKey(String licensedKey) {
		featureKey = formatKey(licensedKey);
	}

	/**
	 * Trims the key and, when it has no dash, splits it into 4-character blocks; "abcd1234"
	 * becomes "ABCD-1234".
	 */
	public static String formatKey(String licensedKey) {
		licensedKey = licensedKey.trim();
		
		// split key into 4-char blocks joined by the separator and upcase it
		if (licensedKey.indexOf(SEPARATOR) < 0) {
			// Each full block is appended with a trailing separator; the loop ends when fewer than
			// 4 characters remain.
			String key = "";
			while (licensedKey.length() >= 4) {
				key += licensedKey.substring(0, 4) + SEPARATOR;
				if (licensedKey.length() > 4)
					licensedKey = licensedKey.substring(4);
				else {
					licensedKey = "";
					continue;
				}
			}
			// Removes the separator after the last block.
			licensedKey = key.substring(0, key.length() - 1);
		}
		return licensedKey.toUpperCase();
	}
	
	
	public String getFeatureKey() {
		return featureKey;
	}
	
	/**
	 * Delegates to the superclass clone; a CloneNotSupportedException is printed to stderr and
	 * passed to the logger's throwUnexpectedError.
	 */
	@Override
	public synchronized Object clone() {
        LicenseKey objectClone = null;
        try {
            objectClone = (LicenseKey) super.clone();
             
        } catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace(System.err);
            log.throwUnexpectedError(this, "clone()", "Error in cloning LicenseKey object", cnse);
        }
        return objectClone;
    }

	@Override
	public String toString() {
		return "LicenseKey [id=" + id + ", feature=" + feature
				+ ", featureKey=" + featureKey + ", featureStatus="
				+ featureStatus + ", enabled=" + enabled
				+ ", featureCapacity=" + featureCapacity
				+ ", featureStorageType=" + featureStorageType + "]";
	}

	
	@Override
	protected DSReference constructReference() {
		return new LicenseKeyReference(getFeature(), (StorageImage)getContainer().getCore());
	}


	/**
	 * Row order is localized feature name, enabled flag, capacity in TiB or "-", localized storage
	 * type, and the formatted key; a missing bundle entry falls back to "-".
	 */
	@Override
	public String toCSV() {
		List<String> resource = new LinkedList<String>();
		
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, feature.toString(), "-", new Object[0]));
		resource.add("" + enabled);
		resource.add(getFeatureCapacityCSV());
		resource.add(GemBundles.getStringWithDefault(GemBundles.Export, featureStorageType.toString(), "-", new Object[0]));
		resource.add(featureKey);
		
		return CSVConverter.toCSV(resource);
	}

	/**
	 * Converts the decimal TB capacity to binary TiB by multiplying by 1000^4 and dividing by 1024
	 * four times.
	 */
	private String getFeatureCapacityCSV() {
		if (featureCapacity == -1)
			return "-";
		else {
			// convert decimal TB to TiB
			double capaTiB = featureCapacity*Math.pow(1000, 4)/1024/1024/1024/1024;
			// Truncates toward zero, so 10 TB gives 9.09 TiB and is exported as "9".
			return String.valueOf(Double.valueOf(capaTiB).intValue());
		}
	}
}
