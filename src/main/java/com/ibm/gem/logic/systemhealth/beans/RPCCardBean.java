/*
 * Wraps an RPCCard as a hardware resource bean with no extra fields.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.gem.cache.resource.hardware.RPCCard;

public class RPCCardBean extends HardwareResourceBean {

	private static final long serialVersionUID = 1L;

	public RPCCardBean(RPCCard rpcCard) {
		super(rpcCard);
	}

}
