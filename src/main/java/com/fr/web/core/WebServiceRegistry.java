/*
 * Keeps two process-wide registries that are filled at startup: services keyed by the op each one
 * reports, and weblet creators kept in the order they were registered. getService answers a
 * request's op with an exact key lookup. createWeblet walks the creators in order and returns the
 * first weblet built by a creator whose queried path it accepts. Both collections are concurrent,
 * so registration and lookup can run on different threads without extra locking.
 */
package com.fr.web.core;

import com.fr.stable.fun.Service;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.TemplatePathNode;
import com.fr.stable.web.Weblet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务与weblet创建者的登记处：请求参数op找到登记的服务，没有op时按登记的先后找打开模板的创建者。
 * 启动时由{@link ReportServiceStarter}登记。
 */
public class WebServiceRegistry {

    /**
     * ConcurrentHashMap allows no null keys or values, so a service whose actionOP returns null
     * cannot be registered here.
     */
    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();

    /**
     * A copy-on-write list lets createWeblet iterate a stable snapshot while registerWebletCreator
     * adds entries. The registration order decides which creator gets the first chance at a
     * request.
     */
    private static final List<AbstractWebletCreator> CREATORS = new CopyOnWriteArrayList<AbstractWebletCreator>();

    private WebServiceRegistry() {
    }

    /**
     * 登记打开模板的weblet创建者
     *
     * @param creator 创建者
     */
    public static void registerWebletCreator(AbstractWebletCreator creator) {
        CREATORS.add(creator);
    }

    /**
     * 按服务的op登记服务，同一op后登记的替换先登记的
     *
     * @param service 服务
     */
    public static void registerService(Service service) {
        SERVICES.put(service.actionOP(), service);
    }

    /**
     * 处理op的服务
     *
     * @param op 请求的op
     * @return 服务，没有时为null
     */
    public static Service getService(String op) {
        // The null guard is required because ConcurrentHashMap.get throws on a null key. A request
        // with no op gets null instead of an exception.
        return op == null ? null : SERVICES.get(op);
    }

    /**
     * 按登记的先后创建请求中模板的weblet：创建者的参数给出了路径，且路径是它那类模板（{@link AbstractWebletCreator#match}，
     * 例如组合报表的[...]）；没有模板类型的创建者（按类名创建）接其余的路径，类加载不到时给出null
     *
     * @param req 请求
     * @param res 响应
     * @return weblet，请求没有给出能打开的模板时为null
     */
    public static Weblet createWeblet(HttpServletRequest req, HttpServletResponse res) {
        for (AbstractWebletCreator creator : CREATORS) {
            TemplatePathNode node = creator.queryPath(req);
            // A creator is skipped when the request names no path for it, or when the path is not
            // its kind of template.
            if (node == null || !creator.match(node.getPath())) {
                continue;
            }
            Weblet weblet = creator.createWebletByRequest(req, res);
            // A matching creator that still returns null does not end the search; the next creator
            // in order is tried.
            if (weblet != null) {
                return weblet;
            }
        }
        return null;
    }
}
