/*
 * Brings every selected base volume to one target alias count. It first splits the volumes into
 * those needing aliases removed and those needing aliases added. It then deletes surplus aliases
 * found in each base volume's LSS and creates new aliases at free addresses in that LSS. A
 * VolumeUsageMap built from the container records which of the 256 addresses in each LSS are in
 * use, and it is updated after every success so later volumes in the same LSS see the change. All
 * adapter calls share one MultipleInternalExceptions, and the touched LSSs are queried again at
 * the end.
 */
package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.Volume;
import com.ibm.gem.essni.ESSNIAdapter_Volume;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.logic.volume.VolumeUsageMap;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task to create / delete aliases
 * 
 */
public class ModifyAliasesForVolsTask extends BaseTask {

    /**
     * Label passed to the entry and exit log calls.
     */
    static final public String METHOD = "ModifyAliasesForVolsTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of volume IDs of volumes the user wants to be modified
     */
    private int[] volumeIds;
    
    /**
     * new aliases number on the volume
     */
    private int aliasesNum;
    
    /**
     * 
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param volumeIds
     *            array of volume Ids
     * @param aliasesNum
     *            new aliases number on the volume
     */
    public ModifyAliasesForVolsTask(StorageImageContainer suc, int[] volumeIds, int aliasesNum) {
        super(suc);
        
        this.volumeIds = volumeIds;
        this.aliasesNum = aliasesNum;
        
        // One id gives a title with that volume's name, or an empty name if the id is not in the
        // cache; any other length, zero included, gives the count title.
        if ( volumeIds.length == 1) {
            Volume vol = suc.getVolume(volumeIds[0]);
            setName(GemBundles.Volumes, "volumes.modifyAliasesForVols.dialog.singleTitle",
                null != vol ? vol.getName() : "");
        }
        else {
            setName(GemBundles.Volumes, "volumes.modifyAliasesForVols.dialog.multipleTitle",
                volumeIds.length);
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        
        MultipleInternalExceptions mie = new MultipleInternalExceptions();
        // The same two-slot array is reused for every status message; slot 1 is only written
        // before the plural messages.
        String[] inserts = new String[2];
        setProgress(0);
        // Collects every LSS touched by this run for the final query; a set, so an LSS with
        // several changed volumes is queried once.
        Set<Integer> lssNumbers = new HashSet<Integer>();
        List<Volume> volListTobeCreate = new ArrayList<Volume>();
        List<Volume> volListTobeDelete = new ArrayList<Volume>();
        // total is the sum of the gaps between current and target counts. For example, volumes
        // with 2 and 5 aliases and a target of 3 give 1 + 2 = 3 steps, and index counts successful
        // steps toward it.
        int total = 0;
        int index = 0;
        
        // delete alias when set aliasesNum smaller than current aliases number
        // create alias when set aliasesNum biger than current aliases number
        for (int i = 0; i < volumeIds.length; i++) {
            Volume volume = suc.getVolume(volumeIds[i]);
            // Ids missing from the cache and alias volumes are skipped. A volume already at the
            // target adds 0 to total and joins neither list.
            if (null != volume && !volume.isAlias()) {
                int num = volume.getAliases();
                total += Math.abs(num - aliasesNum);
                if ( num < aliasesNum) {
                    volListTobeCreate.add(volume);
                }
                else if (num > aliasesNum) {
                    volListTobeDelete.add(volume);
                }
            }
        }
        
        ESSNIAdapter_Volume volumeAdapter = getAdapter(suc).getVolume();
        // The usage map is built once and shared by both loops, so changes made while deleting are
        // seen while creating.
        VolumeUsageMap vum = new VolumeUsageMap(suc);
        
        // Deletions run before creations, so an address freed by a deletion is marked unused and
        // can be taken by a later creation in the same run.
        for (int i = 0; i < volListTobeDelete.size(); i++) {
            Volume baseVol = volListTobeDelete.get(i);
            int lssNum = baseVol.getLssNumber();
            suc.getLSS(lssNum).getLSSID();
            lssNumbers.add(lssNum);
            int volNum = baseVol.getVolumeNumber();
            // Always positive here, since only volumes above the target are in this list; 5
            // aliases with a target of 3 gives 2 and the plural status message.
            int delNum = baseVol.getAliases() - aliasesNum;
            if (delNum == 1) {
                inserts[0] = baseVol.getName();
                setLongRunningTaskStatus(GemBundles.Tasks,
                    "delete_aliases_task_status.volume_deleting_alias", inserts);
            }
            else {
                inserts[0] = "" + delNum;
                inserts[1] = baseVol.getName();
                setLongRunningTaskStatus(GemBundles.Tasks,
                    "delete_aliases_task_status.volume_deleting_aliases", inserts);
            }
            
            int count = 0;
            // search the alias in the base volume's lss
            for (int k = 0x00; k <= 0xFF && count != delNum; k++) {
                if (vum.isVolumeUsed(lssNum, k)) {
                    Volume v = suc.getVolume(lssNum, k);
                    if (null != v) {
                        lssNumbers.add(v.getLssNumber());
                    }
                    // Only aliases whose base volume number equals this base volume's number are
                    // deleted; the scan stays within the base volume's own LSS.
                    if ((null != v) && v.isAlias() && v.getBaseVolNumber() == volNum) {
                        // Cancellation is checked before each adapter call, so deletions already
                        // made stay in place when the task is cancelled.
                        checkCancelled();
                        boolean result = volumeAdapter.deleteVolumeAliases(this, suc,
                            new NIVolumeID[] {v.getNiVolumeID()}, baseVol, mie);
                        // A failed deletion is not counted, its address stays marked used, and the
                        // scan moves on to the next matching alias.
                        if (result) {
                            count++;
                            index ++;
                            vum.setVolume(lssNum, k, false);
                            setProgress(index, total);
                        }
                    }
                }
            }
        }
        
        for (int i = 0; i < volListTobeCreate.size(); i++) {
            Volume baseVol = volListTobeCreate.get(i);
            int lssNum = baseVol.getLssNumber();
            // The LSS identifier tells the adapter where each new alias address lives.
            NILSSID niLssId = suc.getLSS(lssNum).getLSSID();
            lssNumbers.add(lssNum);
            baseVol.getVolumeNumber();
            // Always positive here; a volume with 1 alias and a target of 4 needs 3 new aliases.
            int createNum = aliasesNum - baseVol.getAliases();
            if (createNum == 1) {
                inserts[0] = baseVol.getName();
                setLongRunningTaskStatus(GemBundles.Tasks,
                    "create_aliases_task_status.volume_creating_alias", inserts);
            }
            else {
                inserts[0] = "" + createNum;
                inserts[1] = baseVol.getName();
                setLongRunningTaskStatus(GemBundles.Tasks,
                    "create_aliases_task_status.volume_creating_aliases", inserts);
            }
            int count = 0;
            
            // search available alias address
            for (int k = 0xFF; k >= 0x00 && count != createNum; k--) {
                if (!vum.isVolumeUsed(lssNum, k)) {
                    checkCancelled();
                    boolean result = volumeAdapter.createVolumeAlias(this, suc, niLssId, k, baseVol,
                        mie);
                    if (result) {
                        count++;
                        index++;
                        // Marking the address used keeps the next base volume in the same LSS from
                        // trying it.
                        vum.setVolume(lssNum, k, true);
                        setProgress(index, total);
                    }
                }
            }
        }
        // Re-queries every collected LSS; errors from this call go into the same exception
        // collector as the alias calls.
        getAdapter(suc).getLss().queryLSSs(suc, suc.getNIServices(), lssNumbers, mie);    
        // Progress is set to 100 even when some steps failed and index stayed below total.
        setProgress(100);
        log.logExit(this, METHOD, null);
        return null;
    }

}
