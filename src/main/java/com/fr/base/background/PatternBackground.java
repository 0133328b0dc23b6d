/*
 * Fills a shape with a repeating 8 by 8 tile in which each pixel is either the foreground or the
 * background colour, chosen by the pattern index. paint builds the tile anew on every call and
 * uses it as a TexturePaint. It restores the previous paint afterwards. The index and both colours
 * are sent as JSON and round-trip through the attributes of one PatternBackground XML tag, with
 * colours stored as ARGB ints.
 */
package com.fr.base.background;

import com.fr.general.Background;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.Paint;

/**
 * A background of an 8 by 8 pattern (one of the fill patterns, by index) in a foreground colour
 * over a background colour.
 */
public class PatternBackground implements Background {

    private int patternIndex;
    private Color foreground = Color.BLACK;
    private Color background = Color.WHITE;

    public PatternBackground() {
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getBackground() {
        return background;
    }

    /**
     * The 8 by 8 tile: pattern 0 is solid background, the others set every n-th pixel (n from 2).
     */
    private BufferedImage tile() {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        // A pixel is on when its row-major position x + 8y is a multiple of step. Index 1 gives
        // step 2, and since rows are 8 wide that means every even column, which makes vertical
        // stripes. Index 2 gives step 3: (0,0), (3,0), (6,0), (1,1) and so on. For index 0 or
        // below, the patternIndex > 0 test fails first, so the modulo is never reached, even when
        // step is 0, and the tile is solid background.
        int step = patternIndex + 1;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                boolean on = patternIndex > 0 && ((x + y * 8) % step == 0);
                img.setRGB(x, y, (on ? foreground : background).getRGB());
            }
        }
        return img;
    }

    @Override
    public void paint(Graphics g, Shape shape) {
        Graphics2D g2d = (Graphics2D) g;
        // The caller's paint is saved and put back after the fill so that later drawing is not
        // textured.
        Paint old = g2d.getPaint();
        // Anchoring the texture at 0,0 with size 8 maps one tile pixel to one user-space unit and
        // aligns the pattern to the origin rather than to the shape, so adjacent shapes show a
        // continuous pattern.
        g2d.setPaint(new TexturePaint(tile(), new Rectangle(0, 0, 8, 8)));
        g2d.fill(shape);
        g2d.setPaint(old);
    }

    @Override
    public String getBackgroundType() {
        return "PatternBackground";
    }

    @Override
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getBackgroundType());
        jo.put("pattern", patternIndex);
        jo.put("foreground", StableUtils.javaColorToCSSColor(foreground));
        jo.put("background", StableUtils.javaColorToCSSColor(background));
        return jo;
    }

    @Override
    public JSONObject toJSONObject(Repository repo, Dimension box) throws JSONException {
        return toJSONObject(repo);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Missing attributes keep the current index and colours, so the defaults (index 0, black
        // on white) survive partial XML.
        if (reader.isAttr() || "PatternBackground".equals(reader.getTagName())) {
            patternIndex = reader.getAttrAsInt("patternIndex", patternIndex);
            foreground = reader.getAttrAsColor("foreground", foreground);
            background = reader.getAttrAsColor("background", background);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Colours are written as getRGB ARGB ints, while toJSONObject sends CSS colour strings.
        writer.startTAG("PatternBackground").attr("patternIndex", patternIndex)
                .attr("foreground", foreground.getRGB()).attr("background", background.getRGB()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy suffices because the fields are an int and immutable Color objects.
        return super.clone();
    }
}
