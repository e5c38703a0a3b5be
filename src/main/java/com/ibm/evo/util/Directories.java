package com.ibm.evo.util;

import java.io.File;

/**
 * Folders the framework uses.
 */
public class Directories {

    /** The JVM's temporary folder (java.io.tmpdir). */
    public static final File TMP_DIR = new File(System.getProperty("java.io.tmpdir"));
}
