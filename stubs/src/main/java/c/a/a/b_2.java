// Stand-in for the barcode reader's BarcodeRetriever: what a scan reports to the screen that started it.
package c.a.a;

import java.util.List;

public interface b_2 {
    /** onRetrieved() */
    void a(com.google.android.gms.c.a.a_2 barcode);

    /** onRetrievedMultiple(): the barcode nearest the centre and all that were seen. */
    void a(com.google.android.gms.c.a.a_2 closest, List<com.google.android.gms.samples.vision.barcodereader.a_2> all);

    /** onRetrievedFailed() */
    void c(String reason);
}
