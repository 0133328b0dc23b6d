package com.fr.stable.query.restriction;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Makes restrictions of query conditions.
 */
public class RestrictionFactory {

    private RestrictionFactory() {
    }

    /**
     * @return a restriction met when the object's property equals the value
     */
    public static Restriction eq(final String property, final Object value) {
        return new Restriction() {
            public boolean accept(Object bean) {
                return Objects.equals(property(bean, property), value);
            }
        };
    }

    /**
     * @return a restriction met when the object's property does not equal the value
     */
    public static Restriction neq(final String property, final Object value) {
        return new Restriction() {
            public boolean accept(Object bean) {
                return !Objects.equals(property(bean, property), value);
            }
        };
    }

    /**
     * @return a restriction met when all the restrictions are met
     */
    public static Restriction and(final Restriction... restrictions) {
        return new Restriction() {
            public boolean accept(Object bean) {
                for (Restriction restriction : restrictions) {
                    if (!restriction.accept(bean)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Reads a property through its getter (getName or isName).
     *
     * @throws IllegalArgumentException if the object has no such getter
     */
    private static Object property(Object bean, String property) {
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method getter = bean.getClass().getMethod(prefix + suffix);
                return getter.invoke(bean);
            } catch (NoSuchMethodException e) {
                // try the next prefix
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("No property " + property + " in " + bean.getClass().getName());
    }
}
