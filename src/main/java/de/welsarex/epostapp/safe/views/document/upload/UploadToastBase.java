/*
 * Formats the success and error counts into the safe_toast_multiple_upload_finished string from
 * the bound activity and shows it through the inherited showToast; activity must be set first.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.safe.R;

public class UploadToastBase extends Toaster
{

    BaseActivity activity;

    public void showUploadSummary(int count, int errors)
    {
        String toastCountError = String.format(activity.getString(R.string.safe_toast_multiple_upload_finished),
                String.valueOf(count),
                String.valueOf(errors));
        showToast(activity, toastCountError);
    }


}
