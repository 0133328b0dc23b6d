package com.fr.base.chart;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The settings for switching between the charts of a collection (buttons or a carousel): read
 * and written with the collection and sent to the browser.
 */
public interface ChangeConfigProvider {

    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);

    JSONObject toJSONObject(Repository repository) throws JSONException;

    boolean useChangeModel();
}
