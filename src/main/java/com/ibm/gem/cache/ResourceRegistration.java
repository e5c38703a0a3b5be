package com.ibm.gem.cache;

import com.ibm.gem.cache.container.StorageImageContainer;

/**
 * A resource (pool, managed array or volume) that a task holds while it works on it. Tasks keep
 * these in sets, so two registrations of the same container, type and number are equal.
 */
public class ResourceRegistration
{
	public static enum ResourceType
	{
		pool, managedarray, volume
	}

	private final StorageImageContainer container;
	private final ResourceType type;
	private final int number;

	public ResourceRegistration(StorageImageContainer container, ResourceType type, int number)
	{
		this.container = container;
		this.type = type;
		this.number = number;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ResourceRegistration))
		{
			return false;
		}
		ResourceRegistration other = (ResourceRegistration) o;
		// Containers compare by identity, so registrations made with two container objects for the
		// same image are not equal.
		return container == other.container && type == other.type && number == other.number;
	}

	public int hashCode()
	{
		// identityHashCode matches the identity check in equals. With a null container this is (0
		// * 31 + type hash) * 31 + number.
		return (System.identityHashCode(container) * 31 + (type == null ? 0 : type.hashCode())) * 31 + number;
	}

	public String toString()
	{
		// A null container, or one without a storage image, prints "null" for the image.
		String image = (container == null || container.getStorageImage() == null) ? null : container.getStorageImage().getKey();
		return "ResourceRegistration[" + image + ", " + type + ", " + number + "]";
	}
}
