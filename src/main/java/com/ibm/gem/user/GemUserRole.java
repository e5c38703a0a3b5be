/*
 * Roles of a GUI user, each tied to the group name the storage server reports. Includes lookups
 * from those names and a rule for combining a user's several roles into one.
 */
package com.ibm.gem.user;

public enum GemUserRole 
{
    administrator("Administrator"),
    security_administrator("SecurityAdministrator"),
    physical_operator("OperatorPhysicalConf"),
    logical_operator("OperatorLogicalConf"),
    copy_services_operator("OperatorCopyServices"),
    monitor("Monitor"),
    no_access("Default"),
    logical_copy_services_operator("<no corresponding NI value>"),
    undefined("<no corresponding NI value>");
    
    String role = null;
    
    private GemUserRole(String role)
    {
        this.role = role;
    }
    
    public String getRole()
    {
        return role;
    }
    
    /**
     * Matches case-insensitively in declaration order and returns undefined when nothing matches.
     * A string equal to the shared placeholder therefore yields logical_copy_services_operator.
     */
    public static GemUserRole getRoleFromNIString(String niRole)
    {
        GemUserRole[] roles = GemUserRole.values();
        for (int i = 0; i < roles.length; i++)
		{
			if (roles[i].getRole().equalsIgnoreCase(niRole))
			{
				return roles[i];
			}
		}
        return undefined;
    }
    
    public static GemUserRole[] getRolesFromNIStrings(String[] niRoles)
    {
        // The result keeps the input's order and length; unknown names become undefined.
        GemUserRole[] returnValues = new GemUserRole[niRoles.length];
        for (int i = 0; i < niRoles.length; i++)
        {
            returnValues[i] = getRoleFromNIString(niRoles[i]);
        }
        return returnValues;
    }
    
    /**
     * Example: [copy_services_operator, logical_operator] gives logical_copy_services_operator,
     * while [monitor, administrator] gives monitor, the first entry.
     */
    public static GemUserRole getCombinedRole(GemUserRole[] roles)
    {
        if (roles == null || roles.length == 0)
            return GemUserRole.undefined;
        // only the logical + copy services pair is combined into its own role
        if (roles.length == 2)
        {
            if ((roles[0] == GemUserRole.logical_operator && roles[1] == GemUserRole.copy_services_operator) ||
                    (roles[1] == GemUserRole.logical_operator && roles[0] == GemUserRole.copy_services_operator))
                return GemUserRole.logical_copy_services_operator;
        }
        return roles[0];
    }
    
    public static boolean isAdmin(GemUserRole role)
    {
        return role == administrator ? true : false;
    }
    
    public static boolean isSecAdmin(GemUserRole role)
    {
        return role == security_administrator ? true : false;
    }
}
