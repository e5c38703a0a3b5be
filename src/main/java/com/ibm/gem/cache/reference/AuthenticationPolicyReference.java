package com.ibm.gem.cache.reference;

import com.ibm.evo.json.annotations.JSONSerializable;
import com.ibm.gem.cache.DSReference;
import com.ibm.gem.cache.DSResource;
import com.ibm.gem.cache.resource.AuthenticationPolicy;

/**
 * 
 * A Reference class to represent the authentication policy resource in the StorageImage. Notice that no
 * StorageImage is directly associated with this reference object.
 * 
 * 
 */
public class AuthenticationPolicyReference extends DSReference {

    private static final long serialVersionUID = 1L;
    
    protected AuthenticationPolicy policy;
    
    @JSONSerializable
    public String policyName;
    
    /**
     * Keeps the policy passed in. No StorageImage is given to the superclass, so the container
     * link comes from elsewhere.
     */
    public AuthenticationPolicyReference(AuthenticationPolicy policy) {
        this.policy = policy;
    }
    
    /**
     * Needed by the JSON and serialization layers, which fill the public fields after
     * construction.
     */
    public AuthenticationPolicyReference() {};

    /**
     * Resolves through the container's core object, not through the policy field. The two can
     * differ if setPolicy is called later.
     */
    public AuthenticationPolicy getAuthenticationPolicy() {
        return (AuthenticationPolicy)getContainer().getCore();
    }
    
    public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public AuthenticationPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(AuthenticationPolicy policy) {
		this.policy = policy;
	}
	
	   /**
	    * Orders only by the policy held in each container. Any other type, or null, gives -1.
	    */
	   public int compareTo ( Object o ) 
	    {
	        int result = -1;
	        if (o == null || getClass() != o.getClass()) return result;
	        AuthenticationPolicyReference ref = (AuthenticationPolicyReference)o;

	        result = getAuthenticationPolicy().compareTo(ref.getAuthenticationPolicy());
	        
	        return result;
	    }
	   public String toString ()
	    {
	        // Reads the policy field (policyName when it is null), so the text follows setPolicy
	        // rather than the container.
	        final StringBuffer b = new StringBuffer( "authentication policy = " + (policy != null ? policy.getPolicyName() : policyName) );
	        return b.toString();
	    }

		@Override
		public DSResource getResource() {
			return this.getAuthenticationPolicy();
		}
}
