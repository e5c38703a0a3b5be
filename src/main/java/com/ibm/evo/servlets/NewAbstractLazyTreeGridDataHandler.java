package com.ibm.evo.servlets;

import com.ibm.evo.json.JSONSerializer;
import com.ibm.evo.tree.AbstractBeanNode;
import com.ibm.evo.tree.INode;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets that feed a lazy tree grid: each request returns one level of the tree, the
 * children of the node named by the parameter "parentId" (the level-unique ids of the path from
 * the root, joined with "/"; absent or empty for the root's children). The children are filtered
 * ("filter" or "advFilter", matched on the nodes), sorted ("sort", through {@link #compare}) and
 * paged like any grid; each item is the node's bean, in its impersonated type when one is set,
 * plus "children": whether the node has children of its own. The ids are the level-unique ids.
 */
public abstract class NewAbstractLazyTreeGridDataHandler extends BaseGridDataHandler {

    private static final long serialVersionUID = 1L;

    /**
     * @return a new root of the tree, built from the current data, or null when it cannot be built
     */
    protected abstract INode getRootNode();

    /**
     * Compares two nodes of the same level for the comparator's sort criteria, direction included.
     */
    protected abstract int compare(Object sortObject1, Object sortObject2, BaseComparator baseComparator);

    @Override
    @SuppressWarnings("unchecked")
    protected void handlePost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // The root is rebuilt on every request, and the parentId path is resolved against this new
        // tree.
        INode parent = getRootNode();
        String parentId = request.getParameter("parentId");
        if (parentId != null && !parentId.isEmpty()) {
            for (String id : parentId.split("/")) {
                // Once a step is not found, parent stays null. An unknown path therefore gives an
                // empty result, not an error.
                parent = parent == null ? null : findChild(parent, id);
            }
        }

        String filterParameter = request.getParameter("filter");
        String advFilterParameter = request.getParameter("advFilter");
        JSONObject filter = filterParameter == null ? null : JSONObject.parse(filterParameter);
        Pattern pattern = filter == null ? null : getPattern(filter);
        // As in the flat grids, "filter" takes precedence over "advFilter".
        List<?> advFilter = filter != null || advFilterParameter == null ? null : JSONArray.parse(advFilterParameter);
        List<INode> children = new ArrayList<INode>();
        if (parent != null) {
            for (INode child : parent.getChildren()) {
                // filter.get is reached only when pattern is non-null, which implies that filter
                // is non-null.
                if ((pattern == null || matches(child, pattern, (List<?>) filter.get("filterField")))
                        && (advFilter == null || evalAdvExpr(advFilter, child))) {
                    children.add(child);
                }
            }
        }

        String sort = request.getParameter("sort");
        if (sort != null && !sort.isEmpty()) {
            // Without "sort", children keep the order getChildren gives. The comparator passes
            // itself so that compare can read the criteria.
            children.sort(new BaseComparator(new SortCriteria(sort)) {
                @Override
                public int compare(Object o1, Object o2) {
                    return NewAbstractLazyTreeGridDataHandler.this.compare(o1, o2, this);
                }
            });
        }

        // The ids are taken from all filtered children before paging, in sorted order.
        Object[] ids = new Object[children.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = children.get(i).getLevelUniqueId();
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (INode node : snipResults(request, children)) {
            Object bean = node instanceof AbstractBeanNode ? ((AbstractBeanNode<?, ?, ?>) node).getImpersonatedBean() : node;
            // The bean is serialized and parsed back so that "children" can be added to its JSON
            // object.
            JSONObject item = JSONObject.parse(JSONSerializer.toJSON(bean));
            item.put("children", !node.getChildren().isEmpty());
            items.add(item);
        }
        sendResults(request, response, children.size(), items, ids);
    }

    /**
     * This takes the first child with the id, so a duplicated level-unique id always resolves to
     * the earlier sibling.
     */
    private static INode findChild(INode parent, String levelUniqueId) {
        for (INode child : parent.getChildren()) {
            if (levelUniqueId.equals(child.getLevelUniqueId())) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return true when the pattern matches the value of one of the fields
     */
    private boolean matches(INode node, Pattern pattern, List<?> fields) {
        for (Object field : fields) {
            try {
                Object value = getValue(node, (String) field);
                // The pattern must match the whole value. Null values are skipped, and a field
                // that fails to read is logged while the remaining fields are still tried.
                if (value != null && pattern.matcher(value.toString()).matches()) {
                    return true;
                }
            } catch (Exception e) {
                EvoLogger.getLogger().logException(e, "Cannot read " + field);
            }
        }
        return false;
    }
}
