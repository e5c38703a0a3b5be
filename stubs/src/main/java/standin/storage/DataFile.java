/*
 * Part of the stand-in storage system (package standin.storage), which replaces the management
 * console and the storage system behind it: the console is a server that commands other machines,
 * so it is not rebuilt. This is an in-memory model of one storage system.
 */
package standin.storage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NIArraySiteID;
import com.ibm.storage.ess.ni.identifiers.NIAuthenticationPolicyID;
import com.ibm.storage.ess.ni.identifiers.NIDeviceAdapterPairID;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIMArrayID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHMCID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIHardwareResourceID;
import com.ibm.storage.ess.ni.identifiers.hardware.NIStorageSystemID;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.resource.NIArraySiteConfigurationImpl;
import com.ibm.storage.ess.ni.resource.NIArraySiteImpl;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.resource.NIHMCAccessImpl;
import com.ibm.storage.ess.ni.resource.NIHardwareLocationImpl;
import com.ibm.storage.ess.ni.resource.NIHardwareResourceImpl;
import com.ibm.storage.ess.ni.resource.NILocalAuthenticationPolicyImpl;
import com.ibm.storage.ess.ni.resource.NIMArrayImpl;
import com.ibm.storage.ess.ni.resource.NIStorageDriveImpl;
import com.ibm.storage.ess.ni.resource.NIStorageEnclosureImpl;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import com.ibm.storage.ess.ni.resource.NIStorageSystemImpl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the model's data file, a JSON object with:
 * <ul>
 * <li>plex, ess, loginMessage, localPolicy: properties of those resources;</li>
 * <li>facility: the facility's ID (manufacturer, type, plant, sequence, wwnn, imageSequence,
 * imageWWNN) and properties;</li>
 * <li>hmcAccess: the access settings of each console;</li>
 * <li>accounts: name, password, groups, and optionally scope, locked and passwordChanged (a
 * date);</li>
 * <li>loggedInWWPNs: the WWPNs of the host ports logged in to the storage system;</li>
 * <li>hardware: the hardware tree; each node has type (the library's class name without NI),
 * id (display ID), children, and properties;</li>
 * <li>arraySites: number, enclosure, daPair, diskClass, capacity (GB), rpm and the number of
 * drives; a drive gives its capacity in MB and its interface rate in Mb/s, an array its drives'
 * capacity in GB.</li>
 * <li>systemEvents: entries of the event log at start: type (the interface nested in
 * NISystemEvent), severity and the parameters as text.</li>
 * </ul>
 * A property is set through the resource's setter of that name (case ignored, a trailing "_"
 * dropped). Values are converted to the setter's type: numbers written as text starting with 0x
 * are hexadecimal, dates are yyyy-MM-dd, options are named by their class name without the
 * option type (e.g. "Online" for NIESSStateOnline), IDs of a storage image by their number.
 * Keys starting with "_" are comments.
 */
final class DataFile {

    private final StorageModel model = new StorageModel();
    private final Map<String, Integer> drivesInEnclosure = new HashMap<String, Integer>();

    private DataFile() {
    }

    static StorageModel load(String resource) {
        try (InputStream in = DataFile.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("no data file " + resource);
            }
            return new DataFile().read(new ObjectMapper().readTree(in));
        } catch (IOException e) {
            throw new IllegalStateException("can't read data file " + resource, e);
        }
    }

    private StorageModel read(JsonNode root) {
        JsonNode f = root.get("facility");
        NIStorageFacilityID facilityID = new NIStorageFacilityID(f.get("manufacturer").asText(), f.get("type").asText(),
            f.get("plant").asText(), f.get("sequence").asText(), number(f.get("wwnn")), f.get("imageSequence").asText(),
            number(f.get("imageWWNN")));
        NISFPowerControlMode mode = (NISFPowerControlMode) convert(f.get("powerControlMode"), NISFPowerControlMode.class);
        model.facility = new NIStorageFacilityImpl(facilityID, f.get("model").asText(), f.get("userName").asText(),
            f.get("userDescription").asText(), 0, mode, mode, f.get("powerState").asInt(), new String[0], new String[0],
            f.get("zSeriesPowerControl").asBoolean(), facilityID.getManufacturePlant() + facilityID.getSequence());
        apply(model.facility, f, "manufacturer", "type", "plant", "sequence", "wwnn", "imageSequence", "imageWWNN", "model",
            "userName", "userDescription", "powerControlMode", "powerState", "zSeriesPowerControl");

        model.plex = new NIStoragePlexImpl();
        apply(model.plex, root.get("plex"));
        model.ess = new NIESSImpl(facilityID.getESS());
        apply(model.ess, root.get("ess"));
        model.machineSignature = root.get("machineSignature").asText();
        apply(model.loginMessage, root.get("loginMessage"));
        for (JsonNode access : root.get("hmcAccess")) {
            NIHMCAccessImpl hmcAccess = new NIHMCAccessImpl();
            apply(hmcAccess, access);
            model.hmcAccess.put(hmcAccess.getHMC(), hmcAccess);
        }

        JsonNode policy = root.get("localPolicy");
        model.localPolicy = new NILocalAuthenticationPolicyImpl(new NIAuthenticationPolicyID(policy.get("name").asText()));
        model.localPolicy.setActive(true);
        apply(model.localPolicy, policy, "name");
        for (JsonNode a : root.get("accounts")) {
            Account account = new Account();
            account.name = a.get("name").asText();
            account.password = a.get("password").asText();
            List<String> groups = new ArrayList<String>();
            a.get("groups").forEach(group -> groups.add(group.asText()));
            account.groups = groups.toArray(new String[0]);
            account.scope = a.has("scope") ? a.get("scope").asText() : "PUBLIC";
            account.locked = a.path("locked").asBoolean(false);
            if (a.has("passwordChanged")) {
                account.passwordChanged = (Date) convert(a.get("passwordChanged"), Date.class);
            }
            model.accounts.put(account.name, account);
        }
        for (JsonNode wwpn : root.get("loggedInWWPNs")) {
            model.loggedInWWPNs.add(number(wwpn));
        }

        model.hardware = (NIStorageSystemImpl) hardware(root.get("hardware"));
        for (JsonNode site : root.get("arraySites")) {
            arraySite(site);
        }
        for (NIStorageEnclosureImpl enclosure : model.hardware(NIStorageEnclosureImpl.class)) {
            enclosure.setNumberOfDrives(enclosure.getChildren().size());
        }
        for (JsonNode event : root.path("systemEvents")) {
            List<Object> params = new ArrayList<Object>();
            event.get("params").forEach(param -> params.add(param.isNull() ? null : param.asText()));
            try {
                model.systemEvent(Class.forName(NISystemEvent.class.getName() + "$" + event.get("type").asText()),
                    event.get("severity").asInt(), params.toArray());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("unknown system event type " + event.get("type"), e);
            }
        }
        return model;
    }

    /**
     * Builds a part of the hardware tree and its children.
     */
    private NIHardwareResourceImpl hardware(JsonNode node) {
        String type = node.get("type").asText();
        String displayID = node.get("id").asText();
        NIHardwareResourceImpl resource;
        try {
            Class<?> c = Class.forName("com.ibm.storage.ess.ni.resource.NI" + type + "Impl");
            NIHardwareResourceID id = "HMC".equals(type) ? new NIHMCID(model.essID(), displayID)
                : "StorageSystem".equals(type) ? new NIStorageSystemID(model.facilityID(), displayID)
                : new NIHardwareResourceID(model.essID(), displayID);
            resource = (NIHardwareResourceImpl) c.getConstructor(NIHardwareResourceID.class).newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("unknown hardware type " + type, e);
        }
        resource.setState(0);
        resource.setCallHomeEvents(new ArrayList<Object>());
        resource.setCustomerNotifyEvents(new ArrayList<Object>());
        resource.setChildren(new ArrayList<Object>());
        apply(resource, node, "type", "id", "children");
        for (JsonNode child : node.path("children")) {
            addChild(resource, hardware(child));
        }
        return resource;
    }

    @SuppressWarnings("unchecked")
    private static void addChild(NIHardwareResourceImpl parent, NIHardwareResourceImpl child) {
        parent.getChildren().add(child);
        List<String> ids = new ArrayList<String>();
        for (Object c : parent.getChildren()) {
            ids.add(((NIHardwareResourceImpl) c).getID().getDisplayID());
        }
        parent.setChildrenIdList(ids.toArray(new String[0]));
    }

    /**
     * Adds an array site, its drives (to its enclosure) and its array, which is not yet assigned
     * to a pool and has no RAID level.
     */
    private void arraySite(JsonNode site) {
        NIESSID ess = model.essID();
        int number = site.get("number").asInt();
        String enclosureID = site.get("enclosure").asText();
        NIHardwareResourceImpl enclosure = model.hardware(enclosureID);
        int enclosureNumber = Integer.parseInt(enclosureID.substring(9, enclosureID.length() - 1));
        int rack = enclosureID.charAt(5) - '0';
        int drives = site.get("drives").asInt();
        List<String> serials = new ArrayList<String>();
        for (int i = 0; i < drives; i++) {
            int slot = drivesInEnclosure.merge(enclosureID, 1, Integer::sum);
            NIStorageDriveImpl drive = (NIStorageDriveImpl) hardware(new ObjectMapper().createObjectNode()
                .put("type", "StorageDrive").put("id", "MK1-R" + rack + "-E" + enclosureNumber + "-D" + slot));
            drive.setSerial(String.format("DD%02d%04d", number, slot));
            drive.setLocationCode(enclosure.getLocationCode() + "-D" + slot);
            drive.setArray(new NIMArrayID(ess, number));
            drive.setDiskCapacity(site.get("capacity").asLong() * 1000);
            drive.setDiskClass(site.get("diskClass").asInt());
            drive.setRPM(site.get("rpm").asLong());
            drive.setFirmwareLevel("B3C1");
            drive.setFormFactor(2);
            drive.setInterfaceType(0);
            drive.setInterfaceRate(12000);
            drive.setUsage(1);
            addChild(enclosure, drive);
            serials.add(drive.getSerial());
        }
        NIArraySiteImpl arraySite = new NIArraySiteImpl(new NIArraySiteID(ess, number));

        NIMArrayImpl array = new NIMArrayImpl(new NIMArrayID(ess, number));
        array.setArraySiteID(arraySite.getID());
        NIArraySiteConfigurationImpl configuration = new NIArraySiteConfigurationImpl();
        configuration.setNumDDMs(drives);
        array.setArraySiteConfiguration(configuration);
        array.setConfigState(2);
        array.setDataState(0);
        array.setDeviceAdapterPairID(new NIDeviceAdapterPairID(ess, site.get("daPair").asInt()));
        array.setDiskCapacity(site.get("capacity").asInt());
        array.setDiskClass(site.get("diskClass").asInt());
        array.setDiskRPM(site.get("rpm").asInt());
        array.setDiskSerialNumbers(serials.toArray(new String[0]));
        array.setRankGroup(-1);
        array.setSerialNumber(String.format("AS%02d%s", number, model.essID().getSequence()));
        model.arrays.put(number, array);
    }

    /**
     * Sets the properties of the JSON object through the bean's setters.
     */
    private void apply(Object bean, JsonNode properties, String... skip) {
        Set<String> skipped = new HashSet<String>(Arrays.asList(skip));
        for (Map.Entry<String, JsonNode> field : properties.properties()) {
            String key = field.getKey();
            if (skipped.contains(key) || key.startsWith("_") || key.equals("comment")) {
                continue;
            }
            String name = "set" + (key.endsWith("_") ? key.substring(0, key.length() - 1) : key);
            Method setter = null;
            for (Method method : bean.getClass().getMethods()) {
                if (method.getName().equalsIgnoreCase(name) && method.getParameterCount() == 1) {
                    setter = method;
                }
            }
            if (setter == null) {
                throw new IllegalStateException("no property " + key + " in " + bean.getClass().getSimpleName());
            }
            try {
                setter.invoke(bean, convert(field.getValue(), setter.getParameterTypes()[0]));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't set " + key + " of " + bean.getClass().getSimpleName(), e);
            }
        }
    }

    private Object convert(JsonNode value, Class<?> type) {
        try {
            if (type == String.class) {
                return value.asText();
            }
            if (type == int.class || type == Integer.class) {
                return (int) number(value);
            }
            if (type == long.class || type == Long.class) {
                return number(value);
            }
            if (type == float.class || type == Float.class) {
                return (float) value.asDouble();
            }
            if (type == double.class || type == Double.class) {
                return value.asDouble();
            }
            if (type == boolean.class || type == Boolean.class) {
                return value.asBoolean();
            }
            if (type == Date.class || type == Calendar.class) {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(value.asText());
                if (type == Date.class) {
                    return date;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            }
            if (type == InetAddress.class) {
                return InetAddress.getByName(value.asText());
            }
            if (type == com.ibm.storage.ess.ni.application.resource.hardware.NIHardwareLocation.class) {
                NIHardwareLocationImpl location = new NIHardwareLocationImpl();
                location.setRackNumber(value.asInt());
                return location;
            }
            if (type.getName().startsWith("com.ibm.storage.ess.ni.option.")) {
                return Class.forName(type.getName() + value.asText()).getField("Option").get(null);
            }
            if (NIResourceID.class.isAssignableFrom(type)) {
                return type.getConstructor(NIESSID.class, int.class).newInstance(model.essID(), (int) number(value));
            }
        } catch (ReflectiveOperationException | ParseException | IOException e) {
            throw new IllegalStateException("can't read " + value + " as " + type.getSimpleName(), e);
        }
        throw new IllegalStateException("can't read " + value + " as " + type.getSimpleName());
    }

    /**
     * @return the number, which may be written as text in hexadecimal starting with 0x
     */
    private static long number(JsonNode value) {
        String text = value.asText();
        return text.startsWith("0x") ? Long.parseUnsignedLong(text.substring(2), 16) : value.asLong();
    }
}
