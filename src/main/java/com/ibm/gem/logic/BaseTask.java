/*
 * A long-running task that runs its call() on a thread of its own, holds pool, managed array and
 * volume registrations, and publishes its state, status, progress and log lines as update events.
 * Each task's id is prefixed with its start date. The container constructors record the domain id,
 * the resource key and the nickname, then check the connection. launch starts a thread whose run
 * binds the user session, runs call(), and in its finally block releases every registration, marks
 * the task finished, removes it from BaseTaskManager and publishes the final state. Cancelling is
 * cooperative: cancel only sets a flag, and checkCancelled turns that flag into
 * TaskCancelledException. Exceptions become localized, HTML-encoded status text whose severity
 * comes from a leading message id.
 */
package com.ibm.gem.logic;

import com.ibm.evo.events.ClientConsumableEvent;
import com.ibm.evo.events.TaskEvent;
import com.ibm.evo.msg.Bundles;
import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.cache.ResourceRegistration;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.domain.EssDomain;
import com.ibm.gem.domain.EssDomainID;
import com.ibm.gem.domain.EssDomainManager;
import com.ibm.gem.essni.AdapterFactory;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.longrunningtask.LRTUtils;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseTask extends com.ibm.evo.tasks.BaseTask implements Runnable
{
    private static final GemLogger log = GemLogUtilities.getGemLogger();
    private static final long serialVersionUID = 1L;

    protected StorageImageContainer suc = null;
    protected StorageComplexContainer scc = null;
    /**
     * Set only by the boolean constructor; no other line shown here reads or writes it.
     */
    protected boolean isStorageComplex = false;
    private EssDomainID essDomainID;
    private String taskResource;
    private String taskNickname;

    private Date finishDate = null; 
    private Date startDate = null;
	private boolean loggingEnabled = true;
	private boolean cancelRequested = false;
	private boolean taskCompleted = false;

	/**
	 * Holds the InternalExceptions already reported, so the same exception is not reported twice;
	 * synchronizedSet makes each single call atomic.
	 */
	private Set<Exception> exceptionsSet = Collections.synchronizedSet(new HashSet<Exception>());

	/**
	 * Lookups build a new ResourceRegistration on every call, so contains and remove find an
	 * earlier entry only through ResourceRegistration's equals and hashCode.
	 */
	private Set<ResourceRegistration> registeredResources = Collections.synchronizedSet(new HashSet<ResourceRegistration>());
    private Thread taskThread = null;

    public BaseTask()
    {
        startDate = new Date(); 
        // getId still returns the id given by the superclass at this point, and the start date's
        // string form is put in front of it.
        String taskId = (startDate + "." + getId());
        setId(taskId);
    }

    public BaseTask(boolean usePlexInfo) 
    {
    	// initialize is not called on this path, so the domain id, resource and nickname stay null
    	// until initialize(scc) is called.
    	this();
        isStorageComplex = usePlexInfo;
    }

	public BaseTask(StorageImageContainer suc)
	{
        this();
		// The container must be assigned before initialize, which reads it; a null container
		// leaves every field unset.
		this.suc = suc;
        initialize();
	}
	
	public BaseTask(StorageComplexContainer scc)
	{
        this();
		this.scc = scc;
        initialize();
	}

	public void initialize(StorageComplexContainer scc) 
	{
		this.scc = scc;
        initialize();
	}

    protected void initialize()
    {
        // An image container takes precedence over a complex container, and nothing happens when
        // both are null. The connection is checked only after the three identifying fields are
        // recorded.
        if (suc != null) 
        {
            setLongRunningTaskEssDomainID(suc.getDomain().getId());
            setLongRunningTaskResource(suc.getStorageImage().getKey());
            setLongRunningTaskNickname(suc.getStorageImage().getNickname());
            suc.getDomain().checkConnection();
        } 
        else if (scc != null) 
        {
            setLongRunningTaskEssDomainID(scc.getDomainForSession().getId());
            // For a complex, the resource string is the domain id itself, because there is no
            // image key to use.
            setLongRunningTaskResource(scc.getDomainForSession().getId().toString());
            setLongRunningTaskNickname(scc.getStorageComplex().getPlexName());
            scc.getDomainForSession().checkConnection();
        }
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
        return AdapterFactory.getFactory().getAdapter(scc.getDomainForSession());
    }

    public static EssDomainManager getDomainManager()
    {
        return BaseLogic.getDomainManager();
    }

    public String launch()
    {
		final String _METHOD = "launch()";
    	String className = "BaseTask";
        Class baseTaskClass = getClass();
        if (baseTaskClass != null) className = baseTaskClass.getName();
    	log.logEntry(className, _METHOD, null);
        String threadName = Thread.currentThread().getName();
        // The new thread reuses the caller's thread name. It is kept in taskThread so that
        // interrupt can reach it; launch returns the id at once, without waiting for run.
        taskThread = new Thread(this, threadName);
    	log.logEntry(className, _METHOD, "Before starting the thread");
        taskThread.start();
    	log.logExit(className, _METHOD, "taskID=" + getId());
        return getId();
    }
    
    
    public void interrupt()
    {
    	// Before launch there is no thread, so interrupt does nothing.
    	if (taskThread != null)
    	{
    		taskThread.interrupt();
    	}
    }

    public String launch(boolean enableLogging)
    {
        setLoggingEnabled(enableLogging);
        return launch();
    }

    // Locking mechanism
    private ResourceRegistration getPoolReservationObject(StorageImageContainer container, int poolNumber)
    {
        return new ResourceRegistration(container, ResourceRegistration.ResourceType.pool, poolNumber);
    }
 
    public void registerPool(StorageImageContainer container, int poolNumber)
    {
        // A negative pool number is not registered, but deregisterPool and isPoolRegisteredByTask
        // do not check for one.
        if (poolNumber >= 0)
        	registerResource(getPoolReservationObject(container, poolNumber));
    }
    
    public void deregisterPool(StorageImageContainer container, int poolNumber)
    {
        deregisterResource(getPoolReservationObject(container, poolNumber));
    }
    
    public boolean isPoolRegisteredByTask(StorageImageContainer container, int poolNumber)
    {
    	return isRegistered(getPoolReservationObject(container, poolNumber));
    }
    
    private ResourceRegistration getManagedArrayRegistrationObject(StorageImageContainer container, int arrayNumber)
    {
        return new ResourceRegistration(container, ResourceRegistration.ResourceType.managedarray, arrayNumber);
    }
    
    public void registerManagedArray(StorageImageContainer container, int arrayNumber)
    {
        registerResource(getManagedArrayRegistrationObject(container, arrayNumber));
    }
    
    public void deregisterManagedArray(StorageImageContainer container, int arrayNumber)
    {
        deregisterResource(getManagedArrayRegistrationObject(container, arrayNumber));
    }
    
    public boolean isManagedArrayRegisteredByTask(StorageImageContainer container, int arrayNumber)
    {
    	
    	return isRegistered(getManagedArrayRegistrationObject(container, arrayNumber));
    }

    private ResourceRegistration getVolumeRegistrationObject(StorageImageContainer container, int volumeAddress)
    {
        return new ResourceRegistration(container, ResourceRegistration.ResourceType.volume, volumeAddress);
    }
    
    public void registerVolume(StorageImageContainer container, int volumeAddress)
    {
        registerResource(getVolumeRegistrationObject(container, volumeAddress));
    }
    
    public void deregisterVolume(StorageImageContainer container, int volumeAddress)
    {
        deregisterResource(getVolumeRegistrationObject(container, volumeAddress));
    }
    
    public boolean isVolumeRegisteredByTask(StorageImageContainer container, int volumeAddress)
    {
    	return isRegistered(getVolumeRegistrationObject(container, volumeAddress));
    }
    
    public void deregisterAllResources()
    {
    	log.log("Clearing all registered resources for task " + getId());
        // Every kind of registration is dropped at once: pools, managed arrays and volumes.
        registeredResources.clear();
    }

    private boolean isRegistered(ResourceRegistration resource)
    {
    	boolean reserved = registeredResources.contains(resource);
    	log.log("Is " + resource + " reserved: " + reserved);
    	return reserved;
    }

    private boolean deregisterResource(ResourceRegistration resource)
    {
    	// false means the resource was not registered by this task, and that case is logged rather
    	// than thrown.
    	boolean removed = registeredResources.remove(resource);
        if (removed)
        	log.log("Deregistered resource " + resource + " for task " + getId());
        else
        	log.log("Unable to deregister resource " + resource + " for task " + getId());
        return removed;
    }

    private boolean registerResource(ResourceRegistration resource)
    {
    	log.log("Registering resource " + resource + " for task " + getId());
        // Adding a registration that is already in the set leaves the set unchanged, yet the
        // method still returns true.
        registeredResources.add(resource);
        return true;
    }

    public String getLongRunningTaskName() 
    {
       // name is inherited from the superclass.
       return name;
    }

    public void setLongRunningTaskName(String longRunningTaskName) 
    {
       name = longRunningTaskName;
    }

    public String getLongRunningTaskResource()
    {
        return taskResource;
    }

    public EssDomainID getLongRunningTaskEssDomainID()
    {
        return essDomainID;
    }
    
    public void setLongRunningTaskEssDomainID(EssDomainID essDomainID)
    {
    	this.essDomainID = essDomainID;
    }

    public void setLongRunningTaskResource(String currentEssSerial)
    {
        taskResource = currentEssSerial;
    }

    public String getLongRunningTaskNickname()
    {
        return taskNickname;
    }

    public void setLongRunningTaskNickname(String currentEssNickname)
    {
        taskNickname = currentEssNickname;
    }

    public void cancel()
    {
        log.log("Cancel requested: " + getId());
        // The inherited cancel runs first, then the flag is set and a status message is sent; the
        // task's work stops only when it next calls checkCancelled.
        super.cancel();
        cancelRequested = true;
        update(Bundles.getString(
                GemBundles.Global, "task.cancel_task_requested"));
    }

    public boolean isCancelRequested()
    {
        log.log("isCancelRequested=" + cancelRequested);
        return cancelRequested;
    }

    public void checkCancelled() throws TaskCancelledException
    {
        if (isCancelRequested())
        {
            log.log("Canceling task, throwing TaskCancelledException");
            // Registrations are released before the exception is thrown, so other tasks can use
            // them even before run's finally block clears them again.
            deregisterAllResources();
            super.checkCancelled();
        }
    }
    
    /**
     * This private method is separate from the static field also named log: log.log(...) goes to
     * the logger, while log(String) sets the HTML-encoded status and fires only a LOG event.
     */
    private void log(String taskStatus) 
    {
    	status = GemBundles.encodeHTML(taskStatus);
    	fireUpdateEvent(TaskEvent.LOG);
    }

    public void setLongRunningTaskDetail(Bundles.Bundle bundle, String lrtDetailKey, Object... detailInserts) 
    {
    	log(Bundles.getString(bundle, lrtDetailKey, detailInserts));
    }

   
    public void setLongRunningTaskDetail(String detail) 
    {
    	log(detail);
    }


    public void setLongRunningTaskDetails(List<String> details) 
    {
        // Each detail becomes its own LOG event, in list order; a null list throws
        // NullPointerException.
        for (int i = 0; i < details.size(); i++)
        {
        	String detail = details.get(i);
        	log(detail);
        }
    }

    public void setLongRunningTaskStatus(Bundles.Bundle bundle, String lrtStatusKey, Object... statusInserts) 
    {
    	
    	setLongRunningTaskStatus(Bundles.getString(bundle, lrtStatusKey, statusInserts));
    }

    private void setFinishDate()
    {
    	finishDate = new Date(); 
    }
    
    public Date getFinishDate()
    {
    	return finishDate;
    }
    
    
    public void setLongRunningTaskException(Exception ex) 
    {
    	final String _METHOD = "setLongRunningTaskException";
    	log.logEntry(this, _METHOD, "ex=" + ex);
    	update(ex);
    	log.logExit(this, _METHOD, null);
    }

    public void setLongRunningTaskStatus(String taskStatus) 
    {
        // Task status is HTML-encoded before it is shown
        update(GemBundles.encodeHTML(taskStatus));
    }

    @Deprecated
    public void setCacheSynchronizingStatus()
    {
    }

    public Date getStartDate()
    {
    	return startDate; 
    }
    
    public String getUserName()
    {
        GemUserAuthInfo userInfo = (GemUserAuthInfo)getUserSession().getUserAuthInfo();
        return userInfo.getUsername();
    }
    
    protected void fireUpdateEvent(int changed)
    {
        // Debugging point for every update event sent by the task.
        log.log("changed=" + changed + ", state=" + state + ", status=" + status);
        super.fireUpdateEvent(changed);
    }

	public boolean isLoggingEnabled()
	{
		return loggingEnabled;
	}

	public void setLoggingEnabled(boolean enable)
	{
		loggingEnabled = enable;
	}

	private void setTaskCompleted()
	{
		// Set in run's finally block, so it is true after success, failure or cancellation alike;
		// use isTaskFailed to tell failure apart.
		taskCompleted = true;
	}
	public boolean isTaskCompleted()
	{
		return taskCompleted;
	}

	public boolean isTaskFailed()
	{
		// failedAtLeastOnce is set by update(Exception) and is never reset in this class.
		return failedAtLeastOnce;
	}
	
	public String getThreadStateLabel()
	{
    	final String method_name = "getThreadStateLabel(int threadState)";
	    State threadState = getState();

	    // Any state not matched below keeps the uninitialized label.
	    String statusLabel="";
	    statusLabel = Bundles.getString(
	                    GemBundles.Global, "task.uninitialized_state");
	    if (threadState == State.Running)
	    {
	    	// Running is shown as terminating once a cancel has been requested, because the thread
	    	// may still be working until it reaches checkCancelled.
	    	if (!isCancelRequested())
	    	{
		        statusLabel = Bundles.getString(
		                        GemBundles.Global, "task.inprogress_state");
	    	}
	    	else
	    	{
		        statusLabel = Bundles.getString(
                        GemBundles.Global, "task.terminating_state");
			}
	    }
	    else if (threadState == State.Cancelled)
	    {
	        statusLabel = Bundles.getString(
	                        GemBundles.Global, "task.terminated_state");
	    }
	    else if (threadState == State.Completed)
	    {
	        statusLabel = Bundles.getString(
	                        GemBundles.Global, "task.finished_state");
	    }
	    else if (threadState == State.Failure)
	    {
	        statusLabel = Bundles.getString(
	                        GemBundles.Global, "task.error_state");
	    }
	    else if (threadState == State.Warning)
	    {
	        // Warning uses the same finished label as Completed.
	        statusLabel = Bundles.getString(
	                        GemBundles.Global, "task.finished_state");
	    }
	    log.log("status=" + statusLabel);
	    return statusLabel;
	}

    
	protected void update(Exception e)
	{
		log.log("update(Exception) " + e.toString());
		// Any exception marks the state as Failure and sets failedAtLeastOnce before the message
		// is built.
		state = State.Failure;
	    failedAtLeastOnce = true;
		if (e instanceof InternalException)
		{
			log.log("processing single InternalException");
			update((InternalException)e);
		}
		else if (e instanceof MultipleInternalExceptions)
		{
			MultipleInternalExceptions mce = (MultipleInternalExceptions)e;
			List exceptions = mce.getExceptions();
			log.log("processing " + exceptions.size() + " InternalExceptions");
			// Each element is cast to InternalException, and each one goes through the duplicate
			// check in update(InternalException).
			for (int i = 0; i < exceptions.size(); i++)
			{
				update((InternalException)exceptions.get(i));
			}
		}
		else
		{
       		// Other exceptions show their toString inside the task.exception message, and the
       		// event reports state, status and log together.
       		status = Bundles.getString(GemBundles.Global, getLocale(), "task.exception", e.toString());
    		fireUpdateEvent(TaskEvent.STATE | TaskEvent.STATUS | TaskEvent.LOG);
		}
	}
	
	private void update(InternalException ce)
	{
		if (null == ce)
		{
			return;
		}
		// Repeats are detected by set membership, so an exception that arrives both alone and
		// inside a MultipleInternalExceptions is shown only once.
		if (exceptionsSet.contains(ce))
		{
			log.log("Duplicate InternalException skipped");
			return;
		}
		log.log("Updating InternalException: " + ce.toString());
		exceptionsSet.add(ce);

		// Get the message to display.
		
		String exceptionMsg = null;
		if (ce.getErrorKey() != null)
		{
			try
			{
				// If the localized lookup throws, the raw error key is shown instead, so reporting
				// the failure does not itself fail; with no error key, the exception message is
				// used.
				exceptionMsg = GemBundles.getString(ce.getErrorKey(), ce.getInserts());
			}
			catch (Exception ex)
			{
				log.logUnexpectedError(this, "logException", "unexpected exeption logging error", ex);
				exceptionMsg = ce.getErrorKey();
			}
		}
		else
		{
			exceptionMsg = ce.getMessage();
		}

		// Encode any special characters in the message.
		status = Bundles.getString(GemBundles.Global, getLocale(),
				"task.exception", GemBundles.decorateInfoCenterMessageLinks(GemBundles.encodeHTML(exceptionMsg)));		

		// Generate an event to update the display.

		fireUpdateEvent(TaskEvent.STATE | TaskEvent.STATUS | TaskEvent.LOG,
						parseMessageSeverity(parseMessageId(exceptionMsg)));		
	}

    public void setProgress(int progress)
    {
        // Once progress has reached 100, later calls are ignored; for example, setProgress(100)
        // followed by setProgress(40) leaves it at 100.
        if (this.progress != 100)
        {
            this.progress = progress;
            fireUpdateEvent(TaskEvent.PROGRESS);
        }
    }

	public void run()
	{
        // The task's own session is bound to this new thread, so session lookups made inside
        // call() resolve as they did for the launching user.
        UserSession.setSession(getUserSession());
        LRTUtils.registerTask(this);

		State taskState = State.Running;
		update(taskState);
		try
		{
			String baseTaskName = getClass().getSimpleName();
			log.log("Starting task " + baseTaskName);
			// call() runs here, and its result is stored before progress is forced to 100.
			setReturnValue(call());
			setProgress(100);
			taskState = State.Completed;
			log.log("Finished task " + baseTaskName);
		}
        catch (TaskCancelledException e)
        {
            log.logUnexpectedError("Task cancelled",e);
            taskState = State.Cancelled;
            // The return still runs the finally block, which publishes Cancelled as the final
            // state.
            return;
        }
		catch (Exception e)
        {
            log.logUnexpectedError("Exception",e);
            update(e);
            // After update(e) has recorded the failure, taskState becomes Completed, so finally
            // publishes Completed; isTaskFailed still reports the failure.
            taskState = State.Completed;
            return;
        }
		finally 
        {
            // This cleanup runs on every exit path: registrations are released, the completed flag
            // and finish date are set, the task is marked finished and removed from the manager,
            // and only then is the final state published.
            deregisterAllResources();
            setTaskCompleted();
            setFinishDate();
            markFinished();
            BaseTaskManager.removeTask(getId());
            update(taskState);
        }
	}

	/**
	 * Returns the message id (CM, seven word characters and I, W or E)
	 * if the message starts with one followed by whitespace, and returns
	 * an empty string if the message is null or does not start with a
	 * message id.
	 * 
	 * @param message Message to parse (.toString() of exception.
	 * @return The message id or an empty string.
	 */
	static String parseMessageId(String message)
	{
		if (null == message)
		{
			// A null message is treated as empty, so the result is an empty string rather than an
			// exception.
			message = "";
		}
		// Find a string in the form of CMIMC<4 alphanum>[IWE]<space>
		Pattern p = Pattern.compile("(CM[\\w\\d]{7}[IWE])\\s");
	    Matcher m = p.matcher(message);
	    // The id counts only at index 0; for example, "Error CMABC1234E x" gives an empty string.
	    if (m.find() && (m.start() == 0))
	    {
	    	return m.group(1);
	    }
	    else
	    {
	    	return "";
	    }
	}

	/**
	 * Maps the last character (I, W or E) of a message id to a severity.
	 * @return ERROR for a null or empty id or any other character
	 */
	static ClientConsumableEvent.Severity parseMessageSeverity(String messageId)
	{
		if(null == messageId || messageId.isEmpty())
		{
			return ClientConsumableEvent.Severity.ERROR;
		}
		// The last character decides the severity: "CMABC1234I" gives INFO, and E or any other
		// character gives ERROR.
		char key = messageId.charAt(messageId.length()-1);
		switch(key)
		{
		case 'W':
			return ClientConsumableEvent.Severity.WARNING;
		case 'I':
			return ClientConsumableEvent.Severity.INFO;
		default:
			return ClientConsumableEvent.Severity.ERROR;
		}
	}
}
