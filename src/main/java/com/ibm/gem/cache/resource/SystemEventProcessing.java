/*
 * Declares an empty public class with no fields or methods.
 */
package com.ibm.gem.cache.resource;

public class SystemEventProcessing {

}
