/*
 * Base for cache containers that wrap one DSResource core and track a ResourceQueryStatus for each
 * resource class, recording states such as queued, pending, success or failed. Subclasses fill the
 * status map in setupQueryStatusMap, called from the one-argument constructor; the no-argument
 * constructor skips it, so the map is created empty on first access. The status methods read and
 * update entries in that map, and getPopulateState folds them into one overall status. The
 * container also records the class currently being populated with a completion percentage, and
 * offers reflective field copying and list deep-cloning helpers.
 */
package com.ibm.gem.cache;

import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DSContainer
{
    private final static GemLogger log = GemLogUtilities.getGemLogger();
    
    /**
     * setCore links the core back to this container.
     */
    protected DSResource core;
    protected NIResourceID niResourceID;

    /**
     * Created on first access by getQueryStatusMap as a synchronized HashMap.
     */
    private Map<Class<?>, ResourceQueryStatus> queryStatusMap = null; // map of <ResourceClass, ResourceQueryState>
    private Class<?> currentPopulatingResource = null;
    private int currentPopulatingResourceCompletePercent = 0;

    public DSContainer(DSResource object)
    {
        setCore(object);
        // Called from the superclass constructor, so subclass field initializers have not yet run
        // when setupQueryStatusMap executes.
        setupQueryStatusMap();
    }

    public DSContainer()
    {
        // The status map stays empty unless entries are added later, so isFullyPopulated returns
        // true on such a container.
        core = null;
    }

    public DSResource getCore()
    {
        return core;
    }

    public void setCore(DSResource object)
    {
        core = object;
        // A null core is allowed and gets no back link.
        if (core != null)
            core.setContainer(this);
    }

    public NIResourceID getNIResourceID()
    {
        return niResourceID;
    }

    public void setNIResourceID(NIResourceID niResourceID)
    {
        this.niResourceID = niResourceID;
    }

    public String toString()
    {
        // String concatenation makes a null core print as "null".
        return "" + getCore();
    }

    public abstract void clearLinks();

    protected abstract void setupQueryStatusMap();

    protected Map<Class<?>, ResourceQueryStatus> getQueryStatusMap()
    {
    	if ( queryStatusMap == null )
    		queryStatusMap = Collections.synchronizedMap(new HashMap<Class<?>, ResourceQueryStatus>());
        return queryStatusMap;
    }

    /**
     * Failure outranks pending, and pending outranks success. For {A: success, B: pending, C:
     * failed}, pendingCount is 1, the status starts as pending and is then set to failed with C's
     * exceptions. An empty map gives success.
     */
    public ResourceQueryStatus getPopulateState()
    {
        boolean failed = false;
        MultipleInternalExceptions mie = new MultipleInternalExceptions();

        int pendingCount = 0;
        Iterator<Class<?>> classIterator = getQueryStatusMap().keySet().iterator();
        
        while (classIterator.hasNext())
        {
            Class<?> cls = (Class<?>)classIterator.next();
            ResourceQueryStatus status = getQueryStatusMap().get(cls);
            if (status.isFailed())
            {
            	failed = true;

                List exceptions = status.getFailedExceptions();
                if (exceptions != null && exceptions.size() > 0)
                {
                    // The collector gathers exceptions from every failed class, not just the
                    // first.
                    mie.addException(exceptions);
                }
                log.log(this, "Populated state is failed", "resource=" + cls);
            }
            else if (status.isPending())
            {
                log.log(this, "Populated state is pending", "resource=" + cls);
                pendingCount++;
            }
        }
        
        ResourceQueryStatus status = new ResourceQueryStatus((pendingCount > 0 ? ResourceQueryStatus.QueryState.pending : ResourceQueryStatus.QueryState.success));
        if (failed)
        {
            status.setCurrentQueryStatus(ResourceQueryStatus.QueryState.failed, mie);
        }
        return status;
    }

    /**
     * Returns a copy of the internal QueryStatus map. Changes made to the map are not persisted,
     * but the status objects in it are shared with the internal map.
     */
    public Map<Class<?>, ResourceQueryStatus> getPopulateStateDetail()
    {
    	Map<Class<?>, ResourceQueryStatus> result = new HashMap<Class<?>, ResourceQueryStatus>();
    	Iterator<Class<?>> cIter = getQueryStatusMap().keySet().iterator();
    	
    	while (cIter.hasNext())
    	{
    		Class<?> cls = cIter.next();
    		ResourceQueryStatus status = getQueryStatusMap().get(cls);
    		result.put(cls, status);
    	}

    	return result;
    }

    /**
     * Requested types that have no entry map to null in the result.
     */
    public Map<Class<?>, ResourceQueryStatus> getPopulateStateDetail(List<Class<?>> resourceTypes)
    {
        Map<Class<?>,ResourceQueryStatus> result = new HashMap<Class<?>,ResourceQueryStatus>();
        Class<?> resourceType;
        ResourceQueryStatus status;
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        while (rIter.hasNext())
        {
            resourceType = rIter.next();
            status = getQueryStatusMap().get(resourceType);
            result.put(resourceType, status);
        }

        return result;
    }

    public void setPopulateState(Class<?> resourceType, ResourceQueryStatus.QueryState state)
    {
    	setPopulateState(resourceType, state, null);
    }

    /**
     * An existing entry is updated in place, so status objects already returned by
     * getPopulateStateDetail reflect the change.
     */
    public void setPopulateState(Class<?> resourceType, ResourceQueryStatus.QueryState state, MultipleInternalExceptions mie)
    {
        log.log(this, "setPopulated", "resource=" + resourceType.getName() + ", state=" + state);
        ResourceQueryStatus status = getQueryStatusMap().get(resourceType);
        if (status == null)
        {
            status = new ResourceQueryStatus(ResourceQueryStatus.QueryState.pending);
        }
        status.setCurrentQueryStatus(state, mie);
    }

    /**
     * The percentage is stored as given, with no range check.
     */
    public void updateCurrentPopulatingResource(Class<?> resourceType, int queryCompletePercent)
    {
        setCurrentPopulatingResource(resourceType);
        setCurrentPopulatingResourceCompletePercent(queryCompletePercent);
    }

    public void updateCurrentPopulatingResource(Class<?> resourceType)
    {
        updateCurrentPopulatingResource(resourceType, 0);
    }

    /**
     * Stops at the first unpopulated type; an empty list returns true.
     */
    public boolean isPopulated(List<Class<?>> resourceTypes)
    {
        boolean isPopulated = true;
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;
        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();
            if (!isPopulated(resourceType))
            {
            	log.log(this, "isPopulated", "Resource " + resourceType.getName() + " is not yet populated");
                isPopulated = false;
                break;
            }
        }

        return isPopulated;
    }

    public boolean isFullyPopulated()
    {
        return isPopulated(new ArrayList<Class<?>>(getQueryStatusMap().keySet()));
    }

    /**
     * Only success counts; queued, pending, failed and untracked classes all return false.
     */
    public boolean isPopulated(Class<?> resourceType)
    {
        return getQueryStatusMap().containsKey(resourceType) && getQueryStatusMap().get(resourceType).isSuccess();
    }

    private boolean isPopulating(Class<?> resourceType)
    {
        return getQueryStatusMap().containsKey(resourceType) && getQueryStatusMap().get(resourceType).isPending();
    }

    private boolean isFailed(Class<?> resourceType)
    {
        return getQueryStatusMap().containsKey(resourceType) && getQueryStatusMap().get(resourceType).isFailed();
    }

    public Class<?> getCurrentPopulatingResource()
    {
        return currentPopulatingResource;
    }

    public void setCurrentPopulatingResource(Class<?> currentPopulatingResource)
    {
        this.currentPopulatingResource = currentPopulatingResource;
    }

    public int getCurrentPopulatingResourceCompletePercent()
    {
        return currentPopulatingResourceCompletePercent;
    }

    public void setCurrentPopulatingResourceCompletePercent(int currentPopulatingResourceCompletePercent)
    {
        this.currentPopulatingResourceCompletePercent = currentPopulatingResourceCompletePercent;
    }

    /**
     * Includes failed, pending and queued classes alike.
     */
    public List<Class<?>> getNotPopulatedResourceTypes()
    {
        List<Class<?>> notPopulated = new ArrayList<Class<?>>();
        Set<Class<?>> resourceTypes = getQueryStatusMap().keySet();
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;

        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();
            if (!isPopulated(resourceType))
            {
                notPopulated.add(resourceType);
            }
        }

        return notPopulated;
    }

    public List<Class<?>> getNotPopulatedResourceTypes(List<Class<?>> resourceTypes)
    {
        List<Class<?>> notPopulated = new ArrayList<Class<?>>();
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;

        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();
            if (!isPopulated(resourceType))
            {
                notPopulated.add(resourceType);
            }
        }

        return notPopulated;
    }

    /**
     * For entries in success, failed and queued states, only the queued one becomes pending.
     */
    public void resetQueuedResourcesToPending(List<Class<?>> resourceTypes)
    {
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;
        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();

            //don't reset populated or failed resources to pending

            if ((!isPopulated(resourceType)) && (!isFailed(resourceType)))
            {
                this.setPopulateState(resourceType, ResourceQueryStatus.QueryState.pending);
            }
        }
    }

    /**
     * Overwrites every listed class, including ones already successful or failed.
     */
    public void setResourcesToQueued(List<Class<?>> resourceTypes)
    {
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;
        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();
            this.setPopulateState(resourceType, ResourceQueryStatus.QueryState.queued);
        }
    }

    /**
     * Resets every tracked class, including successful and failed ones.
     */
    public void resetAllResourcesToPending()
    {
        Set<Class<?>> resourceTypes = getQueryStatusMap().keySet();
        Iterator<Class<?>> rIter = resourceTypes.iterator();
        Class<?> resourceType;
        while (rIter.hasNext())
        {
            resourceType = (Class<?>)rIter.next();
            this.setPopulateState(resourceType, ResourceQueryStatus.QueryState.pending);
        }
    }

    /**
     * Copies the public fields of the template into this object by reflection.
     * Fields that cannot be copied are reported on stderr and skipped.
     */
    public void copy (DSContainer template)
    {
        // getFields returns only the public fields of the runtime class, inherited ones included.
        // A template lacking a field makes get throw IllegalArgumentException, and a final field
        // makes set throw IllegalAccessException; both are printed and skipped.
        Field[] fields = this.getClass().getFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                // Copies references, so objects held in fields are shared with the template.
                fields[i].set(this, fields[i].get(template));
            }
            catch (IllegalArgumentException e)
            {
                System.err.println("Field: " + fields[i].getName());
            }
            catch (IllegalAccessException e)
            {
                System.err.println("Field: " + fields[i].getName());
            }
        }
    }

    /**
     * Each non-null element is replaced by its own clone(), and nulls are kept in place,
     * preserving order. How deep the copy goes depends on each element's clone().
     */
    public <T extends DSDeepCloneable> List<T> getClonedArrayList(Collection<T> collection)
    {
        ArrayList<T> newList = new ArrayList<T>();
        for (T objCurr : collection)
        {
            if (objCurr != null)
                newList.add((T)((DSDeepCloneable)objCurr).clone());
            else
                newList.add(objCurr);
        }
        return newList;
    }
}
