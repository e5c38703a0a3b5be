/*
 * Builds one CSV text holding a section per resource type. Each section has the escaped type name,
 * a header row from that type's scheme, one row per resource, and a blank line. Types with an
 * empty scheme or no resources are logged and left out. Sections follow the key iteration order of
 * the schemes map.
 */
package com.ibm.gem.export.csv;

import com.ibm.gem.export.CSV;
import com.ibm.gem.export.CSVConverter;
import com.ibm.gem.export.IExport;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CSVBuilder {

	private static final GemLogger log = GemLogUtilities.getGemLogger();
	
	public static String build(
			Map<String, List<String>> schemes, 
			Map<String, List<? extends IExport>> resources
    ){
		log.logEntry();
		
		StringBuilder sb = new StringBuilder();
		
		// If either map is null, the result is an empty string.
		if(schemes != null && resources != null) {
			// Fetch all of the resourceType as key
			Set<String> resourceTypes = schemes.keySet();
			
			List<String> scheme = null;
			List<? extends IExport> resource = null;
			
			for(String resourceType : resourceTypes) {
				// Get scheme by resourceType
				scheme = schemes.get(resourceType);
				if(scheme == null || scheme.size() == 0) {
					log.log("An empty scheme was found by resourceType: " + resourceType);
					continue;
				}
				
				// Get resource list by resourceType
				resource = resources.get(resourceType);
				if(resource == null || resource.size() == 0) {
					log.log("Failed to find the expected resource by resourceType: " + resourceType);
					continue;
				}
				
				// Append resourceType as one line
				sb.append(CSV.escape(resourceType)).append(CSV.R_N);
				// Append scheme as one line
				sb.append(CSVConverter.toCSV(scheme)).append(CSV.R_N);
				// Append resource as lines
				for(IExport instance : resource) {
					// Each row is appended exactly as the resource renders it. No escaping is
					// applied here.
					sb.append(instance.toCSV()).append(CSV.R_N);
				}
				// Append blank line
				sb.append(CSV.R_N);
			}
		}
		
		log.logExit();
		
		return sb.toString();
	}
	
	public static void main(String[] args) {
		// Debug entry point. It prints the storage_system scheme in Arrays.toString form, e.g. [a,
		// b], then again with the brackets removed.
		String header = Arrays.toString(CSVScheme.getScheme(CSVScheme.SchemeType.storage_system).toArray());
		System.out.println(header);
		System.out.println(header.substring(1, header.length() - 1));
		
	}
}
