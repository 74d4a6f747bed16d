/*
 * Reads one cntBean string from a JSON response, with the header built from the same text.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B216 {

    private Head Header = new Head();

    private String cntBean;

    public B216(String resJson) {
        try {
            JSONObject jsonObj = new JSONObject(resJson);
            Header = new Head(resJson);
            // Uses getString, whereas B210 reads its cntBean with get(...).toString(). A missing
            // key prints the exception and leaves cntBean null.
            cntBean = jsonObj.getString("cntBean");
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
