/*
 * Subclass that makes DocumentPagerFragment usable. Before super.onCreate it reads the folder and
 * document uids from the arguments, or the document uid from the saved state, and creates the
 * stores, cursor helper and event bus. Once the view exists it looks up the pager and calls
 * initPager. A builder creates this subclass with its arguments set.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;
import de.welsarex.epostapp.storage.document.ContextFolderStore;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.safe.R;
import de.welsarex.tools.SharedCursorUtils;

/**
 * Fills the DocumentPagerFragment: arguments, collaborators and the pager view; the pages are set
 * up once the view exists.
 */
public final class DocumentSwipeFragment_ extends DocumentPagerFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds this fragment's view listeners. It fires from onViewCreated, so it fires on every view
     * creation and not only the first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to its own notifier. The previous notifier is put back afterwards
        // so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("folderUid")) {
                folderUid = args.getString("folderUid");
            }
            if (args.containsKey("documentUid")) {
                documentUid = args.getString("documentUid");
            }
        }
        // The saved value wins over the argument. After a recreation, the page last shown reopens
        // instead of the starting document.
        if (savedInstanceState != null && savedInstanceState.containsKey("documentUid")) {
            documentUid = savedInstanceState.getString("documentUid");
        }
        // Set before super.onCreate, so the parent's code can use these fields from the start of
        // its lifecycle.
        documentStore = ContextDocumentStore.create(getActivity());
        folderStore = ContextFolderStore.create(getActivity());
        cursorUtils = SharedCursorUtils.getInstance(getActivity());
        eventBus = EventBusProvider.getInstance(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the uid that onPageSelected kept current, under the key that init_ reads back.
        outState.putString("documentUid", documentUid);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no view is held.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout from the parent class takes priority. The pager layout is inflated only when
        // the parent returns none.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_safe_document_pager, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed views are not held. The next onViewChanged
        // looks up the pager again.
        contentView = null;
        pager = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which finds the pager and then calls initPager, so the pages are
        // rebuilt on each new view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This lookup must come before initPager, because initPager calls setAdapter on the pager.
        pager = (ViewPager) hasViews.internalFindViewById(R.id.safe_document_pager);
        initPager();
    }

    /**
     * Entry point for building this fragment with its folder and document arguments.
     */
    public static FragmentBuilder_ restorePosition() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DocumentPagerFragment> {

        @Override
        public DocumentPagerFragment build() {
            // Always creates this subclass, so the fields are set up in onCreate.
            DocumentSwipeFragment_ fragment = new DocumentSwipeFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FragmentBuilder_ setFolderUid(String folderUid) {
            // The keys match the ones init_ reads in onCreate.
            args.putString("folderUid", folderUid);
            return this;
        }

        public FragmentBuilder_ setDocumentUid(String documentUid) {
            args.putString("documentUid", documentUid);
            return this;
        }
    }
}
