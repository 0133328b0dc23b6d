package com.fr.base.chart;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public interface ChangeConfigProvider {

    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);

    JSONObject toJSONObject(Repository repository) throws JSONException;

    boolean useChangeModel();
}
