package com.fr.stable.web;

/**
 * The template path a request names, with the marker (parameter) it was named by.
 */
public class TemplatePathNode {

    private final TemplatePathMarker marker;
    private final String path;

    public TemplatePathNode(TemplatePathMarker marker, String path) {
        this.marker = marker;
        this.path = path;
    }

    public TemplatePathMarker getMarker() {
        return this.marker;
    }

    /**
     * @return the path of the template
     */
    public String getPath() {
        return this.path;
    }
}
