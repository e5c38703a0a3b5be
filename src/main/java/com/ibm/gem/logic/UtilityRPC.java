/*
 * Answers UI calls about the current storage image from the shared cache: version and hardware
 * details for an About view, availability status and the system list, cache refresh, and a
 * launcher hint about unassigned host ports backed by a persistent flag on the default domain's
 * adapter. Most calls read the current storage image container from CacheManager, so the key set
 * through setCurrentStorageImageKey or getSystemAvailabilityData decides which system they
 * describe. The set and clear methods at the end change the same persistent flag that
 * getTaskLauncherData checks.
 */
package com.ibm.gem.logic;

import com.ibm.gem.app.GemApplicationUtils;
import com.ibm.gem.cache.CacheManager;
import com.ibm.gem.cache.HardwareResourceManager;
import com.ibm.gem.cache.SystemAvailabilityManager;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.HostPort;
import com.ibm.gem.cache.resource.HostSystem;
import com.ibm.gem.cache.resource.hardware.HMC;
import com.ibm.gem.cache.resource.hardware.HardwareResource;
import com.ibm.gem.cache.resource.hardware.Rack;
import com.ibm.gem.cache.resource.hardware.StorageSystem;
import com.ibm.gem.essni.ESSNIAdapter;
import com.ibm.gem.events.SystemAvailabilityEvent;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.objects.AboutBean;
import com.ibm.gem.logic.setting.SettingsRPC;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.user.GemUserAuthInfo;
import com.ibm.gem.util.Connection;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilityRPC extends BaseLogic {
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    public static AboutBean getStorageSystemVersion() {
        log.logEntry();

        // The bean starts with only the product and license strings; hardware, version and serial
        // fields are filled only when a current container exists and its hardware resources are
        // populated, otherwise the bean is returned as built here.
        AboutBean aboutBean = new AboutBean(
                GemBundles.getStringWithDefault(GemBundles.Global, "global.storagemanagement"),
                GemBundles.getStringWithDefault(GemBundles.Global, "global.license.ds8k"));

        StorageImageContainer suc = CacheManager.getCurrentStorageImageContainer();
        Connection.GuiMode mode = Connection.getMode();
        String vrmf = GemApplicationUtils.getVRMF();

        if (suc != null) {
            List<Class<?>> HARDWARE_RESOURCE_TYPES = Arrays.asList(HardwareResource.class);
            boolean isHardwarePopulated = suc.isPopulated(HARDWARE_RESOURCE_TYPES);

            if (isHardwarePopulated) {
                String hmcbundle = null;
                // Both lookups run under the container's hardware lock and take the first
                // StorageSystem and the first HMC found; with no HMC, hmcbundle stays null.
                synchronized (suc.getHardwareResourceLock()) {

                    // Get machine type model and serial number.
                    List<StorageSystem> hrs = suc.getHardwareResourceManager().getHardwareResourceByType(StorageSystem.class);
                    if (hrs.size() > 0) {
                        StorageSystem ss = hrs.get(0);
                        // The model text joins type and model with a dash, so type T and model M
                        // give "T-M".
                        aboutBean.setMtm(ss.getType() + "-" + ss.getModel());
                        aboutBean.setSn(ss.getSerial());
                    }

                    List<HMC> hmcs = suc.getHardwareResourceManager().getHardwareResourceByType(HMC.class);
                    if (hmcs.size() > 0) {
                        HMC hmc = hmcs.get(0);
                        hmcbundle = hmc.getMinorVersion();
                    }
                }

                String version;

                // Demo and preview modes report a version built from the application VRMF string;
                // any other mode derives it from the HMC bundle string read above.
                if (mode == Connection.GuiMode.demo) {
                    version = GemBundles.getString(GemBundles.Global, "global.demo.version", vrmf);
                } else if (mode == Connection.GuiMode.preview) {
                    version = GemBundles.getString(GemBundles.Global, "global.preview.version", vrmf);
                } else {
                    version = HardwareResource.extractReleaseFromBundleString(hmcbundle);
                }

                // determine hardware version by rack type
                boolean isAllFlash = false;
                HardwareResourceManager hrm = suc.getHardwareResourceManager();
                List<Rack> racks = hrm.getHardwareResourceByType(Rack.class);
                // A single rack of type TypeFSA is enough to report flash8870; otherwise the
                // hardware is reported as ds8870.
                for (Rack rack : racks) {
                    if (Rack.RackType.TypeFSA.equals(rack.getType())) {
                        isAllFlash = true;
                        break;
                    }
                }

                aboutBean.setHardware(isAllFlash ? HardwareResource.HardwareVersion.flash8870 : HardwareResource.HardwareVersion.ds8870);
                aboutBean.setVersion(version);
                aboutBean.setBundleVersion(hmcbundle);
                aboutBean.setVrmf(vrmf);
            }
        }

        log.logExit();
        return aboutBean;
    }

    public static void setCurrentStorageImageKey(String imageKey) {
        CacheManager.setCurrentStorageImageKey(imageKey);
    }

    public static Map<String, Object> getSystemAvailabilityData(String currentSystemKey) {
        log.log("currentSystemKey=" + currentSystemKey);

        Map<String, Object> results = new HashMap<String, Object>();
        // The requested key is applied only when it is non-null and the cache is in two-by-two
        // mode; the key is then read back, so the returned currentSystemKey can differ from the
        // argument.
        if (currentSystemKey != null && CacheManager.isTwoByTwo()) {
            CacheManager.setCurrentStorageImageKey(currentSystemKey);
        }
        currentSystemKey = CacheManager.getCurrentStorageImageKey();

        SystemAvailabilityEvent event = SystemAvailabilityManager.instance().getSystemAvailabilityStatusEvent(currentSystemKey);
        results.put("availabilityStatus", event);
        results.put("currentSystemKey", currentSystemKey);
        results.put("allSystems", CacheManager.getStorageImageNames());
        results.put("performanceMonitoringEnabled", CacheManager.isPerformanceMonitoringEnabled());

        // The initial setup status is added only for an online system, so callers must treat
        // isInitialSetupAvailable as optional.
        if (event.getAvailabilityStatus() == SystemAvailabilityEvent.AvailabilityStatus.online) {
            results.put("isInitialSetupAvailable", SettingsRPC.getInitialSetupStatus(currentSystemKey));
        }

        return results;
    }

    public static HashMap<String, String> getStorageImageNames() {
        return CacheManager.getStorageImageNames();
    }

    public static void refreshCache() {
        log.logEntry();

        // With no user info the cache is invalidated with a null username.
        String username = null;
        GemUserAuthInfo userInfo = BaseLogic.getUserInfo();
        if (userInfo != null) {
            username = userInfo.getUsername();
        }
        CacheManager.invalidateCacheForRefresh(username);

        log.logExit();
    }

    public static List<String> getTaskLauncherData() {
        List<String> data = new ArrayList<String>();
        StorageImageContainer suc = getCurrentStorageImageContainer();

        Collection<HostPort> hostPorts = suc.getHostPorts();

        // Ports with an assigned host are skipped; the first unassigned port triggers a single
        // flag check and the loop then breaks, so data holds at most one entry.
        for (HostPort hostPort : hostPorts) {
            if (hostPort.getHostID() != HostSystem.hostId_UNASSIGNED_HOST_PORT) {
                continue;
            }

            // only show update host port assignment message if it has never been shown
            ESSNIAdapter adapter = BaseLogic.getAdapter(CacheManager.getDomainManager().getDefaultDomain());
            try {
                // Once the flag is set through setUpdateHostPortAssignmentEverShow the hint is no
                // longer offered, until clearUpdateHostPortAssignmentEverShow resets it.
                boolean updateHostPortAssignmentEverShow = adapter.getPersistentData().isUpdateHostPortAssignmentEverShow();
                if (!updateHostPortAssignmentEverShow) {
                    data.add("updateHostPortAssignment");
                }
            } catch (MultipleInternalExceptions e) {
                // Ignored; the message is then simply not offered.
            }
            break;
        }

        return data;
    }

    public static void setUpdateHostPortAssignmentEverShow() {
        // Marks the hint as shown on the default domain's adapter, which suppresses it in later
        // getTaskLauncherData calls.
        ESSNIAdapter adapter = BaseLogic.getAdapter(CacheManager.getDomainManager().getDefaultDomain());
        try {
            adapter.getPersistentData().setUpdateHostPortAssignmentEverShow();
        } catch (MultipleInternalExceptions e) {
            // Ignored; the update host port assignments message may show again.
        }
    }

    public static void clearUpdateHostPortAssignmentEverShow() {
        // Resets the flag so the hint can be offered again the next time an unassigned port is
        // found.
        ESSNIAdapter adapter = BaseLogic.getAdapter(CacheManager.getDomainManager().getDefaultDomain());
        try {
            adapter.getPersistentData().clearUpdateHostPortAssignmentEverShow();
        } catch (MultipleInternalExceptions e) {
            // Ignored; the flag simply stays set.
        }
    }

}
