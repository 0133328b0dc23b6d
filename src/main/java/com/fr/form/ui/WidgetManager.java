/*
 * Exposes a process-wide widget configuration manager that reads and writes a widgets.xml
 * document. It stores every widget config and the icon manager in the WidgetInfoConfig singleton
 * it forwards to. getProviderInstance lazily builds one shared instance. An environment-change
 * listener registered in the static block clears that instance, so the next call builds a fresh
 * one. readXML fills WidgetInfoConfig from a WidgetConfigMap element and an IM element, and
 * writeXML emits the same structure back, so the two must agree on tag names.
 */
package com.fr.form.ui;

import com.fr.base.IconManager;
import com.fr.file.XMLFileManager;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.Iterator;

@Deprecated
public class WidgetManager extends XMLFileManager implements XMLable, WidgetManagerProvider {
    private static final String WIDGET_FILE_NAME = "widgets.xml";
    /**
     * Volatile so that the double-checked read in getProviderInstance sees a fully published
     * instance; envChanged resets it to null.
     */
    private static volatile WidgetManagerProvider widgetManager = null;
    public final static String XML_TAG = "WidgetManager";

    static {
        // Registered once when the class loads; from then on every environment change discards the
        // cached instance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                WidgetManager.envChanged();
            }
        });
    }

    public String getNameSpace() {
        return XML_TAG;
    }

    public static WidgetManagerProvider getProviderInstance() {
        WidgetManagerProvider instance = widgetManager;
        if (instance == null) {
            // The second null check inside the lock stops two racing threads from each creating
            // and publishing their own instance.
            synchronized (WidgetManagerProvider.class) {
                instance = widgetManager;
                if (instance == null) {
                    instance = new WidgetManager();
                    widgetManager = instance;
                }
            }
        }

        return instance;
    }

    /**
     * 获取控件管理器实例
     *
     * @return 控件管理器
     */
    public static WidgetManager getInstance() {
        // The cast holds because getProviderInstance stores only WidgetManager objects in
        // widgetManager.
        return  (WidgetManager)getProviderInstance();
    }

    /**
     * 从输入流读取
     *
     * @throws Exception
     */
    public void readFromInputStream(InputStream inputStream) throws Exception {
        // Parses into a newly created WidgetManager. Because readXML forwards each config to
        // WidgetInfoConfig, the parsed entries land in that shared store whichever instance reads
        // them.
        XMLTools.readInputStreamXML((new WidgetManager()), inputStream);
    }

    /**
     * 修改了环境变量
     */
    private static void envChanged() {
        widgetManager = null;
    }

    @Override
    public String fileName() {
        return WIDGET_FILE_NAME;
    }

    @Override
    public Iterator getWidgetConfigNameIterator() {
        // This and every config operation below delegate to WidgetInfoConfig, so this class keeps
        // no config state of its own.
        return WidgetInfoConfig.getInstance().getWidgetConfigNameIterator();
    }

    @Override
    public IconManager getIconManager() {
        return WidgetInfoConfig.getInstance().getIconManager();
    }

    @Override
    public WidgetConfig getWidgetConfig(String name) {
        return WidgetInfoConfig.getInstance().getWidgetConfig(name);
    }

    @Override
    public void putWidgetConfig(String name, WidgetConfig config) {
        WidgetInfoConfig.getInstance().putWidgetConfig(name, config);
    }

    @Override
    public boolean renameWidgetConfig(String from, String to) {
        return WidgetInfoConfig.getInstance().renameWidgetConfig(from, to);
    }

    @Override
    public void removeWidgetConfig(String name) {
        WidgetInfoConfig.getInstance().removeWidgetConfig(name);
    }

    @Override
    public void clearAllWidgetConfig() {
        WidgetInfoConfig.getInstance().clearAllWidgetConfig();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The attribute pass of the element runs before its children, so existing configs are
        // cleared first and a read replaces the stored set rather than merging into it.
        if (reader.isAttr()) {
            clearAllWidgetConfig();
        }

        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (tagName.equals("XMLVersion")) {
            // xml version兼容标签
            String value = reader.getElementValue();
            if (value != null) {
                reader.setXmlVersionByString(value);
            }
        } else if ("WidgetConfigMap".equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tableName = reader.getTagName();
                        // An entry without a name attribute is skipped, and so is one for which
                        // readXMLWidgetConfig returns null.
                        if (tableName.equals("WidgetConfig")) {
                            String name = null;
                            WidgetConfig config = null;
                            String tmpString = reader.getAttrAsString("name", null);
                            if (tmpString != null) {
                                name = tmpString;
                            }
                            if (name == null) {
                                return;
                            }
                            config = WidgetXmlUtils.readXMLWidgetConfig(reader);
                            if (config != null) {
                                putWidgetConfig(name, config);
                            }
                        }
                    }
                }
            });
        } else if ("IM".equals(tagName)) {
            // The icon manager is filled in place by the reader and then installed on
            // WidgetInfoConfig, replacing the previous one.
            IconManager im = IconManager.getIconManager();
            reader.readXMLObject(im);
            WidgetInfoConfig.getInstance().setIconManager(im);
        }

    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        Iterator<String> nameIt = getWidgetConfigNameIterator();
        // The WidgetConfigMap wrapper is written only when at least one config exists, while the
        // icon manager is always written.
        if (nameIt.hasNext()) {
            writer.startTAG("WidgetConfigMap");
            while (nameIt.hasNext()) {
                String name = nameIt.next();
                WidgetConfig config = getWidgetConfig(name);
                writer.startTAG("WidgetConfig").attr("name", name).classAttr(config.getClass());
                config.writeXML(writer);
                writer.end();
            }
            writer.end();
        }
        getIconManager().writeXML(writer);
        writer.end();
    }

    /**
     * 重新初始化
     */
    public static void reinit() {
        // Clears the cached instance and then rebuilds it at once, so the next getProviderInstance
        // call finds it already created.
        envChanged();
        getProviderInstance();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (WidgetManager) super.clone();
    }
}
