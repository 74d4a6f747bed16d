/*
 * Stores five request strings and merges them with the header's entries into one HashMap. The
 * constructor prepares the header from this class and then sets the fields. The setters can change
 * any field afterwards, and getHashMap copies the values current at the time it is called.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B213 {

    private Head Header = new Head();

    private String nmBrand;

    private String  noPhone;
    private String  idMemb;
    private String  noBarcode;
    private String  noBarcodeAdd;

    public B213(String nmBrand, String noPhone, String idMemb, String noBarcode,String noBarcodeAdd) {
        // fillHeader runs first and receives only the class, so none of the arguments reach the
        // header.
        this.Header.fillHeader(getClass());
        this.nmBrand = nmBrand;
        this.noPhone = noPhone;
        this.idMemb = idMemb;
        this.noBarcode = noBarcode;
        this.noBarcodeAdd = noBarcodeAdd;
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

    /**
     * Header entries are placed first and the five fields after them, so on a key clash the field
     * value wins.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("noPhone", this.noPhone);
        Param.put("idMemb", this.idMemb);
        Param.put("noBarcode", this.noBarcode);
        // noBarcodeAdd is the key that separates this map from B211's four-key map.
        Param.put("noBarcodeAdd",this.noBarcodeAdd);
        return Param;
    }
}
