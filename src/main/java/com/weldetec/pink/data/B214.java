/*
 * Reads a count and an eDate string from a JSON response, with the header built from the same
 * text.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B214 {

    private Head Header = new Head();

    private String cntBean;
    private String eDate;

    public B214(String resJson) {

        try {

            JSONObject jsonObj = new JSONObject(resJson);

            Header = new Head(resJson);

            // The two keys are read with getString in this order. If cntBean is absent, eDate is
            // skipped too and both stay null after the exception is printed.
            cntBean = jsonObj.getString("cntBean");
            eDate = jsonObj.getString("eDate");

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

    /**
     * The accessors here are getEDate/setEDate, unlike B208L's geteDate for a field of the same
     * name.
     */
    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }
}
