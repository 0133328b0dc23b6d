package com.fr.data;

import com.fr.base.Utils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.FRFile;

import java.sql.Blob;
import java.sql.SQLException;

/**
 * Turns database values (large objects, bytes) into what a cell shows.
 */
public class DataUtils {

    private DataUtils() {
    }

    /**
     * A cell shown as a download gets its bytes (or a blob's) as a file of that name; otherwise
     * large objects become text or bytes, and bytes an image when shown as an image.
     */
    public static Object resolveOtherValue(Object value, boolean showAsImage, boolean showAsDownload, String fileName, boolean isExport) {
        if (showAsDownload) {
            try {
                byte[] bytes = value instanceof Blob ? ((Blob) value).getBytes(1, (int) ((Blob) value).length())
                        : value instanceof byte[] ? (byte[]) value : null;
                if (bytes != null) {
                    return new FRFile(null, fileName, bytes);
                }
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return Utils.resolveOtherValue(value, showAsImage, isExport ? PresentationType.EXPORT : PresentationType.VIEW);
    }
}
