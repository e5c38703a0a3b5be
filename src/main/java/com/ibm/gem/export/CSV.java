/*
 * Quotes single values for CSV output, doubling any embedded double quotes.
 */
package com.ibm.gem.export;

public final class CSV {

	public final static String EMPTY_STRING = "";
	public final static String COMMA_SEPARATOR = ",";
	public final static String R_N = "\r\n";

	public final static String DQUOTE = "\"";
	public final static String ESCAPE_DQUOTE = "\"\"";

	/**
	 * Null becomes an unquoted empty string. Anything else becomes quoted, e.g. a"b becomes
	 * "a""b".
	 */
	public static String escape(Object object){
		if(object == null) {
			return EMPTY_STRING;
		}
		
		StringBuilder result = new StringBuilder(object.toString());
		
		// Replace every double quote to two double quotes
		replaceAll(result, DQUOTE, ESCAPE_DQUOTE);
				
		// Insert double quote as prefix
		result.insert(0, DQUOTE);
		
		// Append double quote as suffix
		result.append(DQUOTE);
		 
		return result.toString();
	}
	
	private static void replaceAll(StringBuilder sb, String existing, String replacement) {
		int index = sb.indexOf(existing);
		while (index > -1) {
		   sb.replace(index, index + existing.length(), replacement);
		   // Searching resumes after the inserted replacement, so its quotes are never matched
		   // again. Restarting at index would loop forever.
		   index = sb.indexOf(existing,  index + replacement.length());
		}
	}
}
