// A stand-in for the safe part of the app's REST server (folders, documents, blobs, thumbnails, quota), which can't be had here; it keeps everything in memory.
package de.welsarex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Folder tree, documents and uploaded blobs of one user. All methods are synchronized; a failed
 * operation throws {@link Failure} carrying the HTTP status and OAuth-style error code.
 */
public class SafeStore {

    public static final String ROOT_ID = "root";

    /** A failed operation: HTTP status plus error code for the JSON error body. */
    public static class Failure extends RuntimeException {
        public final int status;
        public final String error;

        Failure(int status, String error, String description) {
            super(description);
            this.status = status;
            this.error = error;
        }
    }

    /** The state objects are live: tests may read them, the server changes them. */
    public static class Folder {
        public final String id;
        public String name, parentId;

        Folder(String id, String name, String parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
        }
    }

    public static class Blob {
        public final String id, contentType;
        public final byte[] data;

        Blob(String id, byte[] data, String contentType) {
            this.id = id;
            this.data = data;
            this.contentType = contentType;
        }
    }

    public static class Document {
        public final String id;
        public String folderId, name, blobId, contentType, docTypeHint;
        public long created, modified;

        Document(String id) {
            this.id = id;
        }
    }

    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final Map<String, Document> documents = new LinkedHashMap<>();
    private final Map<String, Blob> blobs = new LinkedHashMap<>();
    private long quotaTotal;
    private int nextId = 1;

    public SafeStore(long quotaTotal) {
        this.quotaTotal = quotaTotal;
        folders.put(ROOT_ID, new Folder(ROOT_ID, "Safe", ""));
    }

    // ---------------------------------------------------------------- folders

    public synchronized String createFolder(String parentId, String name) {
        folder(parentId);
        checkName(name);
        checkFolderNameFree(parentId, name, null);
        String id = "folder-" + nextId++;
        folders.put(id, new Folder(id, name, parentId));
        return id;
    }

    public synchronized void renameFolder(String id, String name) {
        Folder folder = changeableFolder(id);
        checkName(name);
        checkFolderNameFree(folder.parentId, name, id);
        folder.name = name;
    }

    public synchronized void moveFolder(String id, String targetId) {
        Folder folder = changeableFolder(id);
        folder(targetId);
        // A folder can't go below itself.
        for (String f = targetId; !f.isEmpty(); f = folders.get(f).parentId) {
            if (f.equals(id)) {
                throw new Failure(409, "invalid_target", "target folder lies inside the moved folder");
            }
        }
        checkFolderNameFree(targetId, folder.name, id);
        folder.parentId = targetId;
    }

    /** Deletes the folder with all its subfolders and documents. */
    public synchronized void deleteFolder(String id) {
        changeableFolder(id);
        for (Folder child : subfolders(id)) {
            deleteFolder(child.id);
        }
        documents.values().removeIf(d -> d.folderId.equals(id));
        folders.remove(id);
    }

    public synchronized Folder folder(String id) {
        Folder folder = folders.get(id);
        if (folder == null) {
            throw new Failure(404, "not_found", "no folder " + id);
        }
        return folder;
    }

    public synchronized List<Folder> subfolders(String parentId) {
        return folders.values().stream().filter(f -> f.parentId.equals(parentId)).collect(Collectors.toList());
    }

    public synchronized Folder findFolder(String parentId, String name) {
        return subfolders(parentId).stream().filter(f -> f.name.equals(name)).findFirst().orElse(null);
    }

    private Folder changeableFolder(String id) {
        if (ROOT_ID.equals(id)) {
            throw new Failure(403, "forbidden", "the root folder can't be changed");
        }
        return folder(id);
    }

    private void checkFolderNameFree(String parentId, String name, String exceptId) {
        Folder other = findFolder(parentId, name);
        if (other != null && !other.id.equals(exceptId)) {
            throw new Failure(409, "conflict", "folder " + name + " exists");
        }
    }

    // ---------------------------------------------------------------- blobs and documents

    /** Stores uploaded bytes; a missing or generic type is guessed from the bytes. */
    public synchronized Blob addBlob(byte[] data, String contentType) {
        String id = "blob-" + nextId++;
        Blob blob = new Blob(id, data, isGeneric(contentType) ? guessType(null, data) : contentType);
        blobs.put(id, blob);
        return blob;
    }

    /** Registers a document in a folder from a blob given by id or by an URI ending in the id. */
    public synchronized Document createDocument(String folderId, String name, String blobUri,
                                                String docTypeHint, Long created, Long modified) {
        folder(folderId);
        checkName(name);
        Blob blob = blob(blobUri);
        checkDocumentNameFree(folderId, name, null);
        Document doc = new Document("doc-" + nextId++);
        doc.folderId = folderId;
        doc.name = name;
        doc.docTypeHint = docTypeHint;
        doc.created = created != null ? created : System.currentTimeMillis();
        doc.modified = modified != null ? modified : doc.created;
        setBlob(doc, blob);
        documents.put(doc.id, doc);
        return doc;
    }

    /** For tests: uploads the bytes and registers them as a document in one step. */
    public synchronized Document addDocument(String folderId, String name, String contentType, byte[] data) {
        return createDocument(folderId, name, addBlob(data, contentType).id, null, null, null);
    }

    public synchronized void renameDocument(String id, String name) {
        Document doc = document(id);
        checkName(name);
        checkDocumentNameFree(doc.folderId, name, id);
        doc.name = name;
    }

    public synchronized void moveDocument(String id, String targetFolderId, String newName) {
        Document doc = document(id);
        folder(targetFolderId);
        String name = newName != null ? newName : doc.name;
        checkName(name);
        checkDocumentNameFree(targetFolderId, name, id);
        doc.folderId = targetFolderId;
        doc.name = name;
    }

    public synchronized void replaceDocument(String id, String blobUri, Long modified) {
        Document doc = document(id);
        setBlob(doc, blob(blobUri));
        doc.modified = modified != null ? modified : System.currentTimeMillis();
    }

    public synchronized void deleteDocument(String id) {
        document(id);
        documents.remove(id);
    }

    public synchronized Document document(String id) {
        Document doc = documents.get(id);
        if (doc == null) {
            throw new Failure(404, "not_found", "no document " + id);
        }
        return doc;
    }

    public synchronized List<Document> documents(String folderId) {
        folder(folderId);
        return documents.values().stream().filter(d -> d.folderId.equals(folderId)).collect(Collectors.toList());
    }

    public synchronized Document findDocument(String folderId, String name) {
        return documents(folderId).stream().filter(d -> d.name.equals(name)).findFirst().orElse(null);
    }

    /** A blob by id or by an URI whose last path segment is the id. */
    public synchronized Blob blob(String idOrUri) {
        String id = idOrUri == null ? "" : idOrUri.substring(idOrUri.lastIndexOf('/') + 1);
        Blob blob = blobs.get(id);
        if (blob == null) {
            throw new Failure(404, "not_found", "no blob " + idOrUri);
        }
        return blob;
    }

    /** The content behind a document id, or behind a blob id. */
    public synchronized Blob content(String documentOrBlobId) {
        Document doc = documents.get(documentOrBlobId);
        return doc != null ? blobs.get(doc.blobId) : blob(documentOrBlobId);
    }

    private void setBlob(Document doc, Blob blob) {
        doc.blobId = blob.id;
        doc.contentType = isGeneric(blob.contentType) ? guessType(doc.name, blob.data) : blob.contentType;
    }

    private void checkDocumentNameFree(String folderId, String name, String exceptId) {
        Document other = findDocument(folderId, name);
        if (other != null && !other.id.equals(exceptId)) {
            throw new Failure(409, "conflict", "document " + name + " exists");
        }
    }

    private static void checkName(String name) {
        if (name == null || name.trim().isEmpty() || name.contains("/")) {
            throw new Failure(400, "invalid_request", "invalid name");
        }
    }

    private static boolean isGeneric(String type) {
        return type == null || type.isEmpty() || type.startsWith("application/octet-stream");
    }

    /** From the file name, else from the first bytes (PNG, JPEG, GIF ...). */
    private static String guessType(String name, byte[] data) {
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        try {
            type = type != null ? type : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        } catch (IOException e) {
            type = null;
        }
        return type != null ? type : "application/octet-stream";
    }

    // ---------------------------------------------------------------- quota

    public synchronized long quotaUsed() {
        return documents.values().stream().mapToLong(d -> blobs.get(d.blobId).data.length).sum();
    }

    public synchronized long quotaTotal() {
        return quotaTotal;
    }

    public synchronized void setQuotaTotal(long total) {
        this.quotaTotal = total;
    }

    // ---------------------------------------------------------------- thumbnails

    /**
     * A JPEG of width x height scaled from the document's (or blob's) image. "crop" fills the box
     * and cuts off the overhang, any other mode fits the image inside and paints the rest with the
     * background colour (hex "rrggbb"). Throws 404 when the content is no readable image.
     */
    public synchronized byte[] thumbnail(String documentOrBlobId, int width, int height, String mode,
                                         String background, int quality) throws IOException {
        BufferedImage source = readImage(content(documentOrBlobId));
        if (source == null) {
            throw new Failure(404, "not_found", "no thumbnail for " + documentOrBlobId);
        }
        int w = width > 0 ? Math.min(width, 4096) : source.getWidth();
        int h = height > 0 ? Math.min(height, 4096) : source.getHeight();
        double sx = (double) w / source.getWidth();
        double sy = (double) h / source.getHeight();
        double scale = "crop".equals(mode) ? Math.max(sx, sy) : Math.min(sx, sy);
        int dw = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int dh = Math.max(1, (int) Math.round(source.getHeight() * scale));

        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setColor(new Color(Integer.parseInt(background.replace("#", ""), 16)));
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
        g.dispose();
        return writeJpeg(thumb, quality);
    }

    public synchronized boolean hasThumbnail(Document doc) {
        return readImage(blobs.get(doc.blobId)) != null;
    }

    private static BufferedImage readImage(Blob blob) {
        try {
            return ImageIO.read(new ByteArrayInputStream(blob.data));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] writeJpeg(BufferedImage image, int quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (quality > 0 && quality <= 100) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    /** The folder with all folders below it: id, name, parentId, subfolders, documents (ids). */
    public synchronized JsonObject folderTreeJson(String id) {
        Folder folder = folder(id);
        JsonObject json = new JsonObject();
        json.addProperty("id", folder.id);
        json.addProperty("name", folder.name);
        if (!folder.parentId.isEmpty()) {
            // The root folder has no parent: the app stores it with a null parent.
            json.addProperty("parentId", folder.parentId);
        }
        JsonArray subs = new JsonArray();
        subfolders(id).forEach(child -> subs.add(folderTreeJson(child.id)));
        json.add("subfolders", subs);
        JsonArray docs = new JsonArray();
        documents(id).forEach(d -> docs.add(d.id));
        json.add("documents", docs);
        return json;
    }

    public synchronized JsonObject documentJson(Document doc) {
        Blob blob = blobs.get(doc.blobId);
        JsonObject json = new JsonObject();
        json.addProperty("documentId", doc.id);
        json.addProperty("folderId", doc.folderId);
        json.addProperty("contentType", doc.contentType);
        json.addProperty("name", doc.name);
        json.addProperty("blobId", doc.blobId);
        json.addProperty("size", (long) blob.data.length);
        json.addProperty("thumbnailAvailable", hasThumbnail(doc));
        JsonObject fs = new JsonObject();
        fs.addProperty("created", doc.created);
        fs.addProperty("modified", doc.modified);
        json.add("filesystem", fs);
        json.addProperty("sha256", sha256(blob.data));
        if (doc.docTypeHint != null) {
            json.addProperty("docTypeHint", doc.docTypeHint);
        }
        return json;
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
