/*
 * Wires DocumentInlineFragment into the fragment lifecycle. onCreate reads the arguments and looks
 * up the collaborators before the superclass runs. onViewCreated then triggers onViewChanged,
 * which binds the views by id and resets the toolbar, and onDestroyView drops those views. The
 * superclass gets the first chance at menu clicks, and FragmentBuilder_ stores folderUid in the
 * arguments that init_ reads back.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.common.ui.LayoutInfoFactory;
import de.welsarex.epostapp.common.ui.dialogs.SafeDialogs;
import de.welsarex.epostapp.drawer.ToolbarHandler;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.safe.R;

/**
 * Fills the DocumentInlineFragment: arguments (folderUid holds the uid of the shown document),
 * collaborators, views and the options menu. Each menu item goes to the handler of its name.
 */
public final class DocumentInlineFragment_ extends DocumentInlineFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate, so folderUid and the collaborators are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // Without arguments or without the key, folderUid keeps its current value.
        if (args != null) {
            if (args.containsKey("folderUid")) {
                folderUid = args.getString("folderUid");
            }
        }
        toolbarController = ToolbarHandler.create(getActivity());
        presenter = DocumentInlinePresenterImpl.create(getActivity());
        errorDialogs = SafeDialogs.create(getActivity());
        layoutInfo = LayoutInfoFactory.create(getActivity());
        eventBus = EventBusProvider.getInstance(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass supplies no view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_safe_document_inline, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references stops the fragment from holding the destroyed view hierarchy
        // while it lives on without a view.
        contentView = null;
        shareProgress = null;
        progressBar = null;
        errorView = null;
        offlineView = null;
        loadingView = null;
        titleView = null;
        subtitleView = null;
        detailView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shareProgress = hasViews.internalFindViewById(R.id.safe_inline_progress_container);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.safe_inline_progress);
        errorView = hasViews.internalFindViewById(R.id.errorLayout);
        offlineView = hasViews.internalFindViewById(R.id.offlineLayout);
        loadingView = hasViews.internalFindViewById(R.id.loadingPanel);
        titleView = (TextView) hasViews.internalFindViewById(R.id.safe_inline_title);
        subtitleView = (TextView) hasViews.internalFindViewById(R.id.safe_inline_subtitle);
        detailView = (TextView) hasViews.internalFindViewById(R.id.safe_inline_detail);
        // Runs only after every view is bound.
        resetToolbar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_safe_document_inline, menu);
        // The items are stored before super.onCreateOptionsMenu, so the superclass already sees
        // them.
        shareItem = menu.findItem(R.id.share);
        openItem = menu.findItem(R.id.open);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The five ids below are checked only when the superclass declines the item; any other id
        // returns false.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            onShare();
            return true;
        }
        if (itemId == R.id.open) {
            onOpen();
            return true;
        }
        if (itemId == R.id.rename) {
            onRename();
            return true;
        }
        if (itemId == R.id.delete) {
            onDelete();
            return true;
        }
        if (itemId == R.id.move) {
            onMove();
            return true;
        }
        return false;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DocumentInlineFragment> {

        @Override
        public DocumentInlineFragment build() {
            DocumentInlineFragment_ fragment = new DocumentInlineFragment_();
            // args was filled by folderUid(), and init_ reads it back under the same key.
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ folderUid(String folderUid) {
            args.putString("folderUid", folderUid);
            return this;
        }
    }
}
