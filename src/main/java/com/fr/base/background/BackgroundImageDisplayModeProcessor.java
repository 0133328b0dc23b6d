package com.fr.base.background;

import com.fr.stable.web.Repository;

/**
 * Turns a background image into the way it is shown on the page (for example a link to the
 * image instead of its data).
 */
public interface BackgroundImageDisplayModeProcessor {

    /**
     * What the page shows for the image obj, stored under imageName.
     */
    String changeDisplayMode(Repository repository, Object obj, String imageName);
}
