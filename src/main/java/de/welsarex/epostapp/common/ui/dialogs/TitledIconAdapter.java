/*
 * List adapter whose rows show a title with an icon drawn left of the text. Each row is a single
 * TextView from a dialog list-item layout. The icon is scaled to the text's line height plus 3dp,
 * with 12dp between icon and text. Titles and icon resource ids are paired by index.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.welsarex.safe.R;
import de.welsarex.tools.ImageUtils;

import java.util.Arrays;
import java.util.List;

public class TitledIconAdapter extends BaseAdapter {

    private List<String> titles;
    private List<Integer> icons;
    private LayoutInflater inflater;
    private Resources resources;

    static class ViewHolder {
        TextView titleView;
    }

    /**
     * Both arrays must have at least as many entries as there are titles, since getView reads
     * icons at each title's position; a null title element fails during conversion.
     */
    public TitledIconAdapter(Context context, CharSequence[] titles, Integer[] icons) {
        this.titles = toStringList(titles);
        this.icons = asIntegerList(icons);
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    private static String[] toStrings(CharSequence[] chars) {
        String[] strings = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            strings[i] = chars[i].toString();
        }
        return strings;
    }

    private static List<String> asStringList(String[] strings) {
        // Arrays.asList returns a fixed-size list backed by the array, so the lists cannot grow or
        // shrink.
        return Arrays.asList(strings);
    }

    private static List<String> toStringList(CharSequence[] chars) {
        return asStringList(toStrings(chars));
    }

    private static List<Integer> asIntegerList(Integer[] integers) {
        return Arrays.asList(integers);
    }

    @Override
    public int getCount() {
        // A null title list counts as zero rows.
        return titles != null ? titles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTitle(int position) {
        return titles != null ? titles.get(position) : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its TextView cached in the tag; recycled rows reuse the cached
        // view instead of looking it up again.
        if (view == null) {
            view = inflater.inflate(R.layout.compatdialog_listitem, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.compatdialog_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TextView titleView = holder.titleView;
        titleView.setText(titles.get(position));
        // Color and icon are set on every bind because recycled rows may still hold another row's
        // values.
        titleView.setTextColor(resources.getColor(R.color.textColorPrimary));

        Drawable drawable = resources.getDrawable(icons.get(position));
        // Width and height are the same, so the icon is square: with a line height of 40px and a
        // density of 2, 3dp is 6px, giving 46 by 46 pixels. The float conversion is truncated by
        // the int cast.
        Drawable scaledDrawable = ImageUtils.scaleDrawableBounds(drawable,
                titleView.getLineHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()),
                titleView.getLineHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics()));
        titleView.setCompoundDrawables(scaledDrawable, null, null, null);
        titleView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        return view;
    }
}
