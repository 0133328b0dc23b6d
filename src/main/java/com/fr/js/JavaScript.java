/*
 * Base for scripts sent to the browser: a subclass supplies createJS, and createJSONObject pairs
 * that text with the simple class name as the type. Parameters come from two sources: the
 * configured providers, kept in a Parameters XML element, and a runtime map filled by
 * addParameterMap. createParameterValueMap merges the two. JavaScriptImpl calls super.readXML and
 * super.writeXML before handling its own Content tag.
 */
package com.fr.js;

import com.fr.base.BaseFormula;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一段在浏览器里执行的脚本（超链接、提交入库等）：带参数，按请求的环境生成前台的JS
 */
public abstract class JavaScript implements XMLable {

    private static final String PARAMETERS_TAG = "Parameters";
    private static final String PARAMETER_TAG = "Parameter";

    /**
     * Never null, because setParameters turns null into this empty array and readXML always
     * assigns an array. The loops in createParameterValueMap, writeXML and clone rely on this.
     */
    private ParameterProvider[] parameters = new ParameterProvider[0];

    /**
     * 执行时加进来的参数（例如提交的结果），生成JS时与设定的参数一起给前台
     */
    private Map<String, Object> parameterMap = new HashMap<String, Object>();

    /**
     * 前台执行前是否要按新加的参数重新计算参数
     */
    private boolean shouldRecalculate = false;

    public ParameterProvider[] getParameters() {
        return parameters;
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters == null ? new ParameterProvider[0] : parameters;
    }

    /**
     * 加入执行时的参数，同名的后加的替换先加的
     *
     * @param map 参数
     */
    public void addParameterMap(Map map) {
        // A null map is ignored. Entries are copied in, so later changes to the argument don't
        // reach this script.
        if (map != null) {
            parameterMap.putAll(map);
        }
    }

    public void setShouldRecalculate(boolean shouldRecalculate) {
        this.shouldRecalculate = shouldRecalculate;
    }

    /**
     * 生成前台执行的JS
     *
     * @param repo 请求的环境
     * @return JS语句
     */
    public abstract String createJS(Repository repo);

    /**
     * 前台用的配置：脚本的类型与生成的JS
     *
     * @param repo 请求的环境
     * @return 配置
     */
    public JSONObject createJSONObject(Repository repo) {
        JSONObject jo = JSONObject.create();
        // The type is the runtime class's simple name, for example "JavaScriptImpl" for a
        // JavaScriptImpl instance.
        jo.put("type", getClass().getSimpleName());
        jo.put("javascript", createJS(repo));
        return jo;
    }

    /**
     * 按名字、值写出的全部参数（设定的在前，执行时加入的同名的替换设定的）
     *
     * @return 参数
     */
    protected Map<String, Object> createParameterValueMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (ParameterProvider parameter : parameters) {
            map.put(parameter.getName(), parameter.getValue());
        }
        // Runtime values are put last so they override configured ones of the same name:
        // configured a=1 and added a=2 give a=2.
        map.putAll(parameterMap);
        return map;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && PARAMETERS_TAG.equals(reader.getTagName())) {
            final List<ParameterProvider> list = new ArrayList<ParameterProvider>();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && PARAMETER_TAG.equals(r.getTagName())) {
                        Object parameter = GeneralXMLTools.readXMLable(r);
                        if (parameter instanceof ParameterProvider) {
                            list.add((ParameterProvider) parameter);
                        }
                    }
                }
            });
            // The read list replaces all earlier parameters, and children that are not
            // ParameterProviders are dropped.
            parameters = list.toArray(new ParameterProvider[0]);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // With no parameters, nothing at all is written.
        if (parameters.length == 0) {
            return;
        }
        writer.startTAG(PARAMETERS_TAG);
        for (ParameterProvider parameter : parameters) {
            // Only XMLable providers are written, so other providers do not survive a write
            // followed by a read.
            if (parameter instanceof XMLable) {
                GeneralXMLTools.writeXMLable(writer, (XMLable) parameter, PARAMETER_TAG);
            }
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JavaScript cloned = (JavaScript) super.clone();
        // Cloning the array copies references only. XMLable providers and their formula values are
        // then cloned one by one, so setting results on the clone's formulas leaves this script's
        // formulas untouched. Other providers stay shared.
        cloned.parameters = parameters.clone();
        for (int i = 0; i < cloned.parameters.length; i++) {
            if (cloned.parameters[i] instanceof XMLable) {
                cloned.parameters[i] = (ParameterProvider) ((XMLable) cloned.parameters[i]).clone();
                if (cloned.parameters[i].getValue() instanceof BaseFormula) {
                    cloned.parameters[i].setValue(((BaseFormula) cloned.parameters[i].getValue()).clone());
                }
            }
        }
        // A new map, so addParameterMap on the clone doesn't change the original. The values
        // themselves are shared.
        cloned.parameterMap = new HashMap<String, Object>(parameterMap);
        return cloned;
    }
}
