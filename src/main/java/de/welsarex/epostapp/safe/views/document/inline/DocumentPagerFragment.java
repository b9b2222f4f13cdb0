/*
 * Builds the pager from a list of document uids read once from the folder's sorted cursor. The
 * adapter and the page listener read only this list, so the cursor can be closed as soon as it has
 * been read. The pager is set up only after the collaborators and the pager view have been set by
 * a subclass. `documentUid` always holds the page last selected, so a subclass can save it and
 * reopen the same page later.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import de.welsarex.epostapp.common.events.Entry;
import de.welsarex.epostapp.common.events.Placeholder;
import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.epostapp.storage.document.DocumentStore;
import de.welsarex.epostapp.storage.document.FolderStore;
import de.welsarex.epostapp.storage.document.cursor.DocumentCursor;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.tools.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the documents of one folder page by page, in the order of the folder list, starting with
 * the given document. Each page change is posted as an Entry (folder uid, document uid, position).
 */
public class DocumentPagerFragment extends BaseFragment {

    protected String folderUid;
    protected String documentUid;

    DocumentStore documentStore;
    FolderStore folderStore;
    CursorUtils cursorUtils;
    EventBusHelper eventBus;
    ViewPager pager;

    /**
     * Position i in the pager is the document at index i of this list, in the sorted order of the
     * folder.
     */
    private final List<String> documentUids = new ArrayList<>();

    protected void initPager() {
        // initPager can run again when the view is created again, so the old uids are dropped
        // first to avoid duplicated pages.
        documentUids.clear();
        DocumentCursor documents = documentStore.getDocumentsInFolderSorted(folderStore.getIdByUid(folderUid));
        while (documents.moveToNext()) {
            documentUids.add(documents.getDocumentUid());
        }
        cursorUtils.closeQuietly(documents);
        // Nothing left to show, e.g. the last document was deleted.
        if (documentUids.isEmpty()) {
            eventBus.postEvent(new Placeholder());
            return;
        }
        // FragmentStatePagerAdapter keeps only nearby pages alive and keeps the saved state of the
        // others. The child fragment manager ties the pages to this fragment's lifecycle.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return DocumentInlineFragment_.builder().folderUid(documentUids.get(position)).build();
            }

            @Override
            public int getCount() {
                return documentUids.size();
            }
        });
        // indexOf gives -1 when the remembered document is not in the folder. Math.max turns that
        // into 0, so the pager opens on the first document instead of failing.
        pager.setCurrentItem(Math.max(0, documentUids.indexOf(documentUid)));
        // The listener is added after setCurrentItem, so opening on the start page posts no Entry.
        // Only later page changes post one.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored so that the current page survives a recreation through the saved state.
                documentUid = documentUids.get(position);
                eventBus.postEvent(new Entry(folderUid, documentUid, position));
            }
        });
    }
}
