/*
 * Checks the JSON that ResourceEvent.toJSON produces for a modified volume alias. The event's
 * class, ID, topic, type and storage image key sit at the top level, and the resource is nested as
 * its own JSON object carrying its class name and fields.
 */
package com.ibm.gem.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.evo.events.ResourceEvent.EventType;
import com.ibm.gem.cache.resource.VolumeAlias;
import com.ibm.json.java.JSONObject;

import org.junit.Test;

/**
 * The JSON form in which a resource event reaches the client through the poll.
 */
public class ResourceEventJsonTest {

    @Test
    public void resourceEventCarriesItsResourceAsJson() throws Exception {
        ResourceEvent event = new ResourceEvent("IBM.2107-75ABC01", EventType.MODIFIED, new VolumeAlias(7, "1A", "vol_a"));

        // The event is serialized to a string and parsed back, so each assertion reads the values
        // as the client would receive them.
        JSONObject json = JSONObject.parse(event.toJSON());

        assertEquals(ResourceEvent.class.getName(), json.get("clazz"));
        assertEquals(event.getId(), json.get("id"));
        // read through getTopic(), not the Topic field
        assertEquals("RESOURCE/VolumeAlias", json.get("topic"));
        assertEquals("MODIFIED", json.get("eventType"));
        assertEquals("IBM.2107-75ABC01", json.get("storageImageKey"));
        JSONObject resource = (JSONObject) json.get("resource");
        assertEquals(VolumeAlias.class.getName(), resource.get("clazz"));
        // The parser returns whole numbers as Long, so the expected value must be 7L; a boxed
        // Integer 7 would not equal it under assertEquals(Object, Object).
        assertEquals(7L, resource.get("id"));
        assertEquals("1A", resource.get("aliasId"));
        assertEquals("vol_a", resource.get("volumeName"));
        // The test fails if the serialized alias includes an aliasVolumeAddress key at all, even
        // one with a null value.
        assertFalse(resource.containsKey("aliasVolumeAddress"));
    }
}
