/*
 * Checks that texts come out of the resource bundles through GemBundles: a keyed lookup in a
 * chosen locale with its arguments formatted in, the fallback text for a missing key, and bundle
 * texts that reach callers indirectly through a CSV scheme's header, an authentication failure
 * message and a task's JSON form.
 */
package com.ibm.gem.msg;

import static org.junit.Assert.assertEquals;

import com.ibm.evo.json.JSONSerializer;
import com.ibm.evo.msg.Bundles.Bundle;
import com.ibm.gem.export.csv.CSVScheme;
import com.ibm.gem.export.csv.CSVScheme.SchemeType;
import com.ibm.gem.logic.systemevent.tasks.MarkSystemEventTask;
import com.ibm.gem.user.GemUserManager;
import com.ibm.json.java.JSONObject;
import com.ibm.storage.ess.ni.exception.NIAuthenticationFailureException;

import java.util.Locale;

import org.junit.Test;

/**
 * Message lookup through GemBundles.
 */
public class GemBundlesTest {

    /**
     * A bundle built from a test resource base name; the two lookups below expect different
     * wording for German and French.
     */
    private static final Bundle SAMPLE = new Bundle("com.ibm.gem.msg.test.Sample");

    @Test
    public void messageIsLookedUpInTheLocaleAndFormatted() {
        // The string and the number fill the message's placeholders in argument order, so 3 shows
        // up as "3" in the German wording.
        assertEquals("Hallo Ann, 3 Volumes", GemBundles.getString(SAMPLE, Locale.GERMAN, "greeting", "Ann", 3));
        // French expects the English wording, so the lookup falls back when the bundle has no
        // French text for the key.
        assertEquals("Hello Ann, 3 volumes", GemBundles.getString(SAMPLE, Locale.FRENCH, "greeting", "Ann", 3));
    }

    @Test
    public void missingKeyGivesTheDefaultText() {
        // Even with a null default the lookup does not return null: the key is quoted in
        // parentheses inside a generic text.
        assertEquals("Could not retrieve resource with key (no.such.key) from resource file",
                GemBundles.getStringWithDefault(GemBundles.Global, Locale.ENGLISH, "no.such.key", null));
    }

    @Test
    public void columnLoginAndTaskTextsComeFromTheBundles() throws Exception {
        // Element 0 of the storage_system scheme is the first column header, read from the
        // bundles.
        assertEquals("Name", CSVScheme.getScheme(SchemeType.storage_system).get(0));
        // The value GemUserManager derives from an authentication failure with code 1 is resolved
        // by the one-argument getString.
        assertEquals("The user name or password is not correct.", GemBundles.getString(
                GemUserManager.addMessageAuthenticationFailureException(new NIAuthenticationFailureException(1))));
        // The task's name reaches the client in its JSON form.
        assertEquals("Mark events active", JSONObject.parse(
                JSONSerializer.toJSON(new MarkSystemEventTask(new long[] {1}, true))).get("name"));
    }
}
