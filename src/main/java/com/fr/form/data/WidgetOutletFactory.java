/*
 * Picks how a widget's data is built for the page. createWidgetDataOutlet returns one of two
 * shared outlets that hold no state: TREE for tree editors, which passes the work to the editor
 * itself, and DICTIONARY for every other producer. The dictionary outlet resets the widget's
 * dictionary and walks its entries with the calculator, giving one {"value", "text"} object per
 * entry.
 */
package com.fr.form.data;

import com.fr.data.Dictionary;
import com.fr.data.act.Producer;
import com.fr.form.ui.DictContainedCustomWriteAbleEditor;
import com.fr.form.ui.TreeEditor;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.core.TemplateSessionIDInfo;

import javax.servlet.http.HttpServletRequest;
import java.util.Iterator;

/**
 * Chooses how a widget's data is given to the page ("getdata"): a tree gives its nodes, a
 * dictionary widget its entries as [{"value", "text"}].
 */
public class WidgetOutletFactory {

    private WidgetOutletFactory() {
    }

    /**
     * Gives the data of one widget.
     */
    public interface WidgetDataOutlet {
        Object createJSONData(TemplateSessionIDInfo sessionInfo, Calculator calculator, HttpServletRequest req, Producer widget) throws Exception;
    }

    private static final WidgetDataOutlet TREE = new WidgetDataOutlet() {
        @Override
        public Object createJSONData(TemplateSessionIDInfo sessionInfo, Calculator calculator, HttpServletRequest req, Producer widget) throws Exception {
            // The cast holds because the factory hands out TREE only for TreeEditor instances.
            return ((TreeEditor) widget).createJSONData(sessionInfo, calculator, req);
        }
    };

    private static final WidgetDataOutlet DICTIONARY = new WidgetDataOutlet() {
        @Override
        public Object createJSONData(TemplateSessionIDInfo sessionInfo, Calculator calculator, HttpServletRequest req, Producer widget) throws Exception {
            JSONArray array = JSONArray.create();
            // A producer that is not a dictionary editor, or one with no dictionary, gives an
            // empty array.
            Dictionary dictionary = widget instanceof DictContainedCustomWriteAbleEditor
                    ? ((DictContainedCustomWriteAbleEditor) widget).getDictionary() : null;
            if (dictionary == null) {
                return array;
            }
            // The reset comes before the walk, so the entries are produced again for this
            // calculator.
            dictionary.reset();
            for (Iterator<Dictionary.MV> it = dictionary.entrys(calculator); it.hasNext(); ) {
                Dictionary.MV mv = it.next();
                JSONObject jo = JSONObject.create();
                // Null parts become "" so every entry has both keys. For example, model 3 with
                // view null gives {"value":3,"text":""}.
                jo.put("value", mv.getModel() == null ? "" : mv.getModel());
                jo.put("text", mv.getView() == null ? "" : mv.getView());
                array.put(jo);
            }
            return array;
        }
    };

    public static WidgetDataOutlet createWidgetDataOutlet(HttpServletRequest req, Producer widget) {
        return widget instanceof TreeEditor ? TREE : DICTIONARY;
    }
}
