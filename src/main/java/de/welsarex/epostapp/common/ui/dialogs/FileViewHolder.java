/*
 * Holds the icon and label views of one file-selector row and passes row clicks to a CompatDialog
 * item callback together with the row's adapter position.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.welsarex.dialog.compat.CompatDialog;
import de.welsarex.safe.R;

public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView icon;
    TextView label;
    CompatDialog.ItemClickCallback clickListener;

    public FileViewHolder(View v, CompatDialog.ItemClickCallback clickListener) {
        super(v);

        icon = v.findViewById(R.id.dialog_fileselector_item_imageview);

        label = v.findViewById(R.id.dialog_fileselector_item_textview);
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int realPosition = getAdapterPosition();
            // getAdapterPosition yields NO_POSITION while a row is being removed or a layout is
            // pending, so such clicks are dropped; parent and id go out as null.
            if (realPosition != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(null, v, realPosition, null);
            }
        }
    }
}
