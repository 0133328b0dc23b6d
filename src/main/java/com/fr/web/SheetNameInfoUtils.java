/*
 * Builds the JSON list of sheet titles for a report session. Repeated report names get numbered
 * suffixes, so each title within one call is distinct. Loading the class first runs the license
 * check.
 */
package com.fr.web;

import com.fr.json.JSONArray;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.Nullable;

public final class SheetNameInfoUtils {



    static {
        checkLicense();
    };

    /**
     * 根据模板名称得到模板Title
     * @param req 请求
     * @param info session信息
     * @return 所有模板名称
     */
    public static JSONArray recalculateSheetName(HttpServletRequest req, ReportSessionIDInfor info){
        JSONArray sheetNameInfo = JSONArray.create();
        // The dedup set is local, so numbering restarts on every call.
        int count = info.getReportCount();
        Set<String> deduplicateSet = new HashSet<String>();
        for (int i = 0; i < count; i++) {
            String reportName = info.getReportName(i);
            String title = renameTitle(reportName, deduplicateSet);
            // Each sheet gets its own ReportRepositoryDeal, and RTypeService receives the result
            // array together with index i.
            RTypeService.executeSheetName(new ReportRepositoryDeal(req, info, 96), title, sheetNameInfo, i);
        }
        return sheetNameInfo;
    }

    /**
     * 相同的直接后面加递增数字
     * @param title 模板标题
     * @param deduplicateSet key集合
     * @return 去重后的名称
     */
    @Nullable
    public static String renameTitle(String title, Set<String> deduplicateSet) {
        // 标题为空时直接返回
        if (title == null) {
            // A null title is neither numbered nor recorded, so several null names all stay null.
            return null;
        }
        String baseTitle = title;
        int index = 1;
        // Example: with "A" and "A(1)" already taken, "A" tries "A(1)" and then settles on "A(2)".
        // Suffixes are appended to the whole title, so a literal "A(1)" that is already taken
        // becomes "A(1)(1)".
        while (deduplicateSet.contains(title)) {
            title = baseTitle + "(" + index + ")";
            index++;
        }
        deduplicateSet.add(title);
        return title;
    }

    private static void checkLicense(){
        // 校验许可证对象：取值类方法必须为native，否则抛异常
        License license=FRCoreContext.getLicense();
        if(license==null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        // Throws when any public method of the license class named with an is, get or max prefix,
        // or one of the listed names, is not native; inherited methods are included.
        Method[] publicMethods=license.getClass().getMethods();
        String specialMethod[]={"signature","deadline","companyName","projectName","templateEncryptionKey"};
        for(Method publicMethod:publicMethods){
            String name=publicMethod.getName();
            if(name.equals("getJSONObject")){
                continue;
            }
            if(name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(specialMethod,name)){
                if(!Modifier.isNative(publicMethod.getModifiers())){
                    throw new RuntimeException("Illegal license object "+license.getClass().getName()+".");
                }
            }
        }
    }
}
