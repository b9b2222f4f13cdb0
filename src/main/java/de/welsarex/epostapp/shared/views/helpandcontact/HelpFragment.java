/*
 * Displays the help-and-contact screen and wires its buttons. onCreate registers the fragment with
 * its own notifier and creates the navigator from the hosting activity. onCreateView inflates the
 * layout when the base class returns no view, and onViewCreated fires the notifier. onViewChanged
 * then attaches click listeners that call the inherited open methods, which pass each action to
 * the navigator. A nested builder creates new instances carrying the builder's arguments.
 */
package de.welsarex.epostapp.shared.views.helpandcontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welsarex.safe.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFragment extends HelpFragmentController
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            // Makes injector the current notifier so the registration in bindController attaches
            // this fragment to it; the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
            bindController(savedInstanceState);
            super.onCreate(savedInstanceState);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has run and again after onDestroyView, so lookups never
        // reach a destroyed view.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_help_contact, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        rootView = null;
    }

    private void bindController(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is available here because onCreate runs after the fragment is attached; a
        // new navigator is made on every onCreate.
        this.navigator = HelpActivityNavigatorImpl.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after rootView is set, so onViewChanged can find the buttons.
        injector.notifyViewChanged(this);
    }

    public static HelpFragmentBuilder builder() {
        return new HelpFragmentBuilder();
    }

    public static class HelpFragmentBuilder extends FragmentBuilder<HelpFragmentBuilder, HelpFragmentController> {

        /**
         * Each call returns a new fragment carrying the builder's argument Bundle.
         */
        public HelpFragmentController build() {
            HelpFragment fragment_ = new HelpFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id.
        View rateApp = hasViews.internalFindViewById(R.id.buttonview_help_rate_app);
        View imprint = hasViews.internalFindViewById(R.id.buttonview_about_imprint);
        View help = hasViews.internalFindViewById(R.id.buttonview_help_help);
        View aboutapp = hasViews.internalFindViewById(R.id.buttonview_about_aboutapp);
        View privacy = hasViews.internalFindViewById(R.id.buttonview_about_privacy);

        // Each button is wired only if it was found, so a layout without one of them simply loses
        // that action and does not throw.
        if (rateApp != null) {
            rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment.this.openRateApp();
                }
            });
        }

        if (imprint != null) {
            imprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment.this.openImprint();
                }
            });
        }
        if (help != null) {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment.this.openHelp();
                }
            });
        }
        if (aboutapp != null) {
            aboutapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment.this.openAboutApp();
                }
            });
        }
        if (privacy != null) {
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment.this.openPrivacy();
                }
            });
        }
    }
}
