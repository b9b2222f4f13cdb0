package de.welsarex.epostapp.common.ui.scrollposition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.common.base.Strings;

import de.welsarex.epostapp.common.ui.masterdetail.MasterDetailListView;
import de.welsarex.tools.ui.widgets.EPostGridView;

/**
 * Remembers a list's first visible row and that row's pixel offset under an identifier, saving
 * whenever scrolling comes to rest.
 */
public class ScrollPositionListener implements AbsListView.OnScrollListener {

  private CacheController store;
  private String identifier;

  private int scrollState;
  private int lastScrollState;

  /** Creates a scroll position listener. */
  public ScrollPositionListener(CacheController cacheController, String identifier) {
    this.store = cacheController;
    this.identifier = identifier;
    // The identifier becomes part of the stored keys, so it must not be null or empty.
    if (Strings.isNullOrEmpty(identifier)) {
      throw new IllegalArgumentException("Null or empty identifier not allowed");
    }
  }

  // --- class methods ---

  /* Necessary OnScrollListener */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }

  /* Necessary OnScrollListener */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    this.scrollState = scrollState;
    // Saves once per transition into idle, not on repeated idle callbacks.
    if (hasJustStopped()) {
      saveScrollPosition(view);
    }
    this.lastScrollState = scrollState;
  }

  /* methods */

  /**
   * Saves the current scroll position.
   * 
   * @param absListView The view whose position is saved
   */
  public void saveScrollPosition(AbsListView absListView) {
    int position = absListView.getFirstVisiblePosition();
    int offset = getTopOffset(absListView);
    store.savePosition(identifier, position, offset);
  }

  private int getTopOffset(AbsListView absListView) {
    View topView = absListView.getChildAt(0);
    // A list with no children has no top view; the offset is then 0.
    return topView != null ? topView.getTop() : 0;
  }

  private boolean hasJustStopped() {
    return scrollState == SCROLL_STATE_IDLE && scrollState != lastScrollState;
  }

  /**
   * @return whether the view is not currently scrolling by itself or by user (e.g. performing a "fling")
   */
  private boolean isIdle() {
    return scrollState == SCROLL_STATE_IDLE;
  }

  /**
   * Restores an earlier saved position on the given view, using the saved value, which is kept up to date by
   * calling {@link #saveScrollPosition(AbsListView)} or implicitly during
   * the {@link AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int) observed method}.
   * 
   * @param view The view whose position has to be restored
   */
  public void restorePosition(AbsListView view) {
    restoreScroll(view, -1);
  }

  /**
   * Restores an earlier saved position on the given view. Unless there is an explicit position specified, use the
   * sublying saved value, as it is already brought up to date by calling {@link #saveScrollPosition(AbsListView)} or implicitly during
   * the {@link AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int) observed method}. However, the
   * explicit position argument is present to move the saved position, in case the hosted items have changed.
   * 
   * @param view The view whose position has to be restored
   * @param takeThisPosition A position that has to become visible and checked, or a negative value for none
   */
  public void restoreScroll(final AbsListView view, final int takeThisPosition) {
    // Nothing is restored while the list is moving, so a restore never fights a fling or touch
    // scroll.
    if (isIdle()) {
      CacheController.SavedPosition savedPosition = store.loadPosition(identifier);
      boolean scrollHasToBeSaved = false;
      int savedListPosition = savedPosition.listPosition;
      int scrollOffset = savedPosition.scrollOffset;
      int elementCount = view.getAdapter().getCount();
      // Rows on screen, e.g. first 10 and last 14 give 5.
      int visibleItems = view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1;
      // make sure takeThisPosition is actually visible
      if (takeThisPosition >= 0) {
        // A target above the saved top row becomes the new top row, flush at offset 0.
        if (takeThisPosition < savedListPosition) {
          scrollHasToBeSaved = true;
          savedListPosition = takeThisPosition;
          scrollOffset = 0;
        } else if (takeThisPosition > savedListPosition + visibleItems - 2) {
          scrollHasToBeSaved = true;
          // Puts the target on the second-to-last visible row: target 20 with 5 visible rows gives
          // top row 17, showing rows 17 to 21.
          savedListPosition = takeThisPosition - visibleItems + 2;
          // it might be possible now that the "visible" part lays outside the list, so ensure that
          savedListPosition = Math.min(savedListPosition, elementCount - 1);
          scrollOffset = 0;
        }
      }
      // keep visible list from staying outside count, e.g. when list was reloaded with low item count
      if (savedListPosition + (visibleItems - 1) >= elementCount) {
        // Pulls the window back so it ends at the last item: 8 items, 5 visible and top row 6 give
        // top row 3.
        savedListPosition = elementCount - visibleItems;
        scrollHasToBeSaved = true;
      }
      // Scrolls only when the top row lies before the end of the list.
      if (savedListPosition < elementCount) {
        postScroll(view, elementCount, savedListPosition, scrollOffset, scrollHasToBeSaved, takeThisPosition);
      }
    }
  }

  private void postScroll(final AbsListView view, final int elementCount, final int listPosition,
      final int scrollOffset, final boolean scrollHasToBeSaved, final int posToSelect) {
    // Deferred to the view's message queue rather than scrolling inside this call.
    view.postDelayed(new Runnable() {
      @Override
      public void run() {
        applyScroll(view, elementCount, listPosition, scrollOffset, scrollHasToBeSaved, posToSelect);
      }
    }, 1);
  }

  private void applyScroll(final AbsListView view, final int elementCount, final int savedPosition, final int offset,
      boolean scrollHasToBeSaved, final int posToSelect) {
    scrollToPosition(view, savedPosition, offset);
    // Only adjusted positions are written back; an unchanged saved position stays as it is.
    if (scrollHasToBeSaved) {
      store.savePosition(identifier, savedPosition, offset);
    }
    /* only select item when valid positon */
    if (posToSelect >= 0 && posToSelect < elementCount) {
      // Checking is posted again so it runs after the scroll above.
      view.postDelayed(new Runnable() {
        @Override
        public void run() {
          view.setItemChecked(posToSelect, true);
        }
      }, 1);
    }
  }

  /**
   * Scrolls quickly to the given position using setSelectionFromTop() or setSelection()
   * 
   * @param view The view to scroll
   * @param position The position to scroll to
   * @param offset The top offset of the position
   */

  @SuppressLint("NewApi")
  private void scrollToPosition(final AbsListView view, final int position, final int offset) {
    if (view instanceof MasterDetailListView) {
      final MasterDetailListView listView = (MasterDetailListView) view;
      // From API 21 position and offset are set in one call; older versions set the row first and
      // then apply the offset.
      if (Build.VERSION.SDK_INT >= 21) {
        listView.setSelectionFromTop(position, offset);
      } else {
        int originalPosition = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);
        int currentOffset = topView != null ? topView.getTop() : 0;

        // Already at the wanted row and offset, so nothing needs to move.
        if (position == originalPosition && offset == currentOffset)
          return;
        listView.setSelection(position);
        // scroll again to have offset
        listView.postDelayed(new Runnable() {

          @Override
          public void run() {
            // Applies the pixel offset in a second, posted step after setSelection has moved the
            // row.
            listView.smoothScrollToPositionFromTop(position, offset, 1);
          }

        }, 1);

      }
    } else if (view instanceof EPostGridView) {
      ((EPostGridView) view).setSelectionFromTop(position, offset);
    } else if (view instanceof ListView) {
      ((ListView) view).setSelectionFromTop(position, offset);
    }
  }

  /**
   * Clears the remembered scroll position.
   */
  public void clearSaved() {
    store.removePosition(identifier);
  }

  public void ensureVisible(AbsListView listView, int elementPosition) {
    int lastVisible = listView.getLastVisiblePosition();
    int firstVisible = listView.getFirstVisiblePosition();
    // Strict bounds: an element exactly on the first or last visible row falls to the branches
    // below.
    if (firstVisible < elementPosition && elementPosition < lastVisible) {
      // the given position is in the middle and visible, perfect
      saveScrollPosition(listView);
    } else if (elementPosition == firstVisible) {
      View topView = listView.getChildAt(0);
      int topViewTop = topView.getTop();
      // The first row is scrolled to only when its top is cut off.
      if (topViewTop < 0) {
        listView.smoothScrollToPosition(elementPosition);
        saveScrollPosition(listView);
      }
    } else if (elementPosition < firstVisible) {
      // can be directly set on the first line
      listView.setSelection(elementPosition);
      saveScrollPosition(listView);
    } else if (elementPosition >= lastVisible) {
      /* position is below the visible items, scroll down to it */
      // if the first or the last row is cut, don't count them as fully visible rows
      int rowsAbove = listView.getChildCount();
      View firstView = listView.getChildAt(0);
      boolean topRowIsCut = firstView.getTop() < 0;
      View lastView = listView.getChildAt(listView.getChildCount() - 1);
      boolean lastRowIsCut = lastView.getBottom() > 0;
      if (topRowIsCut || lastRowIsCut) {
        // A cut first or last row is not counted as a full row.
        rowsAbove -= 2; // subtract the last with the 1st
      }
      listView.setSelection(elementPosition);
      int firstPosition = elementPosition - rowsAbove;
      listView.setSelection(firstPosition);
      View finalLastView = listView.getChildAt(listView.getChildCount() - 1);
      int bottom = finalLastView.getBottom();
      listView.smoothScrollToPosition(firstPosition, bottom);
      saveScrollPosition(listView);
    }

  }

}
