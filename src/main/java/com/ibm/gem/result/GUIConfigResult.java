/*
 * Shared integer result codes for three distinct failures when removing a volume from a host.
 */
package com.ibm.gem.result;

public interface GUIConfigResult
{
  static final int FAILED_REMOVE_RESERVED_VOLUME_FROM_HOST = -1099038720;
  static final int FAILED_REMOVE_ACTIVE_VOLUME_FROM_HOST = -1099038719;
  static final int FAILED_REMOVE_CS_VOLUME_FROM_HOST = -1099038718;
}
