/*
 * Adds one task that never finishes by itself through BaseLogic, then drives the tasks service as
 * admin. It lists the active tasks, fetches the task by ID, cancels it and waits for the Cancelled
 * state, after which a lookup by the same ID gives a null result.
 */
package com.ibm.gem.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ibm.gem.testsupport.FakeHttp;

import org.junit.Test;

/**
 * The tasks service lists the running tasks, gives one by ID and cancels it.
 */
public class BaseTaskManagerTest {

    /** A task that runs until it is cancelled. */
    static class WaitingTask extends BaseTask {
        private static final long serialVersionUID = 1L;

        public Object call() throws Exception {
            while (true) {
                // The loop has no exit of its own; it ends only when checkCancelled or the sleep
                // throws, which is what lets cancelTask stop it.
                checkCancelled();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void listGetAndCancelRunningTask() throws Exception {
        FakeHttp admin = FakeHttp.admin();
        WaitingTask task = new WaitingTask();
        BaseLogic.addTask(task);

        JsonNode active = admin.call("tasks", "getActiveTasks");
        // Exactly one active task is expected, so any other task still running in the same JVM
        // would break this count.
        assertEquals(1, active.size());
        assertEquals(task.getId(), active.get(0).get("id").asText());
        JsonNode one = admin.rpc("tasks", "getTask", task.getId());
        assertEquals(task.getId(), one.get("result").get("id").asText());

        admin.rpc("tasks", "cancelTask", task.getId());
        // Cancelling takes effect asynchronously, so the state is read through awaitTask on the
        // earlier getTask answer rather than straight after cancelTask.
        assertEquals("Cancelled", admin.awaitTask(one).get("state").asText());
        assertTrue(admin.rpc("tasks", "getTask", task.getId()).get("result").isNull());
    }
}
