/*
 * Turns a java.util.logging LogRecord into a line of text. The line holds a bracketed timestamp
 * and then, unless the message begins with "DEBUG:", a user, a shortened source class name and a
 * method name, followed by the message and any stack trace. User and method both travel in the
 * record's source method name, joined by "&". One Date and one SimpleDateFormat are reused across
 * calls, which is why format is synchronized.
 */
package com.ibm.gem.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import sun.security.action.GetPropertyAction;

public class GemLogFormatter extends Formatter {
	
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");

	/*
	 * Formats the log message
	 */
	@Override
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		String user = null;
		String methodName = null;
		
		//Extract user and method name
		StringTokenizer tokenizer = new StringTokenizer(record.getSourceMethodName(), "&");
		// Two tokens split "user&method": "u1&save" gives user "u1" and method "save". Any other
		// count leaves both null unless a check below sets them.
		if(tokenizer.countTokens() == 2) {
			user = tokenizer.nextToken();
			methodName = tokenizer.nextToken();
		}
		// A trailing "&" means there is no method: "u1&" yields one token, so this branch sets
		// user "u1" and method "".
		if(record.getSourceMethodName().endsWith("&")) {
			user = record.getSourceMethodName().substring(0,record.getSourceMethodName().length() - 1);
			methodName = "";			
		}
		// A leading "&" means there is no user: "&save" gives user "" and method "save".
		if(record.getSourceMethodName().startsWith("&")) {
			user = "";
			methodName = record.getSourceMethodName().substring(1,record.getSourceMethodName().length());
		}
			

		// dat is a field reused by every call, so resetting it here depends on format holding the
		// instance lock.
		dat.setTime(record.getMillis());
		sb.append("[").append(sdf.format(dat)).append("] ");

		String message = formatMessage(record);
		// DEBUG messages skip the user, class and method, and below they also skip " - ", so they
		// show only the timestamp and the raw message.
		if(message == null || !message.startsWith("DEBUG:")) {	
			if(null != user){
				sb.append(user + " ");
			}

			String packagePrefix1 = "com.ibm.storage.console";
			String packagePrefix2 = "com.ibm.storage";

			String sourceClassName = record.getSourceClassName();
			if (sourceClassName == null) {
				sourceClassName = record.getLoggerName();
			}
			if (sourceClassName == null) {
				sourceClassName = "";
			}

			// The longer prefix is tested first because prefix2 is a prefix of prefix1, and the +1
			// drops the dot. "com.ibm.storage.console.ui.Panel" becomes "ui.Panel" and
			// "com.ibm.storage.x.Y" becomes "x.Y".
			if (sourceClassName.startsWith(packagePrefix1)) { // $NON-NLS-1$
				sourceClassName = sourceClassName.substring(packagePrefix1.length() + 1);
			} else if (sourceClassName.startsWith(packagePrefix2)) { // $NON-NLS-1$
				sourceClassName = sourceClassName.substring(packagePrefix2.length() + 1);
			}

			sb.append(sourceClassName);

			if (methodName == null) {
				methodName = "";
			}
			sb.append(" "); // $NON-NLS-1$
			sb.append(methodName);
		}

		if (message != null) {

			if(!message.startsWith("DEBUG:")){
				// When a null parameter has been rendered into an ENTRY or RETURN message, the
				// trailing " null" is removed.
				sb.append(" - "); // $NON-NLS-1$
				//handle poor message for Logger.exiting
				if (message.equals("ENTRY null")) { // $NON-NLS-1$
					message = "ENTRY"; // $NON-NLS-1$
				} else if (message.equals("RETURN null")) { // $NON-NLS-1$
					message = "RETURN"; // $NON-NLS-1$
				}				
			}
			sb.append(message);
		}
		sb.append(lineSeparator);
		// The stack trace follows the line separator, so it appears on lines of its own. Any
		// failure while printing it is ignored.
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				sb.append(sw.toString());
			} catch (Exception ex) {
			}
		}
		return sb.toString();
	}

	Date dat = new Date();
	private String lineSeparator = (String) AccessController.doPrivileged(new GetPropertyAction("line.separator")); // $NON-NLS-1$
	private Object args[] = new Object[1];
}
