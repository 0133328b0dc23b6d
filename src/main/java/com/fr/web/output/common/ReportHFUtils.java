/*
 * Renders a page header or footer into an image sized to its area on the page.
 */
package com.fr.web.output.common;

import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.stable.web.Repository;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * 页眉页脚的输出
 */
public class ReportHFUtils {

    private ReportHFUtils() {
    }

    /**
     * 把页眉或页脚画成图片
     *
     * @param hf     页眉或页脚
     * @param bounds 在页上的区域（像素）
     * @param page   所在的页
     * @param repo   请求环境
     * @return 图片
     */
    public static BufferedImage createReportHFBufferedImage(ReportHFProvider hf, Rectangle2D bounds, ReportPageProvider page,
                                                            Repository repo) {
        // Sizes are truncated to whole pixels and kept at least 1, since BufferedImage rejects a
        // zero width or height; a 0.6-pixel-wide area becomes 1.
        int width = Math.max(1, (int) bounds.getWidth());
        int height = Math.max(1, (int) bounds.getHeight());
        // ARGB starts fully transparent, so only what the header or footer paints is visible.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        // Painting uses image coordinates from 0,0, not the page position in bounds, and passes
        // the page number, total pages, first page and the repository's resolution.
        hf.paint(g2d, new Rectangle2D.Double(0, 0, width, height), width, page.getCurrentPageNumber(),
                page.getTotalPages(), page.getFirstPage(), true, repo.getResolution());
        // Frees the graphics context once painting is done.
        g2d.dispose();
        return image;
    }
}
