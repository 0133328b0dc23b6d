package com.fr.json;

import com.fr.stable.web.Device;

/**
 * A JavaScript function inside JSON output. It is printed as code, not as a string, so the page
 * that evaluates the output gets a callable function.
 */
public class JSONFunction {

    private final String[] params;
    private final String body;

    /**
     * @param params the parameter names
     * @param body   the function body (JavaScript statements)
     * @param device the device the script is made for; the function text is the same for all
     */
    public JSONFunction(String[] params, String body, Device device) {
        this.params = params == null ? new String[0] : params;
        this.body = body == null ? "" : body;
    }

    /**
     * @return the function as JavaScript, <code>function(a,b){body}</code>
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("function(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(params[i]);
        }
        return sb.append("){").append(body).append('}').toString();
    }
}
