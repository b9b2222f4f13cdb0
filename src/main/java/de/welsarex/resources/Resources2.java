/*
 * Gathers library resource ids from the app's R into nested classes by resource kind: one layout,
 * one view id and eight theme attributes, each field copying its R value.
 */
package de.welsarex.resources;

import de.welsarex.safe.R;

/**
 * Resource ids of the compat dialog library; its resources are merged into the app's R.
 */
public final class Resources2 {

    private Resources2() {
    }

    public static final class Layout {
        public static final int compatdialog_listitem = R.layout.compatdialog_listitem;
    }

    public static final class Id {
        public static final int compatdialog_title = R.id.compatdialog_title;
    }

    /**
     * These are theme attributes, so their values come from the current theme, for example through
     * obtainStyledAttributes or Theme.resolveAttribute, and not from the ids themselves.
     */
    public static final class Attr {
        public static final int compat_dark_theme = R.attr.compat_dark_theme;
        public static final int compat_default_color = R.attr.compat_default_color;
        public static final int compat_background_color = R.attr.compat_background_color;
        public static final int compat_positive_color = R.attr.compat_positive_color;
        public static final int compat_negative_color = R.attr.compat_negative_color;
        public static final int compat_neutral_color = R.attr.compat_neutral_color;
        public static final int compat_item_color = R.attr.compat_item_color;
        public static final int compat_divider_color = R.attr.compat_divider_color;
    }
}
