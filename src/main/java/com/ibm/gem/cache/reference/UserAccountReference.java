/*
 * Identifies a user account by its name, stored as a JSON-serialized key. Ordering applies the
 * base comparison first and then compares names as strings. getResource does not look the account
 * up and returns null.
 */
package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.resource.UserAccount;

public class UserAccountReference extends DSReference {

@JSONSerializable
public String userAccountKey;


public UserAccountReference(UserAccount uac) {
	userAccountKey = uac.getName();
}


@Override
public DSResource getResource() {
	return null;
}

@Override
public int compareTo(Object o){
	int result = -1;
	if ((o == null) || (this.getClass() != o.getClass()))
		return result;

	result = super.compareTo(o);
	if(result != 0)
		return result;

	UserAccountReference ref = (UserAccountReference)o;

	// String order is case-sensitive, so "Admin" sorts before "admin".
	result = this.userAccountKey.compareTo(ref.userAccountKey);
	return result;
}

}
