/*
 * Reads the vrmf value from the app.properties resource on the class path and falls back to
 * 0.0.0.0.
 */
package com.ibm.gem.app;

import com.ibm.gem.util.log.LogUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GemApplicationUtils
{
	private final static String CLASS_NAME = "GemApplicationUtils";
	
	/**
	 * @return the vrmf for Gem read from app.properties, "0.0.0.0" if not set
	 */
	public static String getVRMF()
	{
		final String METHOD = "getVRMF";
		
		Properties properties = new Properties();
		
		InputStream is = GemApplicationUtils.class.getClassLoader().getResourceAsStream("com/ibm/gem/app/app.properties");
		
		try
		{
			properties.load(is);
		}
		catch (IOException e)
		{
			LogUtilities.logUnexpectedError(CLASS_NAME, METHOD, 
					"Error: IOException when trying to open app.properties "+e.getMessage(), e);
			
		}
		
		// Also reached after an IOException, since the error is only logged, so an unreadable file
		// yields 0.0.0.0.
		String vrmf = properties.getProperty("vrmf", "0.0.0.0");
		
		LogUtilities.logDebug(CLASS_NAME, METHOD, "vrmf = "+vrmf);
		
		return vrmf;
	}
}
