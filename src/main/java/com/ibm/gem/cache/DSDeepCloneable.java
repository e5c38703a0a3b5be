package com.ibm.gem.cache;

/*  Redeclares clone() as public so that it can be called through this interface,
 *  since Object's clone method is protected.
 */
public interface DSDeepCloneable extends Cloneable
{
    /**
     * Public so callers can clone through this interface.
     */
    public Object clone();
}
