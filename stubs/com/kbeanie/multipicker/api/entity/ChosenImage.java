// Stand-in for the image picker library (not served by any registry here): what LaunchActivity calls.
package com.kbeanie.multipicker.api.entity;

/** A picked photo: a file that the app owns. */
public class ChosenImage {

    private final String originalPath;

    /**
     * Path is set only here; the library's ChosenImage gets it through setOriginalPath.
     */
    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
