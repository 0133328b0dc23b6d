package com.fr.stable.web;

import com.fr.base.extension.FileExtension;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Map;

/**
 * The base of the creators of weblets. A creator answers the requests that name a template by
 * one of its markers ({@link #queryPathMarker()}).
 */
public abstract class AbstractWebletCreator {

    /**
     * @return the request parameters by which this creator's templates are named, first wins
     */
    public abstract TemplatePathMarker[] queryPathMarker();

    /**
     * Makes the weblet of the template a request names.
     *
     * @return the weblet, or null when this creator can't make one
     */
    public abstract Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response);

    /**
     * Makes the weblet of a template embedded in another output.
     *
     * @param path         the template path
     * @param parameterMap the parameters to work it out with
     * @return the weblet, or null when this creator doesn't make weblets of such templates (by
     * default it makes none)
     */
    public Weblet createEmbeddedWeblet(String path, Map<String, Object> parameterMap) {
        return null;
    }

    /**
     * @return the file type of this creator's templates, or null when it has none
     */
    public FileExtension suffix() {
        return null;
    }

    /**
     * Tells whether a template path is one of this creator's: by default, whether it has the
     * file type of {@link #suffix()}; a creator with no file type takes any path.
     *
     * @param servletPath the template path
     */
    public boolean match(String servletPath) {
        FileExtension extension = suffix();
        return extension == null || extension.matchExtension(servletPath);
    }

    /**
     * Finds the template path of a request: the first of this creator's markers given as a
     * request parameter, or set as a request attribute by a forward.
     *
     * @return the path with its marker, or null when the request names no template for this
     * creator
     */
    public TemplatePathNode queryPath(HttpServletRequest request) {
        for (TemplatePathMarker marker : queryPathMarker()) {
            String path = request.getParameter(marker.getName());
            if (path == null && request.getAttribute(marker.getName()) != null) {
                path = request.getAttribute(marker.getName()).toString();
            }
            if (path != null && path.trim().length() > 0) {
                return new TemplatePathNode(marker, path);
            }
        }
        return null;
    }

    /**
     * Tells whether a request is of the old form, which is forwarded to the handler of the
     * current form: its template is named by an old marker, and it is not already the forwarded
     * request (which carries the path as a "viewlet" or "viewlets" attribute).
     */
    protected boolean oldWebletOrServletCheck(HttpServletRequest request, TemplatePathNode node) {
        return node != null && node.getMarker().isOld()
                && request.getAttribute(PathMarkerImpl.VIEWLET.getName()) == null
                && request.getAttribute(PathMarkerImpl.VIEWLETS.getName()) == null;
    }
}
