/*
 * Rebuilds task logs and index headers from the text files in the log directory, splitting each
 * line into fields on ", ". In a log file the first line holds the format version and the second
 * the header fields. Each later line holds a detail as date, status and text, and a two-field line
 * holds the finish date and state and ends the read. unmarshalLog reads the version, lets
 * extractTaskPre apply the header fields through that version's format, then calls extractDetail
 * until it returns false. The synchronized readers take turns on the class lock.
 */
package com.ibm.gem.longrunningtask;

import com.ibm.gem.util.log.LogUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LongRunningTaskLogUnmarshaller {
	/**
	 * Passed as the log source for every static logging call in this class.
	 */
	private static final Object CLASS_NAME = "LongRunningTaskLogUnmarshaller";	
	
	public synchronized static LongRunningTaskLog unmarshalLog(File logFile) throws IOException {
		return unmarshalLog(logFile, null);
	}

	public synchronized static LongRunningTaskLog unmarshalLog(String filename) throws IOException {
		return unmarshalLog(filename, null);
	}
	
    public synchronized static LongRunningTaskLog unmarshalLog(File logFile, Map headerMap)throws IOException {
    	boolean incremented = false;
    	LogUtilities.logEntry(CLASS_NAME, "unmarshalLog", "logFile=" + logFile);
    	BufferedReader reader = wrapInBufferedReader(logFile);

		String line = reader.readLine();
		// An empty file logs an error and yields null.
		if(line == null) {
			LogUtilities.log(CLASS_NAME, "unmarshalLog", "ERROR: line is null");
			return null;
		}
	    // The version is the text before the first ", " of the first line; the rest of that line
	    // is not read here.
	    String[] versionAndLocale = line.split(", ", -1);
	    String version = "VERSION_02";
	    if(versionAndLocale.length >= 1) {
	    	version = versionAndLocale[0];
	    }
	    
	    LongRunningTaskLog log = new LongRunningTaskLog();
	    // The task id is the file name up to its first dot.
	    log.setTaskId(getTaskID(logFile.getName()));
	    extractTaskPre(log, reader, version, incremented, headerMap);
		// Each call consumes one line; the loop stops at end of file, at the two-field finish
		// line, or at the first malformed line.
		while(extractDetail(log, reader)) {
			
		}
		
		reader.close();
		// A log read from disk is marked not running and backed by a file, whatever state text it
		// holds.
		log.setRunning(false);
		log.setFileExists(true);
		LogUtilities.logExit(CLASS_NAME, "unmarshalLog", "log=" + log);
		return log;
	}
    
    /**
     * Reads the log with the given file name from the log directory; headerMap
     * supplies the header values when the file has no header line.
     * Returns null if the file cannot be read.
     */
    public static LongRunningTaskLog unmarshalLog(String fileName, Map headerMap) {
		try {
			File logFile = getLogFile(fileName);
			return unmarshalLog(logFile, headerMap);
		} catch (IOException e) {
			LogUtilities.log(CLASS_NAME, "getAvailableLog", "ERROR: Log file not found.");
			return null;
		}
    }

	/**
	 * Resolves the name inside LRT_LOG_DIR and throws FileNotFoundException when its canonical
	 * path falls outside that directory, as with a name like "../x.log"; callers treat that the
	 * same as a missing file.
	 */
	private static File getLogFile(String fileName) throws IOException {
		File logFile = new File(LongRunningTaskLogRepository.LRT_LOG_DIR + fileName);
		File baseDir = new File(LongRunningTaskLogRepository.LRT_LOG_DIR).getCanonicalFile();
		if (!logFile.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
			throw new FileNotFoundException(fileName);
		}
		return logFile;
	}

	/**
	 * For example "1234.log" gives "1234"; a name with no dot makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String getTaskID(String fileName) {
		int endIndex = fileName.indexOf('.');
		return fileName.substring(0, endIndex);
	}

	/**
	 * Files are decoded as UTF-8 whatever the platform default is.
	 */
	protected static BufferedReader wrapInBufferedReader(File file) throws IOException {
			InputStreamReader streamReader = new  InputStreamReader(new FileInputStream(file),"UTF-8");
			return new BufferedReader(streamReader);
	}
    
    /**
     * Builds one map per index line, naming its fields by position from HEADER_FORMAT. Surplus
     * fields are dropped and missing ones are absent from the map. Each map is added at the front,
     * so the file's last line comes first. A missing index file gives an empty list.
     */
    public synchronized static List unmarshalIndexFile(File indexFile)throws IOException {
		List indexList = new LinkedList();

		BufferedReader reader = null;
		try {

	        reader = wrapInBufferedReader(indexFile);

			while (reader.ready()) {

				String[] args = reader.readLine().split(", ",-1);
				Map mapping = new HashMap();
				
				String currContent = "";
				for (int i = 0; i < args.length && i < LongRunningTaskLogMarshaller.HEADER_FORMAT.length; i++) {
					currContent = args[i];
					// Index fields come back with &lt; and &gt; turned into angle brackets.
					currContent = unescapeLongRunningTaskContentString(currContent);
					
					mapping.put(LongRunningTaskLogMarshaller.HEADER_FORMAT[i], currContent);
				}
				
				
				indexList.add(0, mapping);
			}
			reader.close();

		} catch (FileNotFoundException e) {
			//Ignore
		}
		
		return indexList;
	}
    
    /**
     * Returns the file's lines unparsed. A missing file or a name outside the log directory gives
     * an empty list, while other read errors propagate.
     */
    public static List extractRawData(String fileName) throws IOException {
		List rawData = new ArrayList();

		BufferedReader reader = null;
		try {

	        reader = wrapInBufferedReader(getLogFile(fileName));

			while (reader.ready()) {
				rawData.add(reader.readLine());
			}
			reader.close();

		} catch (FileNotFoundException e) {
			//Ignore
		}
		
		return rawData;
    }
	
	/**
	 * Reads the header line and applies each field to the log through update, in the field order
	 * the version maps to. With no header line it falls back to VERSION_02_FORMAT and takes the
	 * values for the first six format keys from headerMap, or, without a map, uses blanks plus the
	 * current time in the fifth field. Each field is updated in its own try, so one bad value is
	 * logged without stopping the rest.
	 */
	private static boolean extractTaskPre(LongRunningTaskLog log, BufferedReader reader, String version, boolean reset, Map headerMap) throws IOException {

		if(reset) {
			reader.reset();
			// Drop the title ID line.
			reader.readLine();
		}
		// Read the prefix line
		
		String line = reader.readLine();


		String[] preArray = null;
		Object[] format = null;
		
		if (line != null) {
			preArray = line.split(", ", -1);
			format = (Object[])LongRunningTaskLogMarshaller.getVersionMap().get(version.trim());
		} else {
			format = LongRunningTaskLogMarshaller.VERSION_02_FORMAT;
			
			if(null != headerMap) {
				preArray = new String[6];
				preArray[0] = (String) headerMap.get(format[0]);
				preArray[1] = (String) headerMap.get(format[1]);
				preArray[2] = (String) headerMap.get(format[2]);
				preArray[3] = (String) headerMap.get(format[3]);
				preArray[4] = (String) headerMap.get(format[4]);
				preArray[5] = (String) headerMap.get(format[5]);
			}
			else {
				preArray = new String[] {"","","","",LongRunningTaskLogMarshaller.FILE_DATE_FORMAT.format((new Date())),""};
			}
		}
		LogUtilities.logDebug(CLASS_NAME, "extractTaskPre", "format=" + format);
		LogUtilities.logDebug(CLASS_NAME, "extractTaskPre", "preArray=" + Arrays.asList(preArray));
		
		
		for(int i = 0; i < preArray.length; i++) {
			try {
				update(format[i], log, preArray[i]);
			} catch (Exception e) {
				LogUtilities.logUnexpectedError(CLASS_NAME, "extractTaskPre", "error during update", e);
			}
		}
		return true;

	}
	
	/**
	 * Parses a line from a log file into a log detail and offers it to the recipient log.
	 */
	private static boolean extractDetail(LongRunningTaskLog log, BufferedReader reader) {
		String[] details;
		try {
			String line = reader.readLine();
			if(line == null) {
				LogUtilities.log(CLASS_NAME, "extractDetail", "ERROR: detail line is null");
				return false;
			}
			details = line.split(", ", -1);
		} catch (IOException e1) {
			LogUtilities.logUnexpectedError(CLASS_NAME, "extractDetail", "Error reading from file", e1);
			return false;
		}
		try {
			if (details.length < 2) {
				LogUtilities.log(CLASS_NAME, "extractDetail", "ERROR: detail array is less than size 2 - " + Arrays.asList(details));
				return false;
			}
			
			// A two-field line is read as finish date then state and ends the detail loop; a line
			// with fewer than two fields counts as malformed and also ends it.
			if(details.length == 2) {
				log.setState(details[1]);
				log.setFinishDate(LongRunningTaskLogMarshaller.LOG_DATE_FORMAT.parse(details[0]));
				return false;
			}
			
			// Fields beyond index 2 are ignored, so detail text that itself contains ", " is cut
			// at that point.
			LongRunningTaskLogDetail logDetail = new LongRunningTaskLogDetail(
					details[1], 
					details[2], 
					LongRunningTaskLogMarshaller.LOG_DATE_FORMAT.parse(details[0]));
			log.appendDetail(logDetail, false);
			// Blank statuses leave the current status alone, so after the loop it holds the last
			// non-blank status in the file.
			if(null != details[1] && !details[1].trim().isEmpty()) {
				// change current status to the newest running status
				log.setCurrentStatus(details[1]);
			}
			return true;

		} catch (Exception e) {
			LogUtilities.logUnexpectedError(CLASS_NAME, "extractDetail", "Error extracting log prefix", e);
			return false;
		}
	}

	
	/**
	 * Sets the log field that param names; LOG_STATUS, LOG_FILE_NAME and unknown names change
	 * nothing. Values are escaped first, so a log read from disk holds &lt; and &gt; in place of
	 * angle brackets. An unparsable date is logged and that field keeps its previous value.
	 */
	private static void update(Object param, LongRunningTaskLog log,
			String value) {
		
		// protect against null value
		if (null == param || null == log) return;
		
	    // Escape XML angle brackets in the value
		value = escapeLongRunningTaskContentString(value);

		if ("LOG_USER_NAME" == param) {
			log.setUserName(value);
		} else if ("LOG_TASK_NAME" == param) {
			log.setTaskName(value);
		} else if ("LOG_START_DATE" == param) {
			try {
				log.setStartDate(LongRunningTaskLogMarshaller.LOG_DATE_FORMAT.parse(value));
			} catch (ParseException e) {
				LogUtilities.logUnexpectedError(CLASS_NAME, "update", "Error parsing start date", e);
			}
		} else if ("LOG_STATE" == param) {
			log.setState(value);
		} else if ("LOG_FINISH_DATE" == param) {
			try {
				log.setFinishDate(LongRunningTaskLogMarshaller.LOG_DATE_FORMAT.parse(value));
			} catch (ParseException e) {
				LogUtilities.logUnexpectedError(CLASS_NAME, "update", "Error parsing finish date", e);
			}
		} else if ("LOG_STATUS" == param) {
		    // nothing to do here - we already set current status when we appended the detail
		} else if ("LOG_RESOURCE_NAME"  == param) {
			log.setResourceName(value);
		} else if ("LOG_NICKNAME"  == param) {
			log.setNickname(value);
		} else if ("LOG_FILE_NAME" == param) {
			// nothing to do here
		}
	}

	
    
    public static String unescapeLongRunningTaskContentString(String content)
    {
         //can be used if in case the content that is being passed contains xml that has
         //been escaped to avoid encoding issues
        if (content != null)  {
            // Only &lt; and &gt; are handled; other entities pass through unchanged.
            content = content.replaceAll("&lt;","<").replaceAll("&gt;",">");
        }
        return content;
    }
    
    public static String escapeLongRunningTaskContentString(String content)
    {
         //can be used to escape content so that when the content is passed 
         //back up to the response UI no encoding issues occur 
        if (content != null) {
            // Ampersands are left unchanged; only the two angle brackets are replaced.
            content = content.replaceAll("<","&lt;").replaceAll(">","&gt;");
        }
        return content;
    }
    

	
}
