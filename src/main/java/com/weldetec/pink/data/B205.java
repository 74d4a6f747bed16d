/*
 * Holds five string parameters for an outgoing request and turns them into a flat key-value map.
 * The constructor first has the Head set itself up from this class, then stores the arguments.
 * getHashMap later starts from the header's own map and adds the five fields on top, reading
 * whatever the fields hold at that moment.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B205 {

    private Head Header = new Head();

    private String nmBrand;
    private String noPhone;
    private String idMemb;
    private String noBarcode;
    private String gbn;

    public B205(String nmBrand, String noPhone, String idMemb, String noBarcode, String gbn) {

        // fillHeader is handed only the class object, not the arguments. A Head swapped in later
        // by setHeader is the one getHashMap reads.
        this.Header.fillHeader(getClass());

        this.nmBrand = nmBrand;
        this.noPhone = noPhone;
        this.idMemb = idMemb;
        this.noBarcode = noBarcode;
        this.gbn = gbn;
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

    public String getGbn() {
        return gbn;
    }

    public void setGbn(String gbn) {
        this.gbn = gbn;
    }

    /**
     * Keys are put after the header's entries, so a header key with the same name is replaced by
     * the field value. Null fields are stored as null values, which HashMap accepts.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("noPhone", this.noPhone);
        Param.put("idMemb", this.idMemb);
        Param.put("noBarcode", this.noBarcode);
        Param.put("gbn",this.gbn);
        return Param;
    }
}
