package de.welsarex.crypto.content;

import java.io.File;

/**
 * Downloaded binary content, kept encrypted (AES/CBC/PKCS5Padding under the app's secret key) in a
 * file in the cache directory, together with the initial vector it was encrypted with. The
 * attachment store takes over the file and stores the vector to decrypt it later.
 */
public class BinaryContent {

    private final File data;
    private final byte[] initialVector;

    /**
     * The file and the vector must come from the same encryption, or the content will not decrypt
     * correctly.
     */
    public BinaryContent(File data, byte[] initialVector) {
        this.data = data;
        this.initialVector = initialVector;
    }

    /**
     * The encrypted file.
     */
    public File getData() {
        return data;
    }

    /**
     * The initial vector of the encryption (16 bytes), as the attachment store's saveFile expects
     * it next to the file.
     */
    public byte[] getSize() {
        // Returns the stored array itself, so writing into it alters the vector kept for this
        // file.
        return initialVector;
    }
}
