/*
 * Top of the LSS-volume tree: it has no bean and no level id, and its children are one LSSNode per
 * LSS. Unlike the other roots, it reaches the container through the default storage image.
 */
package com.ibm.gem.logic.volume.nodes.lssvol;

import com.ibm.evo.tree.AbstractNode;
import com.ibm.gem.cache.container.StorageImageContainer;
import com.ibm.gem.cache.resource.LSS;
import com.ibm.gem.cache.resource.StorageImage;
import com.ibm.gem.logic.BaseLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RootNode extends AbstractNode<LSSNode, RootNode> {
	
	public RootNode() {
		super(null, null);
	}

	@Override
	public String getLevelUniqueId() {
		return null;	// root node
	}
	
	/**
	 * provide the children nodes
	 */
	@Override
	protected List<LSSNode> populateChildren() {
		StorageImage si = BaseLogic.getDefaultStorageImage(null);
		// Class.cast raises ClassCastException if the image's container is of another type.
		StorageImageContainer sic = StorageImageContainer.class.cast(si.getContainer());
		List<LSS> childBean = new ArrayList<LSS>(sic.getLSSs());
		
		List<LSSNode> children = new ArrayList<LSSNode>(childBean.size());

		Iterator<LSS> iter = childBean.iterator();
		while(iter.hasNext()) {
			LSS bean = iter.next();
			children.add(new LSSNode(bean, this));		// pass root as parent
		}
		return children;
	}
	
}
