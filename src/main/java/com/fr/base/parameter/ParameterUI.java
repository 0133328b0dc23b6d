package com.fr.base.parameter;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

/**
 * The parameter pane of a template: the widgets the user fills in before the report runs.
 */
public interface ParameterUI extends XMLable {

    /**
     * The pane's config for the page, built on the pane settings already in jo.
     */
    JSONObject executedFormJS(Repository repository, JSONObject jo) throws JSONException;
}
