/*
 * Binds MergeItem objects to rows inflated from the merge_list_item layout, copying each item's
 * date, barcode number and stamp number into three TextViews looked up by id. The adapter starts
 * with its own empty list, so rows appear only after items are added through the inherited
 * ArrayAdapter methods.
 */
package com.weldetec.pink.activity.merge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetec.pink.R;

import java.util.ArrayList;

public class MergeItemAdapter extends ArrayAdapter<MergeItem> {

    private final Context activity;

    public MergeItemAdapter(Context context) {
        super(context, R.layout.merge_list_item, new ArrayList<MergeItem>());
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mergeRoot;
        // A recycled row is reused only when it is a LinearLayout; anything else, including null,
        // leads to a fresh inflation that uses parent only for layout parameters and is not
        // attached to it.
        if (convertView instanceof LinearLayout) {
            mergeRoot = convertView;
        } else {
            mergeRoot = LayoutInflater.from(activity).inflate(R.layout.merge_list_item,
                    parent, false);
        }

        MergeItem item = getItem(position);

        String date = item.getDate();
        String barcodenum = item.getBarcodenum();
        String stampnum = item.getStampnum();

        TextView dateView = (TextView) mergeRoot.findViewById(R.id.merge_day);
        dateView.setText(date);

        TextView barcodeView = (TextView) mergeRoot.findViewById(R.id.merge_barcode);
        barcodeView.setText(barcodenum);

        TextView stampnumView = (TextView) mergeRoot.findViewById(R.id.merge_stampnum);
        stampnumView.setText(stampnum);

        return mergeRoot;
    }

}
