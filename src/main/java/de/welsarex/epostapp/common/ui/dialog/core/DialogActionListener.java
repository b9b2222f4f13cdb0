/*
 * Receives a dialog's outcome from its helper. Each call carries the helper, the caller's tag, a
 * selected index and an id, and onTextAction adds the clicked item's text.
 */
package de.welsarex.epostapp.common.ui.dialog.core;

public interface DialogActionListener {
  public void onPrimaryAction(BaseDialogHelper helper, Object tag, int idx, long id);
  public void onTextAction(BaseDialogHelper helper, Object tag, int idx, long id, CharSequence text);
  public void onSecondaryAction(BaseDialogHelper helper, Object tag, int idx, long id);
  public void onNeutralAction(BaseDialogHelper helper, Object tag, int idx, long id);
  public void onCancelAction(BaseDialogHelper helper, Object tag, int idx, long id);
  public void onItemAction(BaseDialogHelper helper, Object tag, int idx, long id);
}
