package com.ibm.gem.logic.volume;

import com.ibm.gem.cache.resource.Volume;

import java.util.Comparator;

/**
 * Compares volumes for grid sorting, on the fields of the volume grids. Texts are compared as the
 * user sees them (localized) in the order of the locale comparator; numbers by value. The
 * direction is applied here, so callers sort with the result as it is.
 */
public class VolumeComparator {

	/**
	 * These must equal the sort field names the grids send. Any other name, in any other case,
	 * leaves the order unchanged.
	 */
	private static final String FIELD_NAME = "name";
	private static final String FIELD_STATE = "state";
	private static final String FIELD_CAPACITY = "capacity";
	private static final String FIELD_POOL = "pool";
	private static final String FIELD_SAM = "sam";
	private static final String FIELD_EAM = "eam";
	private static final String FIELD_LSS = "lssId";
	private static final String FIELD_MTM = "mtm";
	private static final String FIELD_DATATYPE = "dataType";
	private static final String FIELD_VOLSER = "volser";
	private static final String FIELD_LUNID = "lunid";
	private static final String FIELD_ALLOCATED_CAPACITY = "allocatedCapacity";
	private static final String FIELD_MIGRATING_CAPACITY = "migratingCapacity";
	private static final String FIELD_DETAILED_CAPACITY = "detailedCapacity";
	private static final String FIELD_STORAGETYPE = "storageType";
	private static final String FIELD_ALIASES = "aliases";

	/**
	 * An unrecognised sort field returns 0 and leaves the order unchanged. The state sorts the
	 * higher severity first, then by the state text.
	 */
	public int compareVolumes(Volume v1, Volume v2, String sortField, boolean ascending, Comparator<String> localeComparator) {
		int result = 0;
		// sortField must not be null. The equals calls are made on it.
		if (sortField.equals(FIELD_NAME)) {
			// As for hosts, names differ only by letter, not by case.
			result = localeComparator.compare(null2Empty(v1.getName()).toLowerCase(), null2Empty(v2.getName()).toLowerCase());
		}
		else if (sortField.equals(FIELD_STATE)) {
			// The subtraction is reversed so that, ascending, the higher severity comes first:
			// severity 3 against 1 gives -2.
			result = v2.getSeverity() - v1.getSeverity();
			if (result == 0) {
				result = localeComparator.compare(null2Empty(v1.getStateText()), null2Empty(v2.getStateText()));
			}
		}
		else if (sortField.equals(FIELD_CAPACITY)) {
			// Double.compare gives a total order, which a sort needs even for NaN capacities.
			result = Double.compare(v1.getCapacity(), v2.getCapacity());
		}
		else if (sortField.equals(FIELD_POOL)) {
			result = localeComparator.compare(null2Empty(v1.getPool()), null2Empty(v2.getPool()));
		}
		else if (sortField.equals(FIELD_SAM)) {
			result = localeComparator.compare(null2Empty(v1.getSamText()), null2Empty(v2.getSamText()));
		}
		else if (sortField.equals(FIELD_EAM)) {
			result = localeComparator.compare(null2Empty(v1.getEamText()), null2Empty(v2.getEamText()));
		}
		else if (sortField.equals(FIELD_LSS)) {
			// LSS numbers compare numerically, so 9 sorts before 10, unlike their texts.
			result = Integer.compare(v1.getLSSNumber(), v2.getLSSNumber());
		}
		else if (sortField.equals(FIELD_MTM)) {
			result = localeComparator.compare(null2Empty(v1.getMTMText()), null2Empty(v2.getMTMText()));
		}
		else if (sortField.equals(FIELD_DATATYPE)) {
			result = localeComparator.compare(null2Empty(v1.getDataTypeText()), null2Empty(v2.getDataTypeText()));
		}
		else if (sortField.equals(FIELD_VOLSER)) {
			result = localeComparator.compare(null2Empty(v1.getVolser()), null2Empty(v2.getVolser()));
		}
		else if (sortField.equals(FIELD_LUNID)) {
			// LUN ids are compared by plain character order, case-sensitive, not by the locale
			// comparator. "0A" sorts before "0a".
			result = null2Empty(v1.getLunid()).compareTo(null2Empty(v2.getLunid()));
		}
		else if (sortField.equals(FIELD_ALLOCATED_CAPACITY)) {
			result = Double.compare(v1.getAllocatedCapacity(), v2.getAllocatedCapacity());
		}
		else if (sortField.equals(FIELD_MIGRATING_CAPACITY)) {
			result = Integer.compare(v1.getMigratingCapacity(), v2.getMigratingCapacity());
		}
		else if (sortField.equals(FIELD_DETAILED_CAPACITY)) {
			result = Long.compare(v1.getDetailedCapacity(), v2.getDetailedCapacity());
		}
		else if (sortField.equals(FIELD_STORAGETYPE)) {
			result = localeComparator.compare(null2Empty(v1.getStorageTypeText()), null2Empty(v2.getStorageTypeText()));
		}
		else if (sortField.equals(FIELD_ALIASES)) {
			result = Integer.compare(v1.getAliases(), v2.getAliases());
		}

		// Negating the whole result reverses the severity order and its text tie-break together.
		// Equal volumes stay at 0.
		return ascending ? result : -result;
	}

	/**
	 * A null text sorts as an empty one, so the comparators never get null.
	 */
	private static final String null2Empty(String str) {
		return str == null ? "" : str;
	}
}
