/*
 * Turns an image into PNG bytes and stores them with AttachmentSource as an Attachment whose id is
 * either given or a random UUID, and whose name is that id plus ".png". Removal uses the same id.
 * Non-buffered images are first drawn onto an ARGB buffer and then encoded.
 */
package com.fr.web;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * 把图片存为附件，浏览器用附件id取回
 */
public class AttachmentHelper {

    private AttachmentHelper() {
    }

    /**
     * 把图片存为新的附件
     *
     * @param image 图片
     * @param scope 附件的范围
     * @return 附件
     */
    public static Attachment addAttachment(Image image, AttachmentScope scope) {
        // A random UUID gives each call a fresh id, so this never replaces an attachment stored
        // earlier.
        return addAttachmentWithID(image, UUID.randomUUID().toString(), scope);
    }

    /**
     * 把图片按给定id存为附件，同一id的附件被替换
     *
     * @param image 图片
     * @param id    附件id
     * @param scope 附件的范围
     * @return 附件
     */
    public static Attachment addAttachmentWithID(Image image, String id, AttachmentScope scope) {
        // The PNG is encoded before the put, so if encoding fails nothing is stored. The file name
        // is the id plus ".png", for example id "abc" gives "abc.png".
        Attachment attachment = new Attachment(id, id + ".png", toPNG(image));
        AttachmentSource.putAttachment(attachment);
        return attachment;
    }

    /**
     * 删除附件
     *
     * @param id 附件id
     */
    public static void removeAttachment(String id) {
        AttachmentSource.removeAttachment(id);
    }

    /**
     * A BufferedImage is encoded as it is; any other Image is first copied onto a new ARGB buffer,
     * which keeps its transparency.
     */
    private static byte[] toPNG(Image image) {
        BufferedImage buffered;
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            // getWidth(null) and getHeight(null) give -1 while the size is not yet known.
            // BufferedImage rejects sizes of zero or below, so each side is clamped to at least 1
            // pixel.
            buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = buffered.createGraphics();
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffered, "png", out);
        } catch (IOException e) {
            // The IOException is wrapped, so callers of the add methods need not declare it.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
