/*
 * Packs four request strings and the header into a single string map. The constructor sets the
 * fields once, and the setters can change them later. getHashMap reads whatever the fields hold
 * when it is called and adds them on top of the header's own entries.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B211 {

    private Head Header = new Head();

    private String nmBrand;

    private String noPhone;
    private String idMemb;
    private String noBarcode;

    public B211(String nmBrand, String noPhone, String idMemb, String noBarcode) {
        // The header is filled from this class before the fields are stored, and its setup
        // receives nothing but the class.
        this.Header.fillHeader(getClass());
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
     * Adds four keys after the header's entries, using the same names B207 uses. A same-named
     * header key is replaced by the field value.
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
