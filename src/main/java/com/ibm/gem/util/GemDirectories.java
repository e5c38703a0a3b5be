/*
 * Holds a reassignable static encryption key directory, initially Directories.TMP_DIR.
 */
package com.ibm.gem.util;

import com.ibm.evo.util.Directories;

import java.io.File;

public class GemDirectories {

	public static File ENCRYPTION_KEY_DIR = Directories.TMP_DIR;
	
}
