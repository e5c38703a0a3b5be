package com.ibm.evo.servlets;

import com.ibm.evo.json.JSONSerializer;
import com.ibm.evo.json.helpers.BeanUtils;
import com.ibm.evo.util.UserSession;
import com.ibm.evo.util.log.EvoLogger;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets that feed the client's data grids. A POST from a logged-in user goes to
 * {@link #handlePost}, which filters, sorts and pages its rows with the helpers here and answers
 * through {@link #sendResults}: {"numRows":total,"items":[rows of the page],"ids":[ids of all
 * matching rows]}. Request parameters: "start" and "count" (the page), "sort" (a field name, a
 * leading "-" for descending), "filter" ({"filterField":[field names],"pattern":text}) and
 * "advFilter" (a JSON array of {"fieldName","matchType","query"}, all of which must match).
 */
public abstract class BaseGridDataHandler extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** The sort field when the request names none. */
    protected static String DEFAULT_SORT_FIELD = "name";

    /** The type of the rows this grid returns. */
    protected Class<?> dataClass;

    /** Names a grid's snapshots; each handler implements it with an enum of its own. */
    public interface SnapshotKeyPrefix {
    }

    public enum SortDirection {
        ASCENDING, DESCENDING
    }

    /** A sort request: the property name and the direction. */
    public static class SortCriteria {

        private final String sortPropertyName;
        private final SortDirection sortDirection;

        /** Reads a "sort" parameter: a property name, with a leading "-" for descending. */
        public SortCriteria(String sort) {
            // The sort must not be null, since startsWith would throw. A bare "-" gives an empty
            // property name sorted descending.
            boolean descending = sort.startsWith("-");
            sortPropertyName = descending ? sort.substring(1) : sort;
            sortDirection = descending ? SortDirection.DESCENDING : SortDirection.ASCENDING;
        }

        public String getSortPropertyName() {
            return sortPropertyName;
        }

        public SortDirection getSortDirection() {
            return sortDirection;
        }
    }

    /** A row comparator that carries the sort criteria it orders by. */
    public abstract static class BaseComparator implements Comparator<Object> {

        private final SortCriteria sortCriteria;

        protected BaseComparator(SortCriteria sortCriteria) {
            this.sortCriteria = sortCriteria;
        }

        public SortCriteria getSortCriteria() {
            return sortCriteria;
        }
    }

    /** How an advanced filter expression compares a row's value with its query. */
    public enum MatchType {
        /**
         * The client's "matchType" text is read with valueOf, so renaming a constant rejects
         * requests that use the old name. NE compares numbers, while NOT_EQUALS matches text.
         */
        GT, LT, GTE, LTE, NE, EQUALS, NOT_EQUALS, CONTAINS
    }

    /** A row that gives its property values itself, for filtering. */
    public interface IMatchable {
        Object getPropertyValue(String propertyName) throws BeanUtils.BeanException;
    }

    /**
     * Builds the page for the request and sends it with {@link #sendResults}.
     */
    protected abstract void handlePost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /**
     * @return true when the request comes from a logged-in user
     */
    protected abstract boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /**
     * @return the prefix of this grid's snapshots, or null when it keeps none
     */
    protected abstract SnapshotKeyPrefix getSnapshotPrefix();

    /** Answers 401 to an unauthenticated caller, else hands the request to handlePost. */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // This check runs before handlePost, so no parameter of an unauthenticated request is
        // parsed.
        if (!isAuthenticated(request, response)) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        handlePost(request, response);
    }

    /**
     * Turns the filter's "pattern" into a case-insensitive regular expression that must match a
     * whole value: "*" stands for any text, "?" for one character, the rest is literal.
     *
     * @return the pattern, or null when the filter has no pattern text
     */
    protected Pattern getPattern(JSONObject filter) {
        Object text = filter.get("pattern");
        if (text == null || text.toString().isEmpty()) {
            return null;
        }
        StringBuilder regex = new StringBuilder();
        // The lookbehind and lookahead split keeps every "*" and "?" as a part of its own. For
        // example, "ab*c?" gives "ab", "*", "c", "?" and then \Qab\E.*\Qc\E. .
        for (String part : text.toString().split("((?<=[*?])|(?=[*?]))")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        // DOTALL lets "*" and "?" cross line breaks. Callers use matches(), so "ab*" matches "abx"
        // but not "xab".
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /**
     * @return true when the row matches every expression of the advanced filter
     */
    protected boolean evalAdvExpr(List<?> expr, Object row) {
        // An empty expression list matches every row.
        for (Object e : expr) {
            if (!evalMatchingExpr((JSONObject) e, row)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches one expression {"fieldName","matchType","query"}: GT, LT, GTE, LTE and NE compare
     * numbers; EQUALS and NOT_EQUALS match the text of the value against the query as a regular
     * expression; CONTAINS looks for the query in it, ignoring case. A row without the value, or a
     * malformed expression, does not match.
     */
    protected boolean evalMatchingExpr(JSONObject expr, Object row) {
        try {
            // A missing "fieldName" or "matchType" throws here (valueOf(null) throws) and ends in
            // the catch below as a non-match.
            Object value = getValue(row, (String) expr.get("fieldName"));
            if (value == null) {
                return false;
            }
            Object query = expr.get("query");
            switch (MatchType.valueOf((String) expr.get("matchType"))) {
                case GT:
                    // A value or query that is not a Number fails the cast in compareNumbers and
                    // counts as malformed.
                    return compareNumbers(value, query) > 0;
                case LT:
                    return compareNumbers(value, query) < 0;
                case GTE:
                    return compareNumbers(value, query) >= 0;
                case LTE:
                    return compareNumbers(value, query) <= 0;
                case NE:
                    return compareNumbers(value, query) != 0;
                case EQUALS:
                    // The query is a regular expression that must cover the whole text,
                    // case-sensitively. For example, "a.b" matches "axb" but not "xaxb".
                    return Pattern.matches((String) query, value.toString());
                case NOT_EQUALS:
                    return !Pattern.matches((String) query, value.toString());
                // Any MatchType constant without a case of its own lands here and is treated as
                // CONTAINS.
                default: // CONTAINS
                    return Pattern.compile((String) query, Pattern.CASE_INSENSITIVE).matcher(value.toString()).find();
            }
        } catch (Exception e) {
            EvoLogger.getLogger().logException(e, "Expression is malformed: " + expr);
            return false;
        }
    }

    private static int compareNumbers(Object value, Object query) {
        // Both sides compare as doubles, so longs above 2^53 can compare equal. For example,
        // 9007199254740993 equals 9007199254740992.
        return Double.compare(((Number) value).doubleValue(), ((Number) query).doubleValue());
    }

    /**
     * @return the named property of the row, from the row itself when it is {@link IMatchable},
     *         else through its getter; null when there is none
     */
    Object getValue(Object row, String propertyName) throws Exception {
        // IMatchable is checked first, so a row can expose properties that have no getter.
        if (row instanceof IMatchable) {
            return ((IMatchable) row).getPropertyValue(propertyName);
        }
        Method getter = getCustomFieldGetter(row.getClass(), propertyName);
        // Exceptions thrown by the getter reach the caller, where they count as a non-match.
        return getter == null ? null : getter.invoke(row);
    }

    /**
     * @return the public getter of the property, or null
     */
    protected Method getCustomFieldGetter(Class<?> rowClass, String propertyName) {
        return BeanUtils.getPropertyGetter(rowClass, propertyName);
    }

    /**
     * @return the page of the rows selected by the parameters "start" (default 0) and "count"
     *         (default all)
     */
    protected <T> List<T> snipResults(HttpServletRequest request, List<T> rows) {
        String start = request.getParameter("start");
        String count = request.getParameter("count");
        // start is clamped to 0..size. For example, with 10 rows, start=8 and count=5 give rows 8
        // and 9, and start=20 gives an empty page. A non-numeric value throws
        // NumberFormatException.
        int from = start == null ? 0 : Math.min(Math.max(Integer.parseInt(start), 0), rows.size());
        int to = count == null ? rows.size() : Math.min(from + Math.max(Integer.parseInt(count), 0), rows.size());
        // The copy keeps the page from being a view of the full list.
        return new ArrayList<T>(rows.subList(from, to));
    }

    /**
     * Writes {"numRows":total,"items":rows,"ids":ids} as JSON.
     */
    protected void sendResults(HttpServletRequest request, HttpServletResponse response, int total, List<?> rows,
            Object[] ids) throws IOException {
        // LinkedHashMap keeps the key order numRows, items, ids in the output.
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("numRows", total);
        result.put("items", rows);
        // The ids cover every matching row, not just the page, so the client holds all ids while
        // receiving one page of items.
        result.put("ids", ids);
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(JSONSerializer.toJSON(result));
    }

    /**
     * @return a comparator of texts in the order of the session's locale
     */
    protected Comparator<String> getLocaleComparator() {
        // A new Collator is taken on each call, in the locale of the session bound to the current
        // thread.
        Collator collator = Collator.getInstance(UserSession.getEffectiveLocale());
        return collator::compare;
    }
}
