/*
 * Carries four request parameters and flattens them, together with the header's map, into one
 * HashMap of strings. Header setup happens once in the constructor, so the setters change only the
 * field values that getHashMap copies in the next time it is called.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B207 {

    private Head Header = new Head();

    private String nmBrand;
    private String noPhone;
    private String idMemb;
    private String noBarcode;

    public B207(String nmBrand, String noPhone, String idMemb, String noBarcode) {
        // The header is given this class before any field is set; the argument values play no part
        // in it.
        Header.fillHeader(getClass());
        this.nmBrand = nmBrand;
        this.noPhone = noPhone;
        this.idMemb = idMemb;
        this.noBarcode = noBarcode;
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

    /**
     * Unlike B205's map, no gbn key is added. The map holds the header entries plus nmBrand,
     * noPhone, idMemb and noBarcode, and each later put replaces any same-named header key.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("noPhone", this.noPhone);
        Param.put("idMemb", this.idMemb);
        Param.put("noBarcode", this.noBarcode);
        return Param;
    }
}
