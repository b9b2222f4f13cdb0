/*
 * Keeps the single CompatDialog a helper is showing and the UiHost its context comes from, and
 * gives subclasses shared dialog pieces. DialogBuilder, obtained through newBuilder, writes the
 * shown dialog into the dialog field. The click callbacks made here read that field and may clear
 * it. The input, message and button accessors work on the stored field, so they expect a
 * successful show() first. The selection readers instead take the dialog to inspect as an
 * argument.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.ui.dialogs.FileSelectorAdapter;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.tools.ui.UiHost;

public abstract class BaseDialogHelper {
    protected NoOpAnalyticsTracker controller;
    protected UiHost host;
    /**
     * Assigned by DialogBuilder.show() when showing succeeds and set back to null by
     * dismissDialog; null means no dialog is held.
     */
    CompatDialog dialog = null;

    private static TextView findMessageView(CompatDialog dialog) {
        return dialog.getTitleView();
    }
    
    public UiHost getHost() {
		return host;
	}

	public void setHost(UiHost host) {
		this.host = host;
	}

	public Boolean isShowing(){
    	 return dialog != null && dialog.isShowing();
     }

    public CompatDialog getDialog() {
        return dialog;
    }


    /**
     * Falls back to the application instance when there is no host or the host has no context, so
     * builders can still resolve strings and resources.
     */
    protected Context getContext(){
        return host != null && host.getContext() != null ? host.getContext() : EPostApplication.getInstance();
    }

    /**
     * The field is cleared only while the dialog is showing; a dialog that is already hidden stays
     * referenced.
     */
    public void dismissDialog(){
        if(isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onItemSelected(int position) {
        // Default: no-op
    }

    


    /**
     * Item clicks pass Integer.MIN_VALUE as the id. Dismissal runs first and nulls the field, so
     * with dismissOnClick set on a showing dialog the positive-button step finds null and is
     * skipped.
     */
    public CompatDialog.ItemClickCallback createItemClickCallback(final boolean dismissOnClick, final boolean enablePositive, final Object tag, final DialogActionListener listener){
        return new CompatDialog.ItemClickCallback() {
            @Override
            public void onItemClick(CompatDialog compatDialog, View view, int i, CharSequence charSequence) {
                if (dismissOnClick) dismissDialog();
                if (enablePositive && dialog != null) {
                    dialog.getActionButton(ButtonType.POSITIVE).setEnabled(true);
                }
                if (listener != null) {
                    listener.onTextAction(BaseDialogHelper.this, tag, i, Integer.MIN_VALUE, charSequence);
                }
            }
        };
    }

    /**
     * Same behaviour as createItemClickCallback for a single-choice list; returning true marks the
     * choice as handled.
     */
    public CompatDialog.SingleChoiceCallback createSingleChoiceCallback(final boolean dismissOnClick, final boolean enablePositive, final Object tag, final DialogActionListener listener){
        return new CompatDialog.SingleChoiceCallback() {
            @Override
            public boolean onSingleChoice (CompatDialog compatDialog, View view, int i, CharSequence charSequence) {
                if (dismissOnClick) dismissDialog();
                if (enablePositive && dialog != null) {
                    dialog.getActionButton(ButtonType.POSITIVE).setEnabled(true);
                }
                if (listener != null) {
                    listener.onTextAction(BaseDialogHelper.this, tag, i, Integer.MIN_VALUE, charSequence);
                }
                return true;
            }
        };
    }

    /**
     * The dialog's own index wins; otherwise the first selected position of a FileSelectorAdapter
     * is used. Example: dialog index -1 and adapter positions [5, 2] give 5; no selection anywhere
     * gives -1.
     */
    protected int getSelectedIndex(final CompatDialog compatDialog){
        int result = -1;
        if(compatDialog.getSelectedIndex() > -1){
            result = compatDialog.getSelectedIndex();
        }else if(compatDialog.getAdapter2() instanceof FileSelectorAdapter){
            FileSelectorAdapter adapter = (FileSelectorAdapter) compatDialog.getAdapter2();
            if(adapter.getSelectedCount() > 0) result = (Integer) adapter.getSelectedPositions().get(0);
        }
        return result;
    }

    /**
     * Returns the first selected index widened to long, not an adapter item id. Example: indices
     * [4, 7] give 4; no items or no selection give Long.MIN_VALUE.
     */
    protected long getSelectedId(final CompatDialog compatDialog){
        return (compatDialog.getItemCount() > 0 && compatDialog.getSelectedIndices().length >0) ? compatDialog.getSelectedIndices()[0].intValue() : Long.MIN_VALUE;
    }

    /**
     * Reads the stored dialog's title view and returns null when that view is absent.
     */
    protected String getInputText() {
        return dialog.getTitleView() != null ? dialog.getTitleView().getText().toString() : null;
    }

    protected void setInputText(final String input) {
        dialog.getTitleView().setText(input);
    }

    protected void setButtonEnabled(final ButtonType buttonType, final boolean enabled) {
        dialog.getActionButton(buttonType).setEnabled(enabled);
    }

    protected TextView getMessageView() {
        return findMessageView(dialog);
    }

    public DialogBuilder newBuilder(){
        return new DialogBuilder(this);
    }
}
