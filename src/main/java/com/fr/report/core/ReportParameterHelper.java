/*
 * Helper for report parameters: for a data-column content object, it makes sure the given map has
 * an entry under that column's data set name, adding an empty named placeholder when none exists.
 * The class cannot be instantiated and runs the shared license check on load.
 */
package com.fr.report.core;

import com.fr.base.TableData;
import com.fr.base.chart.BaseChartCollection;
import com.fr.data.impl.NameTableData;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.stable.ArrayUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * 对Report Parameter做一些处理.
 * 里面保存的表名是源表名.
 */
public class ReportParameterHelper {
    
    static {
        checkLicense();
    }

    private ReportParameterHelper() {

    }

    /**
     * 收集内容对象所用的数据集.
     *
     * @param contentObj 内容对象, 是数据列的时候会保存其数据集名字
     * @param tdMap      数据集名字到数据集的映射
     */
    public static void collectValueTableData(Object contentObj, Map tdMap) {
        // Other content types leave the map unchanged; an existing entry is never replaced, so
        // repeated calls with columns of the same data set add only one placeholder.
        if (contentObj instanceof DSColumn) {
            String name = ((DSColumn)contentObj).getDSName();

            // The cast throws ClassCastException if the map holds a non-TableData value under that
            // name.
            TableData td = (TableData)tdMap.get(name);
            if (td == null) { // 创建, 没有数据
                tdMap.put(name, new NameTableData(name));
            }

        } else if (contentObj instanceof BaseChartCollection) {
        }
    }
  
    private static void checkLicense(){
        License lic = FRCoreContext.getLicense();

        if(lic == null){
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        
        Method[] ms = lic.getClass().getMethods();
        
        String[] ekv = {"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for(int i=0;i<ms.length;i++){
            String mn = ms[i].getName();
            if(!mn.equals("getJSONObject") && (mn.startsWith("is") || mn.startsWith("get") || mn.startsWith("max") || ArrayUtils.contains(ekv, mn)) && !Modifier.isNative(ms[i].getModifiers())){
                throw new RuntimeException("Illegal license object "+lic.getClass().getName()+".");
            }
        }
    }

}
