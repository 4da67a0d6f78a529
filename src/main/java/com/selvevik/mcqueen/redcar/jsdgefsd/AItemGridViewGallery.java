package com.selvevik.mcqueen.redcar.jsdgefsd;

/**
 * One column of the gallery strip: the file paths of its top and bottom images.
 * uriBottom is null when the column holds only one image.
 */
public class AItemGridViewGallery {
    public String uriTop;
    public String uriBottom;
}
