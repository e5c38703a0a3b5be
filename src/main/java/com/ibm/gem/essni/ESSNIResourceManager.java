package com.ibm.gem.essni;

import java.util.HashMap;

/**
 * This Class will act as a central location for resources registered
 * with NI.
 *
 */
public class ESSNIResourceManager 
{
	private HashMap resourceMap;
	private static ESSNIResourceManager resourceManager;
	
	/**
	 * Constructor
	 *
	 */
	public ESSNIResourceManager()
	{
		init();	
	}
	
	/**
	 * Init
	 *
	 */
	private void init()
	{
		resourceMap = new HashMap();
	}
	
	/**
	 * Get the instance of the ResourceManager
	 * @return ESSNIResourceManager
	 */
	protected static ESSNIResourceManager getResourceManager()
	{
		if(null == resourceManager)
		{
			resourceManager = new ESSNIResourceManager();
		}
		
		return resourceManager;
	}
	
	/**
	 * set the resource map
	 * @param resourceMap
	 */
	private void setResourceMap(HashMap resourceMap)
	{
		this.resourceMap = resourceMap;
	}

	/**
	 * get the resource map
	 * @return HashMap
	 */
	private HashMap getResourceMap()
	{
		return resourceMap;
	}

	/**
	 * Clear the map 
	 */
	public void clear()
	{
		resourceMap.clear();
	}
}
