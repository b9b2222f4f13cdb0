/*
 * Hosts the settings fragment in content_frame and sets up the toolbar. It closes with a slide-out
 * animation whether the user leaves via back or the toolbar home button.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.res.Configuration;
import android.view.MenuItem;

import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.drawer.ToolbarHelper;
import de.welsarex.safe.R;

public class SettingsBaseActivity extends BaseActivity {
   SettingsFragmentProvider fragmentFactory;
   ToolbarHelper               actionBarHelper;

   SettingsFragmentBase fragment;

   public void deliverPendingResult() {

      // Takes a fragment from the provider and replaces what content_frame held; the frame must
      // already be inflated.
      this.fragment =  this.fragmentFactory.getSettingsFragment();

      this.fragment.setHasOptionsMenu(true);

      this.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.fragment).commit();

      this.actionBarHelper.setupActionBar();

      actionBarHelper.setTitleResource(R.string.fragment_item_settings__name);

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home: {
            // Home goes through onBackPressed so both exits share the same transition.
            onBackPressed();
            return true;
         }
         default: return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Set after the default back handling so it applies to the exit that call starts.
      this.overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.actionBarHelper.onConfigurationChanged(newConfig);
   }
}
