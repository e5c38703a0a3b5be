/*
 * Static helpers shared by the logic classes. They fetch the ESSNI adapter for a domain or
 * container from AdapterFactory, and read the current user session, locale and role from
 * UserSession. They also look up storage complex and storage image containers through CacheManager
 * and DSResourceManager. The storage complex lookup prefers the container that owns the current
 * storage image and falls back to CacheManager's own container. addTask hands a task to
 * BaseTaskManager before launching it, so the manager already holds the task when its thread
 * starts.
 */
package com.ibm.gem.logic;

import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.DSResourceManager;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.AuthenticationPolicy;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.essni.AdapterFactory;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.user.GemUserRole;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public abstract class BaseLogic
{
	private static final GemLogger log = GemLogUtilities.getGemLogger();
	private static final String _CLASS = BaseLogic.class.getName();

	protected static void debug(String msg)
	{
		log.logDebug(_CLASS, "", msg);
	}

	public static ESSNIAdapter getAdapter(EssDomain domain)
	{
		return AdapterFactory.getFactory().getAdapter(domain);
	}

	public static ESSNIAdapter getAdapter(StorageImageContainer suc)
	{
		return AdapterFactory.getFactory().getAdapter(suc.getDomain());
	}

	public static ESSNIAdapter getAdapter(StorageComplexContainer scc)
	{
		// A storage complex container is resolved through the domain of the current session, not
		// through a fixed domain.
		return AdapterFactory.getFactory().getAdapter(scc.getDomainForSession());
	}

    public static EssDomainManager getDomainManager()
    {
        EssDomainManager domainManager = CacheManager.getDomainManager();
        log.log(_CLASS, "getDomainManager", "domainManager = " + domainManager);
        return domainManager;
    }

    public static UserSession getUserSession()
    {
        return UserSession.getInstance();
    }

    public static Locale getLocale()
    {
        return UserSession.getEffectiveLocale();
    }

    public static GemUserAuthInfo getUserInfo()
    {
        return ((GemUserAuthInfo)getUserSession().getUserAuthInfo());
    }

    public static boolean isUserAdmin()
    {
        // The auth info is cast to GemUserAuthInfo, so a session holding another type throws
        // ClassCastException, and a session with no auth info throws NullPointerException at
        // getRole.
        GemUserAuthInfo userInfo = (GemUserAuthInfo)getUserSession().getUserAuthInfo();
        return (GemUserRole.isAdmin(userInfo.getRole()));
    }

    public static boolean isUserSecAdmin()
    {
        GemUserAuthInfo userInfo = (GemUserAuthInfo)getUserSession().getUserAuthInfo();
        return (GemUserRole.isSecAdmin(userInfo.getRole()));
    }

    public static StorageComplexContainer getStorageComplexContainer()
    {
    	// The current image's own complex container is used first so that the complex matches the
    	// selected image; CacheManager's container is the fallback only when no image is current.
    	StorageImageContainer imageContainer = getCurrentStorageImageContainer();
    	if (imageContainer == null)
    	{
    		return CacheManager.getStorageComplexContainer();
    	}
    	else
    	{
    		return imageContainer.getStorageComplexContainer();
    	}
    }

    public static StorageImage getDefaultStorageImage(Object none)
    {
        // The argument is ignored; the result is always the cache's current storage image.
        return CacheManager.getCurrentStorageImage();
    }

    public static StorageImageContainer getCurrentStorageImageContainer()
    {
        return CacheManager.getCurrentStorageImageContainer();
    }

    public static StorageImageContainer getStorageImageContainer(String systemKey)
    {
        return CacheManager.getStorageImageContainer(systemKey);
    }

    public static NIServices getCurrentNIServices()
    {
        return CacheManager.getStorageComplexContainer().getNIServicesForSession();
    }
    
    public static StorageImage getStorageImage(String suKey) {
 	  	StorageImage su = null;
 	  	DSResourceManager dsrm = DSResourceManager.getResourceManager();
 	  	// Every StorageImageContainer known to the resource manager is scanned in list order, and
 	  	// the first image whose key equals suKey wins; null is returned when none matches,
 	  	// including when suKey is null.
 	  	List sucs = dsrm.getContainers(StorageImageContainer.class);

 	  Iterator cIter = sucs.iterator();
 	  while(cIter.hasNext()) {
 	      StorageImageContainer suc = (StorageImageContainer)
 	    		  cIter.next();

 	      StorageImage sunit = suc.getStorageImage();
 	      if(sunit.getKey().equals(suKey)) {
 	    	 su = sunit;
 	    	 break;
 	      }
 	  }
 	  return su;
   }

    public static List getStorageComplexResourceTypes()
    {
    	List sccResourceTypes;
    	// Demo and preview modes get an empty list, so no complex-level resource types are handled
    	// there; otherwise the list holds UserAccount and then AuthenticationPolicy. Arrays.asList
    	// returns a fixed-size list, so callers cannot add or remove entries.
    	if (Connection.getMode() == Connection.GuiMode.demo ||
    		Connection.getMode() == Connection.GuiMode.preview)
    	{
    		sccResourceTypes = Arrays.asList(new Class[0]);
    	}
    	else
    	{
    		sccResourceTypes = Arrays.asList(new Class[] {
        			UserAccount.class,
    		  		AuthenticationPolicy.class 	            
    		});
    	}
    	return sccResourceTypes;    	
    }

    @SuppressWarnings("unchecked")
    public List getStorageImagePartialPopulateTypes(Long flag) {
    	// The flag is not read; each call returns a new, empty, modifiable list.
    	return new LinkedList();
    }


	protected String convertDateFormatToLocale(Date date)
	{
		final String methodName = "convertDateFormatToLocale(Date)";
		log.logEntry(this, methodName, null);
		// A null date throws NullPointerException here; the toString value is always replaced by
		// the formatted one below.
		String formatedString = date.toString();
		Locale locale = getLocale();

		// LONG is the date style and FULL is the time style, and both are rendered in the
		// session's effective locale.
		DateFormat formatInstance = DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.FULL, locale);
        formatedString = formatInstance.format(date);
		log.logExit(this, methodName, "Formatted date: " + formatedString);
	    return formatedString;
	}

	public static void addTask(BaseTask task)
	{
		log.log("BaseLogic", "addTask", "Adding task " + task.getId());
		// The task is registered with the manager before launch starts its thread, so it is
		// already tracked while it runs; the task's run removes it again when it finishes.
		BaseTaskManager.addTask(task);
		task.launch();
	}
	public static final long PARTIAL_REPOPULATE_DEFAULT_FLAG = 0L;
	public static final long PARTIAL_REPOPULATE_CREATE_PATH_FLAG = 1L;
}
