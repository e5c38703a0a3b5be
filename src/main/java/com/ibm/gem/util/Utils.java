package com.ibm.gem.util;

import com.ibm.gem.util.log.LogUtilities;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the main utilities class
 */
public class Utils {

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is used only while holding its lock.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:S");

	// *****************************************************************************************
	//
	//			STRING TO PRIMITIVES
	//
	// *****************************************************************************************

	public static boolean isInteger ( Object value ) {
		try {
			// A non-String value throws ClassCastException and a null throws
			// NumberFormatException; neither gives true.
			int x = Integer.parseInt ((String) value);
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		return true;
	}

	public static boolean isShort ( Object value ) {
		try {
			short x = Short.parseShort ((String) value);
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		return true;
	}

	public static boolean isLong( Object value ) {
		try {
			long x = Long.parseLong ((String) value);
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		return true;
	}

	public static boolean isFloat ( Object value ) {
		try {
			float x = Float.parseFloat ((String) value);
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		return true;
	}

	public static boolean isDouble ( Object value ) {
		try {
			double x = Double.parseDouble ((String) value);
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		return true;
	}

	public static boolean isBoolean ( Object value ) {
		// Only the exact lower-case words match, and a null value throws NullPointerException.
		if ( ((String) value).equals ( "true" ) || ((String) value).equals ( "false" ) )
			return true;
		return false;
	}

	public static boolean isString ( Object value ) {
		return value instanceof String;
	}

	// *****************************************************************************************
	//
	//			OTHER METHODS
	//
	// *****************************************************************************************

	public static String toShortName( Class clazz ) {
		return clazz.getName().substring( clazz.getName().lastIndexOf('.') + 1 );
	}

	public static void logParameter( Object originObject, String methodName, String paramName, Object param ) {
		LogUtilities.logDebug ( originObject, methodName, paramName + "=" + param );
	}

	public static void logParameter( Object originObject, String methodName, String paramName, int param ) {
		LogUtilities.logDebug ( originObject, methodName, paramName + "=" + param );
	}

	public static void logParameter( String className, String methodName, String paramName, Object param ) {
		LogUtilities.logDebug ( className, methodName, paramName + "=" + param );
	}

	public static void logParameter( String className, String methodName, String paramName, int param ) {
		LogUtilities.logDebug ( className, methodName, paramName + "=" + param );
	}

	public static String mapToString( Map map ) {
		StringBuffer output = new StringBuffer("{");
		Iterator iter = map.entrySet().iterator();
		while ( iter.hasNext () ) {
			Map.Entry entry = (Map.Entry) iter.next();

			output.append ( entry.getKey () + "=" );

			Object value = entry.getValue ();
			// Only object arrays are expanded; primitive arrays are printed with their default
			// toString.
			if ( value instanceof Object[] ) {
				Object[] oArray = (Object[]) value;
				output.append ( "[" );
				for ( int i = 0 ; i < oArray.length ; i++ ) {
					output.append ( oArray[i] );
					if ( i < oArray.length -1 )
						output.append ( ", " );
				}
				output.append ( "]" );
			} else {
				output.append ( value );
			}

			if ( iter.hasNext() )
				output.append ( ", ");

		}

		output.append ( "}" );
		return output.toString();
	}

	/**
	 * Utility wrapper: appends arrays values in a string format to the input string. 
	 */
	public static String fp(String name, Object param) {
		if(null != param && param instanceof Object[]) {
			Object[] tmp = (Object[])param;
			param = "";
			for(int i = 0; i < tmp.length; i++) {
				// {1,2} becomes "<1><2>", and an empty array becomes "".
				param = param + "<" + tmp[i] + ">";
			}
		}
		return "{" + name + " = [" + param + "]}" + '\r' + '\n';
	}

	/**
	 * Converts a long to a String of hex and pads with zeros.
	 * <p>
	 * @param number    The number to convert to a hex string.
	 * @param minCharacters    The minimum (and padded) length of the converted string.
	 * @return    A hexString.
	 */
	public static String hexStringFromLong (long number, int minCharacters) {
		String id = Long.toHexString(number);
		return padString(id, minCharacters);
	}

	/**
	 * This method will pad a string with zeros from the left. 
	 * <p>
	 * @param str    The string you want to pad.
	 * @param digits    The minimum number of characters you want.
	 * @return    The string padded with zeros.
	 */
	public static String padString(String str, int digits) {
		int i = 0;
		// A string already at or over digits is returned as is, never cut short.
		while ( str.length() < digits  )  {
			str = "0" + str;
			i++;
		}
		return str;
	}

	/**
	 * This method will convert a double to a long type, rounding any fraction
	 * away from zero.
	 * @param value
	 * @return
	 */
	public static long convertDoubleToLong(double value) {

		BigDecimal decimalValue = new BigDecimal(value);
		// ROUND_UP rounds away from zero: 2.1 gives 3 and -2.1 gives -3.
		decimalValue = decimalValue.setScale(0, BigDecimal.ROUND_UP);
		return decimalValue.longValue();
	}

	public static long unsignedIntToLong ( int input ) {
		// Masking keeps the low 32 bits without sign extension, so -1 gives 4294967295.
		return input & 0xffffffffL;
	}

	/**
	 * Returns the integer value contained in the input Object instance.
	 * The Object instance can either be a String or an Integer.
	 * @param obj String or Integer object
	 */
	public static int getAsInteger ( Object obj ) {
		if ( obj instanceof String)
			return Integer.parseInt((String)obj);
		return ((Number)obj).intValue();
	}

	/**
	 * Returns the long value contained in the input Object instance.
	 * The Object instance can either be a String or a Long.
	 * @param obj String or Long object
	 */
	public static long getAsLong ( Object obj ) {
		if ( obj instanceof String )
			return Long.parseLong((String)obj);
		return ((Number)obj).longValue();
	}

	/**
	 * Returns an Integer object containing to the input Object instance.
	 * The Object instance can either be a String or an Integer.
	 * @param obj String or Integer object
	 */
	public static Integer getAsIntegerObject ( Object obj ) {
		if ( obj instanceof String) {
			try {
				return Integer.valueOf((String)obj);
			} catch ( NumberFormatException nfe ) {
				return null;
			}
		}
		if ( obj instanceof Integer)
			return (Integer) obj;
		// Any other Number is narrowed by intValue, so 3.9 gives 3; a null or non-Number throws.
		return new Integer(((Number)obj).intValue());
	}

	/**
	 * Returns a Long object containing to the input Object instance.
	 * The Object instance can either be a String or a Long.
	 * @param obj String or Long object
	 */
	public static Long getAsLongObject ( Object obj ) {
		if ( obj instanceof String ) {
			try {
				return Long.valueOf((String)obj);
			} catch ( NumberFormatException nfe ) {
				return null;
			}
		}
		if ( obj instanceof Long )
			return (Long) obj;
		return new Long(((Number)obj).longValue());
	}

	/**
	 * This method will convert a hex string to an integer.
	 * @param hexString The hex string, assumed to be a positive or zero value.
	 * @return The integer representation of the hex string, or -1 if it's not hex 
	 *         (or -ve).
	 */
	public static int hexStringToInt(String hexString) {

		int result = 0;

		for (int stringIndex = 0; stringIndex < hexString.length(); stringIndex++) {
			char aChar = hexString.charAt(stringIndex);
			// Only upper-case digits are accepted. "ff" gives -1, and an empty string gives 0.
			if ((aChar >= '0' && aChar <= '9') || (aChar >= 'A' && aChar <= 'F')) {

				if (aChar >= '0' && aChar <= '9')
					aChar -= '0';
				if  (aChar >= 'A' && aChar <= 'F') {
					aChar -= 'A';
					aChar += 10;
				}

				// Nothing guards overflow: nine or more digits can wrap to a negative or wrong
				// value.
				result *= 16;
				result += aChar;
			} else {
				result = -1;
				break;
			}
		}

		return result;
	}

	/**
	 * This method will convert an integer into an upper-case hex string.
	 * @param value The integer value to convert.
	 * @param size The size to make it (padded with leading zeros).
	 * @return The hex string.
	 */
	public static String intToHexString(int value, int size) {

		// Negative values give the full two's-complement form, e.g. -1 gives FFFFFFFF.
		String result = Integer.toHexString(value);
		result = result.toUpperCase();
		for (int charIndex = result.length(); charIndex < size; charIndex++)
			result = "0" + result;

		return result;
	}

	public static String longToHexString(long value, int size) {
		String result = Long.toHexString(value);
		result = result.toUpperCase();
		for (int charIndex = result.length(); charIndex < size; charIndex++)
			result = "0" + result;
		return result;
	}

	/**
	 * Returns time in the form of : 2012/01/02 23:40:08:998 
	 * 
	 * @param time in milliseconds 
	 * @return formatted time
	 */
	public static String getFormattedTime(long timeInMillis) {
		Date dateTime = new Date(timeInMillis);
		synchronized (sdf) {
			return sdf.format(dateTime);
		}
	}

	/**
	 * Splits the list into consecutive batches of at most batchSize elements.
	 * @param objs
	 * @param batchSize
	 * @return the list of batches
	 */
	public static <T> List<List<T>> breakListIntoBatches ( List<T> objs, int batchSize ) {

		List<List<T>> batches = new ArrayList<List<T>>();
		int numObjs = objs.size();
		List<T> batch = new ArrayList<T>();

		for ( int index = 0 ; index < numObjs ; index++ ) {
			batch.add(objs.get(index));

			// A batchSize of zero or less is never equal to the batch size, so everything ends up
			// in one batch at the last index; an empty list gives no batches.
			if ( batch.size () == batchSize ||
					index == numObjs - 1 ) {
				batches.add ( batch );
				batch = new ArrayList<T>();
			}
		}

		return batches;
	}
}
