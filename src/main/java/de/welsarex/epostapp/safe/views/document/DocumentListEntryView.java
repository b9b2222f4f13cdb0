/*
 * List-mode document entry view that inflates its row layout into itself and binds the children to
 * the fields of DocumentEntryView. Construction registers the view as listener on a private
 * notifier; create then calls onFinishInflate, which inflates once and fires onViewChanged to look
 * up each child by id. Unlike the grid variant it extends DocumentEntryView directly, so no
 * background layout is bound and bind keeps the plain base behaviour.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.welsarex.safe.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentListEntryView extends DocumentEntryView implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public static DocumentEntryView create(Context context) {
    
    DocumentListEntryView instance = new DocumentListEntryView(context);
    // Runs inflation right away since the view is built in code; the flag makes any second call
    // skip straight to the superclass.
    instance.onFinishInflate();
    return instance;
    
  }

  public DocumentListEntryView(Context context) {
    super(context);
    init();
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.listviewentry_safe_documents, this);
      // Must follow the inflate call, because onViewChanged finds the children by id and would get
      // null before the layout exists.
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    // Registers this view with its own notifier and restores the previous one afterwards
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    titleText = (TextView) hasViews.internalFindViewById(R.id.fragment_safe_folder_entry_text);
    iconView = (ImageView) hasViews.internalFindViewById(R.id.fragment_safe_folder_entry_content_type_icon);
    contextMenuButton = hasViews.internalFindViewById(R.id.fragment_safe_folder_entry_contextmenu);
    contextMenuClickArea = hasViews.internalFindViewById(R.id.additional_context_menu_click_area);
    detailsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.fragment_safe_document_entry_details_layout);
    lastChangedView = (TextView) hasViews.internalFindViewById(R.id.fragment_safe_document_entry_last_changed_date);
    sizeView = (TextView) hasViews.internalFindViewById(R.id.fragment_safe_document_entry_size);
  }

}
