/*
 * Wraps the Material Dialogs library behind its own dialog class, button enum and callback
 * interfaces. The nested Builder holds a library builder, themes it from compat_* attributes as
 * soon as it is created, and keeps compat callbacks and layout options in its own fields. build
 * then turns each callback into the matching library listener, constructs the dialog from the
 * library builder, and only afterwards applies item-click wiring, full-screen size and the divider
 * decoration, which need the finished dialog. The dialog class mostly delegates to the library,
 * adding a remembered single-choice index and enum-based button lookup.
 */
package de.welsarex.dialog.compat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.util.DialogUtils;

import de.welsarex.resources.Resources2;

/**
 * Instances come from Builder.build, which passes its configured library builder to the protected
 * constructor, so library callbacks registered there can downcast the dialog they receive.
 */
public class CompatDialog extends MaterialDialog {
    /**
     * Last index passed to setSelectedIndex, and -1 until then; getSelectedIndex returns it when
     * the library reports -1.
     */
    protected int selectedIndex = -1;

    protected CompatDialog(MaterialDialog.Builder builder) {
        super(builder);
    }

    /**
     * Counts the indices the library reports as selected, not the list entries, and gives 0 when
     * the library returns null.
     */
    public int getItemCount() {
        return super.getSelectedIndices() != null ? super.getSelectedIndices().length : 0;
    }

    @Override
    public Integer[] getSelectedIndices() {
        return super.getSelectedIndices();
    }

    @Override
    public int getSelectedIndex() {
        // Falls back to the index recorded by setSelectedIndex when the base reports -1.
        return super.getSelectedIndex() != -1 ? super.getSelectedIndex() : selectedIndex;
    }

    /**
     * Keeps its own copy of the index as well as updating the library dialog.
     */
    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        super.setSelectedIndex(index);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Maps the compat button type onto the library's DialogAction; POSITIVE is handled by the
     * return after the switch.
     */
    public TextView getActionButton(ButtonType type) {
        switch (type) {
            case NEUTRAL:
                return super.getActionButton(DialogAction.NEUTRAL);
            case NEGATIVE:
                return super.getActionButton(DialogAction.NEGATIVE);
        }
        return super.getActionButton(DialogAction.POSITIVE);
    }

    @Override
    public final RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * Returns the adapter of the dialog's RecyclerView, or null when the dialog has no
     * RecyclerView.
     */
    public final RecyclerView.Adapter getAdapter2() {
        return super.getRecyclerView() != null ? super.getRecyclerView().getAdapter() : null;
    }

    /**
     * Receives the selected indices and their labels; the boolean is handed back to the library as
     * the result of its multi-choice callback.
     */
    public interface MultiChoiceCallback {
        boolean onMultiChoice(CompatDialog dialog, Integer[] which, CharSequence[] text);
    }

    /**
     * Receives the clicked row's view, position and label; the boolean is handed back to the
     * library as the result of its single-choice callback.
     */
    public interface SingleChoiceCallback {
        boolean onSingleChoice(CompatDialog dialog, View view, int position, CharSequence name);
    }

    /**
     * Receives the pressed button as a compat ButtonType rather than the library's DialogAction.
     */
    public interface ButtonCallback {
        void onButtonClick(CompatDialog dialog, ButtonType which);
    }

    /**
     * Its empty default methods let a subclass override only the buttons it needs;
     * attachActionListener forwards each library button event here after the library's own
     * handling.
     */
    @Deprecated
    public static abstract class ActionCallback {
        public void onAny(CompatDialog dialog) {
        }

        public void onPositive(CompatDialog dialog) {
        }

        public void onNegative(CompatDialog dialog) {
        }

        public void onNeutral(CompatDialog dialog) {
        }
    }

    public interface ItemClickCallback {
        void onItemClick(CompatDialog dialog, View v, int position, CharSequence name);
    }

    /**
     * Collects settings in two places: options the library understands go straight into
     * baseBuilder, while compat callbacks, the wrapped list adapter, full-screen and divider
     * settings wait in fields until build translates or applies them.
     */
    public static class Builder {
        private Context context;
        /**
         * Every setter writes to this library builder, and build turns it into the dialog;
         * getBaseBuilder exposes it for options that have no compat setter.
         */
        private MaterialDialog.Builder baseBuilder;

        private ItemClickCallback itemClickCallback;
        private ActionCallback actionCallback;
        private MultiChoiceCallback multiChoiceCallback;
        private SingleChoiceCallback singleChoiceCallback;
        private ButtonCallback positiveCallback;
        private ButtonCallback negativeCallback;
        private ButtonCallback neutralCallback;
        private ButtonCallback extraCallback;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * Initial selection handed to the library, but only when a multi-choice callback is
         * attached.
         */
        private Integer[] selectedIndices;
        /**
         * Set only by setAdapter(ListAdapter); setIconIds, setIconPadding and the item-click
         * wiring in build all work through it.
         */
        private DialogListAdapter adapter;
        /**
         * Index preselected in the single-choice list, applied only together with
         * singleChoiceCallback.
         */
        private int singleChoiceIndex;
        private boolean fullScreen;

        /**
         * Height of the divider
         * 0 is no divider
         */
        private int dividerHeight = 0;

        /**
         * Color of the divider
         */
        private int dividerColor = 0;

        /**
         * Each color is resolved with defaultColor as its fallback and passed on only when it
         * differs, so an attribute missing from the theme leaves the library's own color in place.
         * For example, if compat_positive_color is undefined, resolveColor returns defaultColor,
         * the comparison is equal and positiveColor is never called. The dark theme is chosen only
         * when compat_dark_theme resolves to true.
         */
        private void applyCompatColors() {
            final boolean useDarkTheme = DialogUtils.resolveBoolean(context, Resources2.Attr.compat_dark_theme, false);
            baseBuilder.theme(useDarkTheme ? Theme.DARK : Theme.LIGHT);
            int defaultColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_default_color);
            int backgroundColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_background_color, defaultColor);
            if (defaultColor != backgroundColor) {
                baseBuilder.backgroundColor(backgroundColor);
            }
            int positiveColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_positive_color, defaultColor);
            if (defaultColor != positiveColor) {
                baseBuilder.positiveColor(positiveColor);
            }
            int negativeColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_negative_color, defaultColor);
            if (defaultColor != negativeColor) {
                baseBuilder.negativeColor(negativeColor);
            }
            int neutralColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_neutral_color, defaultColor);
            if (defaultColor != neutralColor) {
                baseBuilder.neutralColor(neutralColor);
            }
            int itemColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_item_color, defaultColor);
            if (defaultColor != itemColor) {
                baseBuilder.itemsColor(itemColor);
            }
            int dividerColor = DialogUtils.resolveColor(context, Resources2.Attr.compat_divider_color, defaultColor);
            if (defaultColor != dividerColor) {
                baseBuilder.dividerColor(dividerColor);
            }
        }

        public MaterialDialog.Builder getBaseBuilder() {
            return baseBuilder;
        }

        /**
         * Theming runs here, before any setter, so later calls such as setDivider can override the
         * colors it chose.
         */
        public Builder(Context context) {
            baseBuilder = new MaterialDialog.Builder(context);
            this.context = context;
            applyCompatColors();
        }

        /**
         * Resolves the string resource immediately, using the builder's context.
         */
        public Builder setTitle(int resId) {
            baseBuilder.title(context.getText(resId));
            return this;
        }

        public Builder setTitle(CharSequence title) {
            baseBuilder.title(title);
            return this;
        }

        public Builder setContent(int resId) {
            baseBuilder.content(context.getText(resId));
            return this;
        }

        public Builder setContent(CharSequence content) {
            baseBuilder.content(content);
            return this;
        }

        public Builder setLineSpacing(float lineSpacingMulti) {
            baseBuilder.contentLineSpacing(lineSpacingMulti);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            baseBuilder.positiveText(text);
            return this;
        }

        /**
         * Passes the resource id to the library as it is, whereas setTitle(int) resolves it here.
         */
        public Builder setPositiveText(int resId) {
            baseBuilder.positiveText(resId);
            return this;
        }

        /**
         * A resource id of 0 is ignored, leaving any negative text already set untouched.
         */
        public Builder setNegativeText(int resId) {
            if (resId == 0) return this;
            return setNegativeText(context.getText(resId));
        }

        public Builder setNegativeText(CharSequence text) {
            baseBuilder.negativeText(text);
            return this;
        }

        /**
         * Only recorded here; build widens the window to match its parent once the dialog exists.
         */
        public Builder enableFullScreen() {
            this.fullScreen = true;
            return this;
        }

        public Builder setIndeterminate(boolean indeterminateProgress, int maxProgress, boolean showMinMax) {
            baseBuilder.progress(indeterminateProgress, maxProgress, showMinMax);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            baseBuilder.cancelable(cancelable);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            baseBuilder.autoDismiss(dismiss);
            return this;
        }

        /**
         * The callback is wrapped into a library ButtonCallback only in build.
         */
        @Deprecated
        public Builder setActionCallback(ActionCallback callback) {
            actionCallback = callback;
            return this;
        }

        /**
         * @param adapter Sets the adapter for this builders dialog.
         *                Must be a ListAdapter
         */
        @Deprecated
        public Builder setAdapter(ListAdapter adapter) {
            // Wraps the list adapter so the library's RecyclerView can show it, and keeps the
            // wrapper so icons, padding and the item-click callback can be added later; the
            // library gets no list callback here.
            this.adapter = new DialogListAdapter(adapter);
            baseBuilder.adapter(this.adapter, null);
            return this;
        }

        /**
         * Specify a dialog with a divider and a divider color.
         *
         * @param color  Color of the divider
         * @param height Height of the divider
         * @return this builder
         */
        public Builder setDivider(int color, int height) {
            // The color goes to the library and is also kept for the custom decoration's paint; a
            // nonzero height makes build add that decoration.
            this.baseBuilder.dividerColor(color);
            this.dividerHeight = height;
            this.dividerColor = color;
            return this;
        }

        /**
         * @param iconIds Icon resource ids
         */
        public Builder setIconIds(Integer[] iconIds) {
            // Icons are stored on the wrapped list adapter, so a ListAdapter must have been set
            // first.
            if (adapter == null) {
                throw new UnsupportedOperationException("Missing adapter()!");
            }
            adapter.setIcons(this.context, iconIds);
            return this;
        }

        /**
         * @param padding Sets the icon padding
         */
        public Builder setIconPadding(int padding) {
            // Also needs the ListAdapter wrapper; without one this throws NullPointerException.
            this.adapter.setPadding(padding);
            return this;
        }

        /**
         * Sets the adapter for this builders dialog.
         * Must be a RecyclerView.Adapter
         */
        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            // Unlike the ListAdapter variant, this adapter is passed on unwrapped, so the
            // wrapper's icon and item-click features do not apply to it.
            baseBuilder.adapter(adapter, null);
            return this;
        }

        public Builder setItemClickCallback(ItemClickCallback callback) {
            itemClickCallback = callback;
            return this;
        }

        public Builder setItems(CharSequence... items) {
            baseBuilder.items(items);
            return this;
        }

        /**
         * Keeps the callback and its preselected index until build registers them together.
         */
        public Builder setSingleChoiceCallback(int selectedIndex, SingleChoiceCallback callback) {
            singleChoiceCallback = callback;
            singleChoiceIndex = selectedIndex;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Copies the current window attributes first so that only width and height change; nothing
         * happens when the dialog has no window.
         */
        private void applyFullScreen(CompatDialog dialog) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            if (dialog.getWindow() != null) {
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(params);
            }
        }

        /**
         * Adds a decoration that reserves dividerHeight pixels under items and paints dividerColor
         * rectangles into that space; it is skipped when the dialog has no RecyclerView.
         */
        private void addDividers(CompatDialog dialog) {
            if (dialog.getRecyclerView() != null) {
                dialog.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                    // The height is captured when the decoration is created, while the color is
                    // read from the builder's field on every draw.
                    private final int height = dividerHeight;
                    ShapeDrawable divider = new ShapeDrawable();

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) == parent.getChildCount() - 1) {
                            return;
                        }
                        // Reserves the divider height below the item; onDrawOver paints into this
                        // gap.
                        outRect.bottom = height;
                    }

                    @Override
                    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        // The divider spans the RecyclerView's width inside its horizontal
                        // padding.
                        final int left = parent.getPaddingLeft();
                        final int right = parent.getWidth() - parent.getPaddingRight();
                        // Both lookups cast to LinearLayoutManager, so the list must use a linear
                        // layout manager.
                        final int lastVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findLastVisibleItemPosition();
                        final int firstVisiblePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        divider.getPaint().setColor(dividerColor);
                        final int childCount = parent.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            final View child = parent.getChildAt(i);
                            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                            // Child i is taken to be adapter position firstVisiblePosition + i,
                            // and the child that maps to lastVisiblePosition gets no divider.
                            // Example: with first completely visible 3 and last visible 7, five
                            // children map to 3 through 7 and only the fifth is skipped.
                            if (firstVisiblePosition + i != lastVisiblePosition) {
                                // The divider starts just below the child's bottom margin and is
                                // height pixels tall.
                                final int top = child.getBottom() + params.bottomMargin;
                                final int bottom = top + height;
                                divider.setBounds(left, top, right, bottom);
                                divider.draw(c);
                            }
                        }
                    }
                });
            }
        }

        public Builder setCustomViewResource(int resId, boolean wrapInScrollView) {
            // Inflates without a parent, so no parent applies the layout root's layout_ attributes
            // here.
            View view = LayoutInflater.from(context).inflate(resId, null);
            return setCustomView(view, wrapInScrollView);
        }

        public Builder setCustomView(View v, boolean wrapInScrollView) {
            baseBuilder.customView(v, wrapInScrollView);
            return this;
        }

        /**
         * Bridges the library's single-choice callback to the compat interface and returns its
         * boolean to the library unchanged.
         */
        private void attachSingleChoiceListener() {
            if (singleChoiceCallback != null) {
                // singleChoiceIndex is the preselected index.
                baseBuilder.itemsCallbackSingleChoice(singleChoiceIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The cast holds because build constructs a CompatDialog from this library
                        // builder; a dialog built directly from getBaseBuilder would fail here.
                        return singleChoiceCallback.onSingleChoice((CompatDialog) dialog, itemView, position, text);
                    }
                });
            }
        }

        /**
         * Registers only when multiChoiceCallback is set, using selectedIndices as the initial
         * selection.
         */
        private void attachMultiChoiceListener() {
            if (multiChoiceCallback != null) {
                baseBuilder.itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] selected, CharSequence[] labels) {
                        // Same downcast as in the single-choice bridge.
                        return multiChoiceCallback.onMultiChoice((CompatDialog) dialog, selected, labels);
                    }
                });
            }
        }

        /**
         * Forwards plain item clicks from the library's list; build also gives the ListAdapter
         * wrapper the same callback separately.
         */
        private void attachItemClickListener() {
            if (itemClickCallback != null) {
                baseBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        itemClickCallback.onItemClick((CompatDialog) materialDialog, view, i, charSequence);
                    }
                });
            }
        }

        /**
         * Each override calls the library's base handler first and then the compat method of the
         * same name.
         */
        private void attachActionListener() {
            if (actionCallback != null) {
                baseBuilder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onAny(MaterialDialog dialog) {
                        super.onAny(dialog);
                        actionCallback.onAny((CompatDialog) dialog);
                    }

                    @Override
                    @Deprecated
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        actionCallback.onPositive((CompatDialog) dialog);
                    }

                    @Override
                    @Deprecated
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        actionCallback.onNegative((CompatDialog) dialog);
                    }

                    @Override
                    @Deprecated
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        actionCallback.onNeutral((CompatDialog) dialog);
                    }
                });
            }
        }

        /**
         * Each compat button callback gets its own library listener, which tells it which button
         * it is bound to.
         */
        private void attachButtonListeners() {
            if (positiveCallback != null) {
                baseBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        positiveCallback.onButtonClick((CompatDialog) materialDialog, ButtonType.POSITIVE);
                    }
                });
            }
            if (negativeCallback != null) {
                baseBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        negativeCallback.onButtonClick((CompatDialog) materialDialog, ButtonType.NEGATIVE);
                    }
                });
            }
            if (neutralCallback != null) {
                baseBuilder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        neutralCallback.onButtonClick((CompatDialog) materialDialog, ButtonType.NEUTRAL);
                    }
                });
            }
            if (extraCallback != null) {
                baseBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        extraCallback.onButtonClick((CompatDialog) materialDialog, ButtonType.POSITIVE);
                    }
                });
            }
        }

        /**
         * Order matters: the cancel listener and every list and button listener go into the
         * library builder before the dialog is constructed, because the dialog takes its settings
         * from the builder at that point. Adapter click wiring, full-screen size and dividers come
         * afterwards, since they need the constructed dialog, its window or its RecyclerView.
         */
        public CompatDialog build() {
            if (cancelListener != null) {
                baseBuilder.cancelListener(cancelListener);
            }
            attachSingleChoiceListener();
            attachMultiChoiceListener();
            attachActionListener();
            attachButtonListeners();
            attachItemClickListener();
            CompatDialog dialog = new CompatDialog(getBaseBuilder());
            // The click callback must reach the wrapper before the dialog is shown, because view
            // holders capture it when they are created.
            if (adapter != null && itemClickCallback != null) {
                adapter.setItemClickListener(itemClickCallback);
            }
            if (fullScreen) {
                applyFullScreen(dialog);
            }
            // Any height other than the default 0 adds the decoration.
            if (Double.compare(dividerHeight, 0) != 0) {
                addDividers(dialog);
            }
            return dialog;
        }

        /**
         * Builds and shows in one call, returning the dialog so the caller can dismiss or query it
         * later.
         */
        public CompatDialog show() {
            CompatDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
