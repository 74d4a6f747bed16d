/*
 * Holds one list entry of nine string fields, built either directly or by reading the same nine
 * keys out of a JSON object's text. B208 uses the JSON form for each element of its array. Values
 * are kept exactly as the strings given; nothing here parses or checks any of them.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B208L {

    private String cdShop;
    private String eDate;
    private String dtUsed;
    private String cLStatusLayerMaster;
    private String noBarcode;
    private String noReceipt;
    private String sDate;
    private String noLayer;
    private String nmShop;

    /**
     * Arguments are stored in the order given, cdShop first and nmShop last, which is the same
     * order the JSON constructor reads its keys.
     */
    public B208L(String cdShop, String eDate, String dtUsed, String cLStatusLayerMaster, String noBarcode, String noReceipt, String sDate, String noLayer, String nmShop) {
        this.cdShop = cdShop;
        this.eDate = eDate;
        this.dtUsed = dtUsed;
        this.cLStatusLayerMaster = cLStatusLayerMaster;
        this.noBarcode = noBarcode;
        this.noReceipt = noReceipt;
        this.sDate = sDate;
        this.noLayer = noLayer;
        this.nmShop = nmShop;
    }

    /**
     * Errors are handled here and not passed back, which lets B208 keep building its list when one
     * element is malformed.
     */
    public B208L(String resJson) {

        try {
            JSONObject jsonObj = new JSONObject(resJson);

            // Keys are read one by one with getString, and the first missing key throws, so every
            // field from that key onward stays null. For example, if noReceipt is absent, cdShop
            // through noBarcode are filled while noReceipt, sDate, noLayer and nmShop stay null.
            cdShop = jsonObj.getString("cdShop");
            eDate = jsonObj.getString("eDate");
            dtUsed = jsonObj.getString("dtUsed");
            cLStatusLayerMaster = jsonObj.getString("cLStatusLayerMaster");
            noBarcode = jsonObj.getString("noBarcode");
            noReceipt = jsonObj.getString("noReceipt");
            sDate = jsonObj.getString("sDate");
            noLayer = jsonObj.getString("noLayer");
            nmShop = jsonObj.getString("nmShop");

        } catch (JSONException e) {
            // The stack trace is printed and construction ends normally, so a failed entry shows
            // up only as null fields.
            e.printStackTrace();
        }
    }

    public String getCdShop() {
        return cdShop;
    }

    public void setCdShop(String cdShop) {
        this.cdShop = cdShop;
    }

    /**
     * Accessor names follow the field spelling directly (geteDate, getcLStatusLayerMaster,
     * getsDate), so code that looks them up by name must use this exact casing.
     */
    public String geteDate() {
        return eDate;
    }

    public void seteDate(String eDate) {
        this.eDate = eDate;
    }

    public String getDtUsed() {
        return dtUsed;
    }

    public void setDtUsed(String dtUsed) {
        this.dtUsed = dtUsed;
    }

    public String getcLStatusLayerMaster() {
        return cLStatusLayerMaster;
    }

    public void setcLStatusLayerMaster(String cLStatusLayerMaster) {
        this.cLStatusLayerMaster = cLStatusLayerMaster;
    }

    public String getNoBarcode() {
        return noBarcode;
    }

    public void setNoBarcode(String noBarcode) {
        this.noBarcode = noBarcode;
    }

    public String getNoReceipt() {
        return noReceipt;
    }

    public void setNoReceipt(String noReceipt) {
        this.noReceipt = noReceipt;
    }

    public String getsDate() {
        return sDate;
    }

    public void setsDate(String sDate) {
        this.sDate = sDate;
    }

    public String getNoLayer() {
        return noLayer;
    }

    public void setNoLayer(String noLayer) {
        this.noLayer = noLayer;
    }

    public String getNmShop() {
        return nmShop;
    }

    public void setNmShop(String nmShop) {
        this.nmShop = nmShop;
    }
}
