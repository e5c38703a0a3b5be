/*
 * Turns NI system events, single or grouped, into cache-layer SystemEvent objects, each carrying
 * an event number, type, severity, time, location key, parameter array and auto-deactivation flag.
 * The two public convertNISystemEvent entry points ask the event for its interface class, then use
 * reflection to find the private overload with the same name whose first parameter type is exactly
 * that class. Null is passed as the first argument, because that argument only steers which
 * overload is chosen. Each private overload reads NI parameters by position and turns identifiers,
 * codes and capacities into display values through the helpers at the end. Grouped events give a
 * parent event followed by one converted event per sub-event.
 */
package com.ibm.gem.essni.systemevent;

import com.ibm.evo.util.StringUtils;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.resource.Constants;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EssLDAPAuthenticationPolicy;
import com.ibm.gem.cache.resource.ExtentPool;
import com.ibm.gem.cache.resource.HardwareSystemEvent;
import com.ibm.gem.cache.resource.Host;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.LicenseKey;
import com.ibm.gem.cache.resource.ManagedArray;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.cache.resource.SystemEvent;
import com.ibm.gem.cache.resource.SystemEventType;
import com.ibm.gem.cache.resource.UserAccount;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.cache.resource.hardware.BSM;
import com.ibm.gem.cache.resource.hardware.CallHomeEvent;
import com.ibm.gem.cache.resource.hardware.DACard;
import com.ibm.gem.cache.resource.hardware.Drive;
import com.ibm.gem.cache.resource.hardware.HACard;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.IOEnclosure;
import com.ibm.gem.cache.resource.hardware.IOPort;
import com.ibm.gem.cache.resource.hardware.Node;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.cache.resource.hardware.StorageEnclosure;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.cache.resource.hardware.UPS;
import com.ibm.gem.util.Range;
import com.ibm.gem.util.Utils;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.application.resource.NIGroupedSystemEvent;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.constants.NIConfigurationConstants;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHMCID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeType;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeCKDRepos;
import com.ibm.storage.ess.ni.option.config.NIAuxVolumeTypeFBRepos;
import com.ibm.storage.ess.ni.option.config.NICKDBaseCUType;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIDataType3380;
import com.ibm.storage.ess.ni.option.config.NIDataType3390;
import com.ibm.storage.ess.ni.option.config.NIDataType3390Extended;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock512T10DIF;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Protected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520ProtectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520Unprotected;
import com.ibm.storage.ess.ni.option.config.NIDataTypeBlock520UnprotectedVarSize;
import com.ibm.storage.ess.ni.option.config.NIDeviceType;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIDeviceTypeFB;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIFabricTopology;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Holds only static members and no mutable state, so no setup or call order is needed before
 * converting. Handlers are found at run time by name and by exact parameter types, and the
 * compiler sees no calls to them. Renaming an overload, changing its parameter types or moving it
 * to another class therefore stops that event type from converting, and the only sign is a log
 * entry.
 */
public class NISystemEventConverter {
    /**
     * Placeholder used as the location key when an event has no natural resource. It also replaces
     * a null or empty host port profile, so that slot is never left blank.
     */
    private static final String DEFAULT_LOCATION_ID = "-";
    /**
     * Shared logger. It records missing handlers, unexpected NI data types and exceptions raised
     * inside handlers during reflective dispatch.
     */
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * Entry point for grouped events. If a grouped handler exists, the list starts with the parent
     * event. If no handler is found, the list holds a single unknown_event with warning severity.
     * On any other reflection failure the list comes back empty, never null.
     */
    public static List<SystemEvent> convertNISystemEvent(NIGroupedSystemEvent niEvent)
    {
        // Starts empty, so that every failure path below still returns a list the caller can
        // iterate.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();
        SystemEvent se = null;
        // The event reports which NI event interface it represents. That class becomes the first
        // parameter type of the overload to look up.
        Class<?> eventItfc = niEvent.getEventClass();

        try
        {
            // getDeclaredMethod matches parameter types exactly, so only an overload declared with
            // this interface and NIGroupedSystemEvent is found. An event type that has only a
            // single-event handler taking NISystemEvent still ends in the NoSuchMethodException
            // branch below.
            Method convertMethod = NISystemEventConverter.class.
                    getDeclaredMethod("convertNISystemEvent", new Class[] {eventItfc, NIGroupedSystemEvent.class});
            // The first argument is null because the overloads use only its declared type for
            // selection, and the receiver argument is ignored for static methods. Invoking a
            // private method succeeds because the caller is the declaring class itself.
            seList = (List<SystemEvent>)convertMethod.invoke(NISystemEventConverter.class, new Object[] {null, niEvent});
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
            // Reached when no grouped overload exists for this interface. The fallback event keeps
            // the NI event number, time and auto-deactivation flag, but uses a fixed warning
            // severity, an empty location and no parameters.
            log.log("can not find a convert method for system event from NI. event type:" + niEvent.getEventType());
            // Assign it an unknown event.
            se = new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unknown_event, SystemEvent.Severity.warning,
                            niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
            // This is an unknown event. For now we report the system event
            // as-is, but we might consider some more sophisticated ways
            // of handling this.
            seList.add(se);
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e)
        {
            // A handler threw, and its cause arrives wrapped in InvocationTargetException. seList
            // is assigned only after a successful invoke, so the caller gets the empty list
            // created at the start.
            log.logUnexpectedError("Failed to convert NIGroupedSystemEvent: [" + niEvent.toString() + "]", e);
        }

        // Security, argument and access failures fall through without a log entry. An empty list
        // can therefore mean either a failed conversion or a group that produced nothing.
        return seList;
     }

    /**
     * Entry point for single events. Returns null when the event has no interface class, has the
     * unknown-event interface, or has no matching overload. It also returns null when a handler
     * throws, or when the handler itself declines by returning null.
     */
    public static SystemEvent convertNISystemEvent(NISystemEvent niEvent)
    {
        SystemEvent se = null;
        Class<?> eventItfc = niEvent.getEventClass();

        try
        {
            // Both cases are only logged, so this method never dispatches to the
            // UnknownSystemEvent overload below. The ungrouping loop makes no such check and can
            // still reach it for sub-events.
            if ( (eventItfc == null) || (NISystemEvent.UnknownSystemEvent.class.equals(eventItfc)) )
            {
                log.log("got an unknown event while converting system event from NI. event type:" + niEvent.getEventType());
            }
            else
            {
                // The lookup needs an overload whose parameters are exactly this interface and
                // NISystemEvent. Grouped handlers, whose second parameter is NIGroupedSystemEvent,
                // are never matched from here.
                Method convertMethod = NISystemEventConverter.class.
                                                    getDeclaredMethod("convertNISystemEvent", new Class[] {eventItfc, NISystemEvent.class});
                // The cast relies on every single-event overload being declared to return
                // SystemEvent. The hardware handlers return HardwareSystemEvent through that
                // declared type, so their results pass the cast as well.
                se = (SystemEvent)convertMethod.invoke(NISystemEventConverter.class, new Object[] {null, niEvent});
            }
        }
        catch (SecurityException e)
        {
        }
        catch (NoSuchMethodException e)
        {
            // A missing handler gives null here, not the unknown_event fallback that the grouped
            // entry point builds for the same situation.
            log.log("can not find a convert method for system event from NI. event type:" + niEvent.getEventType());
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }
        catch (InvocationTargetException e)
        {
            // Any exception inside a handler lands here, wrapped, and se stays null. This includes
            // a ClassCastException from an NI parameter of an unexpected runtime type, or a
            // NullPointerException from unboxing a missing value.
            log.logUnexpectedError("Failed to convert NISystemEvent: [" + niEvent.toString() + "]", e);
        }

        return se;
     }

    // Convert for unknown NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UnknownSystemEvent eventItfc, NISystemEvent niEvent)

    {
        // This is an unknown event. For now we report the system event
        // as-is, but we might consider some more sophisticated ways
        // of handling this.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unknown_event, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
    }

    // Convert for "System Event Lost" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.SystemEventLost eventItfc, NISystemEvent niEvent)
    {
        // The only parameter is NI parameter 0 as formatted text. The location is the placeholder,
        // because this notice names no resource.
        Object[] parameters = new Object[] {
                niEvent.getFormattedParam(0)
        };

        // Severity comes from the NI code through fromNISeverity, unlike the grouped parents and
        // the fallback event, which use fixed severities.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.event_lost, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), DEFAULT_LOCATION_ID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "System Event Trimmed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.SystemEventTrimmed eventItfc, NISystemEvent niEvent)
    {
        // All five NI parameters pass through as formatted strings in NI order. Anything reading
        // this event's parameters must use these same positions 0 to 4.
        Object[] parameters = new Object[] {
                niEvent.getFormattedParam(0),
                niEvent.getFormattedParam(1),
                niEvent.getFormattedParam(2),
                niEvent.getFormattedParam(3),
                niEvent.getFormattedParam(4)
        };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.event_trimmed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), DEFAULT_LOCATION_ID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "System Event Trimming Pending" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.SystemEventTrimmingPending eventItfc, NISystemEvent niEvent)
    {
        // An empty array rather than null, so the event carries no values but still has a non-null
        // parameter array.
        Object[] parameters = new Object[] {
        };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.event_trimming_pending, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), DEFAULT_LOCATION_ID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Login Message Setting" NI System Event
    private static SystemEvent convertNISystemEvent(NISystemEvent.LoginMessageSetting eventItfc, NISystemEvent niEvent)
    {
        // new Boolean(String) gives true only for the text "true" in any letter case. Any other
        // text, including null or "yes", gives false.
        Boolean isPromptEnabled = new Boolean(niEvent.getFormattedParam(0));
        String promptMessage = niEvent.getFormattedParam(1);

        Object[] parameters = new Object[] {isPromptEnabled, promptMessage};

        // The event number doubles as the location key, as its decimal text. For example, event
        // 1234 gets the location "1234".
        int eventNumber = niEvent.getID().getEventNumber();
        return new SystemEvent(eventNumber, SystemEventType.login_message_setting,
                               fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), new Integer(eventNumber).toString(),
                               parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Installed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayInstalled eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameter 0 is both the only parameter and the location key, so events for the
        // same array share a location.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                arrayId
        };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_installed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Removed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayRemoved eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the installed handler: the formatted array id is both the only parameter
        // and the location.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] { arrayId };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_removed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Configured" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayConfigured eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 must be an NIExtentType and parameter 2 an NIRaidType. Any other runtime
        // type throws ClassCastException, which the dispatcher reports as an
        // InvocationTargetException.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   arrayId,
                   Constants.StorageType.getStorageTypeEnum((NIExtentType) niEvent.getParameter(1)),
                   ManagedArray.RaidType.getRaidTypeEnum((NIRaidType) niEvent.getParameter(2)),
                   niEvent.getParameter(3)
        };

        // the fourth parameter is the number of spares
        int spareNum = ((Integer) parameters[3]).intValue();
        SystemEventType seType;
        // Only more than one spare selects the plain type. One spare, and also zero spares, fall
        // to the single-spare variant. For example, 2 gives array_configured, while 1 or 0 gives
        // array_configured_singleSpare.
        if (spareNum > 1)   {
            seType = SystemEventType.array_configured;
        } else {
            seType = SystemEventType.array_configured_singleSpare;
        }

        // The spare count changes only the event type. The parameter array is the same four values
        // in both cases, with the spare count as an Integer in slot 3.
        return new SystemEvent(niEvent.getID().getEventNumber(), seType, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Assigned" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayAssigned eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 is an extent pool identifier. getPoolGUIDisplayName combines its pool number
        // with the formatted pool name into one display string.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   arrayId,
                   getPoolGUIDisplayName(1, niEvent)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_assigned, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Unassigned" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayUnassigned eventItfc, NISystemEvent niEvent)
    {
        // Mirrors the assigned handler: the pool comes from parameter 1 in the same way, and the
        // array id is also the location.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   arrayId,
                   getPoolGUIDisplayName(1, niEvent)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_unassigned, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array State Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayStateChanged eventItfc, NISystemEvent niEvent)
    {
        // NI spreads the two states over six Integer parameters. The first state is built from
        // parameters 1, 5 and 3, and the second from 2, 6 and 4. Each triple is unboxed and passed
        // to ManagedArray.getArrayStateEnum in that order, so a null in any of them throws.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   arrayId,
                   ManagedArray.getArrayStateEnum(((Integer) niEvent.getParameter(1)).intValue(),
                                                  ((Integer) niEvent.getParameter(5)).intValue(),
                                                  ((Integer) niEvent.getParameter(3)).intValue()),
                   ManagedArray.getArrayStateEnum(((Integer) niEvent.getParameter(2)).intValue(),
                                                  ((Integer) niEvent.getParameter(6)).intValue(),
                                                  ((Integer) niEvent.getParameter(4)).intValue()),
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Capacity Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayCapacityChanged eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 stay as NI-formatted text, and no unit conversion is done for them
        // here.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                arrayId,
                niEvent.getFormattedParam(1),
                niEvent.getFormattedParam(2)
        };

        // Unlike the other array handlers, this one uses the placeholder as the location, not the
        // array id, even though the id is parameter 0.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_capacity_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), DEFAULT_LOCATION_ID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Array Overdriven" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ArrayOverdriven eventItfc, NISystemEvent niEvent)
    {
        // Only the array id is carried, and it also serves as the location key.
        String arrayId = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   arrayId
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.array_overdriven, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), arrayId, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolCreated eventItfc, NISystemEvent niEvent)
    {
        // The pool display name is computed once and used for both parameter 0 and the location
        // key. Parameter 1 must be an NIExtentType for the storage type lookup.
        String poolName = getPoolGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   poolName,
                   Constants.StorageType.getStorageTypeEnum((NIExtentType) niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Removed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolRemoved eventItfc, NISystemEvent niEvent)
    {
        // The trailing comma in the initializer is legal Java and still gives a one-element array.
        String poolName = getPoolGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   poolName,
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Merge Completed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolMergeCompleted eventItfc, NISystemEvent niEvent)
    {
        // The source pool is parameter 0 and the target pool is parameter 1. The location uses the
        // source pool's display name.
        String sourcePoolName = getPoolGUIDisplayName(0, niEvent);
        String targetPoolName = getPoolGUIDisplayName(1, niEvent);

        Object[] parameters = new Object[] {
                   sourcePoolName,
                   targetPoolName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_merged, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), sourcePoolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Renamed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolRenamed eventItfc, NISystemEvent niEvent)
    {
        // Reads raw NI values rather than formatted text. Parameter 0 is the pool id, and
        // parameters 1 and 2 are the old and new names as strings; both names are then decorated
        // with the same pool number.
        NIExtentPoolID poolID = (NIExtentPoolID) niEvent.getParameter(0);
        String oldPoolName = (String)niEvent.getParameter(1);
        String newPoolName = (String)niEvent.getParameter(2);

        Object[] parameters = new Object[] {
                   ExtentPool.createGUIDisplayName(poolID.getExtentPoolNumber(), oldPoolName),
                   ExtentPool.createGUIDisplayName(poolID.getExtentPoolNumber(), newPoolName)
            };

        // The location is the bare old name, not its display form, so it differs from parameter
        // slot 0, which holds the decorated old name.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_renamed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), oldPoolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "TSE Repository Added to Pool" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.TSERepositoryAddedToPool eventItfc, NISystemEvent niEvent)
    {
        String poolName = getPoolGUIDisplayName(0, niEvent);
        // Casting an Object to long unboxes through Long, so parameter 1 must be a Long at run
        // time. An Integer there throws ClassCastException.
        long capacity = (long)niEvent.getParameter(1);
        // The auxiliary volume type decides the unit. The FB repository option converts the count
        // through the block converter into GiB, and the CKD repository option converts it through
        // the cylinder converter into Mod1 units.
        NIAuxVolumeType auxVolType = (NIAuxVolumeType)niEvent.getParameter(2);
        String convertedCapacity;
        Constants.CapacityUnit capUnit;
        // Compared by equals against the Option constant of each repository type, checked in the
        // order FB then CKD.
        if (NIAuxVolumeTypeFBRepos.Option.equals(auxVolType))  {
                convertedCapacity = String.valueOf(convertBlocksToDoubleGB(capacity, true));
                capUnit = Constants.CapacityUnit.GiB;
        } else if (NIAuxVolumeTypeCKDRepos.Option.equals(auxVolType))  {
                convertedCapacity = String.valueOf(convertCylindersToMod1(capacity));
                capUnit = Constants.CapacityUnit.Mod1;
        } else {
            // Any other type is logged at debug level and the handler returns null, so the
            // single-event entry point reports no event for it.
            log.logDebug("Unexpected NIAuxVolumeType:"+auxVolType);
            return null;
        }

        // The capacity is passed as the text form of a one-decimal double, for example "12.5",
        // followed by its unit in the last slot.
        Object[] parameters = new Object[] {
                   poolName,
                   convertedCapacity,
                   capUnit
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_tse_repository_added, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "TSE Repository Removed from Pool" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.TSERepositoryRemovedFromPool eventItfc, NISystemEvent niEvent)
    {
        // Only the pool display name is carried; it is also the location key.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   poolName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_tse_repository_removed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "ESE Repository Created on Pool" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ESERepositoryCreatedOnPool eventItfc, NISystemEvent niEvent)
    {
        // Same conversion as the TSE repository handler, except that the unit is chosen from the
        // NIExtentType in parameter 2 instead of an auxiliary volume type. Parameter 1 must be a
        // Long.
        String poolName = getPoolGUIDisplayName(0, niEvent);
        long capacity = (long)niEvent.getParameter(1);
        NIExtentType niExtentType = (NIExtentType)niEvent.getParameter(2);
        String convertedCapacity;
        Constants.CapacityUnit capUnit;
        // FB extents are converted through the block converter into GiB, and CKD extents through
        // the cylinder converter into Mod1. Any other extent type returns null after a debug log.
        if (NIExtentTypeFB.Option.equals(niExtentType))  {
                convertedCapacity = String.valueOf(convertBlocksToDoubleGB(capacity, true));
                capUnit = Constants.CapacityUnit.GiB;
        } else if (NIExtentTypeCKD.Option.equals(niExtentType))  {
                convertedCapacity = String.valueOf(convertCylindersToMod1(capacity));
                capUnit = Constants.CapacityUnit.Mod1;
        } else {
            log.logDebug("Unexpected NIAuxVolumeType:"+niExtentType);
            return null;
        }

        Object[] parameters = new Object[] {
                   poolName,
                   convertedCapacity,
                   capUnit
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_ese_repository_added, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "ESE Repository Resized on Pool" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ESERepositoryResizedOnPool eventItfc, NISystemEvent niEvent)
    {
        // Old and new capacities are parameters 1 and 2, both Longs. Parameter 3 selects one unit,
        // which is applied to both, so the two values always share the unit reported in the last
        // slot.
        String poolName = getPoolGUIDisplayName(0, niEvent);
        long oldCapacity = (long)niEvent.getParameter(1);
        long newCapacity = (long)niEvent.getParameter(2);
        NIExtentType niExtentType = (NIExtentType)niEvent.getParameter(3);
        String convertedOldCapacity;
        String convertedNewCapacity;
        Constants.CapacityUnit capUnit;
        if (NIExtentTypeFB.Option.equals(niExtentType))  {
            convertedOldCapacity = String.valueOf(convertBlocksToDoubleGB(oldCapacity, true));
            convertedNewCapacity = String.valueOf(convertBlocksToDoubleGB(newCapacity, true));
            capUnit = Constants.CapacityUnit.GiB;
        } else if (NIExtentTypeCKD.Option.equals(niExtentType))  {
            convertedOldCapacity = String.valueOf(convertCylindersToMod1(oldCapacity));
            convertedNewCapacity = String.valueOf(convertCylindersToMod1(newCapacity));
            capUnit = Constants.CapacityUnit.Mod1;
        } else {
            log.logDebug("Unexpected NIExtentType:"+niExtentType);
            return null;
        }

        // Slot order is name, old capacity, new capacity, unit. Readers of this event must index
        // them in that order.
        Object[] parameters = new Object[] {
                   poolName,
                   convertedOldCapacity,
                   convertedNewCapacity,
                   capUnit
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_ese_repository_resized, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "ESE Repository Removed from Pool" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ESERepositoryRemovedFromPool eventItfc, NISystemEvent niEvent)
    {
        // Only the pool display name is carried; it is also the location key.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   poolName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_ese_repository_removed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status of Over-Provisioned Percentage Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolOverProvisionedCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 is an Integer status code, turned into an ExtentPool.CapacityStatus by the
        // extent-status converter.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIExtentStatusToEnum((Integer)niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_overprovisioned_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        String poolName = getPoolGUIDisplayName(0, niEvent);

        // The old and new status codes are parameters 1 and 2, both mapped with the extent-status
        // converter.
        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIExtentStatusToEnum((Integer)niEvent.getParameter(1)),
                ExtentPool.CapacityStatus.convertNIExtentStatusToEnum((Integer)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status of TSE Repository Over-Provisioned Percentage Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolOverProvisionedTSERepositoryCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        // Same shape as the pool over-provisioned handler: one Integer status at parameter 1,
        // mapped with the extent-status converter.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIExtentStatusToEnum((Integer)niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(),
                SystemEventType.pool_overprovisioned_tse_repository_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status of TSE Repository Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolTSERepositoryCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        // The repository capacity variants map their two status codes with
        // convertNIAuxVolumeStatusToEnum, while the over-provisioned variants map a single code
        // with the extent-status converter.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIAuxVolumeStatusToEnum((Integer)niEvent.getParameter(1)),
                ExtentPool.CapacityStatus.convertNIAuxVolumeStatusToEnum((Integer)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(),
                SystemEventType.pool_tse_repository_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status of ESE Repository Over-Provisioned Percentage Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolOverProvisionedESERepositoryCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        // One Integer status at parameter 1, mapped with the extent-status converter, like the
        // other over-provisioned variants.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIExtentStatusToEnum((Integer)niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(),
                SystemEventType.pool_overprovisioned_ese_repository_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool - Capacity Status of ESE Repository Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolESERepositoryCapacityStatusChanged eventItfc, NISystemEvent niEvent)
    {
        // Two Integer status codes at parameters 1 and 2, both mapped with the auxiliary-volume
        // status converter, as in the TSE repository handler.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                ExtentPool.CapacityStatus.convertNIAuxVolumeStatusToEnum((Integer)niEvent.getParameter(1)),
                ExtentPool.CapacityStatus.convertNIAuxVolumeStatusToEnum((Integer)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(),
                SystemEventType.pool_ese_repository_capacity_status_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Capacity Limit Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolCapacityLimitModified eventItfc, NISystemEvent niEvent)
    {
        // The new limit arrives as NI-formatted text in parameter 1 and is passed through
        // unchanged; no unit conversion is done.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_capacity_limit_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool Threshold Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolThresholdModified eventItfc, NISystemEvent niEvent)
    {
        // The threshold is formatted text from parameter 1, passed through as is alongside the
        // pool display name.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_threshold_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool TSE Repository Threshold Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolTSERepositoryThresholdModified eventItfc, NISystemEvent niEvent)
    {
        // Same two-slot layout as the pool threshold handler, with only the event type differing.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_tse_repository_threshold_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Pool ESE Repository Threshold Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.PoolESERepositoryThresholdModified eventItfc, NISystemEvent niEvent)
    {
        // Same two-slot layout as the pool threshold handler, with only the event type differing.
        String poolName = getPoolGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                poolName,
                niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.pool_ese_repository_threshold_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), poolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeCreated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 6 holds the volume's data type, which decides whether capacity parameter 1 is
        // treated as blocks or as cylinders. Parameter 1 must be a Long.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        long capacity = (long)niEvent.getParameter(1);
        NIDataType dataType = (NIDataType)niEvent.getParameter(6);
        String convertedCapacity;
        Constants.CapacityUnit capUnit;
        // All Block512 and Block520 data types, including the variable-size and T10 DIF ones,
        // convert through the block converter into GiB.
        if ((dataType instanceof NIDataTypeBlock512) ||
                (dataType instanceof NIDataTypeBlock512T10DIF) ||
                (dataType instanceof NIDataTypeBlock520Protected) ||
                (dataType instanceof NIDataTypeBlock520Unprotected) ||
                (dataType instanceof NIDataTypeBlock520ProtectedVarSize) ||
                (dataType instanceof NIDataTypeBlock520UnprotectedVarSize))  {
            convertedCapacity = String.valueOf(convertBlocksToDoubleGB(capacity, true));
            capUnit = Constants.CapacityUnit.GiB;
        } else if ( (dataType instanceof NIDataType3380) ||
                (dataType instanceof NIDataType3390) ||
                (dataType instanceof NIDataType3390Extended)) {
            // The 3380, 3390 and 3390 extended types convert cylinders into Mod1 units.
            convertedCapacity = String.valueOf(convertCylindersToMod1(capacity));
            capUnit = Constants.CapacityUnit.Mod1;
        } else {
            // Any other data type ends the conversion with null. This includes null, which fails
            // every instanceof test.
            log.logDebug("Unexpected NIDataType:"+dataType);
            return null;
        }

        // Slot order: name, capacity text, formatted parameter 2, pool display name from parameter
        // 3, SAM and EAM enums from Integer parameters 4 and 5, data type enum from parameter 6,
        // and the unit last at index 7.
        Object[] parameters = new Object[] {
                   volName,
                   convertedCapacity,
                   niEvent.getFormattedParam(2),
                   getPoolGUIDisplayName(3, niEvent),
                   Volume.SAM.getSAMEnum((Integer)niEvent.getParameter(4)),
                   Volume.EAM.getEAMEnum((Integer)niEvent.getParameter(5)),
                   Volume.DataType.getDataTypeEnum((NIDataType)niEvent.getParameter(6)),
                   capUnit
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the volume display name is carried; it is also the location key.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Alias Created For Base Volume" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.AliasCreatedForBaseVolume eventItfc, NISystemEvent niEvent)
    {
        // The volume display name is both parameter 0 and the location key, and parameter 1 stays
        // formatted NI text.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.alias_created_for_base_volume, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Alias Removed For Base Volume" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.AliasRemovedForBaseVolume eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the alias-created handler, with only the event type differing.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.alias_removed_for_base_volume, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Renamed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeRenamed eventItfc, NISystemEvent niEvent)
    {
        // Parameter 0 is read twice: as an NIVolumeID for the LSS and volume numbers, and as
        // formatted text for the current name. Parameters 1 and 2 are raw strings.
        NIVolumeID volID = (NIVolumeID)niEvent.getParameter(0);
        String niVolName = niEvent.getFormattedParam(0);
        String oldVolName = (String)niEvent.getParameter(1);
        String newVolName = (String)niEvent.getParameter(2);
        String volName = Volume.createGUIDisplayName(volID.getLSS().getLSSNumber(), volID.getVolNumber(), niVolName);
        // All three display names share the same LSS and volume numbers, so they differ only in
        // the name part.
        String oldGUIName = Volume.createGUIDisplayName(volID.getLSS().getLSSNumber(), volID.getVolNumber(), oldVolName);
        String newGUIName = Volume.createGUIDisplayName(volID.getLSS().getLSSNumber(), volID.getVolNumber(), newVolName);

        Object[] parameters = new Object[] {
                   volName,
                   oldGUIName,
                   newGUIName
           };

        // The location is the display name built from the old name, not from the current formatted
        // name.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_renamed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), oldGUIName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Expanded" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeExpanded eventItfc, NISystemEvent niEvent)
    {
        // Same unit selection as volume creation, but the data type comes from parameter 2 and the
        // capacity from parameter 1.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        long capacity = (long)niEvent.getParameter(1);
        NIDataType dataType = (NIDataType)niEvent.getParameter(2);
        String convertedCapacity;
        Constants.CapacityUnit capUnit;
        if ((dataType instanceof NIDataTypeBlock512) ||
                (dataType instanceof NIDataTypeBlock512T10DIF) ||
                (dataType instanceof NIDataTypeBlock520Protected) ||
                (dataType instanceof NIDataTypeBlock520Unprotected) ||
                (dataType instanceof NIDataTypeBlock520ProtectedVarSize) ||
                (dataType instanceof NIDataTypeBlock520UnprotectedVarSize))  {
            convertedCapacity = String.valueOf(convertBlocksToDoubleGB(capacity, true));
            capUnit = Constants.CapacityUnit.GiB;
        } else if ((dataType instanceof NIDataType3380) ||
                (dataType instanceof NIDataType3390) ||
                (dataType instanceof NIDataType3390Extended)) {
            convertedCapacity = String.valueOf(convertCylindersToMod1(capacity));
            capUnit = Constants.CapacityUnit.Mod1;
        } else {
            log.logDebug("Unexpected NIDataType:"+dataType);
            return null;
        }

        // Only three slots here: name, converted capacity and unit. No pool or access mode is
        // reported for an expansion.
        Object[] parameters = new Object[] {
                   volName,
                   convertedCapacity,
                   capUnit
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_expanded, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Stated Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The two states are Integer parameters 1 and 2, unboxed into Volume.State.getStateEnum,
        // so a null in either throws.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   Volume.State.getStateEnum(((Integer) niEvent.getParameter(1)).intValue()),
                   Volume.State.getStateEnum(((Integer) niEvent.getParameter(2)).intValue())
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Redistribute Started" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeRedistributeStarted eventItfc, NISystemEvent niEvent)
    {
        // Only the volume display name is carried; it is also the location key.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] { volName };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_redistribute_started, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Movement to Another Pool Started" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeMovementToAnotherPoolStarted eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 are both extent pool identifiers, shown as two pool display names
        // after the volume.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   getPoolGUIDisplayName(1, niEvent),
                   getPoolGUIDisplayName(2, niEvent)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_migration_started, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Finished Capacity Migration or Redistribution" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeFinishedCapacityMigration eventItfc, NISystemEvent niEvent)
    {
        // A single pool identifier at parameter 1 is shown as its display name.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   getPoolGUIDisplayName(1, niEvent)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_capacity_migration_or_redistribution_finished,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume VOLSER set" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeVOLSERset eventItfc, NISystemEvent niEvent)
    {
        // The VOLSER value is passed as formatted text from parameter 1.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_volser_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Type of Volume Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedTypeOfVolume eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 is an Integer code mapped to Volume.MTM, and parameter 2 is an NIDataType
        // mapped to Volume.DataType.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   Volume.MTM.getMTMEnum((Integer)niEvent.getParameter(1)),
                   Volume.DataType.getDataTypeEnum((NIDataType)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_type_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope of Volume Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedResourceScopeOfVolume eventItfc, NISystemEvent niEvent)
    {
        // The scope is formatted text from parameter 1; the volume display name is also the
        // location.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_resource_scope_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Performance Policy of Volume Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedPerformancePolicyOfVolume eventItfc, NISystemEvent niEvent)
    {
        // The policy is formatted text from parameter 1; the volume display name is also the
        // location.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_performance_policy_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for grouped "Volume Mapped to Host" NI system event
    private static List<SystemEvent> convertNISystemEvent(NISystemEvent.GroupedVolumeMappedToHost eventItfc, NIGroupedSystemEvent niEvent)
    {
        // Grouped conversions build a parent event with fixed info severity, an empty location and
        // no parameters, whatever the NI severity. The parent goes first in the list.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();
        SystemEvent parentSE = new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.grouped_volume_mapped_to_host, SystemEvent.Severity.info,
                niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
        seList.add(parentSE);
        // Sub-events are appended after the parent, and the parent's parameters are replaced with
        // the sub-event numbers once all of them have converted.
        ungroupNIGroupedSystemEvent(niEvent, seList, parentSE);
        return seList;
    }

    // Converter for grouped "Volume Mapped to Unassigned Host Port" NI system event
    private static List<SystemEvent> convertNISystemEvent(NISystemEvent.GroupedVolumeMappedToUnassignedHostPort eventItfc, NIGroupedSystemEvent niEvent)
    {
        // Same parent-then-children pattern as the host mapping group; only the parent event type
        // differs.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();
        SystemEvent parentSE = new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.grouped_volume_mapped_to_unmapped_host_port, SystemEvent.Severity.info,
                niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
        seList.add(parentSE);
        ungroupNIGroupedSystemEvent(niEvent, seList, parentSE);
        return seList;
    }

    // Convert the grouped "Volume Unmapped from Host" NI system event
    private static List<SystemEvent> convertNISystemEvent(NISystemEvent.GroupedVolumeUnmappedFromHost eventItfc, NIGroupedSystemEvent niEvent)
    {
        // Same parent-then-children pattern; the sub-events are dispatched to their own
        // single-event handlers.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();
        SystemEvent parentSE = new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.grouped_volume_unmapped_from_host, SystemEvent.Severity.info,
                niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
        seList.add(parentSE);
        ungroupNIGroupedSystemEvent(niEvent, seList, parentSE);
        return seList;
    }

    // Convert for grouped "Volume Unmapped from Unassigned Host Port" NI system event
    private static List<SystemEvent> convertNISystemEvent(NISystemEvent.GroupedVolumeUnmappedFromUnassignedHostPort eventItfc, NIGroupedSystemEvent niEvent)
    {
        // Same parent-then-children pattern, with the unmapped-from-unassigned-port parent type.
        List<SystemEvent> seList = new ArrayList<SystemEvent>();
        SystemEvent parentSE = new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.grouped_volume_unmapped_from_unmapped_host_port, SystemEvent.Severity.info,
                niEvent.getTime(), "", null, niEvent.isAutoDeactivated());
        seList.add(parentSE);
        ungroupNIGroupedSystemEvent(niEvent, seList, parentSE);
        return seList;
    }

    // Converts each sub system event of a grouped NI system event and adds it to the list;
    // the parent event gets the sub event numbers as its parameters
    private static void ungroupNIGroupedSystemEvent(NIGroupedSystemEvent niEvent, List<SystemEvent> seList, SystemEvent parentSE)
    {
        try
        {
            List<NISystemEvent> subNIEventList = niEvent.getSubSystemEvents();
            // One slot per sub-event. Slot i receives the NI event number of sub-event i, so the
            // parent's parameters line up with the order of the children in the list.
            Object[] subSEIds = new Object[subNIEventList.size()];
            for (int i = 0; subNIEventList != null && i < (subNIEventList.size()); i++)
            {
                // Each sub-event is dispatched like a single event, through its own interface
                // class paired with NISystemEvent.
                NISystemEvent subNIEvent = subNIEventList.get(i);
                Class<?> subEventItfc = subNIEvent.getEventClass();
                subSEIds[i] = subNIEvent.getID().getEventNumber();

                Method convertMethod = NISystemEventConverter.class.
                        getDeclaredMethod("convertNISystemEvent", new Class[] {subEventItfc, NISystemEvent.class});
                // Unlike the single entry point, this loop makes no unknown-interface check, and a
                // handler's null return is added to the list as is.
                SystemEvent subSE = (SystemEvent)convertMethod.invoke(NISystemEventConverter.class, new Object[] {null, subNIEvent});
                seList.add(subSE);
            }
            // Set only after every sub-event has converted. If any step throws, the loop stops,
            // the parent keeps the null parameters it was created with, and the list holds only
            // the events converted so far.
            parentSE.setParameters(subSEIds);
        }
        catch (NIUnsupportedException e)
        {
            // Each failure type is printed to standard error and logged with the grouped event's
            // text, leaving the partial list described above.
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);

        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);

        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);

        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);
        }
        catch (InvocationTargetException e)
        {
            // Exceptions thrown inside a sub-event handler arrive here wrapped, and the wrapper is
            // passed to the logger.
            e.printStackTrace();
            log.logUnexpectedError("Failed to convert ungroupNIGroupedSystemEvent: [" + niEvent.toString() + "]", e);
        }
    }

    // Convert for "Volume Mapped to Host" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeMappedToHost eventItfc, NISystemEvent niEvent)
    {
        // toLowerCase without a locale uses the JVM default locale. The host name in parameter 1
        // is left in its NI form.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1),       // hostname
                   niEvent.getFormattedParam(2).toLowerCase()   // user access type
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_mapped_to_host, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Unmapped from Host" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeUnmappedFromHost eventItfc, NISystemEvent niEvent)
    {
        // The host name is formatted parameter 1, and the volume display name is also the
        // location.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)    // hostname
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_unmapped_from_host, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Mapped to Unassigned Host Port" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeMappedToUnassignedHostPort eventItfc, NISystemEvent niEvent)
    {
        // The port WWPN text from parameter 1 follows the volume display name.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)    // wwpn
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_mapped_to_unmapped_host_port, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Unmapped from Unassigned Host Port" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeUnmappedFromUnassignedHostPort eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the mapped-to-unassigned-port handler, with only the event type
        // differing.
        String volName = getVolumeGUIDisplayName(0, niEvent);
        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1)    // wwpn
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_unmapped_from_unmapped_host_port, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Multivolume Mapping Mode of Volume Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedLUNMappingOfVolume eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 pass through as formatted text in NI order.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_lun_mapping_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Volume Migration Update" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.VolumeMigrationUpdate eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 pass through as formatted text; the volume display name is the
        // location.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.volume_migration_update, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "ESE Volume Changed Allocated Capacity" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ESEVolumeChangedAllocatedCapacity eventItfc, NISystemEvent niEvent)
    {
        // The two capacity values stay as NI-formatted text. No block or cylinder conversion is
        // done for them here.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.ese_volume_allocated_capacity_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "TSE Volume Changed Allocated Capacity" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.TSEVolumeChangedAllocatedCapacity eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the ESE handler, with parameters 1 and 2 left as NI-formatted text.
        String volName = getVolumeGUIDisplayName(0, niEvent);

        Object[] parameters = new Object[] {
                   volName,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.tse_volume_allocated_capacity_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), volName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "LSS Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.LSSCreated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 is an NIDeviceType, mapped by fromNIDeviceType to fb, ckd or unknown.
        // Parameter 3 is an NICKDBaseCUType mapped to Volume.LCUType. The formatted LSS id is also
        // the location.
        String LSSID = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   LSSID,
                   fromNIDeviceType((NIDeviceType) niEvent.getParameter(1)),
                   niEvent.getFormattedParam(2),
                   Volume.LCUType.getLCUTypeEnum((NICKDBaseCUType)niEvent.getParameter(3))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.lss_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), LSSID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "LSS SSID Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.LSSSSIDModified eventItfc, NISystemEvent niEvent)
    {
        // The formatted LSS id is both parameter 0 and the location; the SSID is text from
        // parameter 1.
        String LSSID = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   LSSID,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.lss_ssid_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), LSSID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "LSS Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.LSSDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the LSS id is carried; it is also the location key.
        String LSSID = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   LSSID
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.lss_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), LSSID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Copy Services Attributes of LSS Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedCopyServicesAttributesOfLSS eventItfc, NISystemEvent niEvent)
    {
        // Boolean parameters 1 and 2 become enabled or disabled, and a null there throws on
        // unboxing. Parameters 3 to 5 pass through as text.
        String LSSID = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   LSSID,
                   ((Boolean)niEvent.getParameter(1)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled,
                   ((Boolean)niEvent.getParameter(2)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled,
                   niEvent.getFormattedParam(3),
                   niEvent.getFormattedParam(4),
                   niEvent.getFormattedParam(5)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.lss_copy_services_attributes_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), LSSID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope of LSS Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ModifiedResourceScopeOfLSS eventItfc, NISystemEvent niEvent)
    {
        // The LSS id is the location; the scope is formatted text from parameter 1.
        String LSSID = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   LSSID,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.lss_resource_scope_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), LSSID, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostCreated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 is the raw NI host type string, mapped to Host.HostType. Formatted parameter
        // 0 is both the name and the location.
        String hostName = niEvent.getFormattedParam(0);
        Host.HostType hostType = Host.HostType.getHostTypeFromNIHostType((String)niEvent.getParameter(1));

        Object[] parameters = new Object[] {
                   hostName,
                   hostType
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), hostName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "HostState Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Integer parameters 1 and 2 map to two HostSystem.HostState values.
        String hostName = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   hostName,
                   HostSystem.HostState.getStateEnum((Integer) niEvent.getParameter(1)),
                   HostSystem.HostState.getStateEnum((Integer) niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), hostName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Renamed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostRenamed eventItfc, NISystemEvent niEvent)
    {
        String hostName = niEvent.getFormattedParam(1);     //The GUI shows the new hostname. The old host will not be there anymore.

        Object[] parameters = new Object[] {
                   hostName,
                   niEvent.getFormattedParam(2)      //Old Name
            };

        // Using the new name as the location keeps this event tied to the host under the name it
        // still has.
        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_renamed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), hostName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the host name is carried; it is also the location key.
        String hostName = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   hostName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), hostName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host I/O Port Mask Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostIOPortMaskModified eventItfc, NISystemEvent niEvent)
    {
        // The mask is formatted text from parameter 1; the host name is the location.
        String hostName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   hostName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_io_port_mask_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), hostName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Port Added to Host" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostPortAddedToHost eventItfc, NISystemEvent niEvent)
    {
        // The formatted WWPN from parameter 0 is the location; the host from parameter 1 is passed
        // as text.
        String wwpn = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   wwpn,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_port_assigned_to_host, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Port Removed From Host" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostPortRemovedFromHost eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the port-added handler, with only the event type differing.
        String wwpn = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   wwpn,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_port_unassigned_from_host, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Host Port State Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.HostPortStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Integer parameters 1 and 2 map to two HostPort.HostPortState values, and the WWPN is the
        // location.
        String wwpn = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   wwpn,
                   HostPort.HostPortState.getStateEnum((Integer) niEvent.getParameter(1)),
                   HostPort.HostPortState.getStateEnum((Integer) niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.host_port_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Unassigned Host Port Assigned to Host" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UnassignedHostPortAssignedtoHost eventItfc, NISystemEvent niEvent)
    {
        // The WWPN is the location; the host is formatted text from parameter 1.
        String wwpn = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   wwpn,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unassigned_host_port_assigned_to_host, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Unassigned Host Port Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UnassignedHostPortCreated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 3 is the profile text and parameter 4 the raw host type string. Parameter 2 is
        // an Integer address discovery code, mapped below.
        String wwpn = niEvent.getFormattedParam(0);
        String profile = niEvent.getFormattedParam(3);
        Host.HostType hostType = Host.HostType.getHostTypeFromNIHostType(
                (String)niEvent.getParameter(4));

        // A null or empty profile is replaced with the placeholder, so for example "" becomes "-"
        // and the profile slot is never blank.
        if(profile == null || profile.equals("")) {profile = DEFAULT_LOCATION_ID;}

        Object[] parameters = new Object[] {
                   wwpn,
                   niEvent.getFormattedParam(1),
                   Host.AddressDiscovery.convertNIAddressDiscoveryToEnum((Integer)niEvent.getParameter(2)),
                   profile,
                   hostType
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unassigned_host_port_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Unassigned Host Port Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UnassignedHostPortModified eventItfc, NISystemEvent niEvent)
    {
        // Same layout and profile fallback as the created handler; only the event type differs.
        String wwpn = niEvent.getFormattedParam(0);
        String profile = niEvent.getFormattedParam(3);
        Host.HostType hostType = Host.HostType.getHostTypeFromNIHostType(
                (String)niEvent.getParameter(4));

        if(profile == null || profile.equals("")) {profile = DEFAULT_LOCATION_ID;}

        Object[] parameters = new Object[] {
                   wwpn,
                   niEvent.getFormattedParam(1),
                   Host.AddressDiscovery.convertNIAddressDiscoveryToEnum((Integer)niEvent.getParameter(2)),
                   profile,
                   hostType
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unassigned_host_port_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Unassigned Host Port Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UnassignedHostPortDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the WWPN is carried; it is also the location key.
        String wwpn = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   wwpn
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.unassigned_host_port_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), wwpn, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ResourceScopeCreated eventItfc, NISystemEvent niEvent)
    {
        // Only the scope text is carried; it is also the location key.
        String scope = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   scope
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.resource_scope_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), scope, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope Copy Services Enablement Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ResourceScopeCopyServicesEnablementModified eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 1 and 2 hold the global and pass-through scope texts. Their
        // emptiness picks one of four event types.
        String scope = niEvent.getFormattedParam(0);
        String globalScope = niEvent.getFormattedParam(1);
        String passthruScope = niEvent.getFormattedParam(2);

        // "".equals is used, so a null value counts as non-empty.
        boolean emptyGlobal = "".equals(globalScope);
        boolean emptyPassThru = "".equals(passthruScope);

        SystemEventType systemEventType;
        // For example, global "" and pass-through "X" selects empty_global. Both empty selects
        // empty_global_passthru, and neither empty selects the plain type. The three values are
        // passed in every case.
        if (emptyGlobal && emptyPassThru) {
            systemEventType = SystemEventType.resource_scope_copy_services_enablement_modified_empty_global_passthru;
        } else if (emptyGlobal) {
            systemEventType = SystemEventType.resource_scope_copy_services_enablement_modified_empty_global;
        } else if (emptyPassThru) {
            systemEventType = SystemEventType.resource_scope_copy_services_enablement_modified_empty_passthru;
        } else {
            systemEventType = SystemEventType.resource_scope_copy_services_enablement_modified;
        }

        Object[] parameters = new Object[] {
                scope,
                globalScope,
                passthruScope
        };

        return new SystemEvent(niEvent.getID().getEventNumber(), systemEventType, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), scope, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope Global Mirror Settings Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ResourceScopeGlobalMirrorSettingsModified eventItfc, NISystemEvent niEvent)
    {
        String scope = niEvent.getFormattedParam(0);
        // Parameters 1 and 2 must be NISessionID arrays. Each is rendered as comma-separated hex
        // ranges by getSessionRangesTxt.
        NISessionID[] gmSessions = (NISessionID[]) niEvent.getParameter(1);
        NISessionID[] gmMasterSessions = (NISessionID[]) niEvent.getParameter(2);

        String gmSessionsTxt = getSessionRangesTxt(gmSessions);
        String gmMasterSessionsTxt = getSessionRangesTxt(gmMasterSessions);

        Object[] parameters = new Object[] {
                scope,
                gmSessionsTxt,
                gmMasterSessionsTxt

        };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.resource_scope_global_mirror_settings_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), scope, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Resource Scope Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.ResourceScopeDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the scope text is carried; it is also the location key.
        String scope = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   scope
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.resource_scope_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), scope, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Account Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserCreated eventItfc, NISystemEvent niEvent)
    {
        String username = niEvent.getFormattedParam(0);
        // Parameter 1 is the raw NI group string. It is split by
        // NISystemEventListener.getNiUserGroupNames and mapped to a single GUI role.
        UserAccount.Role role = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames((String)niEvent.getParameter(1)));

        Object[] parameters = new Object[] {
                   username,
                   role,
                   niEvent.getFormattedParam(2)    // target resource scope
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Account Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Logged On" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserLoggedOn eventItfc, NISystemEvent niEvent)
    {
        String username = niEvent.getFormattedParam(0);
        UserAccount.Role role = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames((String)niEvent.getParameter(1)));

        // Parameter 7 is preferred as the displayed address, and the client address in parameter 3
        // is used only when parameter 7 is exactly empty. For example, "" and "c" give "c", while
        // "u" and "c" give "u".
        String userAddressString = niEvent.getFormattedParam(7);
        String clientAddressString = niEvent.getFormattedParam(3);

        Object[] parameters = new Object[] {
                   username,
                   role,
                   niEvent.getFormattedParam(2),                  // interface
                   "".equals(userAddressString)?clientAddressString:userAddressString, // User Address or Client Address
                   niEvent.getFormattedParam(4),                  // client MAC
                   niEvent.getFormattedParam(5),
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_logged_in, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Logged Off" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserLoggedOff eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_logged_out, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Password Expired" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserPasswordExpired eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_password_expired, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Failed Login and Locked" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserFailedLoginAndLocked eventItfc, NISystemEvent niEvent)
    {
        String username = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   username,
                   niEvent.getFormattedParam(2)   // address
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_login_failed_and_locked, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "Role of User Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserRoleofUserModified eventItfc, NISystemEvent niEvent)
    {
        String username = niEvent.getFormattedParam(0);
        // The NI groups in parameters 1 and 2 are each mapped to a GUI role before they are
        // compared.
        UserAccount.Role oldRole = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames((String)niEvent.getParameter(1)));
        UserAccount.Role newRole = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames((String)niEvent.getParameter(2)));

        // Compared with != on the mapped role objects. An unchanged role falls through to the null
        // return below, and the single-event entry point then reports no event.
        if(oldRole != newRole)
        {
            Object[] parameters = new Object[] {
                    username,
                    oldRole,
                    newRole
            };

            return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_role_modified, fromNISeverity(niEvent.getSeverity()),
                    niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
        }

        // The new NI group could be mapped to the same old role.
        // In this case, there is no need to raise a system event.
        return null;
    }

    // Convert for "Target Resource Scope of User Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserResourceScopeModified eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 pass through as formatted text after the user name.
        String username = niEvent.getFormattedParam(0);

        Object[] parameters = new Object[] {
                   username,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_resource_scope_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Password Modified" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserPasswordModified eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);           // user name

        Object[] parameters = new Object[] {
                 username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_password_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Locked" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserLocked eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);           // user name

        Object[] parameters = new Object[] {
                   username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_locked, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Unlocked" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserUnlocked eventItfc, NISystemEvent niEvent)
    {
        // Only the user name is carried; it is also the location key.
        String username = niEvent.getFormattedParam(0);           // user name

        Object[] parameters = new Object[] {
                   username
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_unlocked, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for "User Disconnected" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.UserDisconnected eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameter 5 is passed after the user name.
        String username = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   username,
                   niEvent.getFormattedParam(5)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.user_disconnected, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), username, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event  "EAuthenticationPolicyCreated". From NI: "New Remote Authentication Policy Created" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemoteAuthenticationPolicyCreated eventItfc, NISystemEvent niEvent)
    {
        String authPolicyName = niEvent.getFormattedParam(0);
        // The suppression covers the unchecked cast of parameter 1 to a list of URLs.
        @SuppressWarnings("unchecked")
        List<URL> urls = (List<URL>)niEvent.getParameter(1);
        Object[] parameters;
        SystemEventType systemEventType;

        // Three outcomes. A null or empty list gives the no_url type with only the name. One URL
        // gives the one_url type, and two or more give the plain type with all URLs joined into
        // one string.
        if (urls != null && urls.size() != 0)
        {
            if (urls.size() == 1)
            {
                systemEventType = SystemEventType.remote_authentication_policy_created_one_url;
                parameters = new Object[] {
                           authPolicyName,
                           urls.get(0).toString()
                    };
            }
            else // if urls.size()>1
            {
                systemEventType = SystemEventType.remote_authentication_policy_created;
                StringBuilder urlsText = new StringBuilder();
                // Each URL is followed by ", " and the final separator is trimmed afterwards. Two
                // URLs a and b become "a, b, " and then "a, b".
                for (int i=0; i<urls.size(); i++)
                {
                    urlsText.append(urls.get(i).toString()).append(", ");
                }

                parameters = new Object[] {
                         authPolicyName,
                         urlsText.substring(0, urlsText.length()-2)
                 };
            }
        }
        else
        {
            systemEventType = SystemEventType.remote_authentication_policy_created_no_url;
            parameters = new Object[] {
                     authPolicyName
              };
        }

        return new SystemEvent(niEvent.getID().getEventNumber(), systemEventType, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "AuthenticationPolicyTested". From NI: "Remote Authentication Policy Tested" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.AuthenticationPolicyTested eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 pass through as formatted text after the policy name.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName,
                   niEvent.getFormattedParam(1),       // Username
                   niEvent.getFormattedParam(2)        // Test result
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.authentication_policy_tested, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

   // Convert for Authentication policy event "AuthenticationPolicyActivated". From NI: "Remote Authentication Policy Activated" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.AuthenticationPolicyActivated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 passes through as formatted text after the policy name.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName,
                   niEvent.getFormattedParam(1)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.authentication_policy_activated,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "EAuthenticationPolicySettingsModified". From NI: "Remote Authentication Policy Settings Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemoteAuthenticationPolicySettingsModified eventItfc, NISystemEvent niEvent)
    {
        // Only the policy name is carried; it is also the location key.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.remote_authentication_policy_settings_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "EAuthenticationPolicyRenamed". From NI: "Authentication Policy Renamed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.AuthenticationPolicyRenamed eventItfc, NISystemEvent niEvent)
    {
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName,
                   niEvent.getFormattedParam(0),  // Old authentication policy name
                   niEvent.getFormattedParam(1)   // New authentication policy name
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.authentication_policy_renamed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "EAuthenticationPolicyDeleted". From NI: "New Remote Authentication Policy Deleted" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemoteAuthenticationPolicyDeleted eventItfc, NISystemEvent niEvent)
    {
        // Only the policy name is carried; it is also the location key.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                 authPolicyName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.remote_authentication_policy_deleted,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "LocalAuthenticationPolicyPasswordSettingsModified". From NI: "Local Authentication Policy Password Settings Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.LocalAuthenticationPolicyPasswordSettingsModified eventItfc, NISystemEvent niEvent)
    {
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName,
                   niEvent.getFormattedParam(1),    // Password Strength Policy
                   niEvent.getFormattedParam(2),    // Password Expiration Days
                   niEvent.getFormattedParam(3),    // Password Expiration Warning Days
                   niEvent.getFormattedParam(4),    // Password History Count
                   niEvent.getFormattedParam(5)     // Password Account Lockout Count
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.local_authentication_policy_password_settings_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "EMappingAddedToRemoteAuthenticationPolicy". From NI: "Mapping Added to Remote Authentication Policy" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.MappingAddedToRemoteAuthenticationPolicy eventItfc, NISystemEvent niEvent)
    {
        String authPolicyName = niEvent.getFormattedParam(0);
        // Raw parameters: 1 is the role group string, 2 the scope, 3 the remote group and 4 the
        // remote user. Empty strings steer the branch choice below.
        String niRemoteGroup = (String)niEvent.getParameter(3);
        String niRemoteUser = (String)niEvent.getParameter(4);
        String niRole = (String)niEvent.getParameter(1);
        String niScope = (String)niEvent.getParameter(2);

        Object[] parameters;
        SystemEventType seType;

        // A non-empty role picks a role mapping, otherwise a scope mapping. Within each, a
        // non-empty remote group wins over the remote user. For example, role "" and group "g"
        // gives extgroup_to_scope with the policy name, "g" and the scope.
        if(!"".equals(niRole))
        {
            // The role string is split into group names and mapped to one GUI role, and only on
            // this branch.
            UserAccount.Role role = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames(niRole));

            if(!"".equals(niRemoteGroup))
            {
                seType = SystemEventType.remote_authentication_policy_mapping_added_extgroup_to_role;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteGroup,
                           role
                    };
            }
            else
            {
                seType = SystemEventType.remote_authentication_policy_mapping_added_extuser_to_role;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteUser,
                           role
                    };
            }
        }
        else
        {
            if(!"".equals(niRemoteGroup))
            {
                seType = SystemEventType.remote_authentication_policy_mapping_added_extgroup_to_scope;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteGroup,
                           niScope
                    };
            }
            else
            {
                seType = SystemEventType.remote_authentication_policy_mapping_added_extuser_to_scope;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteUser,
                           niScope
                    };
            }
        }


        return new SystemEvent(niEvent.getID().getEventNumber(), seType,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "ERemovedMappingFromRemoteAuthenticationPolicy". From NI: "Mapping Removed From Remote Authentication Policy" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemovedMappingFromRemoteAuthenticationPolicy eventItfc, NISystemEvent niEvent)
    {
        String authPolicyName = niEvent.getFormattedParam(0);
        String niRemoteGroup = (String)niEvent.getParameter(3);
        String niRemoteUser = (String)niEvent.getParameter(4);
        String niRole = (String)niEvent.getParameter(1);
        String niScope = (String)niEvent.getParameter(2);

        Object[] parameters;
        SystemEventType seType;

        // Same decision table as the mapping-added handler, choosing among the removed variants.
        if(!"".equals(niRole))
        {
            UserAccount.Role role = UserAccount.Role.getGUIRoleForNIUserGroups(NISystemEventListener.getNiUserGroupNames(niRole));

            if(!"".equals(niRemoteGroup))
            {
                seType = SystemEventType.remote_authentication_policy_mapping_removed_extgroup_to_role;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteGroup,
                           role
                    };
            }
            else
            {
                seType = SystemEventType.remote_authentication_policy_mapping_removed_extuser_to_role;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteUser,
                           role
                    };
            }
        }
        else
        {
            if(!"".equals(niRemoteGroup))
            {
                seType = SystemEventType.remote_authentication_policy_mapping_removed_extgroup_to_scope;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteGroup,
                           niScope
                    };
            }
            else
            {
                seType = SystemEventType.remote_authentication_policy_mapping_removed_extuser_to_scope;
                parameters = new Object[] {
                           authPolicyName,
                           niRemoteUser,
                           niScope
                    };
            }
        }

        return new SystemEvent(niEvent.getID().getEventNumber(), seType,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "ELocalAuthenticationPolicyReset". From NI: "Local Authentication Policy Reset" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.LocalAuthenticationPolicyReset eventItfc, NISystemEvent niEvent)
    {
        // Only the policy name is carried; it is also the location key.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.local_authentication_policy_reset,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "ELocalAuthenticationPolicyResynchronized". From NI: "Local Authentication Policy Resynchronized" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.LocalAuthenticationPolicyResynchronized eventItfc, NISystemEvent niEvent)
    {
        // Only the policy name is carried; it is also the location key.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.local_authentication_policy_resynchronized,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Authentication policy event "EAuthenticationPolicyStateChanged". From NI: "Authentication Policy State Chanaged" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.AuthenticationPolicyStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Integer state codes 1 and 2 go through fromNIAuthenticationPlicyState, so 0 reads
        // accessible, 1 inaccessible and any other code unknown.
        String authPolicyName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   authPolicyName,
                   fromNIAuthenticationPlicyState((Integer)niEvent.getParameter(1)),
                   fromNIAuthenticationPlicyState((Integer)niEvent.getParameter(2))
        };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.authentication_policy_state_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), authPolicyName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "EStorageSystemRenamed" and "ESSNetStorageSystemRenamed". From NI: "Storage System Renamed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.StorageSystemRenamed eventItfc, NISystemEvent niEvent)
    {
        // Parameter 0 is the current name, and parameters 1 and 2 are the old and new names. The
        // location is the old name.
        String stgsysName = niEvent.getFormattedParam(0);
        String oldStgsysName = niEvent.getFormattedParam(1);
        String newStgsysName = niEvent.getFormattedParam(2);

        Object[] parameters = new Object[] {
                   stgsysName,
                   oldStgsysName,
                   newStgsysName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.storage_system_renamed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), oldStgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "EStorageSystemStateChanged". From NI: "Storage System State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.StorageSystemStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Integer parameters 1 and 2 become storage system states via
        // StorageSystem.fromNIStorageSystemState.
        String stgsysName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   stgsysName,
                   StorageSystem.fromNIStorageSystemState((Integer)niEvent.getParameter(1)),
                   StorageSystem.fromNIStorageSystemState((Integer)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.storage_system_state_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "EPowerControlModeChanged". From NI: "Power Control Mode Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.PowerModeChanged eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 must be an NISFPowerControlMode value.
        String stgsysName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   stgsysName,
                   StorageSystem.PowerControlMode.fromNIPowerControlMode((NISFPowerControlMode)niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.power_control_mode_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "ESSNetCopyServicesSettingsChanged". From NI: "ESSNet Copy Services Settings Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.ESSNetCopyServicesSettingsChanged eventItfc, NISystemEvent niEvent)
    {
        String stgsysName = niEvent.getFormattedParam(0);
        // Parameter 2 is read twice: as an NIVolumeGroupID for its number, and as formatted text
        // for its name.
        NIVolumeGroupID volgrp = (NIVolumeGroupID)niEvent.getParameter(2);
        String niVolGrpName = niEvent.getFormattedParam(2);
        // The group label is V plus the number, with the name in parentheses only when it is
        // non-null and non-empty. Number 12 with name "grp" gives "V12(grp)", and with "" gives
        // "V12".
        String volGrpName = "V" + volgrp.getVolumeGroupNumber() +
                (((niVolGrpName != null) && (!"".equals(niVolGrpName)))?"(" + niVolGrpName + ")":"");

        Object[] parameters = new Object[] {
                   stgsysName,
                   ((Boolean)niEvent.getParameter(1)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled,
                   volGrpName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.essnet_copy_services_settings_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "EEasyTierModeSet". From NI: "Easy Tier Mode Set" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.EasyTierModeSet eventItfc, NISystemEvent niEvent)
    {
        // Integer parameters 1 and 2 map to the auto-mode setting and the monitor setting.
        String stgsysName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   stgsysName,
                   StorageSystem.ETAutoModeSetting.getETAutoModeSettingEnum((Integer)niEvent.getParameter(1)),
                   StorageSystem.ETMonitorSetting.getETMonitorSettingEnum((Integer)niEvent.getParameter(2))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.easy_tier_mode_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "EIOPriorityManagerModeSet". From NI: "I/O Priority Manager Mode Set" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOPriorityManagerModeSet eventItfc, NISystemEvent niEvent)
    {
        // Integer parameter 1 maps to a StorageSystem.IOPMSetting value.
        String stgsysName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   stgsysName,
                   StorageSystem.IOPMSetting.getIOPMSettingEnum((Integer)niEvent.getParameter(1))
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_priority_manager_mode_modified, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Storage system event "ELicensedFeatureKeyApplied" and "ESSNetLicensedFeatureKeyApplied". From
    // NI: "Licensed Feature Key Applied" or "ESSNet Licensed Feature Key Applied" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.LicensedFeatureKeyApplied eventItfc, NISystemEvent niEvent)
    {
        String stgsysName = niEvent.getFormattedParam(0);
        // Parameters 1 to 3 are Integer codes, mapped to the feature, status and storage type.
        LicenseKey.LicensedFeature feature = LicenseKey.LicensedFeature.getEnum((Integer)niEvent.getParameter(1));
        LicenseKey.LicensedFeatureStatus authLevel = LicenseKey.LicensedFeatureStatus.getEnum((Integer)niEvent.getParameter(2));
        LicenseKey.LicensedFeatureStgType stgType = LicenseKey.LicensedFeatureStgType.getEnum((Integer)niEvent.getParameter(3));

         // If the LicensedFeatureStatus is set to Capacity, it also has a Capacity limit added to the entitlement in TB.
         if (authLevel == LicenseKey.LicensedFeatureStatus.CAPACITY) // To extract it, we also need to read the parameter(4)
         {
             // Parameter 4 must be a Double, and it is read only in this capacity branch.
             Double capacity = (Double)niEvent.getParameter(4);
             // Converts decimal terabytes to binary tebibytes and truncates toward zero. 10.0
             // gives 10e12 / 1099511627776 ≈ 9.09, stored as 9, and 1.0 gives about 0.909, stored
             // as 0.
             int iecCapacity = (int) (capacity * Math.pow(1000, 4) / Math.pow(2, 40));
             // This variant puts the integer capacity where the other branch puts the status, so
             // the two event types read slot 2 differently.
             Object[] parameters = new Object[] {
                        stgsysName,
                        feature,
                        iecCapacity,
                        stgType
                 };

             return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.licensed_feature_key_applied_by_capacity,
                     fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
         }
         else
         {
             Object[] parameters = new Object[] {
                        stgsysName,
                        feature,
                        authLevel,
                        stgType
                 };

             return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.licensed_feature_key_applied,
                     fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
         }
    }

    // Convert for Storage system event "EWarmstart". From NI: "Warmstart" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.Warmstart eventItfc, NISystemEvent niEvent)
    {
        // Only the storage system name is carried; it is also the location key.
        String stgsysName = niEvent.getFormattedParam(0);
        Object[] parameters = new Object[] {
                   stgsysName
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.warmstart, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), stgsysName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "ERackStateChanged". From NI: "Rack State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RackStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Slot 1 is left null, and only the state in parameter 2 is converted. Hardware events
        // also take the NI hardware id from parameter 0 as an extra constructor argument.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   null,
                   Rack.fromNIRackState((Integer)niEvent.getParameter(2))
            };

        // Parameter 0 is read as an NIHardwareResourceID here, and in formatted form as the
        // location.
        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.rack_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "ENodeStateChanged". From NI: "Node State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.NodeStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Filled index by index, with the same null middle slot as the rack handler. Parameter 2
        // is unboxed, so it must not be null.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = Node.fromNINodeState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.node_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "ENodeCodeLevelUpdated". From NI: "Node Code Level Updated" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.NodeCodeLevelUpdated eventItfc, NISystemEvent niEvent)
    {
        // The node text and formatted parameter 1 are the two slots.
        Object[] parameters = new Object[2];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.node_code_level_updated,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "ENodeReplaced". From NI: "Node Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.NodeReplaced eventItfc, NISystemEvent niEvent)
    {
        // Replacement events pass formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.node_replaced,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCStateChanged". From NI: "HMC State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Parameter 0 is cast to NIHMCID so that the HMC number can be pulled out of its display
        // id for slot 1. Slot 2 is null, and the state comes from parameter 2.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   null,
                   HMC.fromNIHMCState((Integer)niEvent.getParameter(2))
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCCodeLevelUpdated". From NI: "HMC Code Level Updated" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCCodeLevelUpdated eventItfc, NISystemEvent niEvent)
    {
        // The formatted parameter 1 follows the extracted HMC number.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   niEvent.getFormattedParam(1)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_code_level_updated,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCVPNStateChanged". From NI: "HMC VPN State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCVPNStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Boolean parameters 1 and 2 become enablement values, after the text and the extracted
        // HMC number.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   ((Boolean)niEvent.getParameter(1)).booleanValue()?Constants.Enablement.enabled:Constants.Enablement.disabled,
                   ((Boolean)niEvent.getParameter(2)).booleanValue()?Constants.Enablement.enabled:Constants.Enablement.disabled
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_vpn_state_modified,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

   // Convert for Hardware event "eHMCServiceWUIAccessModified". From NI: "HMC Service Management Console WUI Access Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCServiceWUIAccessModified eventItfc, NISystemEvent niEvent)
    {
        // Integer parameter 1 maps to an HMC.AccessState.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   HMC.AccessState.getAccessStateEnum((Integer)niEvent.getParameter(1))
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_service_management_console_access_modified,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCSSHCommandLineAccessModified". From NI: "HMC SSH Command Line Access Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCSSHCommandLineAccessModified eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the WUI access handler, with only the event type differing.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   HMC.AccessState.getAccessStateEnum((Integer)niEvent.getParameter(1))
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_ssh_command_line_access_modified,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCModemAccessChanged". From NI: "HMC Modem Access Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCModemAccessChanged eventItfc, NISystemEvent niEvent)
    {
        // Same layout as the other access handlers, with only the event type differing.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   HMC.AccessState.getAccessStateEnum((Integer)niEvent.getParameter(1))
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_modem_access_modified,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eSystemCustomerNotification". From NI: "System Customer Notification" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.SystemCustomerNotification eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0, 1 and 3 are passed. The location is null and no hardware id is
        // attached, so a plain SystemEvent is built.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0), niEvent.getFormattedParam(1), niEvent.getFormattedParam(3)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_customer_notification, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), null, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHMCReplaced". From NI: "HMC Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HMCReplaced eventItfc, NISystemEvent niEvent)
    {
        // Parameters 1 and 2 follow the text and the extracted HMC number.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   HMC.extractHMCIdFromDisplayId(((NIHMCID)niEvent.getParameter(0)).getDisplayID()),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_replaced,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for eSystemCallHomeCompleted system event "SystemCallHomeCompleted". From NI: "System Call Home Completed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.SystemCallHomeCompleted eventItfc, NISystemEvent niEvent)
    {
        // Parameter 0 is an Integer call-home state mapped by CallHomeEvent. The other three pass
        // as text, and the location is null.
        Object[] parameters = new Object[] {
                   CallHomeEvent.fromNICallHomeState((Integer)niEvent.getParameter(0)),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2),
                   niEvent.getFormattedParam(3)
            };

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.hmc_call_home_complete, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), null, parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eIOPortTopologyModified". From NI: "I/O Port Topology Modified" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOPortTopologyModified eventItfc, NISystemEvent niEvent)
    {
        // Built as a plain SystemEvent without a hardware id, unlike the I/O port state handler.
        // Parameter 1 must be an NIFabricTopology.
        Object[] parameters = new Object[2];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = IOPort.IOPortTopology.fromNITopology((NIFabricTopology)niEvent.getParameter(1));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_port_topology_modified,
                               fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eIOPortStateChanged". From NI: "I/O Port State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOPortStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The same null middle slot as the other state handlers; the state comes from Integer
        // parameter 2.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = IOPort.fromNIIOPortState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_port_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

   // Convert for Hardware event "eIOPortOverdriven". From NI: "I/O Port Overdriven" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOPortOverdriven eventItfc, NISystemEvent niEvent)
    {
        // One slot holding the port text, plus the hardware id.
        Object[] parameters = new Object[1];
        parameters[0] = niEvent.getFormattedParam(0);

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_port_overdriven, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDriveStateChanged". From NI: "Drive State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DriveStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The same null middle slot; the drive state comes from Integer parameter 2.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = Drive.fromNIDriveState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.drive_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDriveReplaced". From NI: "Drive Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DriveReplaced eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.drive_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eBSMStateChanged". From NI: "BSM State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.BSMStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The same null middle slot; the state comes from Integer parameter 2.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = BSM.fromNIBSMState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.bsm_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eBSMReplaced". From NI: "BSM Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.BSMReplaced eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.bsm_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDCUPSStateChnged". From NI: "DCUPS State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DCUPSStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The UPS number and the rack number are both parsed out of the hardware display id. The
        // location is the UPS number as text, so 2 gives "2".
        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        int upsId = UPS.extractUpsId(niHardwareID.getDisplayID());
        int frameId = HardwareResource.extractRackIdFromDisplayId(niHardwareID.getDisplayID());
        Object[] parameters = new Object[] {
                   upsId,
                   frameId,
                   null,
                   UPS.fromNIDCUPSState((Integer)niEvent.getParameter(2))
            };

        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.ups_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), String.valueOf(upsId), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDCUPSReplaced". From NI: "DCUPS Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DCUPSReplaced eventItfc, NISystemEvent niEvent)
    {
        // Same id parsing as the UPS state handler, followed by formatted parameters 1 and 2.
        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        int upsId = UPS.extractUpsId(niHardwareID.getDisplayID());
        int frameId = HardwareResource.extractRackIdFromDisplayId(niHardwareID.getDisplayID());
        Object[] parameters = new Object[] {
                   upsId,
                   frameId,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.ups_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), String.valueOf(upsId), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDACardStateChanged". From NI: "DA Card State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DACardStateChanged eventItfc, NISystemEvent niEvent)
    {
        // Four slots: two formatted values, a null slot, and the state from Integer parameter 3
        // rather than 2.
        Object[] parameters = new Object[4];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);
        parameters[2] = null;
        parameters[3] = DACard.fromNIDACardState((Integer)niEvent.getParameter(3));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.da_card_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eDACardReplaced". From NI: "DACard Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.DACardReplaced eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.da_card_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eIOEnclosureStateChanged". From NI: "IO Enclosure State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOEnclosureStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The same null middle slot; the state comes from Integer parameter 2.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = IOEnclosure.fromNIIOEnclosureState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_enclosure_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eIOEnclosureReplaced". From NI: "IO Enclosure Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IOEnclosureReplaced eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.io_enclosure_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHACardStateChanged". From NI: "HA Card State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HACardStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The same null middle slot; the state comes from Integer parameter 2.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = null;
        parameters[2] = HACard.fromNIHACardState((Integer)niEvent.getParameter(2));

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.ha_card_state_changed,
                                       fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eHACardReplaced". From NI: "HA Card Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.HACardReplaced eventItfc, NISystemEvent niEvent)
    {
        // Formatted parameters 0 to 2 in order, plus the hardware id.
        Object[] parameters = new Object[] {
                   niEvent.getFormattedParam(0),
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.ha_card_replaced, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eStorageEnclosureStateChanged". From NI: "Storage Enclosure State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.StorageEnclosureStateChanged eventItfc, NISystemEvent niEvent)
    {
        // The enclosure number stays as text, while the rack number is parsed as an int from the
        // same display id.
        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        String enclosureNum = StorageEnclosure.extractNumberText(niHardwareID.getDisplayID());
        int frameId = HardwareResource.extractRackIdFromDisplayId(niHardwareID.getDisplayID());
        Object[] parameters = new Object[] {
                   enclosureNum,
                   frameId,
                   null,
                   StorageEnclosure.fromNIStorageEnclosureState((Integer)niEvent.getParameter(2))
            };

        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.storage_enclosure_state_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), String.valueOf(enclosureNum), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Hardware event "eStorageEnclosureReplaced". From NI: "Storage Enclosure Replaced" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.StorageEnclosureReplaced eventItfc, NISystemEvent niEvent)
    {
        // Same id parsing as the enclosure state handler, followed by formatted parameters 1 and
        // 2.
        NIHardwareResourceID niHardwareID = (NIHardwareResourceID)niEvent.getParameter(0);
        String enclosureNum = StorageEnclosure.extractNumberText(niHardwareID.getDisplayID());
        int frameId = HardwareResource.extractRackIdFromDisplayId(niHardwareID.getDisplayID());
        Object[] parameters = new Object[] {
                   enclosureNum,
                   frameId,
                   niEvent.getFormattedParam(1),
                   niEvent.getFormattedParam(2)
            };

        return new HardwareSystemEvent(niEvent.getID().getEventNumber(), SystemEventType.storage_enclosure_replaced,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), String.valueOf(enclosureNum), parameters, niHardwareID, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "EEncryptionPolicyKeyLabelsChanged". From NI: "Encryption Policy Key Labels Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.EncryptionPolicyKeyLabelsChanged eventItfc, NISystemEvent niEvent)
    {
        // Parameter 0 becomes the location, while parameters 1 to 4 each pass through
        // EncryptionGroup.convertEGLabelForNull.
        Object[] parameters = new Object[4];
        parameters[0] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(1));
        parameters[1] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(2));
        parameters[2] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(3));
        parameters[3] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(4));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.encryption_policy_key_labels_modified,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eIPPEncryptionGroupCreated". From NI: "IPP Encryption Group Created" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.IPPEncryptionGroupCreated eventItfc, NISystemEvent niEvent)
    {
        // Parameter 1 passes as is, and parameters 2 and 3 go through the label null handling.
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(1);
        parameters[1] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(2));
        parameters[2] = EncryptionGroup.convertEGLabelForNull(niEvent.getFormattedParam(3));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.key_group_enabled,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eEncryptionGroupDisabled". From NI: "Encryption Group Disabled" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.EncryptionGroupDisabled eventItfc, NISystemEvent niEvent)
    {
        // Only parameter 1 is carried; parameter 0 becomes the location.
        Object[] parameters = new Object[1];
        parameters[0] = niEvent.getFormattedParam(1);

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.key_group_diabled,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eEncryptionGroupCertificateUpdated". From NI: "Encryption Group Certificate Updated" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.EncryptionGroupCertificateUpdated eventItfc, NISystemEvent niEvent)
    {
        // An empty parameter array; the location from parameter 0 is the only detail.
        Object[] parameters = new Object[0];

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.encryption_certificate_updated,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eKeyManagerDeleted". From NI: "Key Manager Deleted" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.KeyManagerDeleted eventItfc, NISystemEvent niEvent)
    {
        // Parameters 0 and 1 pass as text, and parameter 0 is also the location.
        Object[] parameters = new Object[2];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.key_manager_deleted,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eKeyManagerStateChanged". From NI: "Key Manager State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.KeyManagerStateChanged eventItfc, NISystemEvent niEvent)
    {
        Object[] parameters = new Object[4];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);
        // The first status comes from Integer parameters 2 and 4, and the second from 3 and 5.
        // Each pair is passed to KeyManagerStatus.getKeyManagerStatusEnum.
        parameters[2] = Constants.KeyManagerStatus.getKeyManagerStatusEnum((Integer)niEvent.getParameter(2),(Integer)niEvent.getParameter(4));
        parameters[3] = Constants.KeyManagerStatus.getKeyManagerStatusEnum((Integer)niEvent.getParameter(3),(Integer)niEvent.getParameter(5));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.key_manager_state_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eKeyManagerCreated". From NI: "Key Manager Created" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.KeyManagerCreated eventItfc, NISystemEvent niEvent)
    {
        Object[] parameters = new Object[3];
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);
        // Three formatted parameters in order; parameter 0 is also the location.
        parameters[2] = niEvent.getFormattedParam(2);

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.key_manager_created,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Security event "eRecoveryKeyStateChanged". From NI: "Recovery Key State Changed" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.RecoveryKeyStateChanged eventItfc, NISystemEvent niEvent)
    {
        Object[] parameters = new Object[2];
        parameters[0] = niEvent.getFormattedParam(0);
        // Parameter 1 is mapped from its formatted text, not from the raw value.
        parameters[1] = Constants.RecoveryKeyState.getRecoveryKeyStateEnum(niEvent.getFormattedParam(1));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.recovery_key_state_changed,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), niEvent.getFormattedParam(0), parameters, niEvent.isAutoDeactivated());
    }

    // Convert for Performance Monitor event "PerformanceMetricsUpdated". From NI: "Performance Metrics Updated" subscribed event.
    private static SystemEvent convertNISystemEvent(NISystemEvent.PerformanceMetricsUpdated eventItfc, NISystemEvent niEvent)
    {
        String essSerial = "-";
        // The serial is looked up only when performance monitoring is enabled and parameter 0 is
        // non-null. Otherwise the location stays "-".
        if (CacheManager.isPerformanceMonitoringEnabled())
        {
            NIESSID essId = (NIESSID)niEvent.getParameter(0);
            if (essId != null) essSerial = StorageImage.getSerial(essId);
        }
        Object[] parameters = new Object[0];

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.performance_metrics_updated,
                fromNISeverity(niEvent.getSeverity()), niEvent.getTime(), essSerial, parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "Flash Copy Relationship Established" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.FlashCopyRelationshipEstablished eventItfc, NISystemEvent niEvent)
    {
        // Source and target volumes are parameters 0 and 1. The location joins their display names
        // with a colon, for example "A:B".
        String srcVolName = getVolumeGUIDisplayName(0, niEvent);
        String tgtVolName = getVolumeGUIDisplayName(1, niEvent);
        Object[] parameters = new Object[9];

        parameters[0] = srcVolName;
        parameters[1] = tgtVolName;
        // Parameter 2 maps to a write-inhibit value, and Boolean parameters 3 to 6 map to
        // enablement values. Parameter 8 is an Integer mapped to Constants.Pmir, and parameter 7
        // stays as text.
        parameters[2] = Constants.TargetWriteInhibit.getTargetWriteInhibitEnum((Boolean)niEvent.getParameter(2));
        parameters[3] = ((Boolean)niEvent.getParameter(3)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled;
        parameters[4] = ((Boolean)niEvent.getParameter(4)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled;
        parameters[5] = ((Boolean)niEvent.getParameter(5)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled;
        parameters[6] = ((Boolean)niEvent.getParameter(6)).booleanValue() ? Constants.Enablement.enabled : Constants.Enablement.disabled;
        parameters[7] = niEvent.getFormattedParam(7);
        parameters[8] = Constants.Pmir.getPmirEnum((Integer)niEvent.getParameter(8));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.flashcopy_established, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), srcVolName+":"+tgtVolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "Flash Copy Relationship Completed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.FlashCopyRelationshipCompleted eventItfc, NISystemEvent niEvent)
    {
        String srcVolName = getVolumeGUIDisplayName(0, niEvent);
        String tgtVolName = getVolumeGUIDisplayName(1, niEvent);
        // Two slots, the source and target display names, also joined with a colon for the
        // location.
        Object[] parameters = new Object[2];

        parameters[0] = srcVolName;
        parameters[1] = tgtVolName;

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.flashcopy_relationship_completed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), srcVolName+":"+tgtVolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "Flash Copy Relationship State Changed" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.FlashCopyRelationshipStateChanged eventItfc, NISystemEvent niEvent)
    {
        String srcVolName = getVolumeGUIDisplayName(0, niEvent);
        String tgtVolName = getVolumeGUIDisplayName(1, niEvent);
        Object[] parameters = new Object[4];

        parameters[0] = srcVolName;
        parameters[1] = tgtVolName;
        // Integer parameters 2 and 3 map to the two flash copy states.
        parameters[2] = Constants.FlashCopyState.getFlashCopyStateEnum((Integer)niEvent.getParameter(2));
        parameters[3] = Constants.FlashCopyState.getFlashCopyStateEnum((Integer)niEvent.getParameter(3));

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.flashcopy_relationship_state_changed, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), srcVolName+":"+tgtVolName, parameters, niEvent.isAutoDeactivated());
    }
    // Convert the "Flash Copy Relationship Withdrawn" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.FlashCopyRelationshipWithdrawn eventItfc, NISystemEvent niEvent)
    {
        String srcVolName = getVolumeGUIDisplayName(0, niEvent);
        String tgtVolName = getVolumeGUIDisplayName(1, niEvent);
        // Two slots, the source and target display names, also joined for the location.
        Object[] parameters = new Object[2];

        parameters[0] = srcVolName;
        parameters[1] = tgtVolName;

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.flashcopy_relationship_withdrawn, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), srcVolName+":"+tgtVolName, parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "Remote Path Created" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemotePathCreated eventItfc, NISystemEvent niEvent)
    {
        Object[] parameters = new Object[8];

        // Parameter 2 moves to the front and parameters 0 and 1 follow, then 3 to 7 in order. The
        // location joins parameters 3 and 4 with a colon.
        parameters[0] = niEvent.getFormattedParam(2);
        parameters[1] = niEvent.getFormattedParam(0);
        parameters[2] = niEvent.getFormattedParam(1);
        parameters[3] = niEvent.getFormattedParam(3);
        parameters[4] = niEvent.getFormattedParam(4);
        parameters[5] = niEvent.getFormattedParam(5);
        parameters[6] = niEvent.getFormattedParam(6);
        parameters[7] = niEvent.getFormattedParam(7);

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.remote_path_created, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(3)+":"+niEvent.getFormattedParam(4), parameters, niEvent.isAutoDeactivated());
    }

    // Convert the "Remote Path Deleted" NI system event
    private static SystemEvent convertNISystemEvent(NISystemEvent.RemotePathDeleted eventItfc, NISystemEvent niEvent)
    {
        Object[] parameters = new Object[6];

        // All six formatted parameters keep NI order. The location joins parameters 2 and 3, not 3
        // and 4 as in the created handler.
        parameters[0] = niEvent.getFormattedParam(0);
        parameters[1] = niEvent.getFormattedParam(1);
        parameters[2] = niEvent.getFormattedParam(2);
        parameters[3] = niEvent.getFormattedParam(3);
        parameters[4] = niEvent.getFormattedParam(4);
        parameters[5] = niEvent.getFormattedParam(5);

        return new SystemEvent(niEvent.getID().getEventNumber(), SystemEventType.remote_path_deleted, fromNISeverity(niEvent.getSeverity()),
                niEvent.getTime(), niEvent.getFormattedParam(2)+":"+niEvent.getFormattedParam(3), parameters, niEvent.isAutoDeactivated());
    }

    /**
     * Maps NI severity codes 0 to 5 to severities. For example, 2 gives warning and 4 gives
     * inactive_warning, while any code outside 0 to 5 falls to unknown, the same as 0.
     */
    public static SystemEvent.Severity fromNISeverity(int niSeverity)
    {
        SystemEvent.Severity severity;
        switch (niSeverity) {

            case 0:
                severity = SystemEvent.Severity.unknown;
                break;
            case 1:
                severity = SystemEvent.Severity.info;
                break;
            case 2:
                severity = SystemEvent.Severity.warning;
                break;
            case 3:
                severity = SystemEvent.Severity.error;
                break;
            case 4:
                severity = SystemEvent.Severity.inactive_warning;
                break;
            case 5:
                severity = SystemEvent.Severity.inactive_error;
                break;
            default:
                severity = SystemEvent.Severity.unknown;
        }

        return severity;
    }

    /**
     * Uses instanceof, so a null device type, or any type other than FB and CKD, gives unknown.
     */
    private static Constants.StorageType fromNIDeviceType(NIDeviceType deviceType)
    {
        if (deviceType instanceof NIDeviceTypeFB)
        {
            return Constants.StorageType.fb;
        }
        else if (deviceType instanceof NIDeviceTypeCKD)
        {
            return Constants.StorageType.ckd;
        }
        else
        {
            return Constants.StorageType.unknown;
        }
    }

    /**
     * Builds the text shown for a set of session numbers. Each number sets one bit,
     * Range.convertBitSetToRange turns the bits into ranges, and each range is printed as its
     * start and end, through Utils.hexStringFromLong with argument 2, joined by "-".
     */
    private static String getSessionRangesTxt(NISessionID[] sessions)
    {
        // The size is only an initial capacity, and BitSet grows as needed, so numbers above the
        // array length are still recorded. A null array throws here.
        BitSet bs = new BitSet(sessions.length);
        bs.clear();
        for(NISessionID session : sessions)
        {
            // Duplicate session numbers set the same bit, so they collapse into one entry.
            bs.set(session.getSessionNumber());
        }

        List<String> rangesTxt =  new ArrayList<String>();
        for(Range range: Range.convertBitSetToRange(bs))
        {
            rangesTxt.add(Utils.hexStringFromLong(range.getStart(), 2) + "-" + Utils.hexStringFromLong(range.getEnd(), 2));
        }

        if(rangesTxt.size() > 0)
        {
            // Ranges are joined with ", " in the order convertBitSetToRange returns them.
            return StringUtils.Join(rangesTxt, ", ");
        }

        // Reached when no ranges are produced, so callers get an empty string rather than null.
        return "";
    }

    /**
     * The switch unboxes the Integer, so a null state throws NullPointerException. Only 0 and 1
     * have fixed meanings, and all other codes map to unknown.
     */
    private static EssLDAPAuthenticationPolicy.EssAuthPolicyState fromNIAuthenticationPlicyState(Integer state)
    {
        switch(state)
        {
            case 0:
                return EssLDAPAuthenticationPolicy.EssAuthPolicyState.accessible;
            case 1:
                return EssLDAPAuthenticationPolicy.EssAuthPolicyState.inaccessible;
            default:
                return EssLDAPAuthenticationPolicy.EssAuthPolicyState.unknown;
        }
    }

    /**
     * Turns a block count into gigabytes rounded to one decimal. It multiplies by the bytes per
     * block, divides by the binary or decimal gigabyte constant chosen by binaryGB, then rounds
     * half up. Every caller in this class passes true.
     */
    private static double convertBlocksToDoubleGB(long capacityInBlocks, boolean binaryGB)
    {
        double size = (capacityInBlocks * Constants.NUM_BYTES_PER_BLOCK_FB512);      // capacity in bytes is block_size * block_num
        size /= (binaryGB) ? NIConfigurationConstants.BYTES_IN_ONE_GB_BIN : NIConfigurationConstants.BYTES_IN_ONE_GB_DEC;
        BigDecimal decimalValue = new BigDecimal(size);
        // new BigDecimal(double) keeps the exact binary value. A quotient that prints as 1.15 is
        // really slightly below it and rounds to 1.1, while 3.25 is exact and rounds to 3.3.
        decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
        size = decimalValue.doubleValue();

        return size;
    }

    /**
     * Divides a cylinder count by Volume.CYLINDERS_MOD1 as a double, then rounds to one decimal
     * the same way as the block converter.
     */
    private static double convertCylindersToMod1(long capacityInCylinders)
    {
        double size = (double)capacityInCylinders / Volume.CYLINDERS_MOD1;
        BigDecimal decimalValue = new BigDecimal(size);
        decimalValue = decimalValue.setScale(1, BigDecimal.ROUND_HALF_UP);
        size = decimalValue.doubleValue();
        return size;
    }

    /**
     * Reads one parameter index two ways: the raw value as an NIExtentPoolID for its number, and
     * the formatted text as the name. ExtentPool.createGUIDisplayName combines them, and the raw
     * parameter must be an NIExtentPoolID.
     */
    private static String getPoolGUIDisplayName(int paraPoolId, NISystemEvent niEvent)
    {
        NIExtentPoolID poolID = (NIExtentPoolID)niEvent.getParameter(paraPoolId);
        String niPoolName = niEvent.getFormattedParam(paraPoolId);
        return ExtentPool.createGUIDisplayName(poolID.getExtentPoolNumber(), niPoolName);
    }

    /**
     * Same two-way read for volumes. The display name combines the LSS number, the volume number
     * and the formatted name.
     */
    private static String getVolumeGUIDisplayName(int paraVolid, NISystemEvent niEvent)
    {
        NIVolumeID volID = (NIVolumeID)niEvent.getParameter(paraVolid);
        String niVolName = niEvent.getFormattedParam(paraVolid);
        return Volume.createGUIDisplayName(volID.getLSS().getLSSNumber(), volID.getVolNumber(), niVolName);
    }
}
