/*
 * Turns a list of field names into one comma-separated CSV line.
 */
package com.ibm.gem.export;

import java.util.List;

public final class CSVConverter {

	public static String toCSV(List<String> scheme) {
		if(scheme == null || scheme.size() == 0) {
			return CSV.EMPTY_STRING;
		}
		
		StringBuilder csv = new StringBuilder();
		for(String field : scheme) {
			csv.append(CSV.escape(field));
			csv.append(CSV.COMMA_SEPARATOR);
		}
		
		// Drops the trailing comma left by the loop. The empty-list check above keeps this from
		// running on an empty builder.
		csv.deleteCharAt(csv.length() - 1);
		
		return csv.toString();
	}
}
