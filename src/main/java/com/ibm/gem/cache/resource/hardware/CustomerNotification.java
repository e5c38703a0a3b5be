/*
 * A serviceable event with no fields beyond those its constructor passes up.
 */
package com.ibm.gem.cache.resource.hardware;

public class CustomerNotification extends ServiceableEvent
{
    public CustomerNotification(String problemNumber, String seText, String refCode)
    {
        super(problemNumber, seText, refCode);
    }
}
