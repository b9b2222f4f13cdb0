/*
 * Supplies the privacy web view to PrivacyInfoWebFragmentBase and loads the page once the view
 * exists. onCreate registers the fragment with its own notifier. onCreateView inflates the layout
 * unless the base returned a view. onViewCreated fires the notifier, so onViewChanged binds the
 * WebView and calls loadPage. onDestroyView drops both view references.
 */
package de.welsarex.epostapp.shared.views.privacyinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.welsarex.safe.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivacyInfoFragment extends PrivacyInfoWebFragmentBase implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
   private View rootView;

   public void onCreate(Bundle savedPresenterState) {
      OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(this.injector);
      this.injectArguments(savedPresenterState);
      super.onCreate(savedPresenterState);
      OnViewChangedNotifier.replaceNotifier(previousScope);
   }

   @SuppressWarnings("unchecked")
   public <T extends View> T internalFindViewById(int id) {
      // Returns null before onCreateView and after onDestroyView, since lookups go through the
      // stored root.
      return this.rootView == null?null:(T)this.rootView.findViewById(id);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if(this.rootView == null) {
         // The layout is inflated without attaching, because the fragment manager adds the
         // returned view to the container.
         this.rootView = inflater.inflate(R.layout.fragment_privacy_info, container, false);
      }

      return this.rootView;
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      // Clearing webView too keeps the destroyed view from being held until the next
      // onViewChanged.
      this.webView = null;
   }

   private void injectArguments(Bundle savedPresenterState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injector.notifyViewChanged(this);
   }

   public static PrivacyInfoFragmentBuilder builder() {
      return new PrivacyInfoFragmentBuilder();
   }

   public void onViewChanged(HasViews hasViews) {
      // The WebView must be bound before loadPage, which calls loadUrl on this field.
      this.webView = (WebView)hasViews.internalFindViewById(R.id.webViewPrivacyInfo);
      this.loadPage();
   }

   public static class PrivacyInfoFragmentBuilder extends FragmentBuilder<PrivacyInfoFragmentBuilder, PrivacyInfoWebFragmentBase> {
      public PrivacyInfoWebFragmentBase build() {
         // Every build yields a new fragment carrying the builder's arguments.
         PrivacyInfoFragment fragment_ = new PrivacyInfoFragment();
         fragment_.setArguments(super.args);
         return fragment_;
      }
   }
}
