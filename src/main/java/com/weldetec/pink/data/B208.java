/*
 * Parses a response holding a layer count and a list of entries, turning each array element into a
 * B208L. The outer object is read first and the header is built from the same raw text. The list
 * is stored only after every element has been converted.
 */
package com.weldetec.pink.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B208 {

    private Head Header = new Head();

    private String cntLayer;
    private List<B208L> listData;

    public B208(String resJson) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(resJson);
            Header = new Head(resJson);
            cntLayer = jsonObj.getString("cntLayer");

            // A listData value that is not an array makes this cast throw ClassCastException,
            // which the JSONException catch below does not handle.
            JSONArray jsonArray = (JSONArray) jsonObj.get("listData");

            List<B208L> goodsList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                // Each element is turned back into text and parsed again by B208L, which catches
                // its own errors. A malformed element becomes an entry with null fields rather
                // than stopping the loop.
                goodsList.add(new B208L(jsonArray.get(j).toString()));
            }

            // This is assigned only after the loop finishes, so if reading fails partway, listData
            // stays null instead of holding part of the list.
            listData = goodsList;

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

    public String getCntLayer() {
        return cntLayer;
    }

    public void setCntLayer(String cntLayer) {
        this.cntLayer = cntLayer;
    }

    public List<B208L> getListData() {
        return listData;
    }

    public void setListData(List<B208L> listData) {
        this.listData = listData;
    }
}
