package com.fr.stable.bridge;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.bridge.container.ResourceType;
import com.fr.stable.bridge.event.StableCustomerRegister;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry through which parts of the program find each other without depending on each
 * other: classes registered under a mark name (made on request), and the JavaScript and style
 * files of the web pages, grouped by name.
 */
public class StableFactory {

    private static final Map<String, Class<?>> MARKED_CLASSES = new ConcurrentHashMap<String, Class<?>>();
    private static final Map<String, List<ResourceRegister>> JS = new ConcurrentHashMap<String, List<ResourceRegister>>();
    private static final Map<String, List<ResourceRegister>> STYLES = new ConcurrentHashMap<String, List<ResourceRegister>>();

    private StableFactory() {
    }

    /**
     * Registers a class under a mark name.
     */
    public static void registerMarkedClass(String mark, Class<?> cls) {
        MARKED_CLASSES.put(mark, cls);
    }

    /**
     * Makes an object of the class registered under the mark, with its no-argument constructor.
     *
     * @return the object, or null when no class is registered or it can't be made
     */
    public static <T> T getMarkedInstanceObjectFromClass(String mark, Class<T> type) {
        return getMarkedInstanceObjectFromClass(mark, new Object[0], type);
    }

    /**
     * Makes an object of the class registered under the mark, with the constructor that takes
     * the arguments.
     *
     * @return the object, or null when no class is registered, none of its constructors fits
     * or it fails
     */
    public static <T> T getMarkedInstanceObjectFromClass(String mark, Object[] args, Class<T> type) {
        return getMarkedInstanceObjectFromClass(mark, args, null, type);
    }

    /**
     * Makes an object of the class registered under the mark, with the constructor that takes
     * the arguments, where the parameter types of some arguments are named.
     *
     * @param parameterTypes the declared parameter type by argument index ("0", "1" ...), for
     *                       arguments whose own class is a subclass of the parameter's type
     * @return the object, or null when no class is registered, none of its constructors fits
     * or it fails
     */
    public static <T> T getMarkedInstanceObjectFromClass(String mark, Object[] args, Map<?, ?> parameterTypes, Class<T> type) {
        Class<?> cls = MARKED_CLASSES.get(mark);
        if (cls == null) {
            FineLoggerFactory.getLogger().error("No class is registered under the mark " + mark);
            return null;
        }
        Object[] arguments = args == null ? new Object[0] : args;
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            if (fits(constructor.getParameterTypes(), arguments, parameterTypes)) {
                try {
                    constructor.setAccessible(true);
                    return type.cast(constructor.newInstance(arguments));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    return null;
                }
            }
        }
        FineLoggerFactory.getLogger().error("No constructor of " + cls.getName() + " fits the arguments");
        return null;
    }

    /**
     * Registers JavaScript files under the register's name and tells the customers.
     *
     * @param owner the class registering them
     */
    public static void registerJavaScriptFiles(Class<?> owner, ResourceRegister register) {
        add(JS, register);
        StableCustomerRegister.getInstance().fire(ResourceType.JavaScriptFile);
    }

    /**
     * @return the JavaScript files registered under the name, in order
     */
    public static String[] getJavaScriptFiles(String name) {
        return files(JS.get(name));
    }

    /**
     * @return the style files registered under the name, in order
     */
    public static String[] getStyleFiles(String name) {
        return files(STYLES.get(name));
    }

    /**
     * @return the JavaScript files registered under the name with the transmitter of the first
     * register that has one
     */
    public static Aggregate getJavaScriptAggregate(String name) {
        final List<ResourceRegister> registers = JS.get(name);
        final String[] files = files(registers);
        Transmitter found = null;
        if (registers != null) {
            for (ResourceRegister register : registers) {
                if (register.transmitter() != null) {
                    found = register.transmitter();
                    break;
                }
            }
        }
        final Transmitter transmitter = found;
        return new Aggregate() {
            @Override
            public String[] getFiles() {
                return files;
            }

            @Override
            public Transmitter getTransmitter() {
                return transmitter;
            }
        };
    }

    private static synchronized void add(Map<String, List<ResourceRegister>> map, ResourceRegister register) {
        List<ResourceRegister> list = map.get(register.getName());
        if (list == null) {
            list = new CopyOnWriteArrayList<ResourceRegister>();
            map.put(register.getName(), list);
        }
        list.add(register);
    }

    private static String[] files(List<ResourceRegister> registers) {
        List<String> files = new ArrayList<String>();
        if (registers != null) {
            for (ResourceRegister register : registers) {
                String[] paths = register.filePaths();
                if (paths != null) {
                    for (String path : paths) {
                        files.add(path);
                    }
                }
            }
        }
        return files.toArray(new String[files.size()]);
    }

    private static boolean fits(Class<?>[] types, Object[] args, Map<?, ?> parameterTypes) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object named = parameterTypes == null ? null : parameterTypes.get(String.valueOf(i));
            if (named instanceof Class && !types[i].isAssignableFrom((Class<?>) named)) {
                return false;
            }
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
