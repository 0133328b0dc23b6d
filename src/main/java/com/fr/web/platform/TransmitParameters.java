/*
 * Ordered list of Parameter objects that can be written to a JSON array and read back from one.
 * TRANPARAM_VALUE_MAPPER stores the list as JSON text. createJSON and parseJSON use Parameter's
 * own conversions, and parseJSON appends entries in array order. equals and hashCode depend only
 * on the list contents, and clone deep-copies the elements that are FCloneable. Loading the class
 * runs the license check.
 */
package com.fr.web.platform;

import com.fr.base.Parameter;
import com.fr.data.dao.FCValueMapper;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 *  传递参数相关的数据结构
 *  一个传递参数对象，顺带包括该对象的 创建和解析方法。
 *
 */
public class TransmitParameters implements FCloneable, Serializable {

    public final static String STRING = "String";
    public final static String INTEGER = "Integer";
    public final static String DOUBLE = "Double";
    public final static String DATE = "Date";
    public final static String BOOLEAN = "Boolean";
    public final static String FORMULA = "Formula";
    public final static String LONG = "Long";
    public final static String MULTI = "Multi";

    /**
     * Raw list: add and set store whatever they are given, including null.
     */
    private List parameterList = new ArrayList();

    static {
        checkLicense();
    }

    /**
     * 构造函数
     */
    public TransmitParameters() {
    }

    /**
     * 构造函数
     */
    public TransmitParameters(Parameter[] params) {
        // A null array throws NullPointerException; each element, null included, is appended in
        // order.
        for (int i = 0; i < params.length; i++) {
            this.add(params[i]);
        }
    }

    /**
     * 创建JSon
     *
     * @return JSONArray
     * @throws com.fr.json.JSONException
     * @see Parameter#parameters2JSONString(Parameter[])
     */
    public JSONArray createJSON() throws JSONException {
        // Goes through toArray, so the JSON follows list index order.
        return Parameter.parameters2JSONString(this.toArray());
    }

    /**
     * 从解析json
     * @param ja json数组
     * @return TransmitParameters
     * @throws com.fr.json.JSONException json错误
     * @see Parameter#getParameterFromJson(com.fr.json.JSONObject)
     */
    public static TransmitParameters parseJSON(JSONArray ja) throws JSONException {
        TransmitParameters parameters = new TransmitParameters();

        // Each object in the array becomes one Parameter, appended in array order; an empty array
        // yields an empty list, not null.
        for (int i = 0; i < ja.length(); i++) {
            parameters.add(Parameter.getParameterFromJson(ja.getJSONObject(i)));
        }
        return parameters;
    }

    /**
     * 获得参数的尺寸
     *
     * @return size 尺寸
     */
    public int size() {
        return this.parameterList.size();
    }

    /**
     * 获得参数的数组
     *
     * @return parameter[] 参数
     */
    public Parameter[] toArray() {
        // Returns a new, exactly sized array on each call, so changes to it do not touch the list.
        return (Parameter[]) this.parameterList.toArray(new Parameter[this.parameterList.size()]);
    }

    /**
     * 取得参数
     *
     * @return 参数
     */
    public Parameter get(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException from the list.
        return (Parameter) parameterList.get(index);
    }

    /**
     * 加入一个参数
     *
     * @param p 参数
     */
    public void add(Parameter p) {
        this.parameterList.add(p);
    }

    public void set(int index, Parameter p) {
        this.parameterList.set(index, p);
    }

    /**
     * 清空
     */
    public void clear() {
        this.parameterList.clear();
    }

    /**
     * 返回hashCode
     *
     * @return hash
     */
    public int hashCode() {

        final int PRIME = 31;
        int result = 1;
        // The hash depends only on the list, matching equals. An empty ArrayList hashes to 1,
        // giving 31 * 1 + 1 = 32.
        result = PRIME * result + ((parameterList == null) ? 0 : parameterList.hashCode());
        return result;
    }

    /**
     * 相等
     *
     * @param obj 比较对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        // Also rejects null. Two objects are equal when their lists match, even if one is a
        // subclass.
        if (!(obj instanceof TransmitParameters)) {
            return false;
        }

        TransmitParameters tp = (TransmitParameters) obj;
        return ComparatorUtils.equals(parameterList, tp.parameterList);
    }

    /**
     * 克隆
     *
     * @return 类
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the list reference; it is replaced below so the copy and the
        // original do not share one list.
        TransmitParameters tp = (TransmitParameters) super.clone();

        if (this.parameterList != null) {
            tp.parameterList = new ArrayList();

            for (int i = 0; i < this.parameterList.size(); i++) {
                Object datapair = this.parameterList.get(i);
                // Elements that are not FCloneable are shared between the original and the copy,
                // not duplicated.
                if (datapair instanceof FCloneable) {
                    datapair = ((FCloneable) datapair).clone();
                }
                tp.parameterList.add(datapair);
            }
        }

        return tp;
    }

    /**
     * Runs from the static block; a thrown RuntimeException aborts class initialization.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }
        Method[] methods = license.getClass().getMethods();

        String[] white_name = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method method : methods) {
            String name = method.getName();
            if (name.equals("getJSONObject")) {
                continue;
            }
            if ((name.startsWith("is") ||
                    name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(white_name, name)) &&
                    !Modifier.isNative(method.getModifiers())) {
                throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
            }
        }
    }

    /**
     * Converts between stored text and TransmitParameters: blank text maps to null, and null maps
     * to an empty string.
     */
    private static class Mapper implements FCValueMapper<String, TransmitParameters> {
        public TransmitParameters value2Field(String v) {

            if (StringUtils.isBlank(v)) {
                return null;
            }

            TransmitParameters parameters = null;
            try {
                parameters = parseJSON(new JSONArray(v));
            } catch (JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return parameters;
        }

        public String field2Value(TransmitParameters p) {

            if (p == null) {
                return "";
            }
            String v = "";

            try {
                v = p.createJSON().toString();
            } catch (JSONException e) {
                // On failure the error is logged and an empty string is returned, the same as for
                // a null object.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

            return v;
        }
    }

    public final static FCValueMapper<String, TransmitParameters> TRANPARAM_VALUE_MAPPER = new Mapper();
}
