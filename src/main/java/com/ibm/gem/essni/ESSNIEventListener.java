/*
 * Bridges storage-server event notifications into the local cache. A single anonymous listener is
 * built lazily by addListener and kept in a field, so removeListener can later unregister that
 * same instance from the event service. Each incoming event is logged and then checked against a
 * fixed list of event types. Listed types are passed to CacheUpdater.processNIEvent, and all other
 * types are logged and dropped. Both registration methods first check the connection, and they log
 * failures instead of throwing them.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.CacheUpdater;
import com.ibm.gem.cache.container.StorageComplexContainer;
import com.ibm.gem.constants.GemMessageConstants;
import com.ibm.gem.essni.systemevent.NISystemEventListener;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.NIServices;
import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.application.event.NIEventLostEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArrayCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArrayDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIArraySiteDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuthenticationPolicyActivatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIAuxVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIESSChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEncryptionGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIEssAgentStatusChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIExtentPoolDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIHMCConnectionStatusChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIHardwareChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NILSSDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIMArrayChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIRankChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIResourceGroupDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISCSIHostPortDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIStorageFacilityChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventExpiredEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NISystemEventSeverityChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserAccountDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIUserDiconnectedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeDeletedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupChangedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupCreatedEvent;
import com.ibm.storage.ess.ni.application.event.extensions.NIVolumeGroupDeletedEvent;
import com.ibm.storage.ess.ni.event.NIEventImpl;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnauthorizedServerException;
import com.ibm.storage.ess.ni.exception.NIUnavailableServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.services.NIEventService;

import java.util.Calendar;

/**
 * This class is used to register for ESS NIEvent notifications and process
 * them as they arrive.
 */
public class ESSNIEventListener {

	/**
	 * One shared logger is used by the static getInfo, by both registration methods and by the
	 * anonymous listener.
	 */
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	protected StorageComplexContainer	plexContainer	=	null;
	/**
	 * The connection used both to register and to unregister, so addListener and removeListener
	 * must see the same services object.
	 */
	NIServices					niServices	=	null;
	/**
	 * Holds the one listener instance built by addListener, and stays null until addListener
	 * reaches a live connection. removeListener passes this field as it stands.
	 */
	NIEventListener				 listener	=	null;
	NISystemEventListener systemEventProcessor = null;
	
    /**
     * Constructor
	 * @param plexContainer 
	 * @param services 
     */
    public ESSNIEventListener(StorageComplexContainer plexContainer, NIServices services)
    {
    	this.plexContainer = plexContainer;
        niServices = services;

    }

    /**
     * Builds a short log label in the form "<simple class name> <event id> <formatted time>",
     * where the time part is left out when the event carries no time.
     */
    public static String getInfo(NIEvent niEvent) {
		// The cast requires the event to be an NIEventImpl, because getID is read from that type.
		// Any other implementation throws ClassCastException, which the listener's catch block
		// logs.
		NIEventImpl evt = (NIEventImpl)niEvent;
		String className = niEvent.getClass().getName();
		StringBuffer sb = new StringBuffer();
		// Keeps only the text after the last dot. For example, "a.b.NIVolumeCreatedEvent" gives
		// "NIVolumeCreatedEvent", and a name with no dot is kept whole because lastIndexOf returns
		// -1.
		sb.append(className.substring(className.lastIndexOf('.') + 1));
		sb.append(" " + evt.getID());
		Calendar date = niEvent.getTime();
		if (date != null) sb.append(" ").append(
				Utils.getFormattedTime(date.getTimeInMillis()));
		return sb.toString();
	}

    /**
     * Add NI event listeners.
     */
    public void addListener()
    {
    	try
    	{
    		// When the connection check returns false, nothing is built or registered and nothing
    		// is logged, so the caller gets no sign that registration was skipped.
    		if(niServices.checkConnection())
    		{
    			NIEventService es = niServices.getEventService();

    			// create the listener and add it
    			// this process method will delegate the actual work to other method

    			if (listener == null) {
    				// The listener is created only once and reused on later calls, so a second
    				// addListener hands the same instance to the event service again.
    				listener = new NIEventListener() {
    					public void process(NIEvent niEvent) {
    						// This outer try catches every exception from handling, including a
    						// failed cast in getInfo, and logs it. As a result, one bad event
    						// never propagates back into the event service's delivery thread.
    						try {
    							// Here "this" is the anonymous listener, not the enclosing object.
    							// Events delivered on several threads are therefore handled one at
    							// a time for this listener instance.
    							synchronized(this) {

    								// The event is logged before filtering, so even types that are
    								// later dropped show up in the debug log.
    								log.logDebug("NIEvent received: " + 
    										getInfo(niEvent));

    								// Now handle the event. 
    								if ((niEvent instanceof NISystemEventCreatedEvent)
    										|| (niEvent instanceof NISystemEventSeverityChangedEvent)
    										|| (niEvent instanceof NISystemEventExpiredEvent)

    										// hardware
    										|| (niEvent instanceof NIHardwareChangedEvent)

    										// array site
    										|| (niEvent instanceof NIArraySiteCreatedEvent)
    										|| (niEvent instanceof NIArraySiteDeletedEvent)

    										// array
    										|| (niEvent instanceof NIArrayCreatedEvent)
    										|| (niEvent instanceof NIArrayDeletedEvent)
    										|| (niEvent instanceof NIRankChangedEvent)

    										// extent pool
    										|| (niEvent instanceof NIExtentPoolCreatedEvent)
    										|| (niEvent instanceof NIExtentPoolChangedEvent)
    										|| (niEvent instanceof NIExtentPoolDeletedEvent)

    										// lss
    										|| (niEvent instanceof NILSSCreatedEvent)
    										|| (niEvent instanceof NILSSChangedEvent)
    										|| (niEvent instanceof NILSSDeletedEvent)

    										// m-array
    										|| (niEvent instanceof NIMArrayChangedEvent) 

    										// volume
    										|| (niEvent instanceof NIVolumeCreatedEvent)
    										|| (niEvent instanceof NIVolumeChangedEvent)
    										|| (niEvent instanceof NIVolumeDeletedEvent)

    										// volume group
    										|| (niEvent instanceof NIVolumeGroupCreatedEvent)
    										|| (niEvent instanceof NIVolumeGroupChangedEvent)
    										|| (niEvent instanceof NIVolumeGroupDeletedEvent)

    										// resource group
    										|| (niEvent instanceof NIResourceGroupCreatedEvent)
    										|| (niEvent instanceof NIResourceGroupChangedEvent)
    										|| (niEvent instanceof NIResourceGroupDeletedEvent)

    										// host
    										|| (niEvent instanceof NISCSIHostCreatedEvent)
    										|| (niEvent instanceof NISCSIHostChangedEvent)
    										|| (niEvent instanceof NISCSIHostDeletedEvent)

    										// host port
    										|| (niEvent instanceof NISCSIHostPortCreatedEvent)
    										|| (niEvent instanceof NISCSIHostPortChangedEvent)
    										|| (niEvent instanceof NISCSIHostPortDeletedEvent)

    										// user
    										|| (niEvent instanceof NIUserAccountCreatedEvent)
    										|| (niEvent instanceof NIUserAccountDeletedEvent)
    										|| ( niEvent instanceof NIUserDiconnectedEvent)

    										// related to global ESS state
    										|| ( niEvent instanceof NIStorageFacilityChangedEvent)
    										|| ( niEvent instanceof NIESSChangedEvent)
    										|| ( niEvent instanceof NIEssAgentStatusChangedEvent)
    										|| ( niEvent instanceof NIHMCConnectionStatusChangedEvent)

    										// AuthPolicy
    										|| ( niEvent instanceof NIAuthenticationPolicyActivatedEvent)
    										// AuxVolume
    										|| ( niEvent instanceof NIAuxVolumeCreatedEvent)
    										|| ( niEvent instanceof NIAuxVolumeDeletedEvent)
    										|| ( niEvent instanceof NIAuxVolumeChangedEvent)  
    										// encryption groups
    										|| ( niEvent instanceof NIEncryptionGroupCreatedEvent)
    										|| ( niEvent instanceof NIEncryptionGroupChangedEvent)
    										|| ( niEvent instanceof NIEncryptionGroupDeletedEvent)
    										// event lost 
    										|| ( niEvent instanceof NIEventLostEvent)
											)
    								{
    									// Only the instanceof whitelist above reaches the cache,
    									// and that includes NIEventLostEvent. A new event type is
    									// ignored until it is added to that condition.
    									CacheUpdater.processNIEvent(niEvent);
    								}
    								else
    								{
    									// The method name logged here is "addListeners", because
    									// this code runs inside the anonymous class rather than in
    									// a named method of this class.
    									log.log(this, "addListeners", "Event received but not processed: " + niEvent.getClass().getName());
    								}
    							}
    						} catch (Exception e) {
    							log.logException(e);
    						}

    					}

    				};
    			}

    			// Every failure while registering is logged and swallowed, which leaves the
    			// listener built and stored in its field but not attached to the service.
    			try {
    				es.addListener(listener);
    			} catch (NIUnsupportedException e) {
    				log.logException(e);
    			}catch (NIUnauthorizedServerException e) {
    				log.logException(e);
    			} catch (NIUnavailableServerException e) {
    				log.logException(e);
    			} catch (NIServerException e) {
    				log.logException(e);
    			}catch (Exception e) {
    				log.logException(e);
    			}
    		}

    	}
    	catch(Exception e)
    	{
    		// Any failure outside the registration try, such as an error from the connection check
    		// or from getEventService, is logged twice: once as an unexpected error and once
    		// wrapped as a fatal InternalException. It is not rethrown.
    		log.logUnexpectedError(this, "addListener", "Exception", e);
    		log.logError(this, "addListener", new InternalException(GemMessageConstants.FATAL_ERROR, e));
    	}
    }

    /**
     * Remove the NI event listener.
     *
     */
    public void removeListener()
    {
    	try
    	{
    		// Unregistration is attempted only on a live connection. Otherwise the listener stays
    		// registered as far as this code is concerned.
    		if(niServices.checkConnection())
    		{
    			NIEventService es = niServices.getEventService();
    			// This passes the field as it stands, which is null if addListener never reached a
    			// live connection.
    			es.removeListener(listener);
    		}
    	}
    	catch(Exception e)
    	{
    		// Failures are wrapped in a fatal InternalException and only logged, so the caller
    		// cannot tell whether removal succeeded.
    		log.logError(this, "removeListener", new InternalException(GemMessageConstants.FATAL_ERROR, e));
    	}
    }

}
