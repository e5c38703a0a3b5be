/*
 * Builds, for the user's locale, maps from host port state, host state, host type and addressing
 * mode values to their display text, then compares grid rows by a named sort field. Text columns
 * compare that localized text, so rows sort by what the user sees and not by enum order. Count
 * columns compare numerically. The maps are filled once in the constructor and only read by the
 * two compare methods, so a new instance is needed to pick up a different locale.
 */
package com.ibm.gem.logic.host;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HostComparator {
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	/**
	 * Sort field keys, matched with equals against the sortField argument; each compare method
	 * handles only its own subset of them.
	 */
	public static String FIELD_NAME = "name";
	protected static String FIELD_STATE = "state";
	protected static String FIELD_TYPE = "type";
	protected static String FIELD_VOLUMES = "volumes";
	protected static String FIELD_ADDRESSINGMODE = "addressingMode";
	protected static String FIELD_IOPORTS = "ioPorts";
	protected static String DEFAULT_SORT_FIELD = FIELD_NAME;

	/**
	 * Keyed by enum value; a key absent from a map, such as a null state, yields null, which
	 * null2Empty turns into "" so it sorts first.
	 */
	protected Map<HostPort.HostPortState, String> hostPortStateTexts = new HashMap<HostPort.HostPortState, String>();
	protected Map<HostSystem.HostState, String> hostStateTexts = new HashMap<HostSystem.HostState, String>();
	protected Map<Host.HostType, String> typeTexts = new HashMap<Host.HostType, String>();
	protected Map<Host.AddressingMode, String> addressingModeTexts = new HashMap<Host.AddressingMode, String>();

	public HostComparator() {
		// The locale is read once here; later locale changes in the session do not affect this
		// instance.
		Locale locale = UserSession.getEffectiveLocale();
		// Shared text for every unknown state, from the Global bundle; "_" is used when the key
		// has no entry.
		String unknownText = GemBundles.getStringWithDefault(GemBundles.Global, locale, "global.unknown", "_");
		for (HostPort.HostPortState val : HostPort.HostPortState.values()) {
			String nlsText;
			// Unknown port states reuse the global text instead of an enum-specific key.
			if (val == HostPort.HostPortState.unknown) {
				nlsText = unknownText;
			}
			else {
				// The key ends with the constant's toString, so renaming an enum constant needs a
				// matching bundle key.
				nlsText = GemBundles.getStringWithDefault(GemBundles.Enum, locale, "com.ibm.gem.cache.resource.HostPort.HostPortState.in_grid." + val, "_");
			}
			hostPortStateTexts.put(val, nlsText);
		}

		for (HostSystem.HostState val : HostSystem.HostState.values()) {
			String nlsText;
			if (val == HostSystem.HostState.unknown) {
				nlsText = unknownText;
			}
			else {
				nlsText = GemBundles.getStringWithDefault(GemBundles.Enum, locale, "com.ibm.gem.cache.resource.HostSystem.HostState.in_grid." + val, "_");
			}
			hostStateTexts.put(val, nlsText);
		}

		for (Host.HostType val : Host.HostType.values()) {
			// Host types have no unknown special case; each type uses its own key under the Enum
			// bundle.
			String nlsText = GemBundles.getStringWithDefault(GemBundles.Enum, locale, "com.ibm.gem.cache.resource.Host.HostType." + val, "_");
			typeTexts.put(val, nlsText);
		}

		for (Host.AddressingMode val : Host.AddressingMode.values()) {
			// Addressing modes come from the Hosts bundle with a grid-specific prefix, not the
			// Enum bundle.
			String nlsText = GemBundles.getStringWithDefault(GemBundles.Hosts, locale, "hosts.grid.field.AddressingMode." + val, "_");
			addressingModeTexts.put(val, nlsText);
		}
	}

	/**
	 * The ascending flag is applied here, as the lazy tree grid sorts with the result as it is. An
	 * unrecognised sort field returns 0 and leaves the order unchanged.
	 */
	public int compareHostPorts(HostPort v1, HostPort v2, String sortField, boolean ascending) {
		int result = 0;
		if (sortField.equals(FIELD_NAME)) {
			// A null WWPN becomes "" and so sorts before every non-empty WWPN.
			String text1 = null2Empty(v1.getWwpn());
			String text2 = null2Empty(v2.getWwpn());
			// String.compareTo is case-sensitive and orders by UTF-16 code units, unlike the
			// locale-aware, lowercased host name comparison.
			result = text1.compareTo(text2);
		}
		else if (sortField.equals(FIELD_STATE)) {
			String text1 = null2Empty(hostPortStateTexts.get(v1.getHostPortState()));
			String text2 = null2Empty(hostPortStateTexts.get(v2.getHostPortState()));
			result = text1.compareTo(text2);
		}
		else if (sortField.equals(FIELD_TYPE)) {
			String text1 = null2Empty(typeTexts.get(v1.getHostType()));
			String text2 = null2Empty(typeTexts.get(v2.getHostType()));
			result = text1.compareTo(text2);
		}
		else if (sortField.equals(FIELD_VOLUMES)) {
			Integer vols1 = v1.getNumberOfVolumes();
			Integer vols2 = v2.getNumberOfVolumes();
			// Numeric comparison: 3 volumes against 10 gives a negative result, whereas comparing
			// the text "3" with "10" would give a positive one.
			result = vols1.compareTo(vols2);
		}
		else if (sortField.equals(FIELD_ADDRESSINGMODE)) {
			String text1 = null2Empty(addressingModeTexts.get(v1.getAddressingMode()));
			String text2 = null2Empty(addressingModeTexts.get(v2.getAddressingMode()));
			result = text1.compareTo(text2);
		}
		else if (sortField.equals(FIELD_IOPORTS)) {
			// Same numeric rule as the volume count.
			Integer iop1 = v1.getNumberOfIOPorts();
			Integer iop2 = v2.getNumberOfIOPorts();
			result = iop1.compareTo(iop2);
		}

		return ascending ? result : -result;
	}

	/**
	 * Rows with a negative host id, such as the unassigned-ports row, are ordered by id alone. In
	 * both branches ascending is applied here, so the sign is correct for both sort directions.
	 */
	public int compareHostSystems(HostSystem v1, HostSystem v2, String sortField, boolean ascending, Comparator<String> localeComparator) {
		int result = 0;
		// Both rows are real hosts, so the requested sort field applies.
		if (v1.getHostId() >= 0 && v2.getHostId() >= 0) {
			if (sortField.equals(FIELD_NAME)) {
				String name1 = null2Empty(v1.getName());
				String name2 = null2Empty(v2.getName());
				// Both names are lowercased before the locale comparator, so names differing only
				// in case tie unless the comparator itself separates them.
				result = localeComparator.compare(name1.toLowerCase(), name2.toLowerCase());
			}
			else if (sortField.equals(FIELD_STATE)) {
				// Higher severity sorts first when ascending: v1 severity 2 and v2 severity 5 give
				// 3, placing v1 after v2.
				result = v2.getSeverity() - v1.getSeverity();
				if (result == 0) {
					String state1 = null2Empty(hostStateTexts.get(v1.getHostState()));
					String state2 = null2Empty(hostStateTexts.get(v2.getHostState()));
					// result is 0 here, so this stores the negated text comparison: with equal
					// severity, state text runs from later to earlier in the alphabet when
					// ascending.
					result -= state1.compareTo(state2);
				}
			}
			// Sort fields other than name and state leave result at 0, so such host rows keep
			// their relative order.
			if (!ascending) {
				result = -result;
			}
		}
		else {
			// Example: ids -1 and 5 give -1, so the negative-id row comes first when ascending and
			// last when descending.
			result = (v1.getHostId() < v2.getHostId()) ? -1 : 1;
			if (!ascending) {
				result = -result;
			}
		}
		return result;
	}

	/**
	 * Lets every text comparison treat a missing value as the empty string instead of failing on
	 * null.
	 */
	private static final String null2Empty(String str) {
		return str == null ? "" : str;
	}
}
