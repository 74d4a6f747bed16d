/*
 * Reads a two-count response from JSON, or builds the same shape from given values with a header
 * filled from this class. The JSON constructor parses the text once for its own fields and hands
 * the same raw text to Head for the header part.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B206 {

    private Head Header = new Head();

    private String cntUseLayer;
    private String cntAllLayer;

    public B206(String resJson) {

        try {

            JSONObject jsonObj = new JSONObject(resJson);

            Header = new Head(resJson);

            // get(...).toString() takes either a JSON number or a string, so 5 and "5" both become
            // "5". A missing key throws, is caught below, and leaves this field and any later one
            // null.
            cntUseLayer = jsonObj.get("cntUseLayer").toString();
            cntAllLayer = jsonObj.get("cntAllLayer").toString();

        } catch (JSONException e) {
            // Parse failures are only printed and the object is still built. Callers must expect
            // null counts, and if the text is not JSON at all, the default Head from the field
            // initializer.
            e.printStackTrace();
        }

    }

    public B206(String cntUseLayer, String cntAllLayer) {

        this.Header.fillHeader(getClass());

        this.cntUseLayer = cntUseLayer;
        this.cntAllLayer = cntAllLayer;
    }

    public Head getHeader() {
        return Header;
    }

    public void setHeader(Head header) {
        Header = header;
    }

    public String getCntUseLayer() {
        return cntUseLayer;
    }

    public void setCntUseLayer(String cntUseLayer) {
        this.cntUseLayer = cntUseLayer;
    }

    public String getCntAllLayer() {
        return cntAllLayer;
    }

    public void setCntAllLayer(String cntAllLayer) {
        this.cntAllLayer = cntAllLayer;
    }
}
