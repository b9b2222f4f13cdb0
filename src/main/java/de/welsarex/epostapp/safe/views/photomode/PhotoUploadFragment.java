package de.welsarex.epostapp.safe.views.photomode;

import android.view.View;

import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.epostapp.safe.views.SafePaymentType;
import de.welsarex.epostapp.safe.views.document.GiniUpload;
import de.welsarex.epostapp.safe.views.document.SafeCameraUpload;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.TrackingEvent;

/**
 * Offers two ways to put a photo into the folder: an invoice through the document scanner, or
 * plain camera photos. The choices are blocked while one of them is being started.
 */
public class PhotoUploadFragment extends BaseFragment {

    protected String folderUid;
    protected View invoiceLayout;
    protected View photosLayout;
    GiniUpload uploader;
    SafeCameraUpload documentPicker;
    NoOpAnalyticsTracker tabSwitcher;

    protected void uploadInvoice() {
        // Both choices are blocked while the scanner is started and enabled again as soon as start
        // returns.
        disableButtons();
        // Both choices record the same camera tracking event.
        tabSwitcher.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_CAMERA);
        uploader.start(folderUid, SafePaymentType.INVOICE);
        enableButtons();
    }

    protected void uploadCameraImage() {
        disableButtons();
        tabSwitcher.trackEvent(TrackingEvent.TAB_SAFE_UPLOAD_FILE_FROM_CAMERA);
        documentPicker.startCapture(folderUid);
        enableButtons();
    }

    private void disableButtons() {
        invoiceLayout.setEnabled(false);
        photosLayout.setEnabled(false);
    }

    protected void enableButtons() {
        // Does nothing until both views are bound.
        if (invoiceLayout != null && photosLayout != null) {
            invoiceLayout.setEnabled(true);
            photosLayout.setEnabled(true);
        }
    }
}
