/*
 * Group template reportlet used for continuous pagination. It hands all construction arguments to
 * GroupTemplateReportlet and changes only what happens when one workbook of the group fails to
 * execute. Instead of propagating, the exception is logged and null is returned, so code iterating
 * over the group must accept a null result for that workbook. As with the sibling classes, the
 * license check runs when the class initializes.
 */
package com.fr.web.reportlet;

import com.fr.common.annotations.Open;
import com.fr.log.FineLoggerFactory;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.stable.fun.Actor;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 连续分页的分组模板报表
 *
 */
@Open
public class ContinuityGroupTemplateReportlet extends GroupTemplateReportlet {
    static {
        checkLicense();
    }

    public ContinuityGroupTemplateReportlet(String tplPath, Actor pagePolicy, Map<String, Object> parameterMap, boolean needCumulatePageNumber) {
        // needCumulatePageNumber is passed through unchanged; its handling belongs to the
        // superclass.
        super(tplPath, pagePolicy, parameterMap, needCumulatePageNumber);
    }

    /**
     * 执行出错时记录日志并返回 null
     */
    @Override
    public ResultWorkBook executeWorkBookInGroup(TemplateWorkBook workBook, Map<String, Object> parameterMap) {
        ResultWorkBook resultWorkBook;
        try {
            // Only Exception is caught, so Errors still propagate to the caller.
            resultWorkBook = super.executeWorkBookInGroup(workBook, parameterMap);
        } catch (Exception e) {
            // Logs the full stack trace along with the message; getMessage can be null for some
            // exceptions, in which case only the trace identifies the failure.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            resultWorkBook = null;
        }
        return resultWorkBook;
    }

    /**
     * 许可证对象的取值方法(getJSONObject 除外)必须为 native,否则视为非法许可证对象
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();
        String[] protectedNames = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
        for (Method method : methods) {
            String name = method.getName();
            if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get")
                    || name.startsWith("max") || ArrayUtils.contains(protectedNames, name))
                    && !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }
}
