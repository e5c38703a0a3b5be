package com.ibm.gem.msg;

import static org.junit.Assert.assertEquals;

import com.ibm.evo.msg.Bundles.Bundle;

import java.util.Locale;

import org.junit.Test;

/**
 * Message lookup through GemBundles.
 */
public class GemBundlesTest {

    private static final Bundle SAMPLE = new Bundle("com.ibm.gem.msg.test.Sample");

    @Test
    public void messageIsLookedUpInTheLocaleAndFormatted() {
        assertEquals("Hallo Ann, 3 Volumes", GemBundles.getString(SAMPLE, Locale.GERMAN, "greeting", "Ann", 3));
        assertEquals("Hello Ann, 3 volumes", GemBundles.getString(SAMPLE, Locale.FRENCH, "greeting", "Ann", 3));
    }

    @Test
    public void missingKeyGivesTheDefaultText() {
        assertEquals("Could not retrieve resource with key (no.such.key) from resource file",
                GemBundles.getStringWithDefault(GemBundles.Global, Locale.ENGLISH, "no.such.key", null));
    }
}
