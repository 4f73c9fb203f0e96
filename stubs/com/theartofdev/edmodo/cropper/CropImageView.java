/*
 * Stand-in for the image cropper's CropImageView, which no registry serves: only the guidelines
 * option that the quote screen sets.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop guidelines show. */
    public enum Guidelines {
        ON
    }
}
