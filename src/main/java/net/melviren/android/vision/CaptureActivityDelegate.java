package net.melviren.android.vision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.melviren.ginivision.R;

/**
 * Lets the user pick the kind of document, then runs the {@link ScannerActivity} for it with the
 * extras the capture screen was started with, and hands the scanner's result back.
 * <p>
 * The layout's buttons carry the name of their {@link DocumentType} as tag.
 * </p>
 */
public class CaptureActivityDelegate extends ActivityDelegate {

    private static final int REQUEST_SCAN = 1;

    public CaptureActivityDelegate(final Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        getActivity().setContentView(R.layout.activity_capture);
    }

    /**
     * The view's tag must be the exact name of a DocumentType; valueOf throws on any other string.
     */
    public void onDocumentTypeSelected(final View view) {
        final DocumentType documentType = DocumentType.valueOf((String) view.getTag());
        final Intent scannerIntent = new Intent(getActivity(), ScannerActivity.class);
        final Bundle extras = getActivity().getIntent().getExtras();
        // getExtras gives null when the capture screen was started without extras.
        if (extras != null) {
            scannerIntent.putExtras(extras);
        }
        // Put after the copied extras, so the chosen type replaces any bundle the caller passed
        // under the same key.
        final Bundle documentTypeBundle = new Bundle();
        documentTypeBundle.putParcelable(ScannerActivity.EXTRA_DOCTYPE, documentType);
        scannerIntent.putExtra(ScannerActivity.EXTRA_DOCTYPE_BUNDLE, documentTypeBundle);
        getActivity().startActivityForResult(scannerIntent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled scan keeps this screen open for another pick. Any other result code is
        // passed on with its data, and this screen finishes.
        if (requestCode == REQUEST_SCAN && resultCode != Activity.RESULT_CANCELED) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }
}
