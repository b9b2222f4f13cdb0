/*
 * Holds the state of one file moving through a document transfer: its source Uri, name, content
 * type, flags and a result status set once processing ends. isSuccessful and hasInvalidGrant read
 * the status of a single file, while countResults tallies a whole list into FileCounts. A null
 * status means no result yet and counts as unsuccessful.
 */
package de.welsarex.epostapp.safe.views.document;

import android.net.Uri;

import de.welsarex.epostapp.safe.views.SafePaymentType;

import java.util.List;

public class DocumentFileData {

  public enum DocumentFileStatus {
    SUCCESS,
    CLIENTFAILURE_GENERIC,
    CLIENTFAILURE_IO,
    SERVERFAILURE_GENERIC,
    SERVERFAILURE_TOO_BIG,
    SERVERFAILURE_INVALIDGRANT,
    SERVERFAILURE_NOT_FOUND,
    SKIPPED,
    ARCHIVED,
    REPLACED,
    OFFLINE,
    ABORTED
  }

  public Uri sourceUri;

  public boolean isDirty = false;

  public boolean isDone = false;

  public boolean isSelected = false;

  public boolean isLocal = false;

  public DocumentFileStatus status = null;

  public String fileName;

  public String contentType;

  public Long lastModified = null;

  public String plainText;

  public SafePaymentType owner;

  public DocumentFileData(Uri sourceUri) {
    this.sourceUri = sourceUri;
  }

  /**
   * ARCHIVED and REPLACED count as success here, yet countResults tallies them as skipped; for
   * example, a list holding one SUCCESS and one REPLACED entry gives one succeeded and one skipped
   * there.
   */
  public boolean isSuccessful() {
    if (status == null)
      return false;
    switch (status) {
      case SUCCESS:
      case ARCHIVED:
      case REPLACED:
        return true;
      default:
        return false;
    }
  }

  /**
   * Per-outcome totals filled by countResults; each of the twelve statuses adds to exactly one
   * counter.
   */
  public static class FileCounts {
    public int aborted = 0;
    public int skipped = 0;
    public int failed = 0;
    public int offline = 0;
    public int succeeded = 0;
  }

  public static FileCounts countResults(List<DocumentFileData> fileDataList) {
    FileCounts results = new FileCounts();
    for (DocumentFileData fileData : fileDataList) {
      // Every entry needs a non-null status, since switching on a null enum throws
      // NullPointerException.
      switch (fileData.status) {
        case ABORTED:
          results.aborted++;
          break;
        case CLIENTFAILURE_GENERIC:
        case CLIENTFAILURE_IO:
        case SERVERFAILURE_GENERIC:
        case SERVERFAILURE_TOO_BIG:
        case SERVERFAILURE_INVALIDGRANT:
        case SERVERFAILURE_NOT_FOUND:
          results.failed++;
          break;
        case SKIPPED:
        case ARCHIVED:
        case REPLACED:
          results.skipped++;
          break;
        case OFFLINE:
          results.offline++;
          break;
        case SUCCESS:
          results.succeeded++;
          break;
      }
    }
    return results;
  }

  public boolean hasInvalidGrant() {
    return this.status != null &&
        this.status == DocumentFileStatus.SERVERFAILURE_INVALIDGRANT;
  }
}
