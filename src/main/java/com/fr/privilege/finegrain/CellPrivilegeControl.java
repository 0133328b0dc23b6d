package com.fr.privilege.finegrain;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which roles may not see a cell, and the value the cell shows to some roles instead of its own.
 */
public class CellPrivilegeControl extends PrivilegeControl {

    private static final String ROLE_VALUE_TAG = "RoleValue";

    private final Map<String, Object> roleValues = new LinkedHashMap<String, Object>();

    /**
     * Makes the cell show the value to the role.
     */
    public void putRoleValue(String role, Object value) {
        roleValues.put(role, value);
    }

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

    /**
     * Reads the roles the cell is hidden from, and each value shown to a role: a "RoleValue" tag
     * with the role's name and the value ("O") inside.
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && ROLE_VALUE_TAG.equals(reader.getTagName())) {
            final String role = reader.getAttrAsString("name", "");
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "O".equals(r.getTagName())) {
                        putRoleValue(role, GeneralXMLTools.readObject(r));
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        for (Map.Entry<String, Object> entry : roleValues.entrySet()) {
            writer.startTAG(ROLE_VALUE_TAG).attr("name", entry.getKey());
            GeneralXMLTools.writeObject(writer, entry.getValue());
            writer.end();
        }
    }
}
