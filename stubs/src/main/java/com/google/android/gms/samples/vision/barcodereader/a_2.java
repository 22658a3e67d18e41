// Stand-in for the barcode reader's BarcodeGraphic (shrunk name a_2): one barcode seen in the preview.
package com.google.android.gms.samples.vision.barcodereader;

public class a_2 {
    public final com.google.android.gms.c.a.a_2 barcode;

    public a_2(com.google.android.gms.c.a.a_2 barcode) {
        this.barcode = barcode;
    }
}
