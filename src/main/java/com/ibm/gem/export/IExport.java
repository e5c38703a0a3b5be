/*
 * Objects that render themselves as one CSV data row for CSVBuilder.
 */
package com.ibm.gem.export;

public interface IExport {

	public String toCSV();
}
