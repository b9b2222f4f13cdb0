/*
 * Re-exports the library's photo selection screen in this package, adding nothing.
 */
package de.peldelia;

public class PhotoSelectionActivity extends com.laevatein.ui.PhotoSelectionActivity {}
