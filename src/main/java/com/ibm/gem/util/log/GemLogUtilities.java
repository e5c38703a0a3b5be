/*
 * Sets up three java.util.logging loggers once, at class load: the main console, GUI error and GUI
 * cache loggers. Each writes through a size-rotated FileHandler with GemLogFormatter into one log
 * directory, and the same step creates the shared GemLogger. Settings come from a properties
 * resource or file, and they fall back to built-in defaults whenever loading, directory creation
 * or number parsing fails. The static getters hand out these loggers and the directory. backupLogs
 * copies each log in logsNames into a timestamped "_3E" backup on a background thread, first
 * deleting older backups of that log.
 */
package com.ibm.gem.util.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class GemLogUtilities {
	/**
	 * Logger names are built as this prefix plus "." plus a log name, so GemLogFormatter shows a
	 * record that lacks a source class as just "DS8000Console", "GuiError" or "GuiCache".
	 */
	private static final String LOGGER_NAME 	= "com.ibm.storage.console"; //$NON-NLS-1$
	private static final String DS_LOG_NAME 	= "DS8000Console"; //$NON-NLS-1$
	private static final String DS_ERROR_LOG_NAME 	= "GuiError"; //$NON-NLS-1$
	private static final String DS_CACHE_LOG_NAME 	= "GuiCache"; //$NON-NLS-1$

	private static Logger m_logger = null;
	private static Logger m_error_logger = null;
	private static Logger m_cache_logger = null;
	
	private static GemLogger m_gemLogger = null;

	private static String defaultLevel = Level.ALL.getName();
	/**
	 * Used when no configuration is found, when loading it fails, or when the configured directory
	 * cannot be created.
	 */
	private static String defaultLocation = "/extra/var/esshmc/log/gui1"; //$NON-NLS-1$
	private static String defaultCount = "1"; //$NON-NLS-1$
	private static String defaultErrorCount = "3"; //$NON-NLS-1$
	private static String defaultCacheCount = "2"; //$NON-NLS-1$
	/**
	 * Limits are bytes per file and counts are the number of rotated files, both handed to
	 * FileHandler.
	 */
	private static String defaultLimit = "50000000"; //$NON-NLS-1$
	private static String errorlogDefaultLimit = "10000000"; //$NON-NLS-1$
	private static String cachelogDefaultLimit = "50000000"; //$NON-NLS-1$

	private static String systemProperty = "com.ibm.storage.ess.gui.logging"; //$NON-NLS-1$
	private static String resSystemProperty = "com.ibm.storage.ess.gui.logging.res"; //$NON-NLS-1$
		
	/**
	 * Set afresh by every trimLogs call, and trimLogs locks on it while copying.
	 */
	private static File outputFile = null;
	
	private static String inputFileName = null;
	private static String outputFileName = null;
	
	private static final int TRIM_BUFFER_SIZE = 1024;

	
	private static final String fileSeparator = "/";

	private static String logsLocation;
	/**
	 * Server logs are always looked for under defaultLocation, whatever location is configured.
	 */
	private static String serverLogsLocation = defaultLocation + fileSeparator + "server1" + fileSeparator;
	/**
	 * "DS8000Console0.log" reaches the "DS" branch of trimLogs. It is the only file the main
	 * handler writes when count is 1.
	 */
	private static String[] logsNames = { 
			"DS8000Console0.log" 
	};
	private static PrintStream out = null;
	private static String location;
	static {
		LogManager lManager = LogManager.getLogManager();

		String levelString = defaultLevel;

		location = defaultLocation;
		String count = defaultCount;
		String errorCount = defaultErrorCount;
		String cacheCount = defaultCacheCount;
		String limit = defaultLimit;
		String errorlimit = errorlogDefaultLimit;
		String cachelimit = cachelogDefaultLimit;
		// The resource name can be overridden with a system property and otherwise defaults to
		// "gemLogging.properties".
		String resfileName = System.getProperty(resSystemProperty, "gemLogging.properties");//$NON-NLS-1$

		System.out.println("Logging mechanism initializing...");//$NON-NLS-1$

		Properties logProperties = new Properties();

		try {
			// classpath resource first, then the file named by the system property
			InputStream configStream = GemLogUtilities.class.getResourceAsStream(resfileName);
			// The classpath resource wins. Only when it is absent is the path named by
			// systemProperty tried, and only if that file exists.
			if (configStream == null) {
				String property = System.getProperty(systemProperty);
				if (property != null) {
					File file = new File(property);
					if (file.exists()) {
						configStream = new FileInputStream(file);
					}
				}
			}
			// With no source the defaults stay. Keys are case-sensitive and mixed: "errorCount"
			// but "cachecount", "errorlimit" and "cachelimit".
			if (configStream != null) {
				logProperties.load(configStream);
				levelString = logProperties.getProperty("level", levelString); //$NON-NLS-1$
				location = logProperties.getProperty("location", location); //$NON-NLS-1$
				count = logProperties.getProperty("count", count); //$NON-NLS-1$
				errorCount = logProperties.getProperty("errorCount", errorCount); //$NON-NLS-1$
				cacheCount = logProperties.getProperty("cachecount", cacheCount); //$NON-NLS-1$
				limit = logProperties.getProperty("limit", limit); //$NON-NLS-1$
				errorlimit = logProperties.getProperty("errorlimit", errorlimit); //$NON-NLS-1$
				cachelimit = logProperties.getProperty("cachelimit", cachelimit); //$NON-NLS-1$
			}
		} catch (Exception ex) {
			// Any failure while reading resets every setting, including values already taken from
			// partially loaded properties.
			System.out.println("Error processing logging properties, using defaults..."); //$NON-NLS-1$
			levelString = defaultLevel;

			location = defaultLocation;
			count = defaultCount;
			errorCount = defaultErrorCount;
			cacheCount = defaultCacheCount;
			limit = defaultLimit;
			errorlimit = errorlogDefaultLimit;
			cachelimit = cachelogDefaultLimit;

		}

		File targetLocation = new File(location);

		if (!targetLocation.exists()) {
			// If the configured directory cannot be created, every setting reverts, so the
			// handlers target defaultLocation. That directory is not created here.
			boolean targetCreated = targetLocation.mkdirs();

			if (!targetCreated) {

				levelString = defaultLevel;

				location = defaultLocation;
				count = defaultCount;				
				errorCount = defaultErrorCount;
				cacheCount = defaultCacheCount;	
				limit = defaultLimit;
				errorlimit = errorlogDefaultLimit;
				cachelimit = cachelogDefaultLimit;
			}
		}

		Integer intLimit = null;
		try {
			// Each number is parsed on its own, so one bad value such as a limit of "50MB" reverts
			// only that value to its default.
			intLimit = new Integer(limit);
		} catch (Exception ex) {
			intLimit = new Integer(defaultLimit);
		}

		Integer intErrorLimit = null;
		try {
			intErrorLimit = new Integer(errorlimit);
		} catch (Exception ex) {
			intErrorLimit = new Integer(errorlogDefaultLimit);
		}
		
		Integer intCacheLimit = null;
		try {
			intCacheLimit = new Integer(cachelimit);
		} catch (Exception ex) {
			intCacheLimit = new Integer(cachelogDefaultLimit);
		}

		Integer intCount = null;
		try {
			intCount = new Integer(count);
		} catch (Exception ex) {
			intCount = new Integer(defaultCount);
		}
		
		Integer intErrorCount = null;
		try {
			intErrorCount = new Integer(errorCount);
		} catch (Exception ex) {
			intErrorCount = new Integer(defaultErrorCount);
		}
		
		Integer intCacheCount = null;
		try {
			intCacheCount = new Integer(cacheCount);
		} catch (Exception ex) {
			intCacheCount = new Integer(defaultCacheCount);
		}

		Level level = null;

		try {
			// Level.parse accepts level names such as "INFO". An unparseable string leads to
			// Level.ALL.
			level = Level.parse(levelString);
		} catch (Exception ex) {
			level = Level.ALL;
		}

		// create a new logger
		// logger_name  com.ibm.storage.console.DS8000Console
		String logger_name = LOGGER_NAME+"."+DS_LOG_NAME;//$NON-NLS-1$
		// All three loggers get the same level. Logger.getLogger returns one instance per name, so
		// later callers share these loggers and their handlers.
		m_logger = Logger.getLogger(logger_name);
		m_logger.setLevel(level);
		
		//gui error logs 
		String error_logger_name = LOGGER_NAME+"."+DS_ERROR_LOG_NAME;//$NON-NLS-1$
		m_error_logger = Logger.getLogger(error_logger_name);
		m_error_logger.setLevel(level);

		//gui cache log
		String cache_logger_name = LOGGER_NAME+"."+DS_CACHE_LOG_NAME;//$NON-NLS-1$
		m_cache_logger = Logger.getLogger(cache_logger_name);
		m_cache_logger.setLevel(level);

		try {
			// %g is the generation number. With count 1 the only file is DS8000Console0.log; with
			// the error count of 3, files rotate through GuiError0.log to GuiError2.log as each
			// reaches its byte limit.
			FileHandler fileHandler = new FileHandler(location +fileSeparator
					+ DS_LOG_NAME + "%g.log" //$NON-NLS-1$ //$NON-NLS-2$
					, intLimit.intValue(), intCount.intValue());
			fileHandler.setFormatter(new GemLogFormatter());

			m_logger.addHandler(fileHandler);

			//gui error
			FileHandler errorfileHandler = new FileHandler(location +fileSeparator
					+ DS_ERROR_LOG_NAME + "%g.log" //$NON-NLS-1$ //$NON-NLS-2$
					, intErrorLimit.intValue(), intErrorCount.intValue());
			errorfileHandler.setFormatter(new GemLogFormatter());

			m_error_logger.addHandler(errorfileHandler);			
			
			//gui cache
			FileHandler cachefileHandler = new FileHandler(location +fileSeparator
					+ DS_CACHE_LOG_NAME + "%g.log" //$NON-NLS-1$ //$NON-NLS-2$
					, intCacheLimit.intValue(), intCacheCount.intValue());
			cachefileHandler.setFormatter(new GemLogFormatter());
			m_cache_logger.addHandler(cachefileHandler);
			
			// Reached only when all three handlers were created. If an earlier step throws, the
			// remaining handlers are skipped and getGemLogger keeps returning null.
			GemLogger log = new GemLogger();
			GemLogUtilities.setGemLogger(log);		
			
			System.out.println("Logging mechanism initialized");//$NON-NLS-1$
		}

		catch (Exception ex) {
			System.out.println("Logging mechanism failed to initialized");//$NON-NLS-1$
			ex.printStackTrace();
		}

	}

	
	/*
	 * Return DS8000Console.log
	 */
	public static Logger getLogger() {		
		return m_logger;
	}
	
	/*
	 * Return GuiError.log
	 */
	public static Logger getErrorLogger() {		
		return m_error_logger;
	}

	/*
	 * Return GuiCache.log
	 */
	public static Logger getCacheLogger() {		
		return m_cache_logger;
	}	
	
	
	/*
	 * Set GemLogger
	 */
	public static void setGemLogger(GemLogger _gemLogger) {
		// Replaces the instance that getGemLogger returns, including the one made during static
		// initialization.
		GemLogUtilities.m_gemLogger = _gemLogger;
	}	
	
	public static GemLogger getGemLogger() {
		return GemLogUtilities.m_gemLogger;
	}	

	
	/*
	 * Method to trim logs
	 */
	private static void trimLogs(String logName) {
		// Copies a log into a new "<base>_3E.<timestamp>.log" file beside it, after deleting older
		// backups of that log. The source log is only read and is not shortened here. The handled
		// names are "SSG.log", any name starting with "DS", "SystemOut.log" and "SystemErr.log".
		LogUtilities.logEntry("GemLogUtilities", " trimLogs( )", ""); //$NON-NLS-1$ //$NON-NLS-2$	

		RandomAccessFile logFileReader = null;
		RandomAccessFile logFileWriter = null;

		String appName = null;

		long bytesToTrim = 0;

		byte[] buffer = new byte[TRIM_BUFFER_SIZE];



		// Recomputed on each call from the location chosen at class load.
		logsLocation = location + "/"; //$NON-NLS-1$

		LogUtilities.log("GemLogUtilities", "static block", " logsLocation == " + logsLocation); //$NON-NLS-1$ //$NON-NLS-2$

		if (logName.equals("SSG.log")) {
			inputFileName = logsLocation + "SSG.log";
			outputFileName = logsLocation + "SSG" //$NON-NLS-1$ //$NON-NLS-2$
					+ "_3E." + getTimeStamp() + ".log";
			deleteExistingBackups(logsLocation, logName);
		}

		// Any name starting with "DS" maps to DS8000Console0.log. The backup filter comes from
		// logName, so "DS8000Console0.log" selects "DS8000Console0_3E" files, matching the name
		// written here.
		if (logName.startsWith("DS")) {
			inputFileName =  logsLocation + "DS8000Console" + "0.log"; //$NON-NLS-1$ //$NON-NLS-2$
			outputFileName =  logsLocation + "DS8000Console" //$NON-NLS-1$ //$NON-NLS-2$
					+ "0_3E." + getTimeStamp() + ".log";
			deleteExistingBackups(logsLocation, logName);
		}

		if (logName.equals("SystemOut.log")) {
			inputFileName = serverLogsLocation + "SystemOut.log";
			outputFileName = serverLogsLocation + "SystemOut" //$NON-NLS-1$ //$NON-NLS-2$
					+ "_3E." + getTimeStamp() + ".log";
			deleteExistingBackups(serverLogsLocation, logName);
		}

		if (logName.equals("SystemErr.log")) {
			inputFileName = serverLogsLocation + "SystemErr.log";
			outputFileName = serverLogsLocation + "SystemErr" //$NON-NLS-1$ //$NON-NLS-2$
					+ "_3E." + getTimeStamp() + ".log";
			deleteExistingBackups(serverLogsLocation, logName);
		}

		File inputFile = new File(inputFileName).getAbsoluteFile();

		outputFile = new File(outputFileName).getAbsoluteFile();

		// After deleteExistingBackups the file is normally absent. A creation failure is only
		// logged, and opening it in "rw" mode below also creates it.
		if (!outputFile.exists()) {
			try {
				boolean success = outputFile.createNewFile();

				if (!success) {
					LogUtilities
							.log("GemLogUtilities", "trimLogs( )", "Failed to create back-up file."); //$NON-NLS-1$ //$NON-NLS-2$
				}

			} catch (IOException ioex) {

				LogUtilities.logUnexpectedError("GemLogUtilities", "trimLogs( )", //$NON-NLS-1$ //$NON-NLS-2$
						"Exception when trying to create the back-up file.", ioex); //$NON-NLS-1$
				ioex.printStackTrace();
			}
		}

		// Locks the File object made for this call. The copy, truncate and close steps all run
		// inside this lock.
		synchronized (outputFile) {
			long fileSize = inputFile.length();

			try {
				logFileReader = new RandomAccessFile(inputFile, "r"); //$NON-NLS-1$
			} catch (FileNotFoundException e) {
				LogUtilities.logUnexpectedError("GemLogUtilities", //$NON-NLS-1$
						"Error: file not found when trying to open", //$NON-NLS-1$
						e.getMessage(), e);
				// Without a readable source the method returns, leaving the backup file created
				// above empty.
				return;
			}
			try {
				logFileWriter = new RandomAccessFile(outputFile, "rw");
			} catch (FileNotFoundException e) {
				LogUtilities.logUnexpectedError("GemLogUtilities", //$NON-NLS-1$
						"Error: file not found when trying to open FILE for reading", //$NON-NLS-1$
						e.getMessage(), e);
				try {
					logFileReader.close();
				} catch (IOException e1) {
					LogUtilities
							.logUnexpectedError(
									"GemLogUtilities",
									"Error: exception caught when closing the reader for",
									e1.getMessage(), e1); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return;
			}

			try {
				// bytesToTrim stays 0, so copying starts at the first byte and the whole file is
				// copied in 1024-byte chunks until read returns -1.
				logFileReader.seek(bytesToTrim);
				int bytesRead = logFileReader.read(buffer, 0, TRIM_BUFFER_SIZE);

				while (bytesRead > 0) {
					logFileWriter.write(buffer, 0, bytesRead);
					bytesRead = logFileReader.read(buffer, 0, TRIM_BUFFER_SIZE);
				}
			} catch (IOException e) {
				LogUtilities
						.logUnexpectedError(
								"GemLogUtilities",
								"Error: IOException while trimming.... file may be inconsistent",
								e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}

			try {
				logFileReader.close();
			} catch (IOException e) {
				LogUtilities
						.logUnexpectedError(
								"GemLogUtilities",
								"Error: IOException when closing the reader for",
								e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}

			try {
				// Cuts the backup at the last written byte, dropping leftover bytes if the file
				// already held longer content.
				fileSize = logFileWriter.getFilePointer();
				logFileWriter.setLength(fileSize);
			} catch (IOException e) {
				LogUtilities.logUnexpectedError("GemLogUtilities", //$NON-NLS-1$
						"Error: IOException while truncating the file", e.getMessage(), e);//$NON-NLS-1$
			}

			try {
				logFileWriter.close();
			} catch (IOException e) {
				LogUtilities
						.logUnexpectedError(
								"GemLogUtilities",
								"Error: IOException when closing the writer for",
								e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}

			logFileReader = null;
			logFileWriter = null;

			LogUtilities.logExit("GemLogUtilities", "trimLogs( )",
					"Output file : name = " + outputFile.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}// End of synch
	}

	public static String getTimeStamp() {
		String timeStamp = null;

		Calendar now = Calendar.getInstance();
		// Month.day.year_hour.minute.second, with hh on a 12-hour clock. The result goes into
		// backup file names.
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd.yy'_'hh.mm.ss"); //$NON-NLS-1$
		timeStamp = formatter.format(now.getTime());

		return timeStamp;
	}

	public static void backupLogs() {
		LogUtilities
				.logEntry("GemLogUtilities", "backupLogs( )", ""); //$NON-NLS-1$//$NON-NLS-2$		
		// Trimming runs on a new thread so backupLogs returns at once. The names are handled one
		// after another on that thread.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {				
				for (int i = 0; i < logsNames.length; i++) {
					trimLogs(logsNames[i]);
				}
			}
		});

		th.setName("Logs trimmer"); //$NON-NLS-1$
		LogUtilities
				.log(
						"GemLogUtilities",
						"backupLogs( )",
						"Login : Thread " + th.getName() + " is starting...");
		th.start();
		
	}

	public static void deleteExistingBackups(String directory,
			final String originalFileName) {
		LogUtilities
				.logEntry(
						"GemLogUtilities",
						"deleteExitingFiles( String directory )", "Directory == " + directory); //$NON-NLS-1$ //$NON-NLS-2$

		File dir = null;

		dir = new File(directory);

		// Accepts names that start with the part of originalFileName before its first dot plus
		// "_3E" and end in ".log". For "SystemOut.log" that means "SystemOut_3E…log", the form
		// trimLogs writes.
		String[] list = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				int index = originalFileName.indexOf("."); //$NON-NLS-1$

				String shortLogName = originalFileName.substring(0, index);

				String filter = shortLogName + "_3E"; //$NON-NLS-1$

				if (name.startsWith(filter))
					return name.endsWith(".log"); //$NON-NLS-1$
				return false;
			}
		});

		File file = null;

		if (list.length == 0)
			return;

		for (int i = 0; i < list.length; i++) {
			file = new File(directory, list[i]);

			// A file that cannot be deleted is logged and skipped, and the remaining files are
			// still tried.
			boolean success = file.delete();

			if (!success) {
				LogUtilities
						.log(
								"GemLogUtilities",
								"deleteExitingFiles( String directory )",
								" Failed to delete existing back-up log file " //$NON-NLS-1$
										+ file.getName());
			}
		}

		LogUtilities
				.logExit("GemLogUtilities",
						"deleteExitingFiles( String directory )", " "); //$NON-NLS-1$//$NON-NLS-2$
	}
	
	public static String getLogLocation() {		
		// The directory chosen during static initialization, after any fallback to
		// defaultLocation.
		return location;
	}	

	

}
