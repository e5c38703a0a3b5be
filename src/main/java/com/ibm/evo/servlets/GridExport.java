package com.ibm.evo.servlets;

import com.ibm.gem.export.CSV;
import com.ibm.gem.export.CSVConverter;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exports what a grid shows as a CSV download. The client posts the form parameters "columns" (a
 * JSON array of {"field":name,"label":header}, the label defaulting to the field), "rows" (a JSON
 * array of objects keyed by field) and optionally "fileName" (default "export.csv"). The answer is
 * a header line of the labels and one line per row, every value quoted, lines ending in CRLF.
 */
public abstract class GridExport extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * @return true when the request comes from a logged-in user
     */
    protected abstract boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException;

    /** Answers 401 to an unauthenticated caller, 400 without columns or rows, else the CSV file. */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        if (!isAuthenticated(request, response)) {
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        String columnsParameter = request.getParameter("columns");
        String rowsParameter = request.getParameter("rows");
        // Only absent parameters are refused here. Other malformed input fails in the parser
        // below.
        if (columnsParameter == null || rowsParameter == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "columns and rows are required");
            return;
        }
        List<String> fields = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        for (Object column : JSONArray.parse(columnsParameter)) {
            String field = (String) ((JSONObject) column).get("field");
            Object label = ((JSONObject) column).get("label");
            fields.add(field);
            // A label may be any JSON value and is written as its text.
            labels.add(label == null ? field : label.toString());
        }
        // The header line comes first, and every line ends in CRLF, including the last.
        StringBuilder csv = new StringBuilder(CSVConverter.toCSV(labels)).append(CSV.R_N);
        for (Object row : JSONArray.parse(rowsParameter)) {
            List<String> cells = new ArrayList<String>();
            for (String field : fields) {
                Object value = ((JSONObject) row).get(field);
                // A missing key and a JSON null both reach the converter as null.
                cells.add(value == null ? null : value.toString());
            }
            csv.append(CSVConverter.toCSV(cells)).append(CSV.R_N);
        }

        String fileName = request.getParameter("fileName");
        // Every character other than ASCII letters, digits, "_", "." and "-" becomes "_", so the
        // name cannot end the quoted header value. For example, "my report;x.csv" becomes
        // "my_report_x.csv".
        fileName = fileName == null || fileName.isEmpty() ? "export.csv" : fileName.replaceAll("[^\\w.-]", "_");
        response.setContentType("text/csv");
        // The encoding is set before getWriter, so the writer encodes in UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        response.getWriter().write(csv.toString());
    }
}
