/*
 * Sets one new SSID on each LSS named by an id. The ssid string is parsed as hexadecimal and
 * written to the cached LSS object, then the LSS adapter is called to apply the change. After each
 * id, progress is set to the share of ids handled so far. Ids not found in the container are
 * skipped but still advance progress.
 */
package com.ibm.gem.logic.volume.tasks;

import com.ibm.evo.tasks.TaskCancelledException;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.essni.ESSNIAdapter_LSS;
import com.ibm.gem.exception.InternalException;
import com.ibm.gem.exception.MultipleInternalExceptions;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to Modify SSID of LSSs
 *
 */
public class ModifySsidOfLSSsTask extends BaseTask {

    static final public String METHOD = "ModifySsidOfLSSsTask.call";
    
    private static final long serialVersionUID = 1L;
    private static final GemLogger log = GemLogUtilities.getGemLogger();

    /**
     * array of lss IDs
     */
    private String[] ids;
    
    /**
     * New SSID of the lss.
     */
    private String ssid;
    
    /**
     * @param suc
     *            {@link StorageImageContainer} for RSIC
     * @param ids
     *            array of LSS Ids to modify
     * @param ssid
     *            new ssid       
     *            
     */
    public ModifySsidOfLSSsTask(StorageImageContainer suc, String[] ids, String ssid) {
        super(suc);
        
        this.ids = ids;
        this.ssid = ssid;
              
        // Only a single LSS gets a task name here, built from its id.
        if(ids.length == 1){
            setName(GemBundles.Volumes, "lss.modifySsidOfLsss.task.single.name",ids[0]);          
        }
    }

    @Override
    public Void call() throws InternalException, MultipleInternalExceptions, TaskCancelledException {
        log.logEntry(this, METHOD, null);
        
        int progress=0;
        setProgress(progress);
        
        ESSNIAdapter_LSS lssAdapter = getAdapter(suc).getLss();
        String[] statusInserts = new String[1];
        String[] detailInserts = new String[1];
        LSS lss = null;
        int len = ids.length;
        
        statusInserts[0] = String.valueOf(0);
        
        log.log(this, METHOD, "Number of LSSs to be modified: " + len);
         //get the lss to be modified
         List<LSS> lssList = new ArrayList<LSS>();
         // Cancellation is checked at the start of each pass, so LSSs already handled keep their
         // new SSID when the task is cancelled.
         for (int i=0; i<len; i++) {
             checkCancelled();
             
             statusInserts[0] = String.valueOf(i+1);
             
             lss = suc.getLSS(ids[i]);
             // Integer percentage of ids handled; with 3 ids the steps are 33, 66 and 100.
             progress = ((i+1) * 100) / len;
             
             if (lss != null) {
                 // The status message shows the LSS address text derived from its LSS number.
                 detailInserts[0] = LSS.getLSSAddressText(lss.getLssNumber());
                 setLongRunningTaskStatus(GemBundles.Tasks, "modify_lss_task_status.modifying_lss", detailInserts);
                 
                 // Integer.parseInt with radix 16 throws NumberFormatException for an empty or
                 // non-hex string; "FF00" becomes 65280, and both setters receive that same value.
                 lss.setSSID(Integer.parseInt(ssid,16));
                 lss.setSsid(Integer.parseInt(ssid,16));
                 lssList.add(lss);
                 // call to make change to the lss
                 lssAdapter.modifyLSSs(this, lssList);
             }
            //set the progress of the current LSS
            setProgress(progress);
        }
        
        log.logExit(this, METHOD, null);
        return null;
    }

}
