/*
 * Builds a SafeCameraUpload whose collaborators all come from one Android Context. The factory
 * calls the private constructor, which stores the Context and then fills each inherited field the
 * capture flow reads, so the object is usable once create returns. Nothing here starts a capture;
 * that still needs startCapture or startCaptureInFolder.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.common.files.DocumentInfoResolver;
import de.welsarex.epostapp.common.permission.ActivityPermissionManager;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.safe.logic.naming.ContextImageNamer;
import de.welsarex.epostapp.safe.views.document.upload.MainThreadUploadErrorReporter;
import de.welsarex.epostapp.safe.views.document.upload.UploadQueueFeature;
import de.welsarex.epostapp.storage.file.ContextFileStore;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.tools.SharedConnectivityChecker;

public final class SafeCameraUploadFeature extends SafeCameraUpload {
    private Context context;

	/**
	 * The Context is assigned first because the injection method reads it for every factory call.
	 */
	private SafeCameraUploadFeature(Context context) {
       this.context = context;
        prepareCapture();
	}
	
	/**
	 * The static factory method to create a SafeCameraUploadFeature for
	 * the given Context
     * @param context The Android Context
	 * @return The injected SafeCameraUploadFeature
	 */
	public static SafeCameraUploadFeature create(final Context context) {
		return new SafeCameraUploadFeature(context);
	}
	
	/**
	 * Injects the dependencies from the given Context.
	 */
	private void prepareCapture() {
        // This private method is separate from the base class's private prepareCapture, so calling
        // it here only injects dependencies and does not register on the bus or start the camera.
        this.dialogs = SafeDialogs.create(this.context);
        this.eventBus = EventBusProvider.getInstance(this.context);
        this.fileInfoResolver = DocumentInfoResolver.create(this.context);
        this.mediaStore = ContextFileStore.create(this.context);
        this.uploader = UploadQueueFeature.create(this.context);
        this.errorReporter = MainThreadUploadErrorReporter.create(this.context);
        this.isOnline = SharedConnectivityChecker.getInstance(this.context);
        this.tracker = AppPreferences.getInstance(this.context);
        this.permissionRequester = ActivityPermissionManager.create(this.context);
        this.analyticsTracker = AppSettings.getInstance(this.context);
        this.fileNameGenerator = ContextImageNamer.create(this.context);
        
        // The base class uses activity to start the camera and to load strings, so the Context
        // should be a BaseActivity. For any other Context a warning naming its class is logged,
        // and the field stays unset.
        if (context instanceof BaseActivity)
        {
            activity = ((BaseActivity)context);
        }
        else
        {
            Log.w("SafeCameraUploadFeature", "Due to Context class " +this.context.getClass().getSimpleName()+ ", the @RootContext EPostFragmentActivity won't be populated");
        }

        
	}
}
