// Stand-in for the barcode reader's BarcodeCapture fragment: no camera here; a code set by setCode is handed to the retriever at the next scan.
package com.google.android.gms.samples.vision.barcodereader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c.a.a.b_2;

public class BarcodeCapture extends Fragment {
    private static String pendingCode;
    private b_2 retriever;
    private boolean running;

    /** Sets the code the next scan reads (null: nothing in view). */
    public static synchronized void setCode(String code) {
        pendingCode = code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Sets who receives the codes read. */
    public void a(b_2 retriever) {
        this.retriever = retriever;
    }

    /** Shows the drawn rectangle. */
    public void b(boolean show) {
    }

    /** Supports several codes at once. */
    public void o(boolean multiple) {
    }

    /** Reports only on touch. */
    public void c(boolean touch) {
    }

    /** Auto focus. */
    public void n(boolean autoFocus) {
    }

    /** Flash. */
    public void a(boolean flash) {
    }

    /** Starts (or restarts) scanning. */
    public void b() {
        running = true;
        scan();
    }

    /** Focuses at a point, which also scans again. */
    public void a(float x, float y) {
        scan();
    }

    private void scan() {
        if (!running || retriever == null) return;
        String code;
        synchronized (BarcodeCapture.class) {
            code = pendingCode;
            pendingCode = null;
        }
        if (code != null) retriever.a(new com.google.android.gms.c.a.a_2(code));
    }
}
