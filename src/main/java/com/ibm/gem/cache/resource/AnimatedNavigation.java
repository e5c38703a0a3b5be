/*
 * Holds one serialized string setting, which starts as "true" and is replaced by the constructor
 * argument. Cloning goes through the superclass clone. The only field declared here is a String,
 * so that copy carries the setting over. No reference object is built for this resource.
 */
package com.ibm.gem.cache.resource;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSDeepCloneable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.util.log.GemLogUtilities;
import com.ibm.gem.util.log.GemLogger;

public class AnimatedNavigation extends DSResource implements DSDeepCloneable {
	private static final long serialVersionUID = 1L;
	private static final GemLogger log = GemLogUtilities.getGemLogger();

	@JSONSerializable
	private String animatedNavigation = "true";
	
	public AnimatedNavigation(String animatedNavigation) {
		this.animatedNavigation = animatedNavigation;
	}

	public String getAnimatedNavigation() {
		return animatedNavigation;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("animatedNavigation="); //$NON-NLS-1$
		builder.append(this.animatedNavigation);
		return builder.toString();
	}

	@Override
	public synchronized Object clone() {
		AnimatedNavigation objectClone = null;
		try {
			objectClone = (AnimatedNavigation) super.clone();
		} catch (CloneNotSupportedException cnse) {
			// A CloneNotSupportedException is reported through the logger's throwUnexpectedError,
			// and objectClone stays null unless that call throws.
			log.throwUnexpectedError(this, "clone()", "Error in cloning AnimatedNavigation object", cnse); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return objectClone;
	}

	@Override
	protected DSReference constructReference() {
		return null;
	}
}
