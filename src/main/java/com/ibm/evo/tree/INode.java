package com.ibm.evo.tree;

import java.util.List;

/**
 * A node of a tree shown in a lazy tree grid.
 */
public interface INode {

    /**
     * @return the id that tells this node from its siblings (null for a root)
     */
    String getLevelUniqueId();

    /**
     * @return the child nodes, built on first use
     */
    List<? extends INode> getChildren();
}
