/*
 * Fragment base that implements UiHost by delegating to its hosting BaseActivity, and falls back
 * to null or to the application's context and resources when the fragment is not attached to one.
 */
package de.welsarex.epostapp.drawer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.tools.ui.UiHost;

/**
 * prevents multi copy&paste of same code in Fragment classes
 */
public class BaseFragment extends Fragment implements UiHost {

    /** added for gain access by sub fragments to parent Activity */
    @Override
    public Activity findActivity() {
        return super.getActivity();
    }

    protected BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public Boolean isUiReady() {
        // Because && binds looser than &, the null check guards everything after it. Once an
        // activity exists, every & term is evaluated and all must hold: activity ready, fragment
        // added, not detached or removing, and its view created.
        return getBaseActivity() != null && !getBaseActivity().isFinishing() & getBaseActivity().isUiReady()
                & !isDetached() & !isRemoving() & isAdded()
                & getView() != null;
    }

    public Boolean isViewAttached() {
        return  isUiReady() && (getView() != null) && (getView().getWindowToken() != null);
    }

    public Boolean isBeingRemoved() {
        return getBaseActivity() != null && !getBaseActivity().isUiReady()
                & !isDetached() & isRemoving() &  !isAdded();
    }

    public FragmentManager getHostFragmentManager() {
        // Requires the fragment to be hosted by a BaseActivity, since getBaseActivity returns null
        // otherwise.
        return getBaseActivity().getSupportFragmentManager();
    }

    @Override
    public String getStringRes(int id) {
        return getActivity() != null ? getActivity().getResources().getString(id) : EPostApplication.getInstance().getResourceString(id);
    }

    @Override
    public Context getContext() {
        return getBaseActivity() != null ? getBaseActivity() : EPostApplication.getAppContext();
    }
}
