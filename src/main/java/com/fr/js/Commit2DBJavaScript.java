/*
 * Script action that submits data to the database through the dbcommit service and runs a callback
 * afterwards. With a live template session, createJS stores a deep copy of this script, and of its
 * callback, as session attributes under fresh random ids and sends only the ids. Without a
 * session, it embeds the XML itself in the request. readXML and writeXML keep the database
 * operations and the callback as child tags. clone copies both, so the copy shares neither.
 */
package com.fr.js;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;
import com.fr.write.DBManipulation;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 提交入库：本脚本的配置与回调脚本存在会话里，前台只把它们的id（jsConfId、callbackConfId）交给
 * op=dbcommit 的服务（没有会话时交配置本身 xmlconf），服务按其中的数据库操作逐个提交，回来的 callback 在前台执行
 */
public class Commit2DBJavaScript extends JavaScript {

    /**
     * Child tag names read and written by readXML and writeXML. XML_TAG wraps the whole script
     * when toXML serializes it.
     */
    private static final String DB_MANIPULATION_TAG = "DBManipulation";
    private static final String CALLBACK_TAG = "Callback";
    private static final String XML_TAG = "JavaScript";

    /**
     * The operations in document order. readXML appends one for each DBManipulation child tag.
     */
    private List<DBManipulation> dbManipulation = new ArrayList<DBManipulation>();

    private JavaScript callBack;

    /**
     * 要依次执行的数据库操作
     *
     * @return 操作
     */
    public List<DBManipulation> getDBManipulation() {
        // Returns the live list, so callers can add or remove operations directly.
        return dbManipulation;
    }

    public JavaScript getCallBack() {
        return callBack;
    }

    public void setCallBack(JavaScript callBack) {
        this.callBack = callBack;
    }

    /**
     * 提交的JS：把会话里配置与回调的id（没有会话时是它们的XML）、会话id发给 op=dbcommit，执行服务回给的 callback
     */
    @Override
    public String createJS(Repository repo) {
        JSONObject data = JSONObject.create();
        data.put("op", "dbcommit");
        data.put("sessionID", repo.getSessionID());
        TemplateSessionIDInfo session = SessionPoolManager.getSessionIDInfor(repo.getSessionID(), TemplateSessionIDInfo.class);
        if (session != null) {
            // The copy is made by writing this script to XML and reading it back, so later edits
            // to this script do not change what the session holds.
            Commit2DBJavaScript kept = (Commit2DBJavaScript) GeneralXMLTools.readStringAsXMLable(toXML(this));
            // A new id is made on every call, so each generated script refers to its own stored
            // copy, and repeated calls add more attributes to the session.
            String jsConfId = UUID.randomUUID().toString();
            session.setAttribute(jsConfId, kept);
            data.put("jsConfId", jsConfId);
            // The callback is taken from the copy, so it matches the stored configuration rather
            // than the live object.
            if (kept.getCallBack() != null) {
                String callbackConfId = UUID.randomUUID().toString();
                session.setAttribute(callbackConfId, kept.getCallBack());
                data.put("callbackConfId", callbackConfId);
            }
        } else {
            // Without a session, the full XML travels in the request, with the callback under its
            // own key.
            data.put("xmlconf", toXML(this));
            if (callBack != null) {
                data.put("callback", toXML(callBack));
            }
        }
        // Parameter values are sent in both branches, as a JSON string.
        data.put("feedbackMap", new JSONObject(createParameterValueMap()).toString());
        // The response text is decoded as JSON. If it carries a callback, that callback is called
        // with the decoded oldres when present, and otherwise with the raw response.
        return "FR.ajax({url:\"" + repo.getServletURL() + "\",type:\"POST\",data:FR.cjkEncodeDO(" + data
                + "),complete:function(res){var jo=FR.jsonDecode(res.responseText);"
                + "if(jo.callback){jo.callback.call(this,jo.oldres?FR.jsonDecode(jo.oldres):res);}}});";
    }

    private static String toXML(JavaScript js) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, js, XML_TAG);
        writer.flush();
        return out.toString();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Returns after the parent's reading for nodes that are not children, since the operation
        // and callback tags are expected only as children.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (DB_MANIPULATION_TAG.equals(tagName)) {
            DBManipulation manipulation = new DBManipulation();
            reader.readXMLObject(manipulation);
            dbManipulation.add(manipulation);
        } else if (CALLBACK_TAG.equals(tagName)) {
            // A later Callback tag replaces an earlier one.
            callBack = (JavaScript) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        for (DBManipulation manipulation : dbManipulation) {
            writer.startTAG(DB_MANIPULATION_TAG);
            manipulation.writeXML(writer);
            writer.end();
        }
        // The callback is written after all operations, so it follows them in the XML.
        GeneralXMLTools.writeXMLable(writer, callBack, CALLBACK_TAG);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each operation and the callback are cloned, so the copy can be edited without affecting
        // this script.
        Commit2DBJavaScript cloned = (Commit2DBJavaScript) super.clone();
        List<DBManipulation> list = new ArrayList<DBManipulation>();
        for (DBManipulation manipulation : dbManipulation) {
            list.add((DBManipulation) manipulation.clone());
        }
        cloned.dbManipulation = list;
        // A null callback stays null in the copy.
        if (callBack != null) {
            cloned.callBack = (JavaScript) callBack.clone();
        }
        return cloned;
    }
}
