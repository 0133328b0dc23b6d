/*
 * Checks that an image background's JSON gains a "src" address only once a display processor is
 * registered, and that it still carries non-empty image data then.
 */
package com.fr.base.background;

import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An image background gives the page its image data, and its address through the registered
 * display processor.
 */
class ImageBackgroundTest {

    @AfterEach
    void unregister() {
        // The processor is registered on a shared utility class, so it is cleared after each test
        // to keep it from reaching other tests.
        BackgroundUtils.registerImageDisplayModeProcessor(null);
    }

    @Test
    void registeredProcessorGivesTheImageAddress() {
        // A repository proxy whose methods return null; the processor registered below ignores the
        // repository it is given.
        Repository repo = (Repository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{Repository.class}, (proxy, method, args) -> null);
        ImageBackground background = new ImageBackground(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
        assertFalse(background.toJSONObject(repo).has("src"));

        // The processor returns "img:" plus the type it receives, so the expected "img:image"
        // shows the background passes the type "image".
        BackgroundUtils.registerImageDisplayModeProcessor((r, image, type) -> "img:" + type);
        JSONObject jo = background.toJSONObject(repo);
        assertEquals("img:image", jo.getString("src"));
        assertTrue(jo.getString("image").length() > 0);
    }
}
