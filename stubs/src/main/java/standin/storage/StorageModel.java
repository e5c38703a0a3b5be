/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.application.event.NIEventListener;
import com.ibm.storage.ess.ni.application.resource.NIPortMask;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.event.NISystemEventCreatedEventImpl;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.resource.NIEKMServerImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIEncryptionGroupImpl;
import com.ibm.storage.ess.ni.resource.NIEssAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NIExtentPoolImpl;
import com.ibm.storage.ess.ni.resource.NIGroupedSystemEventImpl;
import com.ibm.storage.ess.ni.resource.NIHMCAccessImpl;
import com.ibm.storage.ess.ni.resource.NIHardwareResourceImpl;
import com.ibm.storage.ess.ni.resource.NILSSImpl;
import com.ibm.storage.ess.ni.resource.NILocalAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NILoginPreferenceImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIRankImpl;
import com.ibm.storage.ess.ni.resource.NIResourceGroupImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostImpl;
import com.ibm.storage.ess.ni.resource.NISCSIHostPortImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import com.ibm.storage.ess.ni.resource.NIStorageSystemImpl;
import com.ibm.storage.ess.ni.resource.NISystemEventImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeGroupImpl;
import com.ibm.storage.ess.ni.resource.NIVolumeImpl;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The whole state of the one storage system the stand-in answers for, shared by every connection
 * and loaded from the data file at first use ({@link #get()}). Services read and change it while
 * holding the model's lock (synchronized on the model); every change raises the matching NI event
 * ({@link #raise}) and records the matching system event ({@link #systemEvent}).
 * <p>
 * Numbered resources are kept by number in sorted maps; queries hand out copies ({@link Copies}).
 */
public final class StorageModel {

    /** The data file, on the class path. */
    public static final String DATA_FILE = "standin/storage/storage-system.json";

    private static StorageModel instance;

    // --- the storage complex, facility, image and hardware --------------------------------------
    NIStoragePlexImpl plex;
    NIStorageFacilityImpl facility;
    NIESSImpl ess;
    /** Root of the hardware tree: racks, nodes, consoles, enclosures, cards, ports and drives. */
    NIStorageSystemImpl hardware;
    /** The signature licence keys are made for. */
    String machineSignature;
    /** Status of the two storage server partitions (1 running, 0 not), for queryEssAgentStatus. */
    int lpar0Status = 1;
    int lpar1Status = 1;
    /** Access settings of the consoles, by console number. */
    final Map<Integer, NIHMCAccessImpl> hmcAccess = new TreeMap<Integer, NIHMCAccessImpl>();
    final NILoginPreferenceImpl loginMessage = new NILoginPreferenceImpl();

    // --- physical and logical configuration --------------------------------------
    final Map<Integer, NIMArrayImpl> arrays = new TreeMap<Integer, NIMArrayImpl>();
    final Map<Integer, NIRankImpl> ranks = new TreeMap<Integer, NIRankImpl>();
    final Map<Integer, NIExtentPoolImpl> pools = new TreeMap<Integer, NIExtentPoolImpl>();
    final Map<Integer, NILSSImpl> lsss = new TreeMap<Integer, NILSSImpl>();
    final Map<NIVolumeID, NIVolumeImpl> volumes = new TreeMap<NIVolumeID, NIVolumeImpl>();
    final Map<Integer, NIVolumeGroupImpl> volumeGroups = new TreeMap<Integer, NIVolumeGroupImpl>();
    final Map<Integer, NIResourceGroupImpl> resourceGroups = new TreeMap<Integer, NIResourceGroupImpl>();
    /** The extents each base volume holds, by rank number (a rank is numbered like its array). */
    final Map<NIVolumeID, Map<Integer, Integer>> volumeExtents = new TreeMap<NIVolumeID, Map<Integer, Integer>>();

    // --- hosts ---------------------------------------------------------------------
    final Map<Integer, NISCSIHostImpl> hosts = new TreeMap<Integer, NISCSIHostImpl>();
    final Map<Integer, NISCSIHostPortImpl> hostPorts = new TreeMap<Integer, NISCSIHostPortImpl>();
    /** WWPNs of the host ports logged in to the storage system; those not defined as host ports are "unknown". */
    final List<Long> loggedInWWPNs = new ArrayList<Long>();
    /** The I/O port mask of each host, by host number; the host's ports log in through it. */
    final Map<Integer, NIPortMask> hostPortMasks = new TreeMap<Integer, NIPortMask>();

    // --- users and policies ----------------------------------------------------------------------
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    NILocalAuthenticationPolicyImpl localPolicy;
    final Map<String, NIEssAuthenticationPolicyImpl> remotePolicies = new LinkedHashMap<String, NIEssAuthenticationPolicyImpl>();
    /** The open connections. */
    final List<Session> sessions = new ArrayList<Session>();

    // --- encryption -------------------------------------------------------------------
    final Map<Integer, NIEKMServerImpl> keyServers = new TreeMap<Integer, NIEKMServerImpl>();
    final Map<Integer, NIEncryptionGroupImpl> encryptionGroups = new TreeMap<Integer, NIEncryptionGroupImpl>();
    /** The recovery key of encryption group 1 and the new key a configure or rekey request waits with; null when none. */
    String recoveryKey;
    String pendingRecoveryKey;

    // --- performance: cumulative counters by resource ID -------------------------------
    final Map<NIResourceID, long[]> perfCounters = new HashMap<NIResourceID, long[]>();
    /** The samples taken from the counters; started at first use ({@link #performance()}). */
    private Performance performance;
    private ScheduledExecutorService timer;

    // --- persistent data, event log, audit log ------------------------------------------------------
    final Map<String, byte[]> persistentData = new HashMap<String, byte[]>();
    final List<NISystemEventImpl> systemEvents = new ArrayList<NISystemEventImpl>();
    /** One line per applied command and login, oldest first; the audit-log export writes it out. */
    final List<String> auditLog = new ArrayList<String>();

    private int lastSystemEventNumber;
    private int lastNoticeNumber;
    private long lastEventId;
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "standin-storage-events");
        thread.setDaemon(true);
        return thread;
    });

    StorageModel() {
    }

    /**
     * @return the model, loaded from {@link #DATA_FILE} on first use
     */
    public static synchronized StorageModel get() {
        if (instance == null) {
            instance = DataFile.load(DATA_FILE);
        }
        return instance;
    }

    public NIStorageFacilityID facilityID() {
        return facility.getID();
    }

    public NIESSID essID() {
        return ess.getID();
    }

    /** Builds an NI event from the number and time it is given. */
    public interface EventFactory {
        NIEvent make(long id, Calendar time);
    }

    /**
     * Delivers a new event to the listeners of every open connection, in order, on the model's
     * dispatcher thread. Resources the event carries must be copies.
     */
    public synchronized void raise(EventFactory factory) {
        final NIEvent event = factory.make(++lastEventId, Calendar.getInstance());
        final List<NIEventListener> listeners = new ArrayList<NIEventListener>();
        for (Session session : sessions) {
            listeners.addAll(session.listeners);
        }
        dispatcher.execute(() -> {
            for (NIEventListener listener : listeners) {
                try {
                    listener.process(event);
                } catch (RuntimeException e) {
                    // a failing listener does not keep the event from the others
                }
            }
        });
    }

    /**
     * Records an entry of the system event log, writes it to the audit log and raises
     * NISystemEventCreatedEvent. The formatted parameters are the parameters as text (see {@link
     * #format(Object)}).
     *
     * @param eventClass one of the interfaces nested in {@link NISystemEvent}
     * @param severity 1 information, 2 warning, 3 error
     */
    public NISystemEventImpl systemEvent(Class<?> eventClass, int severity, Object... params) {
        return systemEvent(eventClass, severity, params, formatAll(params));
    }

    public synchronized NISystemEventImpl systemEvent(Class<?> eventClass, int severity, Object[] params, String[] formatted) {
        final NISystemEventImpl event = new NISystemEventImpl(new NISystemEventID(++lastSystemEventNumber), eventClass,
            eventType(eventClass), severity, Calendar.getInstance(), params, formatted);
        systemEvents.add(event);
        audit(eventClass, formatted);
        final NISystemEventImpl copy = Copies.copy(event);
        raise((id, time) -> new NISystemEventCreatedEventImpl(id, time, copy, copy.getID()));
        return event;
    }

    /** Writes the line of a system event to the audit log. */
    private void audit(Class<?> eventClass, String[] formatted) {
        auditLog.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + eventClass.getSimpleName()
            + " " + String.join(", ", formatted));
    }

    /**
     * @return the texts of event parameters, see {@link #format(Object)}
     */
    private static String[] formatAll(Object[] params) {
        String[] formatted = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            formatted[i] = format(params[i]);
        }
        return formatted;
    }

    /**
     * @return the text of an event parameter: an address as its host address, an array as its
     *         elements joined with ", ", null as ""
     */
    static String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof InetAddress) {
            return ((InetAddress) value).getHostAddress();
        }
        if (value instanceof Object[]) {
            List<String> texts = new ArrayList<String>();
            for (Object element : (Object[]) value) {
                texts.add(format(element));
            }
            return String.join(", ", texts);
        }
        return String.valueOf(value);
    }

    /**
     * The event type number of a system event class: 147 for a volume state change and 0x5A for a
     * UPS event (the numbers the code tests), otherwise 1000 + the class's place among the event
     * classes.
     */
    private static int eventType(Class<?> eventClass) {
        if (eventClass == NISystemEvent.VolumeStateChanged.class) {
            return 147;
        }
        if (eventClass.getSimpleName().startsWith("DCUPS")) {
            return 0x5A;
        }
        List<String> names = new ArrayList<String>();
        for (Class<?> c : NISystemEvent.class.getClasses()) {
            names.add(c.getSimpleName());
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return 1000 + Arrays.asList(sorted).indexOf(eventClass.getSimpleName());
    }

    /**
     * @return the parts of the hardware tree of the type, in the tree's order (depth first)
     */
    <T> List<T> hardware(Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(hardware, type, found);
        return found;
    }

    private static <T> void collect(NIHardwareResourceImpl resource, Class<T> type, List<T> found) {
        if (type.isInstance(resource)) {
            found.add(type.cast(resource));
        }
        for (Object child : resource.getChildren()) {
            collect((NIHardwareResourceImpl) child, type, found);
        }
    }

    /**
     * @return the part of the hardware tree with the display ID, null when there is none
     */
    NIHardwareResourceImpl hardware(String displayID) {
        for (NIHardwareResourceImpl resource : hardware(NIHardwareResourceImpl.class)) {
            if (resource.getID().getDisplayID().equals(displayID)) {
                return resource;
            }
        }
        return null;
    }

    /**
     * @return the open connections of the user
     */
    synchronized List<Session> sessionsOf(String user) {
        List<Session> result = new ArrayList<Session>();
        for (Session session : sessions) {
            if (session.user.equals(user)) {
                result.add(session);
            }
        }
        return result;
    }

    // --- notices, grouped system events, performance -----------------------------------

    /**
     * Raises NISystemEventCreatedEvent for a notice that is not kept in the event log, such as new
     * performance samples: its number is negative, so clients act on it but don't list it.
     */
    public synchronized void notice(Class<?> eventClass, Object... params) {
        final NISystemEventImpl event = new NISystemEventImpl(new NISystemEventID(-(++lastNoticeNumber)), eventClass,
            eventType(eventClass), 1, Calendar.getInstance(), params, formatAll(params));
        raise((id, time) -> new NISystemEventCreatedEventImpl(id, time, event, event.getID()));
    }

    /**
     * Records one entry of the event log standing for several events of one kind (e.g. a volume
     * mapped to several hosts): each event gets its own number and is kept inside the group entry,
     * which is information and is raised like {@link #systemEvent}.
     *
     * @param groupClass the Grouped... interface nested in {@link NISystemEvent}
     * @param eventClass the interface of the events in the group
     * @param params the parameters of each event
     * @param texts the parameters of each event as text
     */
    public synchronized NIGroupedSystemEventImpl groupedSystemEvent(Class<?> groupClass, Class<?> eventClass,
                                                                    List<Object[]> params, List<String[]> texts) {
        List<NISystemEvent> events = new ArrayList<NISystemEvent>();
        for (int e = 0; e < params.size(); e++) {
            Object[] p = params.get(e);
            String[] formatted = texts.get(e);
            events.add(new NISystemEventImpl(new NISystemEventID(++lastSystemEventNumber), eventClass,
                eventType(eventClass), 1, Calendar.getInstance(), p, formatted));
            audit(eventClass, formatted);
        }
        NIGroupedSystemEventImpl group = new NIGroupedSystemEventImpl(new NISystemEventID(++lastSystemEventNumber),
            groupClass, eventType(groupClass), 1, Calendar.getInstance(), events);
        systemEvents.add(group);
        final NIGroupedSystemEventImpl copy = Copies.copy(group);
        raise((id, time) -> new NISystemEventCreatedEventImpl(id, time, copy, copy.getID()));
        return group;
    }

    /**
     * @return the entry of the event log with the number, looked for inside grouped entries too;
     *         null when there is none
     */
    synchronized NISystemEventImpl systemEvent(int number) {
        for (NISystemEventImpl event : systemEvents) {
            if (event.getID().getEventNumber() == number) {
                return event;
            }
            if (event instanceof NIGroupedSystemEventImpl) {
                for (NISystemEvent sub : ((NIGroupedSystemEventImpl) event).getSubSystemEvents()) {
                    if (sub.getID().getEventNumber() == number) {
                        return (NISystemEventImpl) sub;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the model's timer thread (a daemon), for work done later or at a fixed rate
     */
    synchronized ScheduledExecutorService timer() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "standin-storage-timer");
                thread.setDaemon(true);
                return thread;
            });
        }
        return timer;
    }

    /**
     * @return the performance samples, which start being taken at the first call
     */
    synchronized Performance performance() {
        if (performance == null) {
            performance = new Performance(this);
        }
        return performance;
    }
}
