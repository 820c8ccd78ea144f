/*
 * Implementers supply their values as a string array for CSV export.
 */
package com.velvefen.toccata.resources.util.export;

public interface CSVExportable {
    
    public String [] toCSV();
}
