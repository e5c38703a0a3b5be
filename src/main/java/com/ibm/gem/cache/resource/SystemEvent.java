package com.ibm.gem.cache.resource;

import com.ibm.evo.json.JSONAble;
import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.logic.systemevent.beans.SystemEventPropertiesBean;
import com.ibm.gem.msg.GemBundles;
import com.ibm.storage.ess.ni.application.resource.NISystemEvent;
import com.ibm.storage.ess.ni.identifiers.NISystemEventID;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * System Event class
 *
 */
public class SystemEvent extends JSONAble {

    private static final long serialVersionUID = 1L;

    /**
     * Event severities; the chosen value is serialized as it is and handed unchanged to
     * SystemEventPropertiesBean.
     */
    public enum Severity {
        unknown,
        error,
        warning,
        inactive_error,
        inactive_warning,
        info;
    }

    /**
     * Category of the resource an event concerns, chosen from the event type by getLocationType;
     * the constant name forms the suffix of the bundle key event.location.<name>, so renaming a
     * constant needs a matching bundle entry.
     */
    public enum LocationType {
        array,
        pool,
        volume,
        lss,
        cluster,
        host,
        hostport,
        resourcescope,
        user,
        authenticationpolicy,
        storagesystem,
        rack,
        node,
        hmc,
        hmcDomain,
        ioport,
        drive,
        bsm,
        ups,
        dapair,
        ioenclosure,
        hacard,
        storageenclosure,
        encryptionpolicy,
        flashcopy,
        remotepath,
        remoterelationship,
        gmsession,
        performancemetrics,
        login,
        event,
        unknown;
    }

    /**
     * Event identifier; it is serialized and wrapped into NISystemEventID, and a negative value
     * hides the event in isDisplayed, which unboxes it and so needs it non-null.
     */
    @JSONSerializable
    private Integer id;
    @JSONSerializable
    private Severity severity;  // severity
    /**
     * Drives every bundle key (systemevent.<type>...) and every type classification switch, so it
     * must be non-null whenever those run.
     */
    private SystemEventType eventType;     // system event type
    /**
     * Derived once from eventType in the constructors; setEventType leaves it unchanged.
     */
    private LocationType locationType;
    /**
     * Resource identifier that becomes argument 0 of the location message.
     */
    private String eventLocationID;      // event location id
    /**
     * Milliseconds since the epoch taken from the constructor's Calendar, so the Calendar's own
     * time zone is not kept; formatting applies the session offset instead.
     */
    private long eventTimeStamp;         // event timestamp in milliseconds
    /**
     * Positional message arguments whose order decides which placeholder each fills; the
     * constructors and accessors share the array reference rather than copying it.
     */
    private Object[] parameters;         // event parameters
    /**
     * Set by the constructor or setAutoDeactivated; true at construction forces modifiable to
     * false.
     */
    private boolean isAutoDeactivated;   // flag to indicate if the event was deactivated automatically
    /**
     * Computed at construction as canMarkInactive() and not auto-deactivated; no setter recomputes
     * it later.
     */
    @JSONSerializable
    private boolean modifiable;          // flag to indicate if the event is modifiable or not

    // Temporary JSON serialize fields
    @JSONSerializable
    private String type;
    @JSONSerializable
    private String location;
    @JSONSerializable
    private String timeStamp;
    @JSONSerializable
    private String description;
    @JSONSerializable
    private String longDescription;

    /**
     * Builds an event and derives locationType and modifiable from eventType, so eventType must be
     * non-null (a switch on a null enum throws NullPointerException), as must the Calendar.
     * Example: array_overdriven with isAutoDeactivated false gives location type array and
     * modifiable true; the same event auto-deactivated gives modifiable false.
     */
    public SystemEvent(int eventId, SystemEventType eventType, Severity eventSeverity,
                    Calendar eventTimeStamp, String eventLocationID, Object[] parameters,
                    boolean isAutoDeactivated) {
        this.id = eventId;
        this.eventType = eventType;
        this.severity = eventSeverity;
        this.eventTimeStamp = eventTimeStamp.getTimeInMillis();
        this.eventLocationID = eventLocationID;
        this.parameters = parameters;
        this.locationType = getLocationType(eventType);
        this.isAutoDeactivated = isAutoDeactivated;
        // Must come after the eventType assignment because canMarkInactive switches on
        // this.eventType.
        this.modifiable = canMarkInactive() && !isAutoDeactivated;
    }

    /**
     * Copies the stored values field by field and shares the parameters array; modifiable is
     * recomputed from the copied type and flag rather than copied, and the JSON text fields are
     * not assigned.
     */
    public SystemEvent(SystemEvent event) {
        this.id = event.id;
        this.severity = event.severity;
        this.eventType = event.eventType;
        this.locationType = event.locationType;
        this.eventTimeStamp = event.eventTimeStamp;
        this.eventLocationID = event.eventLocationID;
        this.parameters = event.parameters;
        this.isAutoDeactivated = event.isAutoDeactivated;
        this.modifiable = canMarkInactive() && !isAutoDeactivated;
    }

    /**
     * Resolves the type, location and description texts for this object
     */
    public void getTextResources() {

        // The effective locale is fetched once so all three lookups use the same one; each lookup
        // builds its own insert array.
        Locale locale = UserSession.getEffectiveLocale();

        getTypeText(locale);
        getLocationText(locale);
        getDescriptionText(locale);
    }

    /**
     * Resolves the type, long description, fix procedure and location texts in the effective
     * locale and packs them, with id, severity and both the raw and the fully formatted timestamp,
     * into a new bean.
     */
    public SystemEventPropertiesBean getPropertiesBean() {

        Locale locale = UserSession.getEffectiveLocale();
        // One insert array feeds the type, long description and fix procedure messages, so all
        // three see the same parameter strings.
        String[] insertFields = getInsertFields(locale);

        String typeTextKey = getTypeTextKey();
        // The key is systemevent.<type>, for example systemevent.volume_created; a missing entry
        // yields "-".
        String typeText = GemBundles.getStringWithDefault(GemBundles.Monitor,
                                                          locale,
                                                          typeTextKey,
                                                          "-",
                                                          (Object[])insertFields);
        String longDescText = GemBundles.getStringWithDefault(GemBundles.Monitor,
                                                              locale,
                                                              typeTextKey + ".longDesc",
                                                              "-",
                                                              (Object[])insertFields);
        // Unlike the other texts, a missing fix procedure falls back to an empty text rather than
        // "-".
        String fixProcedureText = GemBundles.getStringWithDefault(GemBundles.Monitor,
                                                                  locale,
                                                                  typeTextKey + ".fixProcedure",
                                                                  "",
                                                                  (Object[])insertFields);
        // The location uses its own argument array, with the location ID first and the raw
        // parameters after it, not the converted insert fields.
        String locationText = getLocationText(locale);

        // create properties bean
        String longFormattedTimeStamp  = toDojoDate(eventTimeStamp, "full");
        // The fifth argument is the literal "-"; the bean receives the raw millisecond timestamp
        // alongside its full formatted text.
        SystemEventPropertiesBean bean = new SystemEventPropertiesBean(this.id,
                                                                       this.severity,
                                                                       typeText,
                                                                       locationText,
                                                                       "-",
                                                                       longFormattedTimeStamp,
                                                                       this.eventTimeStamp,
                                                                       longDescText,
                                                                       fixProcedureText);

        return bean;
    }

    /**
     * Converts each parameter with getParameterText into an array one slot longer than the
     * parameters, leaving the last slot null. Example: parameters {"V1", 5} give {"V1", "5",
     * null}, and a null parameters array gives {null}.
     */
    private String[] getInsertFields(Locale locale) {
        int numFields = 1;
        if (parameters != null) {
            numFields += parameters.length;
        }
        String[] insertFields = new String[numFields];

        // add parameters
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                // Index i here is placeholder i in the type, description and long description
                // messages.
                insertFields[i] = getParameterText(parameters[i], locale);
            }
        }

        return insertFields;
    }

    /**
     * Convert a time stamp in milliseconds to a date string for the browser locale of the current session.
     *
     *   - "short" - formatted with the short pattern mapped to the browser locale.
     *   - any other format - formatted as "EEE, MMM d, yyyy, hh:mm:ss a" followed by
     *     the time zone id, for example:
     *
     *       Thu, Jan 9, 2014, 11:24:54 AM GMT-06:00
     *
     * If no short pattern is mapped to the browser locale, the date is formatted
     * as ISO 8601 instead. The time zone is derived from the session's time zone offset.
     *
     * @param eventTimestamp the event time stamp
     * @param format the format type; short/full
     * @return the formatted date string according to the format
     */
    public static String toDojoDate(long eventTimestamp, String format) {

        // The pattern map and formatter are rebuilt on every call, so nothing is cached between
        // calls.
        String dateStr = "";
        String fullF = "EEE, MMM d, yyyy, hh:mm:ss a";
        String iso8601Pattern = "yyyy-MM-dd'T'HH:mm:ssZ";

        // Keys are lowercased Locale.toString() forms such as en_us, and the lookup is exact, so a
        // browser locale like de or en_gb has no entry and is formatted as ISO 8601.
        Map<String, String> locale2ShortPatternMap = new HashMap<String, String>();
        // short date format patterns per browser locale
        locale2ShortPatternMap.put("en", "dd/MM/yyyy HH:mm:ss");
        locale2ShortPatternMap.put("en_in", "dd-MM-yyyy HH:mm:ss");
        locale2ShortPatternMap.put("en_za", "yyyy/MM/dd HH:mm:ss");
        locale2ShortPatternMap.put("en_us", "MM/dd/yy hh:mm:ss a");
        locale2ShortPatternMap.put("fr", "dd/MM/yyyy HH:mm:ss");
        locale2ShortPatternMap.put("ja", "yyyy/MM/dd HH:mm:ss");
        locale2ShortPatternMap.put("zh_cn", "yyyy-MM-dd HH:mm:ss");


        // determine the short pattern for the browser locale
        UserSession session = UserSession.getInstance();

        // Locale.toString joins language and country with an underscore, so en_US becomes en_us
        // after lowercasing.
        String locale = session.getBrowserLocale().toString().toLowerCase();
        String localizedPattern = locale2ShortPatternMap.get(locale);

        // Offset in minutes, parsed from the attribute's string form; it stays 0 when the
        // attribute is absent, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int rawOffset = 0; // standard offset in minutes
        if (session != null && session.attr(UserSession.Key.TimezoneOffset)!=null) {
            rawOffset = Integer.valueOf(session.attr(UserSession.Key.TimezoneOffset).toString());
        }
        // The offset's sign is inverted and only whole hours are kept: 360 gives GMT-6 (reported
        // by getID as GMT-06:00), while -330 gives GMT+5 because integer division drops the
        // remaining 30 minutes.
        TimeZone timeZone = TimeZone.getTimeZone("GMT" + ((rawOffset<0) ? "+":"") + String.valueOf(-rawOffset/60));

        SimpleDateFormat sdf = null;
        // Without a mapped pattern the format argument is ignored and ISO 8601 with a numeric zone
        // is produced, for example 2014-01-09T11:24:54-0600.
        if (localizedPattern == null) {
            sdf = new SimpleDateFormat(iso8601Pattern, session.getLocale());
            sdf.setTimeZone(timeZone);
            dateStr = sdf.format(new Date(eventTimestamp));
        } else {
            // Only the exact string short selects the locale pattern; null or any other value
            // takes the full branch.
            if (format != null && "short".equals(format)) {
                sdf = new SimpleDateFormat(localizedPattern, session.getLocale());
                sdf.setTimeZone(timeZone);
                dateStr = sdf.format(new Date(eventTimestamp));
            } else {
                // Day and month names follow session.getLocale(), which can differ from the
                // browser locale used to choose the pattern.
                sdf = new SimpleDateFormat(fullF, session.getLocale());
                sdf.setTimeZone(timeZone);
                dateStr = sdf.format(new Date(eventTimestamp)) + " " + timeZone.getID();

            }
        }

        return dateStr;
    }

    /**
     * Strings pass through, Integers use toString, and enums are localized through
     * getEnumTypeText; any other type, including null, Long or Double, yields an empty text.
     */
    public static String getParameterText(Object parameter, Locale locale) {

        String result = "";
        if (parameter instanceof String) {
            result = ((String)parameter);
        } else if (parameter instanceof Integer) {
            result = ((Integer)parameter).toString();
        } else if (parameter instanceof Enum<?>) {
            result = getEnumTypeText(((Enum)parameter), locale);
        }

        return result;
    }

    /**
     * Looks up <canonical enum class name>.<constant name> in the Enum bundle with null as the
     * default; a constant whose toString is unknown, in any letter case, returns the global
     * unknown text instead.
     */
    private static String getEnumTypeText(Enum eType, Locale locale) {
        if (!"unknown".equalsIgnoreCase(eType.toString())) {
            return GemBundles.getStringWithDefault(GemBundles.Enum,
                                                   locale,
                                                   eType.getClass().getCanonicalName() + "." + eType.name(),
                                                   null);
        } else {
            return getUnknownText();
        }
    }

    /**
     * Reads global.unknown from the Global bundle; getEnumTypeText uses it for enum constants
     * named unknown.
     */
    public static String getUnknownText() {
        return GemBundles.getStringWithDefault(GemBundles.Global,
                                               "global.unknown");
    }

    /**
     * Maps each event type to its resource category by fixed case groups; any type not listed,
     * such as unknown_event, falls to LocationType.unknown, and a null argument throws
     * NullPointerException.
     */
    public static LocationType getLocationType(SystemEventType evtType) {
        switch(evtType) {

            case array_installed:
            case array_removed:
            case array_configured:
            case array_configured_singleSpare:
            case array_assigned:
            case array_unassigned:
            case array_state_changed:
            case array_capacity_changed:
            case array_overdriven:
                return LocationType.array;

            case pool_created:
            case pool_deleted:
            case pool_merged:
            case pool_renamed:
            case pool_tse_repository_added:
            case pool_tse_repository_removed:
            case pool_ese_repository_added:
            case pool_ese_repository_removed:
            case pool_ese_repository_resized:
            case pool_capacity_status_changed:
            case pool_overprovisioned_capacity_status_changed:
            case pool_tse_repository_capacity_status_changed:
            case pool_overprovisioned_tse_repository_capacity_status_changed:
            case pool_ese_repository_capacity_status_changed:
            case pool_overprovisioned_ese_repository_capacity_status_changed:
            case pool_capacity_limit_modified:
            case pool_threshold_modified:
            case pool_tse_repository_threshold_modified:
            case pool_ese_repository_threshold_modified:
            case pool_capacity_changed:
            case pool_easy_tier_enabled:
            case pool_easy_tier_disabled:
                return LocationType.pool;

            case volume_created:
            case volume_deleted:
            // Alias, mapping, migration and Global Mirror session membership events on volumes all
            // count as volume events.
            case alias_created_for_base_volume:
            case alias_removed_for_base_volume:
            case volume_renamed:
            case volume_expanded:
            case volume_state_changed:
            case volume_redistribute_started:
            case volume_reinitialize_started:
            case volume_reinitialize_complete:
            case volume_migration_started:
            case volume_capacity_migration_or_redistribution_finished:
            case volume_volser_changed:
            case volume_type_modified:
            case volume_resource_scope_modified:
            case volume_performance_policy_modified:
            case volume_mapped_to_cluster:
            case volume_unmapped_from_cluster:
            case grouped_volume_mapped_to_host:
            case volume_mapped_to_host:
            case grouped_volume_unmapped_from_host:
            case volume_unmapped_from_host:
            case san_boot_volume_mapped_to_host:
            case san_boot_volume_unmapped_from_host:
            case grouped_volume_mapped_to_unmapped_host_port:
            case volume_mapped_to_unmapped_host_port:
            case grouped_volume_unmapped_from_unmapped_host_port:
            case volume_unmapped_from_unmapped_host_port:
            case volume_lun_mapping_modified:
            case volume_migration_update:
            case ese_volume_allocated_capacity_changed:
            case tse_volume_allocated_capacity_changed:
            case volume_assigned_to_gm_session:
            case volume_unassigned_to_gm_session:
            case volume_gm_session_status_changed:
                return LocationType.volume;

            case lss_created:
            case lss_ssid_modified:
            case lss_deleted:
            case lss_copy_services_attributes_modified:
            case lss_resource_scope_modified:
            case lss_assigned_to_gm_session:
            case lss_unassigned_from_gm_session:
                return LocationType.lss;

            case cluster_created:
            case cluster_state_changed:
            case cluster_renamed:
            case cluster_deleted:
                return LocationType.cluster;

            case host_created:
            case host_state_changed:
            case host_renamed:
            case host_deleted:
            case host_assigned_to_cluster:
            case host_unassigned_from_cluster:
            case host_io_port_mask_modified:
                return LocationType.host;

            case unassigned_host_port_created:
            case unassigned_host_port_modified:
            case unassigned_host_port_deleted:
            case unassigned_host_port_assigned_to_host:
            case host_port_assigned_to_host:
            case host_port_unassigned_from_host:
            case host_port_state_changed:
                return LocationType.hostport;


            case resource_scope_created:
            case resource_scope_copy_services_enablement_modified:
            case resource_scope_copy_services_enablement_modified_empty_global:
            case resource_scope_copy_services_enablement_modified_empty_passthru:
            case resource_scope_copy_services_enablement_modified_empty_global_passthru:
            case resource_scope_global_mirror_settings_modified:
            case resource_scope_deleted:
                return LocationType.resourcescope;

            case user_created:
            case user_deleted:
            case user_logged_in:
            case user_logged_out:
            case user_password_expired:
            case user_login_failed:
            case user_login_failed_and_locked:
            case user_role_modified:
            case user_resource_scope_modified:
            case user_password_modified:
            case user_locked:
            case user_unlocked:
            case user_disconnected:
                return LocationType.user;

            case remote_authentication_policy_created:
            case remote_authentication_policy_created_no_url:
            case remote_authentication_policy_created_one_url:
            case authentication_policy_tested:
            case authentication_policy_activated:
            case remote_authentication_policy_settings_modified:
            case authentication_policy_renamed:
            case remote_authentication_policy_deleted:
            case local_authentication_policy_password_settings_modified:
            case remote_authentication_policy_mapping_added_extgroup_to_role:
            case remote_authentication_policy_mapping_added_extuser_to_role:
            case remote_authentication_policy_mapping_added_extgroup_to_scope:
            case remote_authentication_policy_mapping_added_extuser_to_scope:
            case remote_authentication_policy_mapping_removed_extgroup_to_role:
            case remote_authentication_policy_mapping_removed_extuser_to_role:
            case remote_authentication_policy_mapping_removed_extgroup_to_scope:
            case remote_authentication_policy_mapping_removed_extuser_to_scope:
            case local_authentication_policy_reset:
            case local_authentication_policy_resynchronized:
            case authentication_policy_state_changed:
                return LocationType.authenticationpolicy;

            // System-wide settings, licensing, restarts and encryption key events all map to
            // storagesystem.
            case storage_system_renamed:
            case storage_system_state_changed:
            case power_control_mode_modified:
            case essnet_copy_services_settings_modified:
            case ibm_i_serial_number_modified:
            case easy_tier_mode_modified:
            case io_priority_manager_mode_modified:
            case licensed_feature_key_applied:
            case licensed_feature_key_applied_by_capacity:
            case warmstart:
            case quickstart:
            case encryption_policy_key_labels_modified:
            case recovery_key_state_changed:
            case key_group_enabled:
            case key_group_diabled:
            case encryption_certificate_updated:
                return LocationType.storagesystem;

            case rack_state_changed:
                return LocationType.rack;

            case node_state_changed:
            case node_code_level_updated:
            case node_replaced:
                return LocationType.node;

            case hmc_state_changed:
            case hmc_code_level_updated:
            case hmc_vpn_state_modified:
            case hmc_ssh_command_line_access_modified:
            case hmc_service_management_console_access_modified:
            case hmc_modem_access_modified:
            case hmc_replaced:
                return LocationType.hmc;

            // Call-home and customer notification events are attributed to the HMC domain rather
            // than to a single hmc.
            case hmc_call_home_complete:
            case hmc_customer_notification:
                return LocationType.hmcDomain;

            case io_port_topology_modified:
            case io_port_state_changed:
            case io_port_overdriven:
                return LocationType.ioport;

            case drive_state_changed:
            case drive_replaced:
                return LocationType.drive;

            case bsm_state_changed:
            case bsm_replaced:
                return LocationType.bsm;

            case ups_state_changed:
            case ups_replaced:
                return LocationType.ups;

            case da_card_state_changed:
            case da_card_replaced:
                return LocationType.dapair;

            case io_enclosure_state_changed:
            case io_enclosure_replaced:
                return LocationType.ioenclosure;

            case ha_card_state_changed:
            case ha_card_replaced:
                return LocationType.hacard;

            case storage_enclosure_state_changed:
            case storage_enclosure_replaced:
                return LocationType.storageenclosure;

            // Key manager events are filed under encryptionpolicy.
            case key_manager_created:
            case key_manager_state_changed:
            case key_manager_deleted:
                return LocationType.encryptionpolicy;

            case flashcopy_established:
            case flashcopy_resynchronized:
            case flashcopy_reversed:
            case flashcopy_relationship_unfrozen:
            case flashcopy_relationship_completed:
            case flashcopy_relationship_state_changed:
            case flashcopy_relationship_out_of_sync_tracks_changed:
            case flashcopy_relationship_withdrawn:
                return LocationType.flashcopy;

            case remote_path_created:
            case remote_path_state_changed:
            case remote_path_deleted:
                return LocationType.remotepath;

            case remote_relationship_established:
            case remote_relationship_state_changed:
            case remote_relationship_paused:
            case remote_relationship_resumed:
            case remote_relationship_frozen:
            case remote_relationship_unfrozen:
            case remote_relationship_failover:
            case remote_relationship_failback:
            case remote_relationship_out_of_sync_tracks_changed:
            case remote_relationship_withdrawn:
                return LocationType.remoterelationship;

            case gm_session_created:
            case gm_session_deleted:
            case gm_master_created:
            case gm_master_paused:
            case gm_master_resumed:
            case gm_master_rpo_time_changed:
            case gm_master_successful_cg_percentage_changed:
            case gm_master_copy_state_changed:
            case gm_master_deleted:
                return LocationType.gmsession;

            case performance_metrics_updated:
                return LocationType.performancemetrics;

            case event_lost:
            case event_trimmed:
            case event_trimming_pending:
                return LocationType.event;

            case login_message_setting:
                return LocationType.login;

            default:
                return LocationType.unknown;
        }
    }

    /**
     * Returns if this system event is intended to be displayed on the GUI or not
     * This function is evaluated manually for each SystemEventType
     *
     * @return - true - must be displayed on GUI
     *         - false - not to be displayed on GUI
     */
    public boolean isDisplayed() {
        // Negative ids return before the type is checked, and a null id throws
        // NullPointerException on unboxing. Example: id -3 of type volume_created is hidden, id 7
        // of that type is shown, and id 7 of type user_logged_in is hidden.
        boolean attributeDisplayed = false;

        // System events with negative ids are not displayed
        if (id.intValue() < 0) {
            return false;
        } else {
            attributeDisplayed = true;
        }

        // refine as some event types are not intended to be displayed on the GUI
        switch (eventType) {
            // From here on the id is non-negative and the result depends only on the type; each
            // listed type is hidden.
            case array_unassigned:
            case array_capacity_changed:
                attributeDisplayed = false;
                break;

            // Only these capacity events are hidden; the overprovisioned status variants and
            // pool_ese_repository_resized stay visible.
            case pool_capacity_status_changed:
            case pool_tse_repository_capacity_status_changed:
            case pool_ese_repository_capacity_status_changed:
            case pool_capacity_changed:
                attributeDisplayed = false;
                break;

            case volume_migration_update:
            case ese_volume_allocated_capacity_changed:
            case tse_volume_allocated_capacity_changed:
                attributeDisplayed = false;
                break;

            case user_logged_in:
            case user_logged_out:
                attributeDisplayed = false;
                break;

            // Most authentication policy events are hidden, but authentication_policy_activated,
            // local_authentication_policy_password_settings_modified and
            // local_authentication_policy_reset are not listed and stay visible.
            case remote_authentication_policy_created:
            case remote_authentication_policy_created_no_url:
            case remote_authentication_policy_created_one_url:
            case authentication_policy_tested:
            case remote_authentication_policy_settings_modified:
            case authentication_policy_renamed:
            case remote_authentication_policy_deleted:
            case remote_authentication_policy_mapping_added_extgroup_to_role:
            case remote_authentication_policy_mapping_added_extuser_to_role:
            case remote_authentication_policy_mapping_added_extgroup_to_scope:
            case remote_authentication_policy_mapping_added_extuser_to_scope:
            case remote_authentication_policy_mapping_removed_extgroup_to_role:
            case remote_authentication_policy_mapping_removed_extuser_to_role:
            case remote_authentication_policy_mapping_removed_extgroup_to_scope:
            case remote_authentication_policy_mapping_removed_extuser_to_scope:
            case local_authentication_policy_resynchronized:
            case authentication_policy_state_changed:
                attributeDisplayed = false;
                break;

            case rack_state_changed:
                attributeDisplayed = false;
                break;


            case io_port_overdriven:
                attributeDisplayed = false;
                break;

            // bsm events are hidden, while ups events of the same kind stay visible.
            case bsm_state_changed:
            case bsm_replaced:
                attributeDisplayed = false;
                break;

            case performance_metrics_updated:
                attributeDisplayed = false;
                break;

            // flashcopy out of sync track count changes are not displayed on GUI
            case flashcopy_relationship_out_of_sync_tracks_changed:
                attributeDisplayed = false;
                break;

            // remote mirror out of sync track count changes are not displayed on GUI
            case remote_relationship_out_of_sync_tracks_changed:
                attributeDisplayed = false;
                break;

            // GM events below
            case gm_master_rpo_time_changed:
                attributeDisplayed = false;
                break;
            case gm_master_successful_cg_percentage_changed:
                attributeDisplayed = false;
                break;

            case login_message_setting:
                attributeDisplayed = false;
                break;

            case unknown_event:
                attributeDisplayed = false;
                break;

            // Every type not listed above, including each ups, drive and cluster event, is shown.
            default:
                attributeDisplayed = true;
                break;
        }

        return attributeDisplayed;
    }

    /**
     * Returns if this system event is for a grouped volume map or unmap event
     * This function is evaluated manually for each SystemEventType
     *
     * @return - true for a grouped volume map or unmap event
     *           - false for any other system event
     */
    public boolean isGrouped() {
        // Only the four grouped_ volume map and unmap types return true; their ungrouped
        // counterparts return false, and eventType must be non-null.
        switch (eventType) {
            case grouped_volume_mapped_to_host:
            case grouped_volume_unmapped_from_host:
            case grouped_volume_mapped_to_unmapped_host_port:
            case grouped_volume_unmapped_from_unmapped_host_port:
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns if this system event by default can be marked as inactive or not
     *
     * @return
     *         - true if it can be marked as inactive
     *         - false, otherwise
     */
    public boolean canMarkInactive() {
        // Only these five types can be marked inactive; together with the auto-deactivation flag
        // this decides modifiable at construction.
        switch (eventType) {

            case array_overdriven:
            case hmc_customer_notification:
            case event_lost:
            case event_trimmed:
            case event_trimming_pending:
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns the flag fixed at construction, not a fresh canMarkInactive() result.
     */
    public boolean isModifiable() {
        return modifiable;
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer("[");
        buffer.append("id = " + this.id + ", ");
        buffer.append("type = " + this.eventType + ", ");
        buffer.append("severity = " + this.severity + ", ");
        buffer.append("timeStamp = " + toDojoDate(this.eventTimeStamp, "short") + ", ");
        buffer.append("locationType = " + this.locationType + ", ");
        buffer.append("location = " + this.eventLocationID + ", ");
        if (this.parameters != null && this.parameters.length > 0) {
            buffer.append("parameters = {");
            for (int i=0; i < this.parameters.length; i++) {
                buffer.append(this.parameters[i]);
                if (i < this.parameters.length -1) {
                    buffer.append(",");
                }
            }
            buffer.append("}");
        }
        buffer.append("isAutoDeactivated = " + this.isAutoDeactivated + ", ");
        buffer.append("modifiable = " + this.modifiable + " ");
        buffer.append("]");
        return buffer.toString();
    }

    public Integer getId() {
        return this.id;
    }

    /**
     * Setting a negative id hides the event in isDisplayed.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Severity getSeverity() {
        return this.severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public SystemEventType getEventType() {
        return this.eventType;
    }

    /**
     * Only the type changes: locationType and modifiable keep the values derived from the old
     * type, while the texts, isDisplayed, isGrouped and canMarkInactive use the new one.
     */
    public void setEventType(SystemEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Base bundle key systemevent.<type name>; the .desc, .longDesc and .fixProcedure keys extend
     * it.
     */
    private String getTypeTextKey() {
        return "systemevent." + this.eventType;
    }

    /**
     * Fills the type message with the converted parameters; an unresolved key gives "-".
     */
    public String getTypeText(Locale locale) {
        return GemBundles.getStringWithDefault(GemBundles.Monitor,
                                               locale,
                                               getTypeTextKey(),
                                               "-",
                                               (Object[])getInsertFields(locale));
    }

    /**
     * Resolves in the session's effective locale on every call; nothing is stored.
     */
    public String getType() {
        return getTypeText(UserSession.getEffectiveLocale());
    }

    /**
     * The message key is event.location.<locationType>, for example event.location.volume. The
     * arguments are the location ID followed by the raw parameters, so parameter i becomes
     * placeholder i+1 here but placeholder i in the type and description texts.
     */
    public String getLocationText(Locale locale) {
        Object[] locationPara;
        if (this.parameters != null) {
            // Example: location V1 with parameters {"pool0", 5} gives {"V1", "pool0", 5}.
            locationPara = new Object[this.parameters.length + 1];
            // insert 'eventLocationID' at first location
            locationPara[0] = this.eventLocationID;
            // insert 'parameters' about the event from second location
            System.arraycopy(this.parameters, 0, locationPara, 1, this.parameters.length);
        } else {
            locationPara = new Object[] { this.eventLocationID };
        }
        return GemBundles.getStringWithDefault(GemBundles.Monitor,
                                               locale,
                                               "event.location." + this.locationType,
                                               "-",
                                               locationPara);
    }

    public String getLocation() {
        return getLocationText(UserSession.getEffectiveLocale());
    }

    /**
     * Raw milliseconds as stored at construction, without any session offset.
     */
    public long getEventTimeStamp() {
        return this.eventTimeStamp;
    }

    /**
     * Short form in the browser locale's pattern, or ISO 8601 when that locale has no mapped
     * pattern.
     */
    public String getTimeStamp() {
        return toDojoDate(this.eventTimeStamp, "short");
    }

    /**
     * Same insert arguments as the type text, under the .desc key.
     */
    public String getDescriptionText(Locale locale) {
        return GemBundles.getStringWithDefault(GemBundles.Monitor,
                                               locale,
                                               getTypeTextKey() + ".desc",
                                               "-",
                                               (Object[])getInsertFields(locale));
    }

    public String getDescription() {
        return getDescriptionText(UserSession.getEffectiveLocale());
    }

    /**
     * Same lookup as the long description in getPropertiesBean, under the .longDesc key.
     */
    public String getLongDescriptionText(Locale locale) {
        return GemBundles.getStringWithDefault(GemBundles.Monitor,
                                               locale,
                                               getTypeTextKey() + ".longDesc",
                                               "-",
                                               (Object[])getInsertFields(locale));
    }

    public String getLongDescription() {
        return getLongDescriptionText(UserSession.getEffectiveLocale());
    }

    /**
     * Wraps the id in a new NISystemEventID on each call.
     */
    public NISystemEventID getNISystemEventID() {
        return new NISystemEventID(this.id);
    }

    public boolean isAutoDeactivated(){
        return this.isAutoDeactivated;
    }

    /**
     * Does not recompute modifiable, which was fixed at construction.
     */
    public void setAutoDeactivated(boolean isAutoDeactivated){
        this.isAutoDeactivated = isAutoDeactivated;
    }

    /**
     * Returns the stored array itself, so changing its elements alters later texts.
     */
    public Object[] getParameters() {
        return this.parameters;
    }

    /**
     * Stores the given array reference; later text lookups and toString use it.
     */
    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Takes the event class name and keeps the part after the last '$', so a nested class
     * a.b.Events$VolumeCreated yields VolumeCreated; a top-level class keeps its fully qualified
     * name, and a null class yields UNKNOWN.
     */
    public static String getSystemEventName(NISystemEvent niEvent) {
        Class<?> eventItfc = niEvent.getEventClass();
        String systemEventName = null;
        if (eventItfc != null) {
            systemEventName = eventItfc.getName();
        }

        if (systemEventName != null && systemEventName.lastIndexOf('$') >= 0) {
            systemEventName = systemEventName.substring(systemEventName.lastIndexOf('$') + 1);
        }

        if (systemEventName == null) {
            systemEventName = "UNKNOWN";
        }
        return systemEventName;
    }
}
