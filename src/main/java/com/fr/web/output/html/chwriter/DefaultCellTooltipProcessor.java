/*
 * Supplies one shared tag transformer that copies tooltip text into the cell tag's title
 * attribute; CellHtmlWriter calls it before the registered transformers. The instance is created
 * in the static block only after the license check passes.
 */
package com.fr.web.output.html.chwriter;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.fun.impl.AbstractCellTagTransformer;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.html.Tag;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DefaultCellTooltipProcessor extends AbstractCellTagTransformer {
    /**
     * Set once during class initialization and returned by getInstance.
     */
    private static DefaultCellTooltipProcessor instance;

    public static DefaultCellTooltipProcessor getInstance() {
        return instance;
    }

    /**
     * Mutates and returns the same tag; CellHtmlWriter calls it only with non-null tooltip text.
     */
    @Override
    public Tag process(Calculator calculator, Tag resTag, String tooltip, Object cellValue) {
        resTag.attr("title", tooltip);
        return resTag;
    }

    // Rejects license objects whose accessor methods are not native.
    private static void checkLicenseObject() {
        // A missing license throws at once; otherwise matching public accessors must be native,
        // except getJSONObject.
        License license = FRCoreContext.getLicense();
        if (null == license) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = ((Object)license).getClass().getMethods();
            String[] xmlStrings = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String methodName = method.getName();
                if (!methodName.equals("getJSONObject") && (methodName.startsWith("is") || methodName.startsWith("get") || methodName.startsWith("max") || ArrayUtils.contains(xmlStrings, methodName)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + ((Object)license).getClass().getName() + ".");
                }
            }

        }
    }

    static {
        // If the check throws, class initialization fails and no instance is created.
        checkLicenseObject();
        instance = new DefaultCellTooltipProcessor();
    }
}
