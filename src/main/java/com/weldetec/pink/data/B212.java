/*
 * Parses a response with two counts and a list of B212L entries out of JSON text. The header is
 * built from the same raw text and the counts are read as strings. Each array element is converted
 * separately before the finished list is stored.
 */
package com.weldetec.pink.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B212 {

    private Head Header = new Head();
    private String cntCondAdd;
    private String cntList;
    private List<B212L> listData;

    public B212(String resJson) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(resJson);
            Header = new Head(resJson);
            // Both counts use getString. If cntCondAdd is missing, the throw skips cntList and the
            // list as well, leaving all three null.
            cntCondAdd = jsonObj.getString("cntCondAdd");
            cntList = jsonObj.getString("cntList");

            // The cast expects an array. Any other value type raises ClassCastException, which
            // this catch does not handle.
            JSONArray jsonArray = (JSONArray) jsonObj.get("listData");

            List<B212L> Items = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                Items.add(new B212L(jsonArray.get(j).toString()));
            }

            // This is set only once the loop completes, so a failure leaves listData null and
            // never half filled. An empty array gives an empty list.
            listData = Items;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Head getHeader() {
        return Header;
    }

    public void setHeader(Head header) {
        Header = header;
    }

    public String getCntCondAdd() {
        return cntCondAdd;
    }

    public void setCntCondAdd(String cntCondAdd) {
        this.cntCondAdd = cntCondAdd;
    }

    public String getCntList() {
        return cntList;
    }

    public void setCntList(String cntList) {
        this.cntList = cntList;
    }

    public List<B212L> getListData() {
        return listData;
    }

    public void setListData(List<B212L> listData) {
        this.listData = listData;
    }
}
