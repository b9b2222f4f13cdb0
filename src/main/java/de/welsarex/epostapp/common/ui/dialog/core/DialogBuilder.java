/*
 * Fluent builder that collects the list, listener, button and selection settings for a
 * BaseDialogHelper. In show() it turns them into CompatDialog builder calls, builds the dialog,
 * applies the state that needs the built dialog, and shows it. The finished dialog is stored in
 * the helper's dialog field, which the helper-made click callbacks read and clear. Button, cancel,
 * item and content clicks all go to the one DialogActionListener, each carrying the builder's tag.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.welsarex.dialog.compat.ButtonType;
import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.epostapp.common.ui.dialogs.TitledIconAdapter;
import de.welsarex.safe.R;
import de.welsarex.tools.StringUtils;

public class DialogBuilder extends CompatDialog.Builder {

    /**
     * The owning helper: it supplies the context, the callback factories and the selection reads,
     * and it receives the shown dialog.
     */
    private final BaseDialogHelper host;
    private RecyclerView.Adapter<?> adapter2;
    private DialogActionListener listener;

    private boolean callbackEnabled;
    private boolean fullWidth;
    private boolean dismissOnClick;
    private boolean contentClickable;
    private boolean positiveEnabled;

    private CharSequence[] itemLabels;
    private Integer[] itemValues;
    private Object tag;
    private int customLayoutId = 0;
    private View customView;
    private boolean hasCustomButtons;
    private int selectionMode = 0;
    /**
     * Integer.MIN_VALUE means no preselected index; restoreSelectedIndex only applies values above
     * it.
     */
    private int selectedIndex = Integer.MIN_VALUE;

    public DialogBuilder(BaseDialogHelper host) {
        super(host.getContext());
        this.host = host;
    }

    /**
     * Does nothing when the helper has no UiHost. A zero id skips that part, so (0, message) gives
     * a message with no title.
     */
    public DialogBuilder setTitleAndMessageRes(int titleId, int messageId) {
        if (host.host != null) {
            if (titleId != 0) {
                setTitle(host.getContext().getString(titleId));
            }
            if (messageId != 0) {
                setMessageLarge(host.getContext().getString(messageId));
            }
        }
        return this;
    }

    public DialogBuilder setTitleAndMessage(String title, String message) {
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        if (message != null && message.length() > 0) {
            setMessageLarge(message);
        }
        return this;
    }

    /**
     * Message text goes into the content area with 1.15 line spacing.
     */
    private void setMessageLarge(String message) {
        setContent(message);
        setLineSpacing(1.15f);
    }


    /**
     * A zero id sets an empty label rather than skipping the call.
     */
    public DialogBuilder setPositiveLabelRes(int labelResId) {
        setPositiveText(labelResId != 0 ? host.getContext().getString(labelResId) : "");
        return this;
    }

    public DialogBuilder setPositiveLabel(String label) {
        setPositiveText(label);
        return this;
    }

    public DialogBuilder setButtonLabelsRes(int yesResId, int cancelResId) {
        setPositiveText(yesResId != 0 ? host.getContext().getString(yesResId) : "");
        setNegativeText(cancelResId != 0 ? host.getContext().getString(cancelResId) : "");
        return this;
    }

    /**
     * The adapter replaces any label/value list, so attachListContent takes the adapter path;
     * any earlier preselection is reset.
     */
    public DialogBuilder setAdapter2(RecyclerView.Adapter<?> adapter) {
        itemLabels = null;
        itemValues = null;
        adapter2 = adapter;
        selectionMode = 1;
        selectedIndex = Integer.MIN_VALUE;
        return this;
    }

    /**
     * Turns on the cancel handling, the same as setCallbackEnabled(true).
     */
    public DialogBuilder enableCallback() {
        callbackEnabled = true;
        return this;
    }

    public DialogBuilder setCallbackEnabled(boolean enableCallback) {
        this.callbackEnabled = enableCallback;
        return this;
    }

    public DialogBuilder setPositiveEnabled(boolean enable) {
        this.positiveEnabled = enable;
        return this;
    }

    public DialogBuilder setContentClickable() {
        contentClickable = true;

        return this;
    }

    /**
     * Forwards to enableFullScreen() on the base builder.
     */
    public DialogBuilder fullScreen() {
        enableFullScreen();
        return this;
    }

    /**
     * The listener set here receives positive, negative, neutral and text callbacks; null leaves no
     * listener.
     */
    public DialogBuilder setActionListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Picks one list source, in this order: an explicit adapter, then label and value arrays of
     * equal non-zero length whose values also serve as icon ids, then labels alone. Example: 3
     * labels with 2 values fall through to a plain 3-item list without icons.
     */
    private void attachListContent() {
        // Case 1: RecyclerView adapter path.
        if (adapter2 != null) {
            CompatDialog.ItemClickCallback cb = host.createItemClickCallback(dismissOnClick, positiveEnabled, tag, listener);
            setAdapter(adapter2).setItemClickCallback(cb);
        }
        // Case 2: Icon+label list path.
        else if (itemValues != null
                && itemLabels != null && itemLabels.length > 0
                && itemLabels.length == itemValues.length) {

            TitledIconAdapter adapter =
                    new TitledIconAdapter(host.getContext(), itemLabels, itemValues);

            CompatDialog.ItemClickCallback cb = host.createItemClickCallback(dismissOnClick, positiveEnabled, tag, listener);

            setAdapter(adapter)
                    .setItemClickCallback(cb)
                    .setIconIds(itemValues)
                    .setIconPadding(dpToPx(12));
        }
        // Case 3: Plain label list path.
        else if (itemLabels != null) {
            setItems(itemLabels);
        }

        // For any list, the item click callback is set again when there are no custom buttons.
        // With custom buttons and selection mode 1, which setAdapter2 sets, a single-choice
        // callback starting at selectedIndex is used instead.
        if (adapter2 != null || itemLabels != null) {
            if (!hasCustomButtons) {
                setItemClickCallback(host.createItemClickCallback(dismissOnClick, positiveEnabled, tag, listener));
            } else if (selectionMode == 1) {
                setSingleChoiceCallback(selectedIndex, host.createSingleChoiceCallback(dismissOnClick, positiveEnabled, tag, listener));
            }
        }
        // The 1dp grey divider is set whether or not a list is present.
        setDivider(host.getContext().getResources().getColor(R.color.layout_background_grey), dpToPx(1));
    }

    /**
     * Example: 12dp at density 2.0 gives 24px. The cast truncates fractions, so 1dp at density 1.5
     * gives 1px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, host.getContext().getResources().getDisplayMetrics());
    }

    /**
     * A ready view takes precedence over a layout id; with neither, no custom view is set.
     */
    private void attachLifecycleListener() {
        if (customView != null) {
            setCustomView(customView, fullWidth);
        } else if (customLayoutId != 0) {
            setCustomViewResource(customLayoutId, fullWidth);
        }
    }

    /**
     * The dialog can be cancelled by back or by an outside touch only when callbacks are enabled,
     * and only then does cancelling reach onCancelAction.
     */
    private void attachButtonListeners() {
        if (callbackEnabled) {
            attachCancelListener(listener, tag);
            setCancelable(true);
        } else {
            setCancelable(false);
        }

    }

    /**
     * Runs after build because it needs the created content view. Empty content text leaves the
     * content unclickable.
     */
    private void attachContentClickListener(CompatDialog dialog) {
        if (contentClickable && dialog.getContentView() != null &&
                !StringUtils.isEmpty(dialog.getContentView().getText())) {
            final TextView textView = dialog.getContentView();
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Reads the selection from the helper's stored dialog, which show()
                            // assigns after this listener is installed.
                            listener.onItemAction(host, tag, host.getSelectedIndex(host.dialog), host.getSelectedId(host.dialog));
                        }
                    }
                });
                textView.setBackgroundResource(R.drawable.dialog_list_selector);
            }
        }
    }

    /**
     * Restores the preselected list index after the dialog is built.
     */
    private void restoreSelectedIndex(CompatDialog dialog) {
        // Needs a list, a selection mode other than 0 and an index above Integer.MIN_VALUE, so a
        // plain label list, which keeps mode 0, gets no preselection.
        if ((adapter2 != null || itemLabels != null)) {
            if (selectionMode != 0 && selectedIndex > Integer.MIN_VALUE) {
                dialog.setSelectedIndex(selectedIndex);
            }
        }
    }

    /**
     * The positive button starts disabled unless setPositiveEnabled(true) was called; list clicks
     * can enable it later through the helper's callbacks.
     */
    private void applyPositiveState(CompatDialog dialog) {
        if (positiveEnabled) {
            dialog.getActionButton(ButtonType.POSITIVE).setEnabled(true);
        } else {
            dialog.getActionButton(ButtonType.POSITIVE).setEnabled(false);
        }
    }

    /**
     * Builder settings must be applied before super.build(). Content click, button state and
     * selection need the built dialog, and show() comes last so those adjustments are in place
     * before the dialog appears.
     */
    private CompatDialog buildAndShow() {
        attachButtonListeners();
        attachListContent();
        attachLifecycleListener();

        // Without a listener no action callback is set, so the buttons reach nobody.
        if (listener != null) {
            attachListener(listener, tag);
        }
        CompatDialog dialog = super.build();
        attachContentClickListener(dialog);
        applyPositiveState(dialog);
        restoreSelectedIndex(dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public CompatDialog show() {
        // A BadTokenException, raised when the window cannot be added, makes this return null and
        // leaves the helper's earlier dialog reference unchanged; callers must handle null.
        try {
            host.dialog = buildAndShow();
            return host.dialog;
        } catch (WindowManager.BadTokenException exc) {
            return null;
        }
    }

    /**
     * Maps the dialog buttons to the listener: positive to primary, negative to secondary,
     * neutral to neutral; each first clears the helper's dialog.
     */
    private void attachListener(final DialogActionListener listener, final Object tag) {
        setActionCallback(new CompatDialog.ActionCallback() {
            @Override
            public void onPositive(CompatDialog dialog) {
                // Dismissing first clears the helper's field, but the selection is read from the
                // callback's own dialog argument, so it is still available.
                host.dismissDialog();
                if (listener != null) {
                    listener.onPrimaryAction(host, tag, host.getSelectedIndex(dialog), host.getSelectedId(dialog));
                }
            }

            @Override
            public void onNegative(CompatDialog dialog) {
                host.dismissDialog();
                if (listener != null) {
                    listener.onSecondaryAction(host, tag, host.getSelectedIndex(dialog), host.getSelectedId(dialog));
                }
            }

            @Override
            public void onNeutral(CompatDialog dialog) {
                host.dismissDialog();
                if (listener != null) {
                    listener.onNeutralAction(host, tag, host.getSelectedIndex(dialog), host.getSelectedId(dialog));
                }
            }
        });
    }

    /**
     * The cancelled DialogInterface is cast to CompatDialog so its selection can be read.
     */
    private void attachCancelListener(final DialogActionListener listener, final Object tag) {
        setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                host.dismissDialog();
                if (listener != null) {
                    listener.onCancelAction(host, tag, host.getSelectedIndex((CompatDialog) dialogInterface), host.getSelectedId((CompatDialog) dialogInterface));
                }
            }
        });
    }

}
