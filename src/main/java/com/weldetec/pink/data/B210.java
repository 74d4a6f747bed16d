/*
 * Reads one count from a JSON response and builds the header from the same text.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B210 {

    private Head Header = new Head();

    private String cntBean;

    public B210(String resJson) {
        try {
            JSONObject jsonObj = new JSONObject(resJson);
            Header = new Head(resJson);
            // get(...).toString() accepts a number or a string, so 12 becomes "12". If the key is
            // missing or the text is not JSON, the exception is printed and cntBean stays null.
            cntBean = jsonObj.get("cntBean").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Head getHeader() {
        return Header;
    }

    public void setHeader(Head header) {
        Header = header;
    }

    public String getCntBean() {
        return cntBean;
    }

    public void setCntBean(String cntBean) {
        this.cntBean = cntBean;
    }
}
