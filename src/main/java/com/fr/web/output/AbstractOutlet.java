/*
 * Base for outlets producing output of type T. It gives every output hook a body that does nothing
 * and returns null. Subclasses override only the hooks they need, and callers must cope with a
 * null result from any hook that is not overridden. Initializing any subclass first initializes
 * this class, so checkLicense always runs before subclass code.
 */
package com.fr.web.output;

import com.fr.base.Painter;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.core.NodeVisitor;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class AbstractOutlet<T extends Object> implements Outlet<T> {

    /**
     * Returns null rather than passing the given target back.
     */
    public T out(T out) throws Exception {
        return null;
    }

    /**
     * The header, page content and footer hooks ignore their sizes and offsets and return null.
     */
    public T headerOutput(ReportSettingsProvider page, int height, int offsetX, int offsetY, int horizontal) throws Exception {
        return null;
    }

    public T pageContentOutput(Rectangle2D pageRect) throws Exception {
        return null;
    }

    public T footerOutput(ReportSettingsProvider page, int headerHeight, int footerHeight, int offsetX, int offsetY, int hr) throws Exception {
        return null;
    }

    /**
     * The clipped-page and chart hooks, the two marked as Outlet overrides, also return null.
     */
    @Override
    public T clippedPageOutput(ClippedPageProvider cp, T cf, String formID, NodeVisitor nv) throws Exception {
        return null;
    }

    @Override
    public T chartOutput(ClippedPageProvider cp, T out, Painter chartCellPainter, Dimension offset, NodeVisitor nv) throws Exception {
        return null;
    }

    // 许可证对象的取值方法必须是native的，否则视为非法
    private static void checkLicense() {
        // A missing license or a non-native accessor-like method throws, which fails
        // initialization of this class and every subclass.
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] names = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(names, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    static {
        checkLicense();
    }
}
