/*
 * A named value passed to reports, with conversions between ParameterProvider arrays, JSON and
 * XML. In JSON a formula value is written as {"formula": text}, and getParameterFromJson turns
 * that back into a formula, so the two round-trip. In XML the name sits on an "Attributes" tag and
 * the value in the "O" child written by GeneralXMLTools.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.AssistUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A parameter: a name and a value (a constant or a formula).
 */
public class Parameter implements ParameterProvider, XMLable {

    private String name;

    private Object value;

    public Parameter() {
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The parameters as Parameter objects: Parameters are kept, other providers copied.
     */
    public static Parameter[] providers2Parameter(ParameterProvider[] providers) {
        if (providers == null) {
            // A null array gives an empty array rather than null.
            return new Parameter[0];
        }
        Parameter[] result = new Parameter[providers.length];
        for (int i = 0; i < providers.length; i++) {
            ParameterProvider p = providers[i];
            // Null entries stay null, and entries that already are Parameters go in as the same
            // objects, not copies, so changing one changes the caller's too.
            result[i] = p instanceof Parameter || p == null ? (Parameter) p : new Parameter(p.getName(), p.getValue());
        }
        return result;
    }

    /**
     * The parameters as a JSON array of {"name", "value"} objects.
     */
    public static JSONArray parameters2JSONString(Parameter[] parameters) throws JSONException {
        JSONArray array = JSONArray.create();
        if (parameters != null) {
            for (Parameter p : parameters) {
                if (p != null) {
                    array.put(p.createJSON());
                }
            }
        }
        return array;
    }

    /**
     * The parameter of a {"name", "value"} object; a value {"formula": text} is a formula.
     */
    public static Parameter getParameterFromJson(JSONObject jo) throws JSONException {
        Object value = jo.opt("value");
        // Only a JSON object with a "formula" key becomes a formula; any other JSON object is kept
        // as the value unchanged.
        if (value instanceof JSONObject && ((JSONObject) value).has("formula")) {
            value = BaseFormula.createFormulaBuilder().build(((JSONObject) value).getString("formula"));
        }
        // JSONObject.NULL becomes a Java null, and a missing "name" gives a null name.
        return new Parameter(jo.optString("name", null), value == JSONObject.NULL ? null : value);
    }

    /**
     * {"name", "value"}; a formula value is {"formula": its text}.
     */
    public JSONObject createJSON() throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("name", name);
        if (value instanceof BaseFormula) {
            JSONObject f = JSONObject.create();
            f.put("formula", ((BaseFormula) value).getContent());
            jo.put("value", f);
        } else {
            // A null value is written as "", so reading it back gives "" rather than null.
            jo.put("value", value == null ? "" : value);
        }
        return jo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child tags are read: "Attributes" supplies the name and "O" the value, the two tags
        // writeXML writes.
        if (reader.isChildNode()) {
            if ("Attributes".equals(reader.getTagName())) {
                name = reader.getAttrAsString("name", null);
            } else if ("O".equals(reader.getTagName())) {
                value = GeneralXMLTools.readObject(reader);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("name", name).end();
        GeneralXMLTools.writeObject(writer, value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the value object is shared with the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Parameter && AssistUtils.equals(name, ((Parameter) obj).name)
                && AssistUtils.equals(value, ((Parameter) obj).value);
    }

    @Override
    public int hashCode() {
        // Hashes only the name; parameters equal under equals have equal names, so they always
        // hash alike.
        return AssistUtils.hashCode(name);
    }

    @Override
    public String toString() {
        // Gives, for example, "area=east"; a null name or value prints as "null".
        return name + "=" + value;
    }
}
