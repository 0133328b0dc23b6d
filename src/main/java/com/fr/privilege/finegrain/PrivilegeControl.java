package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which roles may not see a part of a report (a sheet, a column or row, a cell, a float
 * element). A viewer sees the part if any one of the viewer's roles may see it.
 */
public abstract class PrivilegeControl implements XMLReadable {

    private static final String ROLE_TAG = "InvisibleRole";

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

    /**
     * Reads the roles the part is hidden from, one "InvisibleRole" tag with its name each.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && ROLE_TAG.equals(reader.getTagName())) {
            addInvisibleRole(reader.getAttrAsString("name", ""));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (String role : invisibleRoles) {
            writer.startTAG(ROLE_TAG).attr("name", role).end();
        }
    }
}
