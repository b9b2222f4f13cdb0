/*
 * Default source of the server health fragment, built through that fragment's builder.
 */
package de.welsarex.epostapp.shared.views.health;

public class ServerHealthFactory {

    public ServerHealthFragmentBase createFragment() {
        return ServerHealthFragment.builder().build();
    }
}
