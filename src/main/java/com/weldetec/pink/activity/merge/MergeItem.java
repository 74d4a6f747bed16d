/*
 * Immutable holder for one list row's date, barcode number and stamp number strings, which
 * MergeItemAdapter reads through the getters to fill a row; null values are stored as given.
 */
package com.weldetec.pink.activity.merge;

public final class MergeItem
{
    private final String date;
    private final String barcodenum;
    private final String stampnum;

    public MergeItem(String date, String barcodenum, String stampnum)
    {
        this.date = date;
        this.barcodenum = barcodenum;
        this.stampnum = stampnum;
    }

    public String getDate() { return date; }
    public String getBarcodenum() { return barcodenum; }
    public String getStampnum() { return stampnum; }

}
