/*
 * Builds a GalleryUploadBase wired to its collaborators from an Android Context. The private
 * constructor stores the context and then fills each inherited dependency field, so create is the
 * only way to get an instance, and it is ready to use once returned.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.common.files.DefaultDisplayNameResolver;
import de.welsarex.epostapp.common.files.DocumentInfoResolver;
import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueFeature;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;

public final class GalleryUpload extends GalleryUploadBase {
    
    private Context context;
    
    private GalleryUpload(Context context) {
        // The context must be stored before injectDependencies runs, because every factory call
        // there reads it.
        this.context = context;
        injectDependencies();
    }
    
    public static GalleryUpload create(Context context) {
        return new GalleryUpload(context);
    }
    
    private void injectDependencies() {
        this.permissionHandler = SafeDialogs.create(context);
        this.eventBus = EventBusProvider.getInstance(context);
        this.fileSaver = DefaultDisplayNameResolver.create(context);
        this.uploader = UploadQueueFeature.create(context);
        this.permissionChecker = SharedConnectivityChecker.getInstance(context);
        this.permissionRequester = ActivityPermissionManager.create(context);
        this.tracker = AppSettings.getInstance(context);
        this.metadataReader = DocumentInfoResolver.create(context);
        // The activity field is set only when the context is a BaseActivity. Otherwise it stays
        // null and a warning is logged. The base class uses activity to open the picker and to
        // load the failure event string.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        } else {
            Log.w("SafeGalleryUploadFeatur", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }
    
}
