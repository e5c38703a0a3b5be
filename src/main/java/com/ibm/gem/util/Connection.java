package com.ibm.gem.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The connection class reads the contents of the connection.properties file
 * (or the file named by the system property "com.ibm.gem.util.Connection")
 * to guide the connection with the remote host and user id used to be
 * logged on the remote host.  A system property of the same name overrides
 * each value from the file.
 * 
 * The contents of the file include:
 * "server" = the remote host name
 * "username" = the UID to attempt to login with
 * "password" = the associated password to login with
 * 
 * The following are optional
 * 
 * "mode" = demo, preview or full.  The default is full function.
 * 
 * "server2" = the secondary server when dual web servers are used.
 * The primary server is the "server" entry.
 */
public class Connection {

    private static final String CONNECTION_FILE_NAME = "connection.properties";
    private static final String CONNECTION_FILE_SYSTEM_PROPERTY = "com.ibm.gem.util.Connection";

    public static final String LOCALHOST = "localhost";
    public static String getLocalHostName() {
    	// Falls back to "localhost" when no server is set or it is blank. Otherwise the trimmed
    	// value is used.
    	String localHostName = LOCALHOST;
    	String alternateLocalHost = getServer();
    	if (alternateLocalHost != null 
    	    && alternateLocalHost.trim().length() > 0) {
    		localHostName = alternateLocalHost.trim();
    	}
    	return localHostName;
    }

    /**
     * The property object to maintain the connection info
     */
    private static Properties info;
    
    /**
	 * This defines how much function is supported by the GUI. The default is "full" mode.
	 */
    public enum GuiMode { demo, preview, full }
    
    /**
     * Created during class initialization, and this constructor fills the static info that every
     * getter reads. info must stay without an initializer. One would run after this line and
     * replace the loaded properties.
     */
    private static Connection instance = new Connection();
    
	private Connection() {
		InputStream configStream = null;
	    String fileName = null;
		try {
		    // The file is first looked up on the file system, relative to the working directory.
		    // If it is not there, a classpath resource of the same name is used.
		    fileName = System.getProperty(CONNECTION_FILE_SYSTEM_PROPERTY, 
		                                  CONNECTION_FILE_NAME);
		    File configFile = new File(fileName);
		    if (configFile.exists()) {
		        configStream = new FileInputStream(configFile);
		    } else {
				configStream =
					Connection.class.getClassLoader().getResourceAsStream(fileName);
		    }
		}catch (Exception e) {
			// Failures are only printed, so class initialization always succeeds. Without a file,
			// info stays empty and getters return null unless a system property is set.
			e.printStackTrace();
			configStream = null;
		}
		
		info = new Properties();
		try {
			if (configStream != null) {
				info.load(configStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return java.lang.String the remote host to connect to
	 */
	public static String getServer() {
	    // A system property wins even when it is an empty string.
	    String vm = System.getProperty("server");
	    String prop = info.getProperty("server");
	    if (vm != null) {
	        return vm;
	    } else {
	        return prop;
	    }
	}
	
	/**
	 * @return java.lang.String the name of the UID to use for connecting to 
	 * the remote host
	 */
	public static String getUsername() {
	    String vm = System.getProperty("username");
	    String prop = info.getProperty("username");
	    if (vm != null) {
	        return vm;
	    } else {
	        return prop;
	    }
	}
	
	/**
	 * @return java.lang.String the password associated with the UID to
	 * use for connecting to the remote host
	 */
	public static String getPassword() {
	    String vm = System.getProperty("password");
	    String prop = info.getProperty("password");
	    if (vm != null) {
	        return vm;
	    } else {
	        return prop;
	    }
	}
	
	/**
	 * @return GuiMode the indicator whether to run in demo, preview or
	 * in full function
	 */
	public static GuiMode getMode() {
	    String vm = System.getProperty("mode");
	    String prop = info.getProperty("mode");
	    String modeStr;
	    if (vm != null) {
	    	modeStr = vm;
	    } else {
	        modeStr = prop;
	    }
	    GuiMode mode;
	    // The match ignores case, and a missing or unrecognised mode falls back to full.
	    if ("demo".equalsIgnoreCase(modeStr)) {
	    	mode = GuiMode.demo;
	    } else if ("preview".equalsIgnoreCase(modeStr)) {
	    	mode = GuiMode.preview;
	    } else if ("full".equalsIgnoreCase(modeStr)) {
	    	mode = GuiMode.full;
	   	} else { 
	    	mode = GuiMode.full;
	    }
	    return mode;
	}
	
	/**
	 * If dual web servers are used,
	 * @return java.lang.String the remote host of the secondary server
	 * to connect to
	 */
	public static String getSecondayServer() {
	    String vm = System.getProperty("server2");
	    String prop = info.getProperty("server2");
	    if (vm != null) {
	        return vm;
	    } else if (prop != null) {
	        return prop;
	    }
	    else return null;
	}
	
	/**
	 * If dual web servers are used,
	 * @return boolean - true if a server2 value is set
	 */
	public static boolean isDevTwoByTwo() {
		// True whenever server2 is set at all, even to an empty string.
		return (getSecondayServer() != null);
	}
	
	/**
	 * If dual web servers are used,
	 * @return java.lang.String the remote host of the primary server
	 * to connect to
	 */
	public static String getPrimaryServer() {
	    String vm = System.getProperty("server");
	    String prop = info.getProperty("server");
	    if (vm != null) {
	        return vm;
	    } else {
	        return prop;
	    }
	}
}
