/*
 * Base class for adapter components. It holds the ESSNIAdapter given at construction and passes
 * service lookups and NI exception handling through to it. It also provides helpers that turn
 * failed NI results into InternalExceptions, add them to a MultipleInternalExceptions and log
 * them, plus a lookup of a cached storage image by its NIESSID.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseLogic;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.results.NIConfigQueryResult;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Parent Component Class for ESS NI Adapters.
 * 
 */
public class ESSNIAdapter_Component
{
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * Set once by the constructor; every service and exception helper reads it through getAdapter.
     */
    private ESSNIAdapter m_adapter = null;
    
    /**
     * Creates a new ESS NI Adapter component, using the given ESS NI Adapter.
     * 
     */
    public ESSNIAdapter_Component(ESSNIAdapter adapter)
    {
        m_adapter = adapter;
    }

    protected void handleNIException(NIServerException ex,
            MultipleInternalExceptions mInternalException)
    {
        // Exception handling is delegated entirely to the adapter.
        getAdapter().handleNIException(  ex, mInternalException );
    }

    /**
     * Returns the domain's NIServices.
     */
    protected NIServices getServices()
    {
        return getAdapter().getServices();
    }
  
    /**
     * Returns the NIServices for the given essID. 
     * Always returns null here.
     */
    protected NIServices getServices( NIESSID essID )
    {
       // Returns null for every essID, so callers get no services from this overload.
       return null;
    }
    
    protected EssDomainManager getDomainManager()
    {
        return BaseLogic.getDomainManager();
    }
    
    protected ESSNIAdapter getAdapter()
    {
        return m_adapter;
    }

    /**
     * Scans the cached storage image containers in order and returns the first whose NI resource
     * ID equals essId, or null when none matches.
     */
    protected StorageImageContainer getStorageImageContainerByNiESSID(NIESSID essId) {
        Collection<StorageImageContainer> sucContainers = CacheManager.getStorageImageContainers();
        StorageImageContainer suc = null;
        Iterator<StorageImageContainer> iterate = sucContainers.iterator();
        while(iterate.hasNext()) {
            StorageImageContainer currSuc = iterate.next();
            // The cast assumes each container's resource ID is an NIESSID.
            NIESSID currESSID = (NIESSID) currSuc.getNIResourceID();
            if(currESSID.equals(essId)) {
                suc = currSuc;
                break;
            }
        }
        return suc;
    }
    
    /**
     * Does nothing for a null or successful result. A failed NIConfigResult uses its own
     * converter; other failed results use the generic one. Each failure is added to mce and logged
     * with info.
     */
    protected void handleNIResult(NIResult result, MultipleInternalExceptions mce, String info)
    {
        if( null != result )
        {
            if( false == result.isSuccessful() )
            {
                InternalException cex;
                if (result instanceof NIConfigResult) {
                    cex = ESSNIUtils
                            .createInternalException((NIConfigResult) result, info);
                }
                else {
                    cex = ESSNIUtils.createInternalException(result, info);
                }
                ESSNIUtils.addException(mce, cex);
                log.logError(this, "", info, cex);
            }
        }
    }

    public List extractQueryResult(
            NIConfigQueryResult qResult,
            MultipleInternalExceptions mce,
            String info) 
        throws NIServerException
    {
        String methodName =
            "extractQueryResult(NIConfigQueryResult, MultipleInternalExceptions, String info)";
        // A null result is raised as NIServerException with code 2 instead of being collected.
        if (qResult == null)
        {
            log.log( this, methodName, "Query had null result" );
            throw new NIServerException( 2 );
        }

        // Log result payload.
        log.logNIConfigQueryResult( this, methodName, info, qResult );
        
        // A non-zero code is added to mce and returns null, so callers must check for null before
        // using the list.
        if (qResult.getCode() != 0)
        {
            log.log( this, methodName, "Query Failed! : " + qResult.getCode() );
            InternalException cex = ESSNIUtils.createInternalException(qResult, info);
            log.logError( this, methodName, info, cex);
            ESSNIUtils.addException(mce, cex);
            return null;
        }
        
        List list = qResult.getResourceList();
        if (list != null)
        {
            return list;
        }
        else
        {
            log.log( this, methodName, "Query had null list" );
            // A successful query with no list raises NIServerException with code 0.
            throw new NIServerException( 0 );
        }
    }
    
}
