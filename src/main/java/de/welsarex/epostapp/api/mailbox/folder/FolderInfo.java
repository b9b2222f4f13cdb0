package de.welsarex.epostapp.api.mailbox.folder;

/**
 * Description of a mailbox folder as returned with a folder's content and on folder creation;
 * nothing in the app reads its parts.
 */
public class FolderInfo {
}
