/*
 * Holds one list entry of three strings, built either directly or from a JSON object's text, which
 * is how B212 builds each array element.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B212L {

    private String noBarcodeAdd;
    private String cntBean;
    private String date;

    public B212L(String noBarcodeAdd, String cntBean, String date) {
        this.noBarcodeAdd = noBarcodeAdd;
        this.cntBean = cntBean;
        this.date = date;
    }

    public B212L(String resJson) {

        try {
            JSONObject jsonObj = new JSONObject(resJson);
            // Keys are read in order, and a missing one stops reading, leaving it and the later
            // fields null. The error is printed rather than passed back.
            noBarcodeAdd = jsonObj.getString("noBarcodeAdd");
            cntBean = jsonObj.getString("cntBean");
            date = jsonObj.getString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNoBarcodeAdd() {
        return noBarcodeAdd;
    }

    public void setNoBarcodeAdd(String noBarcodeAdd) {
        this.noBarcodeAdd = noBarcodeAdd;
    }

    /**
     * Returns the field read from the JSON key "date". The accessor pair is named
     * geteDate/seteDate even though the field is date.
     */
    public String geteDate() {
        return date;
    }

    public void seteDate(String date) {
        this.date = date;
    }

    public String getCntBean() {
        return cntBean;
    }

    public void setCntBean(String cntBean) {
        this.cntBean = cntBean;
    }
}
