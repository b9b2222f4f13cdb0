/*
 * Supplies a newly built imprint fragment on every call.
 */
package de.welsarex.epostapp.shared.views.imprint;

public class ImprintFragmentProvider {

    public ImprintWebFragment getImprintFragment() {
        return ImprintFragment.builder().build();
    }

}
