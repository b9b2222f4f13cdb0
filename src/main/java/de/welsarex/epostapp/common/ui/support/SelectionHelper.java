package de.welsarex.epostapp.common.ui.support;

/**
 * Listener of a SelectionHost that shows the host's running work in its views (for the folder
 * screen: the pull-to-refresh indicators of list and grid).
 */
public interface SelectionHelper extends SelectionHost.Listener {
}
