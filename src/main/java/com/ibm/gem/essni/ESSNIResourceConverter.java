/*
 * Converts local encryption-group and key-manager resources into the storage server's resource
 * objects by calling NIResourceFactory with fields read from each local object.
 */
package com.ibm.gem.essni;

import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.EncryptionGroup;
import com.ibm.gem.cache.resource.EncryptionKeyManager;
import com.ibm.storage.ess.ni.application.resource.NIEKMServer;
import com.ibm.storage.ess.ni.application.resource.NIEncryptionGroup;
import com.ibm.storage.ess.ni.application.resource.NIResourceFactory;
import com.ibm.storage.ess.ni.identifiers.NIESSID;

/**
 * 
 * Converter class from GEM resources to NI resources
 */
public class ESSNIResourceConverter 
{
	public static NIEncryptionGroup NIEncryptionGroup(EncryptionGroup group) {
		// The group's container must be a StorageImageContainer whose NI resource id is an
		// NIESSID, or these casts throw ClassCastException.
		StorageImageContainer unitContainer = (StorageImageContainer) group.getContainer();
		NIESSID essId = (NIESSID)(unitContainer.getNIResourceID());
		NIEncryptionGroup niGroup = null;
		String secondLabel = group.getSecondaryLabel();
		// A null secondary label is not equal to "", so it also takes the four-argument branch and
		// is passed through as null.
		if (!"".equals(secondLabel)){
			niGroup = NIResourceFactory.newEncryptionGroup(essId, group.getLabel(), 
					group.getSecondaryLabel(), group.getId());
		}else{
			niGroup = NIResourceFactory.newEncryptionGroup(essId, group.getLabel(), group.getId());
		}
		return niGroup;
	}
	
	public static NIEKMServer NIEKMServer(EncryptionKeyManager ekm) {
		// server status: 2 when active, 1 otherwise
		return NIResourceFactory.newEKMServer(ekm.getIp(), ekm.getPort(), 
				ekm.isActive() ? 2 : 1, ekm.getId());
	}
}
