/*
 * Holds the interface header carried with requests and responses: service code, version, message
 * number, result code and message, a time key and an OS type. fillHeader builds an outgoing header
 * and getHashMap flattens it into string pairs. The JSON constructor reads an incoming header by
 * the same seven key names.
 */
package com.weldetec.pink.data;

import com.weldetec.pink.GlobalData;
import com.pelvofen.placetime.Utils.IpopcornData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Head {

    private String ifCd; // I/F 서비스 코드
    private String ifVer; // 전문버전
    private String ifNo; // I/F 전문번호
    private String ifRCd; // I/F 응답 결과코드
    private String ifRMsg; // I/F 응답 결과메세지
    /**
     * Only fillHeader, the JSON constructor or its setter give this and ifOsType a value; the
     * five-argument constructor leaves both null.
     */
    private String ifTimeKey;
    private String ifOsType;

    public String getIfCd() {
        return ifCd;
    }

    public void setIfCd(String ifCd) {
        this.ifCd = ifCd;
    }


    public String getIfVer() {
        return ifVer;
    }

    public void setIfVer(String ifVer) {
        this.ifVer = ifVer;
    }


    public String getIfNo() {
        return ifNo;
    }

    public void setIfNo(String ifNo) {
        this.ifNo = ifNo;
    }


    public String getIfRCd() {
        return ifRCd;
    }

    public void setIfRCd(String ifRCd) {
        this.ifRCd = ifRCd;
    }


    public String getIfRMsg() {
        return ifRMsg;
    }

    public void setIfRMsg(String ifRMsg) {
        this.ifRMsg = ifRMsg;
    }

    public Head(String ifCd, String ifVer, String ifNo, String ifRCd, String ifRMsg) {
        super();
        this.ifCd = ifCd;
        this.ifVer = ifVer;
        this.ifNo = ifNo;
        this.ifRCd = ifRCd;
        this.ifRMsg = ifRMsg;
    }

    public Head() {
    }

    public Head(String resJson) {
        super();

        try {

            JSONObject jsonObj = new JSONObject(resJson);

            // A key is copied only if present, and get(...).toString() turns a number or boolean
            // into text instead of failing. Absent keys leave their fields null.
            if (jsonObj.has("ifCd"))
                this.ifCd = jsonObj.get("ifCd").toString();
            if (jsonObj.has("ifVer"))
                this.ifVer = jsonObj.get("ifVer").toString();
            if (jsonObj.has("ifNo"))
                this.ifNo = jsonObj.get("ifNo").toString();
            if (jsonObj.has("ifRCd"))
                this.ifRCd = jsonObj.get("ifRCd").toString();
            if (jsonObj.has("ifRMsg"))
                this.ifRMsg = jsonObj.get("ifRMsg").toString();
            if (jsonObj.has("ifTimeKey"))
                this.ifTimeKey = jsonObj.get("ifTimeKey").toString();
            if (jsonObj.has("ifOsType"))
                this.ifOsType = jsonObj.get("ifOsType").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fillHeader(Class<?> ifClass) {
        // The code comes from the class's simple name, so passing B302.class gives "B302".
        this.ifCd = ifClass.getSimpleName().replace(".class", "");
        this.ifVer = "V1.2";

        int intRandom;

        // Math.random()*1000000 truncates to 0..999999, and the loop rejects anything up to
        // 100000, so intRandom is always a six-digit number from 100001 to 999999.
        do {
            intRandom = (int) (Math.random() * 1000000);
        } while (intRandom <= 100000);

        // A 14-digit yyyyMMddHHmmss timestamp followed by the six-digit random gives a
        // 20-character message number. Two calls in the same second differ only in the random
        // part.
        this.ifNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
                .format(Calendar.getInstance().getTime()) + intRandom;
        this.ifTimeKey = IpopcornData.getUserValue(GlobalData.getInstance());
        this.ifOsType = "A";
        // Result code and message go out as empty strings, so after fillHeader getHashMap holds no
        // null for them.
        this.ifRCd = "";
        this.ifRMsg = "";

    }

    public HashMap<String, String> getHashMap() {
        // All seven keys are put even when a field is null, because HashMap accepts null values.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("ifCd", this.ifCd);
        map.put("ifVer", this.ifVer);
        map.put("ifNo", this.ifNo);
        map.put("ifRCd", this.ifRCd);
        map.put("ifRMsg", this.ifRMsg);
        map.put("ifTimeKey", this.ifTimeKey);
        map.put("ifOsType", this.ifOsType);


        return map;
    }

    public String getIfTimeKey() {
        return ifTimeKey;
    }

    public void setIfTimeKey(String ifTimeKey) {
        this.ifTimeKey = ifTimeKey;
    }

    public String getIfOsType() {
        return ifOsType;
    }

    public void setIfOsType(String ifOsType) {
        this.ifOsType = ifOsType;
    }


}
