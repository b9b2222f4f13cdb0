package net.melviren.android.vision.image;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * Reads the EXIF tags of a camera picture that are carried over to the document JPEG.
 */
public final class ExifTools {

    /**
     * Tags of the picture's main (IFD0) directory.
     */
    static final TagInfo[] ROOT_TAGS = {
            ExifTagConstants.EXIF_TAG_MAKE,
            ExifTagConstants.EXIF_TAG_MODEL
    };

    /**
     * Tags of the picture's EXIF directory: the camera settings the picture was taken with.
     */
    static final TagInfo[] EXIF_TAGS = {
            ExifTagConstants.EXIF_TAG_ISO,
            ExifTagConstants.EXIF_TAG_EXPOSURE_TIME,
            ExifTagConstants.EXIF_TAG_FNUMBER,
            ExifTagConstants.EXIF_TAG_FOCAL_LENGTH,
            ExifTagConstants.EXIF_TAG_FLASH
    };

    private ExifTools() {
    }

    /**
     * The required tags found in the JPEG; a picture without EXIF data gives empty tags.
     */
    public static RequiredTags readRequiredTags(final byte[] jpeg) throws IOException, ImageReadException {
        final RequiredTags tags = new RequiredTags();
        // Metadata that is null or not from a JPEG fails the instanceof check and gives empty
        // tags.
        final IImageMetadata metadata = Sanselan.getMetadata(jpeg);
        if (!(metadata instanceof JpegImageMetadata)) {
            return tags;
        }
        final JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
        final TiffImageMetadata exif = jpegMetadata.getExif();
        // A JPEG without an EXIF segment also gives empty tags.
        if (exif == null) {
            return tags;
        }
        // Make and model are kept as strings for the user comment, apart from the fields copied
        // below.
        tags.make = stringValue(jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_MAKE));
        tags.model = stringValue(jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_MODEL));
        final TiffOutputSet outputSet;
        try {
            outputSet = exif.getOutputSet();
        } catch (final ImageWriteException e) {
            // Rethrown as a read error so callers handle only the declared exceptions; the cause
            // is kept.
            throw new ImageReadException("EXIF data cannot be copied", e);
        }
        // Only tags present in the picture are collected, so either list may stay empty.
        collect(outputSet.getRootDirectory(), ROOT_TAGS, tags.rootFields);
        collect(outputSet.getExifDirectory(), EXIF_TAGS, tags.exifFields);
        return tags;
    }

    private static String stringValue(final TiffField field) throws ImageReadException {
        // Null when the tag is absent. trim removes every character up to U+0020 at either end,
        // NUL included.
        return field == null ? null : field.getStringValue().trim();
    }

    private static void collect(final TiffOutputDirectory directory, final TagInfo[] tagInfos,
            final List<TiffOutputField> fields) {
        // A picture without that directory adds nothing.
        if (directory == null) {
            return;
        }
        // Fields are added in the order of the tag array.
        for (final TagInfo tagInfo : tagInfos) {
            final TiffOutputField field = directory.findField(tagInfo);
            if (field != null) {
                fields.add(field);
            }
        }
    }

    /**
     * The required tags of one picture, as fields ready to be written.
     */
    public static class RequiredTags {

        private final List<TiffOutputField> rootFields = new ArrayList<>();
        private final List<TiffOutputField> exifFields = new ArrayList<>();
        private String make;
        private String model;

        /**
         * Read-only views; the lists are filled only by readRequiredTags.
         */
        public List<TiffOutputField> getRootFields() {
            return Collections.unmodifiableList(rootFields);
        }

        public List<TiffOutputField> getExifFields() {
            return Collections.unmodifiableList(exifFields);
        }

        /**
         * The camera's maker, or null when the picture does not name it.
         */
        public String getMake() {
            return make;
        }

        /**
         * The camera's model, or null when the picture does not name it.
         */
        public String getModel() {
            return model;
        }
    }
}
