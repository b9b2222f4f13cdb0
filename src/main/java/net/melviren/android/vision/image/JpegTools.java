package net.melviren.android.vision.image;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.melviren.android.vision.RotationObserver;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Writes a bitmap as JPEG with EXIF tags.
 */
public final class JpegTools {

    /**
     * EXIF user comments start with the 8-byte code of their character set.
     */
    private static final byte[] ASCII_CHARACTER_CODE = {'A', 'S', 'C', 'I', 'I', 0, 0, 0};

    private JpegTools() {
    }

    public static Writer getWriter() {
        return new Writer();
    }

    /**
     * Collects the tags, then {@link #toBitmap} compresses the bitmap and writes them into it.
     */
    public static class Writer {

        /**
         * One output set per writer. Calls may come in any order, and each replaces earlier fields
         * with the same tag.
         */
        private final TiffOutputSet mOutputSet = new TiffOutputSet();

        Writer() {
        }

        /**
         * Copies the camera's tags (maker, model and the settings of the picture).
         */
        public Writer writeRequiredTags(final ExifTools.RequiredTags tags) throws ImageWriteException {
            final TiffOutputDirectory root = mOutputSet.getOrCreateRootDirectory();
            for (final TiffOutputField field : tags.getRootFields()) {
                // Removing first keeps each tag once, so calling writeRequiredTags again leaves
                // the later value.
                root.removeField(field.tag);
                root.add(field);
            }
            final TiffOutputDirectory exif = mOutputSet.getOrCreateExifDirectory();
            for (final TiffOutputField field : tags.getExifFields()) {
                exif.removeField(field.tag);
                exif.add(field);
            }
            return this;
        }

        /**
         * A user comment naming the platform and the camera, e.g.
         * "Platform=Android,OSVer=9,Make=ACME,Model=One".
         */
        public Writer writeUserComment(final ExifTools.RequiredTags tags) throws ImageWriteException {
            // An absent maker or model gives an empty value, e.g. "Make=,Model=".
            final String comment = "Platform=Android"
                    + ",OSVer=" + Build.VERSION.RELEASE
                    + ",Make=" + (tags.getMake() != null ? tags.getMake() : "")
                    + ",Model=" + (tags.getModel() != null ? tags.getModel() : "");
            // US_ASCII turns each character it cannot encode into '?'.
            final byte[] text = comment.getBytes(StandardCharsets.US_ASCII);
            // Code plus text: a 40-character comment takes 8 + 40 = 48 bytes. That byte count is
            // the field's count for type UNDEFINED.
            final byte[] value = new byte[ASCII_CHARACTER_CODE.length + text.length];
            System.arraycopy(ASCII_CHARACTER_CODE, 0, value, 0, ASCII_CHARACTER_CODE.length);
            System.arraycopy(text, 0, value, ASCII_CHARACTER_CODE.length, text.length);

            final TiffOutputDirectory exif = mOutputSet.getOrCreateExifDirectory();
            exif.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);
            exif.add(new TiffOutputField(ExifTagConstants.EXIF_TAG_USER_COMMENT,
                    TiffFieldTypeConstants.FIELD_TYPE_UNDEFINED, value.length, value));
            return this;
        }

        /**
         * The EXIF orientation that shows the upright document the way the device was held.
         */
        public Writer writeOrientation(final RotationObserver.Rotation rotation) throws ImageWriteException {
            final int orientation;
            switch (rotation) {
                case LANDSCAPE:
                    // turned to the left: the picture needs a quarter turn to the left
                    orientation = 8;
                    break;
                case REVERSE_LANDSCAPE:
                    // EXIF 6: the picture needs a quarter turn to the right to show upright.
                    orientation = 6;
                    break;
                default:
                    // EXIF 1: shown as stored, for upright or upside-down holding.
                    orientation = 1;
                    break;
            }
            final TiffOutputDirectory root = mOutputSet.getOrCreateRootDirectory();
            // Replaces an orientation written earlier on this writer.
            root.removeField(ExifTagConstants.EXIF_TAG_ORIENTATION);
            root.add(TiffOutputField.create(ExifTagConstants.EXIF_TAG_ORIENTATION,
                    TiffConstants.DEFAULT_TIFF_BYTE_ORDER, Integer.valueOf(orientation)));
            return this;
        }

        /**
         * Compresses the bitmap as JPEG of the given quality (0 to 100) and returns its bytes with
         * the collected tags.
         */
        public byte[] toBitmap(final Bitmap bitmap, final int quality)
                throws ImageWriteException, ImageReadException, IOException {
            final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // quality runs from 0 to 100; higher keeps more detail and gives more bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            final ByteArrayOutputStream tagged = new ByteArrayOutputStream();
            // Lossless: only the EXIF segment is rewritten, and the compressed image data stays as
            // it is. Tags written after this call do not reach the returned bytes.
            new ExifRewriter().updateExifMetadataLossless(jpeg.toByteArray(), tagged, mOutputSet);
            return tagged.toByteArray();
        }
    }
}
