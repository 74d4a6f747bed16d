/*
 * Holds three request strings and produces a map that merges them with the header's entries plus
 * two values read back from the header.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B301 {

    private Head Header = new Head();

    private String  nmBrand;
    private String  verApp;
    private String  os;

    public B301(String nmBrand, String verApp, String os) {
        // The header is filled from this class before the fields are set, and it receives none of
        // the arguments.
        this.Header.fillHeader(getClass());
        this.nmBrand = nmBrand;
        this.verApp = verApp;
        this.os = os;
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

    public String getVerApp() {
        return verApp;
    }

    public void setVerApp(String verApp) {
        this.verApp = verApp;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public HashMap<String, String> getHashMap() {
        HashMap<String,String> Param = this.Header.getHashMap();
        Param.put("nmBrand",this.nmBrand);
        Param.put("verApp", this.verApp);
        Param.put("os",this.os);
        // Unlike the other request maps, two header values are also copied in, under ifTimeKey and
        // ifOsType. They are read from the header when this method runs and are put last, so they
        // override any same-named key already in the map.
        Param.put("ifTimeKey",this.Header.getIfTimeKey());
        Param.put("ifOsType", this.Header.getIfOsType());
        return Param;
    }
}
