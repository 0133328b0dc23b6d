/*
 * Adds a dictionary and two flags, customData and removeRepeat, to a field editor; the flags go to
 * the browser in the JSON config and are stored in a "DictAttr" XML tag. checkTargetModel maps a
 * submitted value to a dictionary model. It pushes the session's original parameters onto the
 * calculator, walks the dictionary's entries, then removes that namespace again. clone copies the
 * dictionary so that a copy and its source never share one.
 */
package com.fr.form.ui;

import com.fr.base.ParameterMapNameSpace;
import com.fr.data.Dictionary;
import com.fr.data.act.Producer;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.TemplateSessionIDInfo;

import javax.servlet.http.HttpServletRequest;
import java.util.Iterator;

/**
 * An editor that chooses from a dictionary's entries and may also take values typed in by hand
 * (custom data). Repeated entries may be dropped. The page asks for its entries separately
 * (Producer).
 */
public abstract class DictContainedCustomWriteAbleEditor extends FieldEditor implements Producer {

    protected Dictionary dictionary;

    private boolean customData = false;

    private boolean removeRepeat = false;

    public Dictionary getDictionary() {
        return dictionary;
    }

    /**
     * Whether repeated entries are shown once.
     */
    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    /**
     * The stored value (model) of the dictionary entry matching obj by model or by shown value;
     * with custom data allowed, obj itself when no entry matches; otherwise null. The session's
     * parameters are visible to the dictionary while its entries are made afresh.
     */
    protected Object checkTargetModel(Object obj, Calculator calculator, TemplateSessionIDInfo sessionInfo,
                                      HttpServletRequest request, Dictionary dic) {
        if (obj == null || dic == null) {
            return null;
        }
        // With no session info, null is pushed; the same object is removed in the finally block,
        // so the calculator gets back its namespaces even when the walk throws.
        ParameterMapNameSpace space = sessionInfo == null ? null : ParameterMapNameSpace.create(sessionInfo.getOriginalParameterMap());
        calculator.pushNameSpace(space);
        try {
            String target = GeneralUtils.objectToString(obj);
            Object byView = null;
            dic.reset();
            for (Iterator<Dictionary.MV> it = dic.entrys(calculator); it.hasNext(); ) {
                Dictionary.MV mv = it.next();
                // A model match returns at once, but a view match is only remembered. So with
                // entries (model 1, view "A") then (model "A", view "B"), the target "A" gives
                // "A", not 1.
                if (target.equals(GeneralUtils.objectToString(mv.getModel()))) {
                    return mv.getModel();
                }
                // Only the first view match is kept, because later ones are skipped once byView is
                // set. An entry whose model is null can't be returned through its view, since
                // byView stays null.
                if (byView == null && target.equals(GeneralUtils.objectToString(mv.getView()))) {
                    byView = mv.getModel();
                }
            }
            if (byView != null) {
                return byView;
            }
        } catch (Exception e) {
            // A failing dictionary is logged and counts as no match, so the result falls to the
            // customData rule below.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            calculator.removeNameSpace(space);
        }
        // Reached when nothing matched or the walk failed. With customData, obj comes back as
        // typed: "Other", which is not in the dictionary, returns "Other". Without customData the
        // result is null.
        return customData ? obj : null;
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, calculator, nodeVisitor);
        jo.put("customData", customData);
        jo.put("removeRepeat", removeRepeat);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "DictAttr".equals(reader.getTagName())) {
            // A DictAttr tag without these attributes sets both flags to false, unlike
            // DateEditor's format, which keeps its current value.
            customData = reader.getAttrAsBoolean("customData", false);
            removeRepeat = reader.getAttrAsBoolean("removeRepeat", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("DictAttr").attr("customData", customData).attr("removeRepeat", removeRepeat).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DictContainedCustomWriteAbleEditor clone = (DictContainedCustomWriteAbleEditor) super.clone();
        // Object.clone alone would leave both editors sharing one dictionary; copying it keeps
        // changes to one out of the other.
        if (dictionary != null) {
            clone.dictionary = (Dictionary) dictionary.clone();
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DictContainedCustomWriteAbleEditor && super.equals(obj)
                && customData == ((DictContainedCustomWriteAbleEditor) obj).customData
                && removeRepeat == ((DictContainedCustomWriteAbleEditor) obj).removeRepeat
                && ComparatorUtils.equals(dictionary, ((DictContainedCustomWriteAbleEditor) obj).dictionary);
    }

    @Override
    public int hashCode() {
        // Only the parent's hash is used. This stays consistent with equals, since editors equal
        // here are also equal in the parent.
        return super.hashCode();
    }
}
