// Stand-in for the host platform: a filter condition, joined to others with and/or.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    /** Each joined filter with "and" or "or", applied left to right. */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    /** A literal condition such as "1=1": true when both sides are the same text. */
    public static QFilter of(String expression, Object... params) {
        // This stub ignores params and is only true when the two sides of the first "=" are the
        // same text, so any other expression is false. The platform's QFilter.of passes the
        // expression and its parameters on as a query condition.
        String[] sides = expression.split("=", 2);
        return new QFilter(null, "literal", sides.length == 2 && sides[0].trim().equals(sides[1].trim()));
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    /** The field paths this filter and its joined filters read. */
    public void collectProperties(Set<String> properties) {
        if (property != null) {
            properties.add(property);
        }
        for (Object[] nest : nests) {
            ((QFilter) nest[1]).collectProperties(properties);
        }
    }

    /** Tests the filter against the values that the resolver gives for each field path. */
    public boolean test(Function<String, Object> resolver) {
        boolean result = property == null ? (Boolean) value : compare(resolver.apply(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(resolver);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean compare(Object actual) {
        switch (cp) {
            case "=": return looseEquals(actual, value);
            case "!=": case "<>": return actual != null && !looseEquals(actual, value);
            case "in": return in(actual);
            case "not in": return actual != null && !in(actual);
            case "<": return actual != null && value != null && order(actual, value) < 0;
            case "<=": return actual != null && value != null && order(actual, value) <= 0;
            case ">": return actual != null && value != null && order(actual, value) > 0;
            case ">=": return actual != null && value != null && order(actual, value) >= 0;
            // Operators the platform's QFilter accepts, such as like or is null, throw here.
            default: throw new UnsupportedOperationException("Compare type " + cp);
        }
    }

    private boolean in(Object actual) {
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                if (looseEquals(actual, item)) {
                    return true;
                }
            }
            return false;
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                if (looseEquals(actual, Array.get(value, i))) {
                    return true;
                }
            }
            return false;
        }
        return looseEquals(actual, value);
    }

    /** Compares as a database would: "12" equals 12L, "1" equals true, a record equals its id. */
    public static boolean looseEquals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        a = a instanceof DynamicObject ? ((DynamicObject) a).get("id") : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).get("id") : b;
        if (a instanceof Boolean || b instanceof Boolean) {
            return DynamicObject.toBoolean(a) == DynamicObject.toBoolean(b);
        }
        BigDecimal x = number(a), y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y) == 0;
        }
        return DynamicObject.toText(a).equals(DynamicObject.toText(b));
    }

    /** Orders two values: dates by time, numbers by value, others by text; a missing value comes first. */
    public static int order(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        } else if (a instanceof Date && b instanceof Date) {
            return Integer.signum(((Date) a).compareTo((Date) b));
        }
        BigDecimal x = number(a), y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return Integer.signum(DynamicObject.toText(a).compareTo(DynamicObject.toText(b)));
    }

    private static BigDecimal number(Object value) {
        if (value instanceof Number) {
            return DynamicObject.toBigDecimal(value);
        }
        try {
            return value instanceof String ? new BigDecimal(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
