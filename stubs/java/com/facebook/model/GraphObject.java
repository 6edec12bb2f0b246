// Stand-in for the Facebook SDK's graph object (com.facebook.model): a JSON object whose
// properties are its raw JSON values.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public Object getProperty(String name) {
        return json.opt(name);
    }
}
