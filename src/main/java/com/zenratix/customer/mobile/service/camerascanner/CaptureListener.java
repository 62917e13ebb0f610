package com.zenratix.customer.mobile.service.camerascanner;

public interface CaptureListener {
    void onDocumentArea(int[] documentArea);
}
