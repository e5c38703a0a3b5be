package com.ibm.gem.exception;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
* This class is used to wrap multiple exceptions.
*
*/
public class MultipleInternalExceptions extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Create a MultipleInternalExceptions without an exception.
	 */
	public MultipleInternalExceptions()
	{
		super();
	}

	/**
	 * Create a MultipleInternalExceptions with a single exception.
	 *
	 * @param exception the exception to be added
	 */
	public MultipleInternalExceptions(InternalException exception)
	{
		super();

		// Exceptions are appended in arrival order; duplicates and nulls are kept as given.
		addException(exception);
	}

	/**
	 * Create a MultipleInternalExceptions with a single multiple exception.
	 *
	 * @param multipleException the multiple exception to be added
	 */
	public MultipleInternalExceptions(MultipleInternalExceptions multipleException)
	{
		super();

		// The entries are copied into a new list, so changes to the source afterwards do not show
		// up here.
		addException(multipleException.getExceptions());
	}

	/**
	 * Create a MultipleInternalExceptions with a list of exception.
	 *
	 * @param exceptionList the exception list to be added
	 */
	public MultipleInternalExceptions(List exceptionList)
	{
		super();

		addException(exceptionList);
	}

	/**
	 * Get the list of exceptions
	 *
	 * @return list of exceptions
	 */
	public List getExceptions()
	{
		// The live list is returned, so callers that change it change this object's contents.
		return exceptions;
	}

	/**
	 * Set the maximum size of the queue.
	 *
	 * @param maxSize The new max queue size
	 */
	public void setMaxSize(int maxSize)
	{
		// The value is only stored; addException does not check it, so the list can grow past this
		// size.
		this.maxSize = maxSize;
	}

	/**
	 * Get the maximum size of the queue.
	 *
	 * @return maximum size of the queue
	 */
	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Get the current size of the queue
	 *
	 * @return size of the queue
	 */
	public int getSize()
	{
		// Counts every entry, including null entries.
		return exceptions.size();
	}

	/**
	 * Add the exception to the list of exceptions.
	 *
	 * @param exception the exception to be added
	 */
	public void addException(InternalException exception)
	{
		exceptions.add(exception);
	}

	/**
	 * Add the list of exceptions to the list of exceptions.
	 *
	 * @param exceptionList the exception list to be added
	 */
	public void addException(List exceptionList)
	{
		// A null list throws NullPointerException, and any element that is not an
		// InternalException throws ClassCastException partway through, leaving the earlier
		// elements already added.
		Iterator listIterator = exceptionList.iterator();

		while (listIterator.hasNext())
		{
			InternalException exception = (InternalException)listIterator.next();

			addException(exception);
		}
	}

	/** exceptions list */
	private Vector exceptions = new Vector();

	/** maximum size of the queue */
	private int maxSize = 0;

	/** flag to indicate if the exception is a high severity */
	private boolean highSeverity = false;

 	/**
  	 * This method is called to check if the exception is high severity.
  	 *
  	 * @return boolean to indicate whether the exception is high severity
  	 */
  	public boolean isHighSeverity()
  	{
  		return highSeverity;
  	}

  	/**
  	 * This method is called to set the severity of the exception.
  	 *
  	 * @param highSeverity set the flag to true if it should be of high severity
  	 */
  	public void setHighSeverity(boolean highSeverity)
  	{
  		this.highSeverity = highSeverity;
  	}
}
