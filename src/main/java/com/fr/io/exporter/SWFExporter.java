/*
 * Turns a page set into an SWF movie with one frame per page, each frame showing the page as a
 * bitmap. export paints every page to an image and then adds four things for it: a lossless bitmap
 * tag, a rectangle shape filled with that bitmap and scaled back to paper size, a swap of the
 * shape at a single depth, and a show-frame tag. All of these go into one SWFWriter buffer. The
 * buffer is needed because the header carries the frame count and the largest page size. writeFile
 * prepends that header and writes the body compressed, or raw when ppApi is set.
 */
package com.fr.io.exporter;

import com.fr.page.PagePainter;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Flash打印用的SWF导出: 每页一帧, 帧里是按纸张大小画出的整页图片.
 * 按图片打印(printAsImage)时以打印分辨率画, 否则以屏幕分辨率画;
 * PPAPI的Flash插件不认压缩的SWF, 这时写不压缩的文件.
 */
public class SWFExporter {

    private static final int SWF_VERSION = 10;
    /**
     * SWF coordinates are in twips, twenty per pixel, so a 600-pixel width is written as 12000.
     */
    private static final int TWIPS_PER_PIXEL = 20;
    private static final int SCREEN_RESOLUTION = 72;
    /**
     * Print images have twice the screen pixels per side, and the shape matrix scales them back by
     * 72 / 144 = 0.5.
     */
    private static final int PRINT_RESOLUTION = 144;
    private static final int TAG_END = 0;
    private static final int TAG_SHOW_FRAME = 1;
    private static final int TAG_DEFINE_SHAPE = 2;
    private static final int TAG_SET_BACKGROUND_COLOR = 9;
    private static final int TAG_PLACE_OBJECT2 = 26;
    private static final int TAG_REMOVE_OBJECT2 = 28;
    private static final int TAG_DEFINE_BITS_LOSSLESS2 = 36;
    private static final int BITMAP_FORMAT_ARGB = 5;
    private static final int CLIPPED_BITMAP_FILL = 0x41;
    /**
     * Every page is placed at this one depth, so each new page replaces the previous one on
     * screen.
     */
    private static final int PAGE_DEPTH = 1;

    private boolean printAsImage;
    private boolean ppApi;

    public SWFExporter(boolean printAsImage, boolean ppApi) {
        this.printAsImage = printAsImage;
        this.ppApi = ppApi;
    }

    /**
     * 导出全部页
     *
     * @param out     输出流
     * @param pageSet 页
     * @throws Exception 导出失败
     */
    public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
        int resolution = printAsImage ? PRINT_RESOLUTION : SCREEN_RESOLUTION;
        SWFWriter tags = new SWFWriter();
        tags.tag(TAG_SET_BACKGROUND_COLOR, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        int frameWidth = 0;
        int frameHeight = 0;
        int frames = 0;
        // Each page takes two character ids: page 0 uses bitmap 1 and shape 2, and page 1 uses
        // bitmap 3 and shape 4.
        int characterId = 1;
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPageProvider page = pageSet.getPage(i);
            if (page == null) {
                // A null page ends the export, and the frame count covers only the pages before
                // it.
                break;
            }
            // 帧的大小以72dpi下的纸张大小计, 图片按分辨率缩放进去
            int width = Math.max(1, (int) page.getPaperWidth().toPixF(SCREEN_RESOLUTION));
            int height = Math.max(1, (int) page.getPaperHeight().toPixF(SCREEN_RESOLUTION));
            // The movie frame takes the largest width and height over all pages, and smaller pages
            // sit at its top-left corner.
            frameWidth = Math.max(frameWidth, width);
            frameHeight = Math.max(frameHeight, height);
            // Example: a page 600 by 800 pixels at 72 dpi is painted at 1200 by 1600 when printed
            // as an image, and at 600 by 800 otherwise.
            BufferedImage image = paintPage(page, width * resolution / SCREEN_RESOLUTION, height * resolution / SCREEN_RESOLUTION, resolution);
            int bitmapId = characterId++;
            int shapeId = characterId++;
            tags.tag(TAG_DEFINE_BITS_LOSSLESS2, defineBitmap(bitmapId, image));
            tags.tag(TAG_DEFINE_SHAPE, defineShape(shapeId, bitmapId, width, height, (double) SCREEN_RESOLUTION / resolution));
            if (frames > 0) {
                // RemoveObject2 takes the depth as a little-endian 16-bit value, and clearing it
                // lets the next shape be placed at the same depth.
                tags.tag(TAG_REMOVE_OBJECT2, new byte[]{(byte) PAGE_DEPTH, 0});
            }
            // Flags byte 0x02 says a character id follows; after it come the depth and the shape
            // id, both little-endian 16-bit values.
            tags.tag(TAG_PLACE_OBJECT2, new byte[]{0x02, (byte) PAGE_DEPTH, 0, (byte) shapeId, (byte) (shapeId >> 8)});
            tags.tag(TAG_SHOW_FRAME, new byte[0]);
            frames++;
        }
        tags.tag(TAG_END, new byte[0]);
        writeFile(out, tags.toByteArray(), frameWidth, frameHeight, frames);
    }

    private BufferedImage paintPage(ReportPageProvider page, int width, int height, int resolution) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width, height);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        new PagePainter(page, g2d, resolution, true).convert();
        g2d.dispose();
        return image;
    }

    private void writeFile(OutputStream out, byte[] tags, int width, int height, int frames) throws IOException {
        SWFWriter body = new SWFWriter();
        // The frame rate is 8.8 fixed point, so 12 << 8 means 12.0 frames per second.
        body.rect(width * TWIPS_PER_PIXEL, height * TWIPS_PER_PIXEL);
        body.ui16(12 << 8);
        body.ui16(frames);
        body.bytes(tags);
        byte[] content = body.toByteArray();
        // The length counts the 8 header bytes plus the uncompressed body, even when the body is
        // deflated afterwards.
        int length = 8 + content.length;
        out.write(new byte[]{(byte) (ppApi ? 'F' : 'C'), 'W', 'S', (byte) SWF_VERSION,
                (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24)});
        if (ppApi) {
            out.write(content);
        } else {
            DeflaterOutputStream zip = new DeflaterOutputStream(out);
            zip.write(content);
            // finish() writes the remaining deflated data without closing out, which stays open
            // for the caller.
            zip.finish();
        }
        out.flush();
    }

    private byte[] defineBitmap(int id, BufferedImage image) throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int alpha = argb >>> 24;
                // SWF要预乘alpha的ARGB
                zip.write(alpha);
                // Example: alpha 128 with red 255 writes 255 * 128 / 255 = 128; at alpha 255, as
                // after the white fill, colours are unchanged.
                zip.write(((argb >> 16) & 0xFF) * alpha / 255);
                zip.write(((argb >> 8) & 0xFF) * alpha / 255);
                zip.write((argb & 0xFF) * alpha / 255);
            }
        }
        zip.close();
        SWFWriter w = new SWFWriter();
        w.ui16(id);
        w.ui8(BITMAP_FORMAT_ARGB);
        w.ui16(width);
        w.ui16(height);
        w.bytes(pixels.toByteArray());
        return w.toByteArray();
    }

    /**
     * 一个用图片填满的矩形, 大小为width*height像素, 图片按scale缩放
     */
    private byte[] defineShape(int id, int bitmapId, int width, int height, double scale) {
        int w = width * TWIPS_PER_PIXEL;
        int h = height * TWIPS_PER_PIXEL;
        SWFWriter s = new SWFWriter();
        s.ui16(id);
        s.rect(w, h);
        s.ui8(1);
        s.ui8(CLIPPED_BITMAP_FILL);
        s.ui16(bitmapId);
        // 位图矩阵: 一个图片像素为scale*20缇
        int fixed = (int) Math.round(scale * TWIPS_PER_PIXEL * 65536);
        int scaleBits = SWFWriter.signedBits(fixed);
        s.bits(1, 1);
        s.bits(scaleBits, 5);
        s.bits(fixed, scaleBits);
        s.bits(fixed, scaleBits);
        s.bits(0, 1);
        s.bits(0, 5);
        s.align();
        s.ui8(0);
        // 1位填充样式, 0位线条样式
        s.ui8(0x10);
        // 样式改变: 移到(0,0), 边的右侧用填充样式1
        s.bits(0, 1);
        // Flag bits 00101 turn on fill style 1 and the move; the move uses 1-bit deltas of 0, and
        // then 1 bit picks fill style 1.
        s.bits(0x05, 5);
        s.bits(1, 5);
        s.bits(0, 1);
        s.bits(0, 1);
        s.bits(1, 1);
        s.edge(w, 0);
        s.edge(0, h);
        s.edge(-w, 0);
        s.edge(0, -h);
        s.bits(0, 6);
        s.align();
        return s.toByteArray();
    }

    /**
     * 按SWF的小端和位序写数据.
     */
    private static class SWFWriter {

        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int bitBuffer;
        private int bitCount;

        void ui8(int v) {
            align();
            out.write(v);
        }

        void ui16(int v) {
            ui8(v & 0xFF);
            ui8((v >> 8) & 0xFF);
        }

        void bytes(byte[] b) {
            align();
            out.write(b, 0, b.length);
        }

        void bits(int value, int n) {
            // Takes the n low bits of value, highest bit first, so a negative value comes out in
            // two's complement: -1 in 3 bits is 111.
            for (int i = n - 1; i >= 0; i--) {
                bitBuffer = (bitBuffer << 1) | ((value >> i) & 1);
                bitCount++;
                if (bitCount == 8) {
                    out.write(bitBuffer);
                    bitBuffer = 0;
                    bitCount = 0;
                }
            }
        }

        void align() {
            if (bitCount > 0) {
                out.write(bitBuffer << (8 - bitCount));
                bitBuffer = 0;
                bitCount = 0;
            }
        }

        void rect(int xMax, int yMax) {
            // All four fields share the width of the widest, and xMin and yMin are always 0; 12000
            // twips needs 15 bits.
            int n = Math.max(signedBits(xMax), signedBits(yMax));
            bits(n, 5);
            bits(0, n);
            bits(xMax, n);
            bits(0, n);
            bits(yMax, n);
            align();
        }

        /**
         * 直线边: 水平或垂直的一条
         */
        void edge(int dx, int dy) {
            // NumBits stores n - 2 in four bits, so n is never below 2; only one of dx and dy is
            // written.
            int n = Math.max(2, Math.max(signedBits(dx), signedBits(dy)));
            bits(1, 1);
            bits(1, 1);
            bits(n - 2, 4);
            bits(0, 1);
            if (dx != 0) {
                bits(0, 1);
                bits(dx, n);
            } else {
                bits(1, 1);
                bits(dy, n);
            }
        }

        void tag(int code, byte[] data) {
            align();
            // The low 6 bits hold a length below 63, and 63 marks a long header with a 32-bit
            // length. Example: a 3-byte background tag gives (9 << 6) | 3 = 579.
            if (data.length < 0x3F) {
                ui16((code << 6) | data.length);
            } else {
                ui16((code << 6) | 0x3F);
                ui16(data.length & 0xFFFF);
                ui16(data.length >>> 16);
            }
            bytes(data);
        }

        static int signedBits(int v) {
            // Magnitude bits plus one sign bit, using ~v for negatives: 0 needs 1 bit, 5 needs 4
            // bits and -4 needs 3 bits.
            int magnitude = v < 0 ? ~v : v;
            return 32 - Integer.numberOfLeadingZeros(magnitude) + 1;
        }

        byte[] toByteArray() {
            align();
            return out.toByteArray();
        }
    }
}
