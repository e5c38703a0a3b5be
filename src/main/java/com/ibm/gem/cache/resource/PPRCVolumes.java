/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.ibm.gem.cache.resource;

public class PPRCVolumes {

  public PPRCVolumes() {

  }
}
