/*
 * Wraps a PCIePTCard as a hardware resource bean, adding no fields of its own.
 */
package com.ibm.gem.logic.systemhealth.beans;

import com.ibm.gem.cache.resource.hardware.PCIePTCard;

public class PCIePTCardBean extends HardwareResourceBean {

	private static final long serialVersionUID = 1L;

	public PCIePTCardBean(PCIePTCard daCard) {
		super(daCard);
	}

}
