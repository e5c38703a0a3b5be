/*
 * Parses a multipart form body by hand, line by line, into a table of text field values and
 * temporary files. doPost and doGet share one path: doUpload builds the table, the subclass hook
 * gets the file stored under getFileInputName, and that file is deleted afterwards. The hook's
 * result is HTML-escaped and written inside a textarea of a small HTML page. doUpload is static
 * and keeps no state between requests.
 */
package com.ibm.gem.servlets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class FileUploadHandler extends HttpServlet
{

	private static final long		serialVersionUID	= 1L;
	public abstract String getFileInputName();
	public abstract String onFileUpload(File uploadedFile);
	@Override
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException
	{
		doGet(request, response);
	}
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		// An empty table means no part was stored, so the request ends with status 200 and no
		// body.
		Dictionary fields = doUpload(request);
        if (fields.isEmpty()) 
        {
			response.setStatus(HttpServletResponse.SC_OK);
        	return;
        }
        FileInputStream fis = null;
        // If no part used this name, inFile is null and the hook receives null.
        File inFile = (File)fields.get(getFileInputName());
        String fileName = (String)fields.get("FILE_NAME");
        String postUploadResult=null;
        try
        {
            postUploadResult = onFileUpload(inFile);
		} 
        catch (Exception e)
		{	
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		} 
        finally
		{
        	// Runs whether the hook returns or throws, so the temp file is gone before any
        	// response body is written.
        	if(inFile!=null) inFile.delete();		
		}
        
        try 
        {
              // A null result becomes "{}". Escaping keeps the result from closing the textarea
              // early, e.g. "a<b" is written as "a&lt;b".
              String payloadContent = "<html><body><textarea>" + (postUploadResult==null?"{}":escapeHtml(postUploadResult)) + "</textarea></body></html>";
              response.getOutputStream().write(payloadContent.getBytes());
        } 
        catch (IOException e1)
        {
              response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
              return;
        }
		response.setStatus(HttpServletResponse.SC_OK);
	}

	private static String escapeHtml(String text)
	{
		// Escapes only make the text longer, so the input length is the smallest useful capacity.
		StringBuilder sb = new StringBuilder(text.length());
		for (int idx = 0; idx < text.length(); idx++)
		{
			char c = text.charAt(idx);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A part header moves BOUNDARY_START to INPUT_NAME or FILE_NAME, and the blank line after the
	 * headers moves these to INPUT_VALUE or FILE_DATA.
	 */
	private enum UploadState { BOUNDARY_START, FILE_NAME, INPUT_NAME, FILE_DATA, INPUT_VALUE }

	@SuppressWarnings("unchecked")
	public static Dictionary doUpload(HttpServletRequest request) throws ServletException
	{
		// extract the multipart boundary from the Content-Type header
		String boundary = request.getHeader("Content-Type");
		// Everything after the first '=' is kept, so "multipart/form-data; boundary=XYZ" gives
		// "--XYZ". The closing "--XYZ--" line also starts with this.
		int pos = boundary.indexOf('=');
		boundary = boundary.substring(pos + 1);
		boundary = ("--") + boundary;
		UploadState state = UploadState.BOUNDARY_START;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		String name = null;
		String value = null;
		String filename = null;
		String contentType = null;
		Dictionary fields = new Hashtable();
		File tempFile = null;
		try {
			ServletInputStream in = request.getInputStream();
			byte[] bytes = new byte[512];
			// Reads at most 512 bytes and stops after a newline, so a longer line arrives as
			// several chunks. It returns -1 at the end of the stream.
			int i = in.readLine(bytes, 0, 512);
			while (-1 != i) {
				String st = new String(bytes, 0,i);
				if (st.startsWith(boundary)){
					state = UploadState.BOUNDARY_START;
					if (null != name)
					{	
						if(value!=null)
						{
							// The last value line still ends in CRLF, so "abc\r\n" is stored as
							// "abc".
							String fieldValue = value.substring(0, value.length() - 2);
							fields.put(name, fieldValue);
						}
						else if(buffer.size()>2)
						{
							// Only buffers longer than the bare CRLF are saved. "report.pdf" gives
							// the suffix ".pdf", and the full name is used as the temp file
							// prefix.
							int nLastPointPos = filename.lastIndexOf(".");
							String fileExt = nLastPointPos > 0 ? filename.substring(nLastPointPos, filename.length()):"";
							tempFile = File.createTempFile(filename,fileExt);
							tempFile.deleteOnExit();
							FileOutputStream fo = new FileOutputStream(tempFile);
							byte[] byteArray = buffer.toByteArray();
							fo.write(byteArray, 0, byteArray.length-2); // Drop the trailing CRLF
							fo.flush();
							fo.close();
							fields.put(name, tempFile);
							fields.put("FILE_NAME", filename);
						}
						name=null;
						value=null;
						filename=null;
						contentType=null;
						buffer = new ByteArrayOutputStream();
					}
				} 
				else if (st.startsWith("Content-Disposition: form-data") && state == UploadState.BOUNDARY_START) 
				{
					// For name="f"; filename="a.txt" the tokens run " name", "f", " filename",
					// "a.txt", so each value follows its key.
					StringTokenizer tokenizer = new StringTokenizer(st, ";=\"");
					while (tokenizer.hasMoreTokens()) 
					{
						String token = tokenizer.nextToken();
						if (token.startsWith(" name")) 
						{
							name = tokenizer.nextToken();
							state = UploadState.INPUT_NAME;
						} 
						else if (token.startsWith(" filename")) 
						{
							filename = tokenizer.nextToken();
							// Keeps the last path segment, so "C:\dir\a.txt" becomes "a.txt".
							StringTokenizer ftokenizer = new StringTokenizer(filename,"\\/:"); 
							filename = ftokenizer.nextToken();
							while(ftokenizer.hasMoreTokens())
							{
								filename = ftokenizer.nextToken();
							}
							state = UploadState.FILE_NAME;
							// Stops scanning so the state stays FILE_NAME and the part is read as
							// a file.
							break;
						}
					}

				} else if (st.startsWith("Content-Type") && state == UploadState.FILE_NAME) 
				{
					pos = st.indexOf(":");
					contentType = st.substring(pos + 2, st.length() - 2);
				} 
				else if (st.equals("\r\n") && state == UploadState.FILE_NAME) 
				{
					state = UploadState.FILE_DATA;
				} 
				else if (st.equals("\r\n") && state == UploadState.INPUT_NAME) 
				{
					state = UploadState.INPUT_VALUE;
				} 
				else if (state == UploadState.INPUT_VALUE) 
				{
					value = value == null ? st : value + st;
				} 
				else if (state == UploadState.FILE_DATA) 
				{
					// Raw bytes are kept, not the decoded string, so binary file content is not
					// altered.
					buffer.write(bytes, 0, i);
				}
				i = in.readLine(bytes, 0, 512);
			}
		} catch (Exception e) {
			// Read errors and parse errors on malformed lines both become a ServletException.
			throw new ServletException("The upload could not be read", e);
		}
		return fields;
	}
}
