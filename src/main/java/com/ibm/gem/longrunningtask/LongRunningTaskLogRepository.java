/*
 * Keeps one in-memory log per long-running task and turns task events into log files on disk.
 * lrtUpdate gets or creates the task's log through getLog and records state, status or detail
 * changes. checkStarted starts the log once its header fields are known. When the task completes,
 * its final part is written, it is appended to the index and it leaves the running set. Logs move
 * from lrtNoWriteLogMap to lrtRunningLogMap when started with logging enabled, and running.log is
 * rewritten from the running map on each such move. getAllLogHeaders merges headers of running
 * logs with those read from index.log.
 */
package com.ibm.gem.longrunningtask;

import com.ibm.evo.events.TaskEvent;
import com.ibm.evo.msg.Bundles;
import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.LogUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LongRunningTaskLogRepository implements ILongRunningTaskListener {
	

	/**
	 * Logs of started tasks with logging enabled, keyed by task id; these values are what
	 * running.log is rewritten from.
	 */
	private Map lrtRunningLogMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Logs created by getLog that have not moved to the running map, keyed by task id; logs of
	 * tasks with logging disabled stay here.
	 */
	private Map lrtNoWriteLogMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Every log created by getLog, keyed by its file name, so getAvailableLog can return it
	 * without reading the file.
	 */
	private Map availableLogs = Collections.synchronizedMap(new HashMap());
	/**
	 * Rebuilt on each getAllLogHeaders call, and callers receive this same list object, not a
	 * copy.
	 */
	private List allLogHeaders = Collections.synchronizedList(new ArrayList());

	private LongRunningTaskLogRepository() {
	}
	
	/**
	 * Rebuilds allLogHeaders with the running logs' headers first, in sorted order, followed by
	 * the archived headers from index.log. Looping from the end and inserting each at index 0
	 * keeps that order: sorted [A, B, C] inserts C, then B, then A, giving [A, B, C, archived...].
	 */
	private void refreshAllLogHeaders() {
		allLogHeaders.clear();
		File indexFile = new File(LRT_LOG_DIR + "index.log");
		File runningFile = new File(LRT_LOG_DIR + "running.log");
		
		// Load archived headers
		try {
			allLogHeaders.addAll(LongRunningTaskLogUnmarshaller.unmarshalIndexFile(indexFile));
		} catch (IOException e) {
			// If the index cannot be read, the error is logged and the list holds only the running
			// headers.
			LogUtilities.logUnexpectedError(this, "refreshAllLogHeaders", "attempted to unmarshal files", e);
		}
		
		
		// Load running logs
		ArrayList values = new ArrayList(lrtRunningLogMap.values());
		// Collections.sort uses the natural ordering, so LongRunningTaskLog must be Comparable
		// here.
		Collections.sort(values); 
		for(int i = values.size() - 1; i >= 0; i--) {
			LongRunningTaskLog log = (LongRunningTaskLog)values.get(i);
			allLogHeaders.add(0, LongRunningTaskLogMarshaller.getHeaderMap(log));
		}
		
	}
	
	public int getNumActiveLogs() {
		return lrtRunningLogMap.size();
	}

	public List getAllLogHeaders() {
		refreshAllLogHeaders();
		return allLogHeaders;
	}
	
	private static LongRunningTaskLogRepository logRepository;
	protected static final String LRT_LOG_DIR = "/opt/IBM/dsgui/lrtLogs/";

	
	public static void registerTask(BaseTask lrt) {
	}
	
	/**
	 * Creates the repository on the first call and returns that same instance on later calls.
	 */
	public static LongRunningTaskLogRepository getLogRepository() {
		if(null == logRepository) {
			logRepository = new LongRunningTaskLogRepository();
		}
		return logRepository;
	}
	
	/**
	 * Returns the log file name the marshaller derives from the task id.
	 */
	public static String getLRTLogKey(BaseTask task) {
		return LongRunningTaskLogMarshaller.getFileName(task.getId());
	}
	
	public static String getLRTLogKey(String taskId) {
		return LongRunningTaskLogMarshaller.getFileName(taskId);
	}

	@Override
	public void lrtUpdate(TaskEvent te) {
		BaseTask task = (BaseTask) te.getTask();
		int	   updateType = te.getChanged();

		com.ibm.evo.tasks.BaseTask.State  	updateState 	= task.getState();
		LongRunningTaskLog 	log 			= getLog(task);

		// state changed
		if ((updateType & TaskEvent.STATE) != 0) {
			// Maps the task state to a localized text key: Cancelled gives canceled, Completed
			// gives completed or failed depending on isTaskFailed, Failure gives failed, and any
			// other state gives running.
			String stateKey = "task.state_running";
			if (updateState == com.ibm.evo.tasks.BaseTask.State.Cancelled) {
				stateKey = "task.state_canceled";
			} else if (updateState == com.ibm.evo.tasks.BaseTask.State.Completed) {
				if (!task.isTaskFailed()){
					stateKey = "task.state_completed";	
				}
				else{
					stateKey = "task.state_failed";
				}
			} else if (updateState == com.ibm.evo.tasks.BaseTask.State.Failure) {
				stateKey = "task.state_failed";
			}
			
			String stateText = Bundles.getString(GemBundles.Global, task.getLocale(), stateKey);
		    
			log.setState(stateText);
			log.setStartDate(task.getStartDate());
		}

		// status changed, otherwise detail data changed
		if ((updateType & TaskEvent.STATUS) != 0) {
			log.addStatus(task.getStatus());
		}
		else if ((updateType & TaskEvent.LOG) != 0) {
			log.addDetail(task.getStatus());
			
		}
		
		// Runs before the finish handling, so a task that meets the start conditions only as it
		// completes is started and then finalized, not started again after its removal.
		checkStarted(log, task);

		// If Task has been run (Completed, Cancelled, or Failed) then finalize the log and remove from running list
		if (task.isTaskCompleted()) {
			log.setRunning(false);
			log.setFinishDate(task.getFinishDate());
			// With logging disabled nothing is written and the log stays in lrtNoWriteLogMap.
			if (task.isLoggingEnabled()) {
				// A log that was never committed is committed now and gets its opening part
				// written, so writePost always follows a writePre.
				if (!log.isAbleToCommit()) {
					LogUtilities.log(this, "lrtrUpdate", "ERROR: log was not able to commit but logging was enabled!!! - " + log);
					log.setAbleToCommit(true);
					log.writePre();
				}
				log.writePost();
				appendIndexLog(log);
				// Removing the task before writeRunningLog means running.log lists only tasks
				// still running.
				lrtRunningLogMap.remove(task.getId());
				writeRunningLog();
			}
		}

	}
	
	/**
	 * Starts a log only once the user name, resource, task name, nickname and start date are all
	 * non-null; until then it returns and is tried again on the next event. Starting with logging
	 * enabled moves the log to the running map, enables committing, writes its opening part and
	 * rewrites running.log.
	 */
	private void checkStarted(LongRunningTaskLog log, BaseTask task) {
		String _METHOD = "checkStarted(LongRunningTaskLog, BaseTask)";
		
		// If it hasn't been started then check to see if can be
		if (log.isStarted() == false) {
			if (task.getUserName() == null) return;
			if (task.getLongRunningTaskResource() == null) return;
			if (task.getLongRunningTaskName() == null) return;
			if (task.getLongRunningTaskNickname() == null) return;
			if (task.getStartDate() == null) return;

			// If all preconditions met then start log entry
			log.setStarted(true);
			log.setRunning(true);
			if (task.isLoggingEnabled()) {
				lrtRunningLogMap.put(task.getId(), log);
				lrtNoWriteLogMap.remove(task.getId());
				log.setAbleToCommit(true);
				log.writePre();
				writeRunningLog();
			}
		}

	}

	/**
	 * Copies the header fields from the task; the finish date is cleared because the task has not
	 * finished.
	 */
	private void initLog(BaseTask task, LongRunningTaskLog log) {
		log.setUserName(task.getUserName());
		log.setTaskName(task.getLongRunningTaskName());
		log.setStartDate(task.getStartDate());
		log.setResourceName(task.getLongRunningTaskResource());
		log.setNickname(task.getLongRunningTaskNickname());
		log.setCurrentStatus(task.getStatus());
		log.setFinishDate(null);
				
	}	
	
	private void addAvailableLog(LongRunningTaskLog log) {
		String fileName = LongRunningTaskLogMarshaller.getFileName(log);
		LogUtilities.log(this, "addAvailableLog", fileName);
		availableLogs.put(fileName, log);
	}
	
	/**
	 * Returns the cached log for the file name, or else reads it from the log directory. A null
	 * name gives null, and so does a file the unmarshaller cannot read.
	 */
	public LongRunningTaskLog getAvailableLog(String filename) {
		LogUtilities.logEntry(this, "getAvailableLog", "filename=" + filename);
		if(null == filename) {
			return null;
		}
		
		LongRunningTaskLog log = (LongRunningTaskLog)availableLogs.get(filename);
		if(null == log) {
			log = LongRunningTaskLogUnmarshaller.unmarshalLog(filename, null);
		}
		
		LogUtilities.logExit(this, "getAvailableLog", "log=" + log);
		return log;
	}
	
	private void appendIndexLog(LongRunningTaskLog log) {
		LogUtilities.logEntry(this, "appendIndexLog", "log=" + log);
		LongRunningTaskLogMarshaller.appendToIndex(log);
		LogUtilities.logExit(this, "appendIndexLog", null);
	}
	
	private void writeRunningLog() {
		LogUtilities.logEntry(this, "writeRunningLog", null);
		ArrayList values = new ArrayList(lrtRunningLogMap.values());
		LongRunningTaskLogMarshaller.writeRunningLog(values);
		LogUtilities.logExit(this, "writeRunningLog", null);
	}
	
    /**
     * Looks in the running map, then in the no-write map. Only when both miss is a new log built
     * from the task and registered in the no-write map and availableLogs, so all events for one
     * task share one log.
     */
    public LongRunningTaskLog getLog(BaseTask lrt) {
    	LongRunningTaskLog log = (LongRunningTaskLog) lrtRunningLogMap.get(lrt.getId());
    	if (null == log) {
    		log = (LongRunningTaskLog) lrtNoWriteLogMap.get(lrt.getId());
    	}
        if (null == log) {
            log = new LongRunningTaskLog(lrt);
            initLog(lrt, log);
            lrtNoWriteLogMap.put(lrt.getId(), log);
            addAvailableLog(log);
        }
        return log;
    }
    
    /**
     * Finds the task through the per-user task repository chosen by the log's user name.
     */
    public BaseTask getTask(LongRunningTaskLog log) {
    	LongRunningTaskRepository repository = LongRunningTaskUtils.getLongRunningTaskRepository(log.getUserName());
    	return repository.getTask(log.getTaskId());
    }
	
}
