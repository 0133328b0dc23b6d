package com.fr.privilege.finegrain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which roles may not see a cell, and the value the cell shows to some roles instead of its own.
 */
public class CellPrivilegeControl extends PrivilegeControl {

    private final Map<String, Object> roleValues = new LinkedHashMap<String, Object>();

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && roleValues.isEmpty();
    }

    /**
     * @param roles the viewer's roles
     * @return the value set for the first of the roles that has one, or null
     */
    public Object getNewValueFromRole(String[] roles) {
        if (roles == null) {
            return null;
        }
        for (String role : roles) {
            Object value = roleValues.get(role);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
