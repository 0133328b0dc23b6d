/*
 * Stand-in for the decision platform's map data service: the platform, where map data (GeoJSON
 * files and map images) is uploaded and managed, is a host outside this program and can't be had.
 * Here the map data are files of the workspace under "assets/map/<type>/", one GeoJSON file per
 * map ("World.json"), the maps of its areas in the directory of the same name ("World/China.json")
 * and the picture of an image map next to it with the same name (".png" or ".jpg").
 */
package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.log.FineLoggerFactory;
import com.fr.workspace.WorkContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads maps from their GeoJSON files in the workspace.
 */
public class GEOJSONHelper {

    private static final GEOJSONHelper INSTANCE = new GEOJSONHelper();

    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg"};

    private GEOJSONHelper() {
    }

    public static GEOJSONHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the map with all its features, or null when there is no such file
     */
    public JSONMapper getGeoJSON(String path) {
        return read(path, null);
    }

    /**
     * @return the map with its areas (polygon features), or null when there is no such file
     */
    public JSONMapper getAreaGeoJSON(String path) {
        return read(path, Boolean.FALSE);
    }

    /**
     * @return the map with its points (point features), or null when there is no such file
     */
    public JSONMapper getPointGeoJSON(String path) {
        return read(path, Boolean.TRUE);
    }

    /**
     * @param points TRUE for point features only, FALSE for the others, null for all
     */
    private JSONMapper read(String path, Boolean points) {
        if (!GEOJSONUtils.endWithGEOJSON(path)) {
            return null;
        }
        File file = new File(WorkContext.getCurrent().getPath(), path);
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject geoJSON = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Set<String> names = new LinkedHashSet<String>();
            JSONArray features = geoJSON.optJSONArray("features");
            for (int i = 0; features != null && i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONObject geometry = feature.optJSONObject("geometry");
                boolean point = geometry != null && geometry.optString("type").endsWith("Point");
                JSONObject properties = feature.optJSONObject("properties");
                if ((points == null || points == point) && properties != null) {
                    names.add(properties.optString("name"));
                }
            }
            return new JSONMapper(path, names, GEOJSONUtils.isImage(path) ? attachImage(file) : null);
        } catch (IOException | RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Keeps the picture of an image map as an attachment.
     *
     * @return its attachment id, or null when the map has no picture
     */
    private String attachImage(File jsonFile) throws IOException {
        String base = GEOJSONUtils.getDirURLWithJSONURL(jsonFile.getPath());
        for (String suffix : IMAGE_SUFFIXES) {
            File image = new File(base + suffix);
            if (image.isFile()) {
                String id = "map_" + Integer.toHexString(image.getAbsolutePath().hashCode());
                AttachmentSource.putAttachment(new Attachment(id, image.getName(), Files.readAllBytes(image.toPath())));
                return id;
            }
        }
        return null;
    }
}
