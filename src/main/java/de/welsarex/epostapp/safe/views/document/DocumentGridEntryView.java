/*
 * Grid-mode document entry view that inflates its own layout and binds its child views, including
 * the background layout used by the thumbnail binding. The constructor registers the view with a
 * private notifier, create then triggers inflation, and inflation notifies onViewChanged, which
 * looks up each child by id and stores it in the inherited fields. These fields are null until
 * that sequence has run, so entries must be obtained through create before bind is called.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.safe.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentGridEntryView extends DocumentThumbnailEntryView implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public static DocumentThumbnailEntryView create(Context context) {
    
    DocumentGridEntryView instance = new DocumentGridEntryView(context);
    // Called explicitly because the view is built in code rather than from XML; the
    // alreadyInflated flag keeps a later framework call from inflating the layout a second time.
    instance.onFinishInflate();
    return instance;
    
  }

  public DocumentGridEntryView(Context context) {
    super(context);
    init();
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.listviewentry_safe_documents_grid, this);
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
    // Only the grid layout provides this background, which DocumentThumbnailEntryView.bind sets a
    // colour on each time it binds.
    backgroundLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayoutBackgroud);
  }

}
