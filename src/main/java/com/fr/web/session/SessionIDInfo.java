/*
 * Abstract base for a pooled session, holding its id, a private copy of its opening parameters,
 * attributes and attachment ids. Attributes and attachment ids are each guarded by a lock on their
 * own collection, so several threads can use them, while the parameter map has no lock.
 * asNameSpace lets formulas read these parameters, looking the session up in SessionPoolManager on
 * each read.
 */
package com.fr.web.session;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.SessionProvider;
import com.fr.web.core.SessionPoolManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 会话池中一个会话的基本信息：会话id、打开会话时的参数、会话中的属性、注册到会话的附件
 */
public abstract class SessionIDInfo implements SessionProvider {

    private static final long serialVersionUID = 1L;

    private String sessionID;

    /**
     * 打开会话时请求带来的参数
     */
    protected Map<String, Object> parameterMap;

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private final Set<String> attachmentIDs = new LinkedHashSet<String>();

    /**
     * Volatile, so a time written by updateTime on one thread is seen by others; it starts at
     * creation time.
     */
    private volatile long lastAccessTime = System.currentTimeMillis();

    protected SessionIDInfo() {
        this(null);
    }

    protected SessionIDInfo(Map<String, Object> parameterMap) {
        // The map is copied, so later changes to the caller's map do not reach the session; null
        // gives an empty map.
        this.parameterMap = parameterMap == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameterMap);
    }

    /**
     * 公式中可以取到会话变量的名字空间：$sessionID为会话id，其余为会话的参数
     *
     * @param sessionID 会话id
     * @return 名字空间
     */
    public static NameSpace asNameSpace(final String sessionID) {
        return new NameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider calculator) {
                // A name that is not a String resolves to null instead of throwing.
                if (!(name instanceof String)) {
                    return null;
                }
                // sessionID is matched in any case, e.g. SESSIONID, and is answered from the
                // captured id without a pool lookup.
                if ("sessionID".equalsIgnoreCase((String) name)) {
                    return sessionID;
                }
                // The session is looked up on every call, so once the pool returns none, every
                // other name resolves to null.
                SessionIDInfo info = SessionPoolManager.getSessionIDInfor(sessionID, SessionIDInfo.class);
                return info == null ? null : info.getParameterValue((String) name);
            }
        };
    }

    @Override
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public Object getAttribute(String key) {
        // Locks on the map itself; setAttribute and release use the same lock.
        synchronized (attributes) {
            return attributes.get(key);
        }
    }

    @Override
    public void setAttribute(String key, Object value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /**
     * 会话的参数
     *
     * @return 参数名到参数值
     */
    public Map<String, Object> getParameterMap() {
        return parameterMap;
    }

    @Override
    public Map<String, Object> getOriginalParameterMap() {
        // A read-only view over the live map, so changes made through getParameterMap show up in
        // it.
        return Collections.unmodifiableMap(parameterMap);
    }

    @Override
    public Object getParameterValue(String name) {
        if (name == null) {
            return null;
        }
        // An exact match is tried first; only then does the case-insensitive scan run, returning
        // the first hit in HashMap order, e.g. Area finds area.
        if (parameterMap.containsKey(name)) {
            return parameterMap.get(name);
        }
        for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 把附件登记到会话，会话关闭时一起释放
     *
     * @param id 附件id
     */
    public void registerAttachmentID(String id) {
        // The linked set keeps registration order and drops a repeated id.
        synchronized (attachmentIDs) {
            attachmentIDs.add(id);
        }
    }

    /**
     * 登记到会话的附件
     *
     * @return 附件id
     */
    public String[] getAttachmentIDs() {
        synchronized (attachmentIDs) {
            // Copied under the lock, so callers can walk the array while other threads register
            // ids.
            return attachmentIDs.toArray(new String[0]);
        }
    }

    /**
     * 记下会话刚被访问
     */
    public void updateTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * 会话关闭时释放它占有的内容
     */
    public void release() {
        // Each collection is cleared under its own lock; parameters and the session id are kept.
        synchronized (attributes) {
            attributes.clear();
        }
        synchronized (attachmentIDs) {
            attachmentIDs.clear();
        }
    }
}
