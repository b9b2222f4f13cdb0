/*
 * Shows a screen with two tappable layouts on top of PhotoUploadFragment: one starts an invoice
 * upload and the other a camera photo upload. onCreate makes binder the current view-change
 * notifier and registers this fragment with it. It also reads folderUid from the arguments and
 * creates the uploader, document picker and settings collaborators before super.onCreate runs.
 * Once the view exists, onViewCreated makes binder call onViewChanged, which looks up both layouts
 * and wires their clicks. Instances come from Builder, which stores folderUid in the arguments
 * bundle that readFolderUid later reads.
 */
package de.welsarex.epostapp.safe.views.photomode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.epostapp.safe.views.document.SafeCameraUploadFeature;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.safe.R;

public final class PaymentSelectionFragment extends PhotoUploadFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Collects this fragment as a view-change listener during onCreate; onViewCreated fires it so
     * onViewChanged runs against the newly created view.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier binder = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * View returned by onCreateView; internalFindViewById searches under it, and onDestroyView
     * clears it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // binder has to be the current notifier while initArguments runs, because
        // registerOnViewChangedListener adds the listener to whichever notifier is current; the
        // previous notifier is put back afterwards so the swap lasts only for this call.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(binder);
        // Arguments and collaborators are assigned before super.onCreate, so the superclass
        // already sees folderUid, uploader, documentPicker and tabSwitcher set.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no view exists, which onViewChanged handles by skipping the click
        // wiring for that layout.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; the payment selection layout is inflated
        // only when super returns null, and attachToRoot is false so the container attaches it
        // later.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_safe_payment_selection, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the destroyed view hierarchy from being held; internalFindViewById
        // returns null until the next onCreateView.
        rootView = null;
        invoiceLayout = null;
        photosLayout = null;
    }

    private void initArguments(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        readFolderUid();
        // All three collaborators are created from the hosting activity, which is attached while
        // onCreate runs.
        uploader = de.welsarex.epostapp.safe.views.document.PaymentUploadFeature.create(getActivity());
        documentPicker = SafeCameraUploadFeature.create(getActivity());
        tabSwitcher = AppSettings.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so this fragment's internalFindViewById can find views under rootView.
        binder.notifyViewChanged(this);
    }

    /**
     * Start building a new {@link de.welsarex.epostapp.safe.views.photomode.PaymentSelectionFragment PaymentSelectionFragment} instance using the builder pattern.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Either lookup gives null when the view is not there, for example after onDestroyView;
        // each click listener is attached only to a layout that was found.
        invoiceLayout = finder.internalFindViewById(R.id.safe_payment_selection_invoice_layout);
        photosLayout = finder.internalFindViewById(R.id.safe_payment_selection_photos_layout);
        
        if (invoiceLayout != null) {
            invoiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the invoice layout goes to the inherited uploadInvoice, tapping the
                    // photos layout to uploadCameraImage.
                    PaymentSelectionFragment.this.uploadInvoice();
                }
            });
        }
        
        if (photosLayout != null) {
            photosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentSelectionFragment.this.uploadCameraImage();
                }
            });
        }
    }

    private void readFolderUid() {
        Bundle args = getArguments();
        // folderUid keeps its current value when there are no arguments or no folderUid key; a key
        // stored with a null value sets it to null.
        if (args != null && args.containsKey("folderUid")) {
            folderUid = args.getString("folderUid");
        }
    }

    @Override
    protected void enableButtons() {
        // Re-enabling is delayed: the superclass enableButtons runs on the main thread 1500 ms
        // after this call instead of at once.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                PaymentSelectionFragment.super.enableButtons();
            }
        }, 1500L);
    }

    /**
     * The fluent builder for {@link de.welsarex.epostapp.safe.views.photomode.PaymentSelectionFragment PaymentSelectionFragment} fragments.
     */
    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, PhotoUploadFragment> {
        /**
         * The new fragment carries the builder's args bundle as its arguments and is returned typed
         * as PhotoUploadFragment.
         */
        public PhotoUploadFragment build() {
            PaymentSelectionFragment fragment = new PaymentSelectionFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
        /**
         * Inject the supplied value into this fragment's arguments using key {@code "folderUid"}
         */
        public Builder setFolderUid(String folderUid) {
            args.putString("folderUid", folderUid);
            return this;
        }
    }
}
