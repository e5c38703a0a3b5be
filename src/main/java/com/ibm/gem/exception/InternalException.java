package com.ibm.gem.exception;

import com.ibm.evo.msg.Bundles;
import com.ibm.gem.msg.GemBundles;

/**
 * <p>
 * This class is used to log and store the internal exceptions.
 * </p>
 *
 */
public class InternalException  extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an InternalException based on a msg key.
	 *
	 * @param errorkey the msg key used by the resource bundle.
	 */
	public InternalException(String errorkey)
	{
		// The message stays null here, so getExceptionMessage resolves the key through the bundle
		// instead.
		m_errorKey = errorkey;
	}



	/**
	 * Constructs an InternalException with a particular detailed error message.
	 *
	 * @param errorkey The msg key used by the resource bundle.
	 * @param errormsg The English version of the detail message.
	 */
	public InternalException(String errorkey, String errormsg)
	{
		// The detail message is kept but never shown by getExceptionMessage while the key is
		// non-null, because the key takes precedence.
		super(errormsg);
		m_errorKey = errorkey;
	}

	/**
	 * Constructs an InternalException with a particular detailed error message.
	 *
	 * @param errorkey The message key used by the resource bundle
	 */
	public InternalException( Bundles.Bundle bundle, String errorkey, Object... arguments)
	{
		// The message is resolved now and the key is left null, so getExceptionMessage returns
		// this text instead of looking it up a second time.
		super( GemBundles.getString(bundle, errorkey, arguments) );
		m_errorKey = null;
	}


	/**
	 * Constructs an InternalException with a particular detailed error message
	 * and root cause information added.
	 *
	 * @param errorkey The message key used by the resource bundle
	 * @param rootCause The root cause of the InternalException.
	 */
	public InternalException(String errorkey, Exception rootCause)
	{
		// The root cause is kept in a separate field, not passed to the superclass, so getCause()
		// stays null unless set elsewhere.
		m_errorKey = errorkey;
		m_rootCause = rootCause;
	}
	
	/**
	 * Constructs an InternalException with a particular detailed error message
	 * and replaceable inserts added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param inserts An array of the replaceable inserts.
	 */
	public InternalException(String errorkey, Object[] inserts)
	{
		m_errorKey = errorkey;
		// The array is stored as given, so later changes by the caller show up in the formatted
		// message.
		m_arguments = inserts;
	}
	
	/**
	 * Constructs an InternalException with a particular detailed error message,
	 * replaceable inserts and root cause information added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param rootCause The root cause of the InternalException
	 * @param inserts An array of the replaceable inserts.
	 */
	public InternalException(String errorkey, Exception rootCause, Object[] inserts)
	{
		m_errorKey = errorkey;
		m_rootCause = rootCause;
		m_arguments = inserts;
	}

	/**
	 * Constructs an InternalException with a particular detailed error message
	 * and replaceable inserts added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param arg1 The replaceable insert.
	 */
	public InternalException(String errorkey, Object arg1)
	{
		m_errorKey = errorkey;
		// Single inserts are wrapped in an array so that every constructor hands getInserts a
		// uniform Object[] for bundle formatting.
		m_arguments = new Object[1];
		m_arguments[0] = arg1;
	}
	
	/**
	 * Constructs an InternalException with a particular detailed error message,
	 * replaceable inserts and root cause information added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param rootCause The root cause of the InternalException
	 * @param arg1 The replaceable insert.
	 */
	public InternalException(String errorkey, Exception rootCause, Object arg1)
	{
		m_errorKey = errorkey;
		m_rootCause = rootCause;
		m_arguments = new Object[1];
		m_arguments[0] = arg1;
	}	

	/**
	 * Constructs an InternalException with a particular detailed error message
	 * and replaceable inserts added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param arg1 The first replaceable insert.
	 * @param arg2 The second replaceable insert.
	 */
	public InternalException(String errorkey, Object arg1, Object arg2)
	{
		m_errorKey = errorkey;
		m_arguments = new Object[2];
		m_arguments[0] = arg1;
		m_arguments[1] = arg2;
	}
	
	/**
	 * Constructs an InternalException with a particular detailed error message,
	 * replaceable inserts and root cause information added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param rootCause The root cause of the InternalException
	 * @param arg1 The first replaceable insert.
	 * @param arg2 The second replaceable insert.
	 */
	public InternalException(String errorkey, Exception rootCause, Object arg1, Object arg2)
	{
		m_errorKey = errorkey;
		m_rootCause = rootCause;
		m_arguments = new Object[2];
		m_arguments[0] = arg1;
		m_arguments[1] = arg2;
	}	

	/**
	 * Constructs an InternalException with a particular detailed error message
	 * and replaceable inserts added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param arg1 The first replaceable insert.
	 * @param arg2 The second replaceable insert.
	 * @param arg3 The third replaceable insert.
	 */
	public InternalException(String errorkey, Object arg1, Object arg2, Object arg3)
	{
		m_errorKey = errorkey;
		m_arguments = new Object[3];
		m_arguments[0] = arg1;
		m_arguments[1] = arg2;
		m_arguments[2] = arg3;
	}
	
	/**
	 * Constructs an InternalException with a particular detailed error message,
	 * replaceable inserts and root cause information added.
	 *
	 * @param errorkey The msg key used by the resource bundle
	 * @param rootCause The root cause of the InternalException
	 * @param arg1 The first replaceable insert.
	 * @param arg2 The second replaceable insert.
	 * @param arg3 The third replaceable insert.
	 */
	public InternalException(String errorkey, Exception rootCause, Object arg1, Object arg2, Object arg3)
	{
		m_errorKey = errorkey;
		m_rootCause = rootCause;
		m_arguments = new Object[3];
		m_arguments[0] = arg1;
		m_arguments[1] = arg2;
		m_arguments[2] = arg3;
	}	

	/**
	 * This method is used to get the error key for the message.
	 *
	 * @return String indicating the error key for the message.
	 */
	public String getErrorKey()
	{
		// Null when the exception was built from a bundle, which is the signal getExceptionMessage
		// uses to take the stored message.
		return m_errorKey;
	}

	/**
	 * This method is used to get the replacement objects for this exception.
	 *
	 * @return Object indicating the replacement string to be inserted.
	 */
	public Object[] getInserts()
	{
		// Null when no inserts were supplied; the array is returned as stored, so callers can
		// modify it.
		return m_arguments;
	}
	
	/**
	 * This method sets the root cause information that caused this exception.
	 *
	 * @param rootCause
	 */
	public final void setRootCause(Exception rootCause)
	{
		m_rootCause = rootCause;
	}
	
	/**
	 * This method gets the root cause information that caused this exception.
	 *
	 * @return the root cause
	 */
	public final Exception getRootCause()
	{
		return m_rootCause;
	}
	
	/**
	 * This method returns the exception's exception message. It returns the
	 * localized version of the error key, if provided; Otherwise, it returns
	 * the exception's message. Returns null, if neither is set.
	 *
	 * @return String representation of the error message.
	 */
	public String getExceptionMessage()
	{
		// Stays null only when neither a key nor a superclass message was set.
		String exceptionMsg = null;

		if (null != getErrorKey())
		{
			try
			{
				// Any lookup or formatting failure falls back to the raw key, so a missing bundle
				// entry never stops the caller from getting some text.
				exceptionMsg = GemBundles.getString(getErrorKey(), getInserts());
			}
			catch(Exception ex)
			{
				// Fall back to the raw error key when the lookup fails.
				exceptionMsg = getErrorKey();
			}
		}
		else
		{
			// Used only on the bundle-constructor path or when the key is null; with the key-only
			// constructors this yields null.
			exceptionMsg = getMessage();
		}

		return exceptionMsg;
	}

  	/**
  	 * This method is called to set the severity of the exception.
  	 *
  	 * @param highSeverity set the flag to true if it should be of high severity
  	 */
  	public void setHighSeverity(boolean highSeverity)
  	{
  		// This is a plain flag; nothing in this class reads it except the getter.
  		this.highSeverity = highSeverity;
  	}

  	/**
  	 * This method is called to check if the exception is high severity.
  	 *
  	 * @return boolean to indicate whether the exception is high severity
  	 */
  	public boolean isHighSeverity()
  	{
  		return highSeverity;
  	}
  	
	/** the root cause of the exception. */
	private Exception m_rootCause = null;

	/** the error key for the message. */
	private String m_errorKey = null;

	/** the replacement objects for this exception. */
	private Object[] m_arguments = null;
	
	/** flag to indicate if the exception is a high severity */
	private boolean highSeverity = false;

}
