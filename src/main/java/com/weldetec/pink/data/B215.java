/*
 * Collects six request strings, including ynNew, and flattens them with the header's entries into
 * one string map. The header is set up from this class in the constructor, before the fields are
 * stored. Afterwards each setter changes one field, and getHashMap reads them all fresh on every
 * call.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B215 {

    private Head Header = new Head();

    private String nmBrand;

    private String  noPhone;
    private String  idMemb;
    private String  noBarcode;
    private String  noBarcodeAdd;
    private String  ynNew;

    public B215(String nmBrand, String noPhone, String idMemb, String noBarcode, String noBarcodeAdd, String ynNew) {

        // The header receives only the class object. Because it is called before the assignments,
        // the header never sees these arguments.
        this.Header.fillHeader(getClass());

        this.nmBrand = nmBrand;
        this.noPhone = noPhone;
        this.idMemb = idMemb;
        this.noBarcode = noBarcode;
        this.noBarcodeAdd = noBarcodeAdd;
        this.ynNew = ynNew;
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

    public String getNoBarcodeAdd() {
        return noBarcodeAdd;
    }

    public void setNoBarcodeAdd(String noBarcodeAdd) {
        this.noBarcodeAdd = noBarcodeAdd;
    }

    public String getYnNew() {
        return ynNew;
    }

    public void setYnNew(String ynNew) {
        this.ynNew = ynNew;
    }

    /**
     * Builds on the header's map and adds six keys. Any header key with the same name is replaced,
     * and null fields are kept as null values.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("noPhone", this.noPhone);
        Param.put("idMemb", this.idMemb);
        Param.put("noBarcode", this.noBarcode);
        Param.put("noBarcodeAdd",this.noBarcodeAdd);
        // ynNew is passed on exactly as given; nothing here checks or limits its value.
        Param.put("ynNew",this.ynNew);
        return Param;
    }
}
