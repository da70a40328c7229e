// Stand-in for Android-Image-Cropper's CropImageView (no registry serves it): only the guideline
// setting that the app passes to the crop screen.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {OFF, ON_TOUCH, ON}
}
