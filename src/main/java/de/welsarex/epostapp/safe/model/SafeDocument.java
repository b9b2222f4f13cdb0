/*
 * Holds the values of one Safe document in public final fields, set once by the constructor.
 */
package de.welsarex.epostapp.safe.model;

import java.util.Date;

/**
 * Immutable copy of one stored Safe document row; folderId is the local id of its folder.
 */
public class SafeDocument {
    /**
     * Two identifiers: the numeric id and the string documentUid.
     */
    public final long id;
    public final String documentUid;
    public final long folderId;
    public final String name;
    public final String contentType;
    public final long size;
    /**
     * The constructor keeps the Date objects it is given; final fixes the reference, not the date
     * value.
     */
    public final Date filesystemCreated;
    public final Date filesystemModified;
    public final String sha256;

    public SafeDocument(long id, String documentUid, long folderId, String name, String contentType, long size,
                        Date filesystemCreated, Date filesystemModified, String sha256) {
        this.id = id;
        this.documentUid = documentUid;
        this.folderId = folderId;
        this.name = name;
        this.contentType = contentType;
        this.size = size;
        this.filesystemCreated = filesystemCreated;
        this.filesystemModified = filesystemModified;
        this.sha256 = sha256;
    }
}
