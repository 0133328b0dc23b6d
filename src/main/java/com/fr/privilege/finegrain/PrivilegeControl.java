package com.fr.privilege.finegrain;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which roles may not see a part of a report (a sheet, a column or row, a cell, a float
 * element). A viewer sees the part if any one of the viewer's roles may see it.
 */
public abstract class PrivilegeControl {

    private final Set<String> invisibleRoles = new LinkedHashSet<String>();

    /**
     * Hides the part from the role.
     */
    public void addInvisibleRole(String role) {
        invisibleRoles.add(role);
    }

    /**
     * @return whether no role is restricted
     */
    public boolean isEmpty() {
        return invisibleRoles.isEmpty();
    }

    /**
     * @param roles the viewer's roles
     * @return whether the viewer has roles and none of them may see the part
     */
    public boolean checkInvisible(String[] roles) {
        if (roles == null || roles.length == 0 || invisibleRoles.isEmpty()) {
            return false;
        }
        for (String role : roles) {
            if (!invisibleRoles.contains(role)) {
                return false;
            }
        }
        return true;
    }
}
