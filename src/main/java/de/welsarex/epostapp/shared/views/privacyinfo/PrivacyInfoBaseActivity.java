/*
 * Hosts the privacy info fragment and adjusts the icons of the contextual action bar.
 * deliverPendingResult places a fresh fragment and sets the toolbar title. Back runs the default
 * handling and then asks the presenter to navigate back. Before Lollipop, starting an action mode
 * locates the third and fourth menu items of the action bar. It then swaps the share and web
 * search icons when their titles match.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;

import de.welsarex.epostapp.common.preferences.VersionChecker;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

@SuppressWarnings({"NewApi", "AccessStaticViaInstance"})
public class PrivacyInfoBaseActivity extends BaseActivity {
   PrivacyInfoFragmentProvider   fragmentFactory;
   PrivacyInfoPresenter          presenter;
   ToolbarHelper                 actionBarHelper;
   VersionChecker                connectivity;
   PrivacyInfoWebFragmentBase fragment;
   ActionMenuItemView shareMenuItem;
   ActionMenuItemView searchMenuItem;

   // Needs the layout with content_frame inflated first; each call builds a new fragment and
   // replaces whatever the frame held.
   public void deliverPendingResult() {
      this.fragment =  this.fragmentFactory.getFragment();
      this.fragment.setHasOptionsMenu(true);
      this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.fragment).commit();
      this.actionBarHelper.setupActionBar();
      this.actionBarHelper.setTitleResource(R.string.fragment_item_privacy_info__name);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      this.presenter.show();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.actionBarHelper.onConfigurationChanged(newConfig);
   }

   @Override
   public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
      /* do not touch if lollipop or later */
      if(!this.connectivity.isLollipopOrLater())
         this.pauseLifecycle();

      return super.onWindowStartingSupportActionMode(callback);
   }

   public void pauseLifecycle(){
      final ActionBarContextView actionBarContextView = (ActionBarContextView) findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
      if(actionBarContextView == null) return;
      // Each guard returns quietly when the bar lacks the expected shape. For example, a menu view
      // with five children yields share at index 2 and search at index 3. One with three children
      // leaves both fields unchanged.
      if(actionBarContextView.getChildCount() < 3) return;
      final ActionMenuView actionMenuView = (ActionMenuView) actionBarContextView.getChildAt(2);
      if(actionMenuView.getChildCount() < 4) return;

      shareMenuItem = (ActionMenuItemView) actionMenuView.getChildAt(2);
      searchMenuItem = (ActionMenuItemView) actionMenuView.getChildAt(3);
      // This is only reached after both items are stored, so the icon changes see the fresh
      // references.
      resumeLifecycle();
   }

   public void resumeLifecycle(){
      this.unregisterNetworkReceiver();
      this.registerNetworkReceiver();
   }

   // Replaces the icons of the action mode's share and web search items
   @SuppressLint("RestrictedApi")
   public void unregisterNetworkReceiver() {
      // The title match is case-insensitive, so a differently capitalised title still gets the
      // dark share icon.
      if(this.shareMenuItem != null){
         String shareTitle = this.shareMenuItem.getItemData().getTitle().toString();
         if(shareTitle.equalsIgnoreCase("senden via")){
            this.shareMenuItem.getItemData().setIcon(getResources()
               .getDrawable(R.drawable.ic_menu_share_holo_dark)
            );
         }
      }
   }
   @SuppressLint("RestrictedApi")
   public void registerNetworkReceiver() {
      if(this.searchMenuItem != null){
         String searchTitle = this.searchMenuItem.getItemData().getTitle().toString();
         // This is the same check for the search item; any other title leaves its icon untouched.
         if(searchTitle.equalsIgnoreCase("internetsuche")){
            this.searchMenuItem.getItemData().setIcon(getResources()
               .getDrawable(R.drawable.ic_menu_search_holo_dark)
            );
         }
      }
   }
}
