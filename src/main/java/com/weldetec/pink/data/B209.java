/*
 * Gathers six request strings and turns them into one map together with the header's entries. The
 * constructor sets up the header from this class before storing the arguments. getHashMap reads
 * the current header and field values each time it runs, so setter calls made in between are
 * reflected.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B209 {

    private Head Header = new Head();

    private String nmBrand;
    private String noPhone;
    private String idMemb;
    private String noBarcode;
    private String noRBarcode;
    private String noReceipt;

    public B209(String nmBrand, String noPhone, String idMemb, String noBarcode, String noRBarcode, String noReceipt) {

        // fillHeader is handed only the class object, not the arguments, and it runs before any
        // field is assigned.
        this.Header.fillHeader(getClass());

        this.nmBrand = nmBrand;
        this.noPhone = noPhone;
        this.idMemb = idMemb;
        this.noBarcode = noBarcode;
        this.noRBarcode = noRBarcode;
        this.noReceipt = noReceipt;
    }

    public Head getHeader() {
        return Header;
    }

    public void setHeader(Head header) {
        Header = header;
    }

    public String getNmBrand() {
        return nmBrand;
    }

    public void setNmBrand(String nmBrand) {
        this.nmBrand = nmBrand;
    }

    public String getNoPhone() {
        return noPhone;
    }

    public void setNoPhone(String noPhone) {
        this.noPhone = noPhone;
    }

    public String getIdMemb() {
        return idMemb;
    }

    public void setIdMemb(String idMemb) {
        this.idMemb = idMemb;
    }

    public String getNoBarcode() {
        return noBarcode;
    }

    public void setNoBarcode(String noBarcode) {
        this.noBarcode = noBarcode;
    }

    public String getNoRBarcode() {
        return noRBarcode;
    }

    public void setNoRBarcode(String noRBarcode) {
        this.noRBarcode = noRBarcode;
    }

    public String getNoReceipt() {
        return noReceipt;
    }

    public void setNoReceipt(String noReceipt) {
        this.noReceipt = noReceipt;
    }

    /**
     * Starts from the map the header returns and adds six keys. If the header map already holds
     * one of these keys, the field value overwrites it.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("noPhone", this.noPhone);
        Param.put("idMemb", this.idMemb);
        Param.put("noBarcode", this.noBarcode);
        // noRBarcode and noBarcode are separate keys, so both values travel side by side. Either
        // can be null and is then stored as a null value.
        Param.put("noRBarcode", this.noRBarcode);
        Param.put("noReceipt",this.noReceipt);
        return Param;
    }
}
