/*
 * Stand-in: part of the plain stand-in game server (stubs/server), not the real server.
 * A tiny JSON reader and writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Parses one JSON value; blank text gives null. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() < p.s.length()) {
            throw new IllegalArgumentException("Trailing text at " + p.i);
        }
        return v;
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Consumes c (after blanks) if it comes next. */
    private boolean next(char c) {
        if (skip() < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!next(c)) {
            throw new IllegalArgumentException("Expected '" + c + "' at " + i);
        }
    }

    private Object value() {
        if (next('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (!next('}')) {
                do {
                    skip();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (next(','));
                expect('}');
            }
            return m;
        }
        if (next('[')) {
            List<Object> l = new ArrayList<>();
            if (!next(']')) {
                do {
                    l.add(value());
                } while (next(','));
                expect(']');
            }
            return l;
        }
        if (s.startsWith("\"", i)) {
            return string();
        }
        for (Object literal : new Object[] {true, false, null}) {
            if (s.startsWith(String.valueOf(literal), i)) {
                i += String.valueOf(literal).length();
                return literal;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String num = s.substring(start, i);
        if (num.isEmpty()) {
            throw new IllegalArgumentException("Unexpected text at " + start);
        }
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"';) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(i++);
            if (e == 'u') {
                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else {
                int k = "nrtbf".indexOf(e);
                b.append(k < 0 ? e : "\n\r\t\b\f".charAt(k));
            }
        }
        return b.toString();
    }

    /** Writes maps, collections, strings, numbers, booleans and null. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                quote(b.append(sep), e.getKey());
                write(b.append(':'), e.getValue());
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) v) {
                write(b.append(sep), o);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            quote(b, v);
        }
    }

    private static void quote(StringBuilder b, Object o) {
        String s = o.toString();
        b.append('"');
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }

    /** Builds an object from key, value pairs, keeping their order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }
}
