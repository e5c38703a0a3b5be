package com.ibm.evo.tree;

import java.util.List;

/**
 * A tree node that builds its children once, on first use, and knows its parent.
 *
 * @param <C> the type of the children
 * @param <P> the type of the parent
 */
public abstract class AbstractNode<C extends INode, P extends INode> implements INode {

    private final P parent;
    private final String id;
    private List<C> children;

    /**
     * @param parent the parent node, null for a root
     * @param id the level-unique id, null for a root
     */
    protected AbstractNode(P parent, String id) {
        this.parent = parent;
        this.id = id;
    }

    public P getParent() {
        return parent;
    }

    @Override
    public String getLevelUniqueId() {
        return id;
    }

    /**
     * @return the children, from {@link #populateChildren()} on the first call
     */
    @Override
    public List<C> getChildren() {
        // The list is built once and never rebuilt, since no shown code resets it. A null from
        // populateChildren would make every call build it again.
        if (children == null) {
            children = populateChildren();
        }
        return children;
    }

    /**
     * @return the child nodes of this node, never null
     */
    protected abstract List<C> populateChildren();
}
