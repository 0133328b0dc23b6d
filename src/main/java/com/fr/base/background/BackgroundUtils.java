package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.CheckOut;
import com.fr.stable.web.Repository;

import java.awt.Image;

/**
 * Backgrounds for the browser.
 */
public class BackgroundUtils {

    /**
     * How the page shows background images, registered by the web side at start-up.
     */
    private static volatile BackgroundImageDisplayModeProcessor imageDisplayModeProcessor;

    private BackgroundUtils() {
    }

    /**
     * Registers how the page shows background images.
     */
    public static void registerImageDisplayModeProcessor(BackgroundImageDisplayModeProcessor processor) {
        imageDisplayModeProcessor = processor;
    }

    /**
     * What the page shows for a background image, through the registered processor.
     *
     * @return the address of the image, or null when no processor is registered or there is no
     * repository
     */
    public static String imageDisplay(Repository repo, Image image) {
        BackgroundImageDisplayModeProcessor processor = imageDisplayModeProcessor;
        return processor == null || repo == null ? null
                : processor.changeDisplayMode(repo, image, CheckOut.CHECKOUTIMAGE.getValue());
    }

    /**
     * The background as JSON; an empty object for no background.
     */
    public static JSONObject jsonBackground(Background background, Repository repo) throws JSONException {
        return background == null ? JSONObject.create() : background.toJSONObject(repo);
    }
}
