/*
 * Expands a URI template against a map of variables into one string. expandToString walks the
 * template and copies the literal text between brace pairs unchanged. It passes each expression
 * body to expandExpression, which reads the operator, splits the variable list and has expandValue
 * render each defined variable. Every key and value goes through encode, which percent-encodes by
 * the bytes of the given charset. The object holds only the template, so it can be expanded many
 * times with different variables.
 */
package de.welsarex.epostapp.net.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * URI template (RFC 6570, levels 1 to 4): expressions "{var}", "{+var}", "{#var}", "{.var}",
 * "{/var}", "{;var}", "{?var}", "{&var}" with comma separated variable lists, prefix ("{var:3}")
 * and explode ("{var*}") modifiers. Values may be single values, collections, arrays or maps;
 * variables without a value are left out.
 */
public class UriTemplate {

    /**
     * Kept as is by encode besides ASCII letters and digits; RESERVED is also kept when the
     * operator is '+' or '#'.
     */
    private static final String UNRESERVED = "-._~";
    private static final String RESERVED = ":/?#[]@!$&'()*+,;=";

    private final String template;

    public UriTemplate(String template) {
        this.template = template;
    }

    /**
     * With no variables every expression renders as nothing, so "a{x}b" gives "ab".
     */
    public String expandToString(String encoding) throws UnsupportedEncodingException {
        return expandToString(Collections.<String, Object>emptyMap(), encoding);
    }

    public String expandToString(Map<String, Object> variables, String encoding) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        int pos = 0;
        // Each pass copies text up to the next '{' and replaces everything through the next '}',
        // then resumes after that '}'; a '}' with no '{' before it stays literal.
        while (pos < template.length()) {
            int open = template.indexOf('{', pos);
            if (open < 0) {
                result.append(template.substring(pos));
                break;
            }
            int close = template.indexOf('}', open);
            if (close < 0) {
                // an unclosed expression is kept as literal text
                result.append(template.substring(pos));
                break;
            }
            result.append(template, pos, open);
            result.append(expandExpression(template.substring(open + 1, close), variables, encoding));
            pos = close + 1;
        }
        return result.toString();
    }

    private String expandExpression(String expression, Map<String, Object> variables, String encoding)
            throws UnsupportedEncodingException {
        // The check guards "{}" against charAt on an empty string; a first character not listed in
        // the switch belongs to the first variable name, which is why default resets op to 0.
        char op = expression.isEmpty() ? 0 : expression.charAt(0);
        String first = "";
        String separator = ",";
        boolean named = false;
        String ifEmpty = "";
        boolean allowReserved = false;
        // Each operator sets the text before the first part, the separator between parts, whether
        // parts are written as name=value, and what follows a name with an empty value; "{?x,y}"
        // with x="1024" and y="768" gives "?x=1024&y=768".
        switch (op) {
            case '+': allowReserved = true; break;
            case '#': first = "#"; allowReserved = true; break;
            case '.': first = "."; separator = "."; break;
            case '/': first = "/"; separator = "/"; break;
            case ';': first = ";"; separator = ";"; named = true; break;
            case '?': first = "?"; separator = "&"; named = true; ifEmpty = "="; break;
            case '&': first = "&"; separator = "&"; named = true; ifEmpty = "="; break;
            default: op = 0;
        }
        String varList = op == 0 ? expression : expression.substring(1);

        List<String> parts = new ArrayList<>();
        for (String varSpec : varList.split(",")) {
            boolean explode = varSpec.endsWith("*");
            String name = explode ? varSpec.substring(0, varSpec.length() - 1) : varSpec;
            int prefix = -1;
            int colon = name.indexOf(':');
            if (colon >= 0) {
                // The text after ':' must be an integer, otherwise parseInt throws
                // NumberFormatException; "{var:3}" with var="value" gives "val".
                prefix = Integer.parseInt(name.substring(colon + 1));
                name = name.substring(0, colon);
            }
            Object value = variables != null ? variables.get(name) : null;
            // Undefined variables leave no separator behind; if none remain, the whole expression
            // expands to "", including its leading character.
            if (value == null) {
                continue;
            }
            String part = expandValue(name, value, explode, prefix, named, ifEmpty, separator, allowReserved, encoding);
            if (part != null) {
                parts.add(part);
            }
        }
        if (parts.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(first);
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    private String expandValue(String name, Object value, boolean explode, int prefix, boolean named,
                               String ifEmpty, String separator, boolean allowReserved, String encoding)
            throws UnsupportedEncodingException {
        // "{?keys}" with {a=1} gives "?keys=a,1", while the exploded "{?keys*}" gives "?a=1". An
        // empty map counts as undefined.
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.isEmpty()) {
                return null;
            }
            List<String> items = new ArrayList<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = encode(String.valueOf(entry.getKey()), allowReserved, encoding);
                String val = encode(String.valueOf(entry.getValue()), allowReserved, encoding);
                items.add(explode ? key + "=" + val : key + "," + val);
            }
            String joined = join(items, explode ? separator : ",");
            return named && !explode ? name + "=" + joined : joined;
        }
        Collection<?> list = null;
        if (value instanceof Collection) {
            list = (Collection<?>) value;
        } else if (value instanceof Object[]) {
            list = Arrays.asList((Object[]) value);
        }
        // "{/list}" with [red, green] gives "/red,green" and "{/list*}" gives "/red/green"; with a
        // named operator, each exploded item becomes name=item.
        if (list != null) {
            if (list.isEmpty()) {
                return null;
            }
            List<String> items = new ArrayList<>();
            for (Object item : list) {
                String val = encode(String.valueOf(item), allowReserved, encoding);
                items.add(named && explode ? name + (val.isEmpty() ? ifEmpty : "=" + val) : val);
            }
            String joined = join(items, explode ? separator : ",");
            return named && !explode ? name + "=" + joined : joined;
        }
        String text = String.valueOf(value);
        // The prefix counts chars of the raw value before encoding; a prefix at least as long as
        // the value keeps it whole.
        if (prefix >= 0 && prefix < text.length()) {
            text = text.substring(0, prefix);
        }
        String val = encode(text, allowReserved, encoding);
        // An empty value gives the bare name plus ifEmpty: "{;x}" with x="" gives ";x" and "{?x}"
        // gives "?x=".
        if (named) {
            return val.isEmpty() ? name + ifEmpty : name + "=" + val;
        }
        return val;
    }

    private static String join(List<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /**
     * Percent-encodes every character outside the unreserved set (and, if allowed, the reserved
     * set); existing percent escapes are kept when reserved characters are allowed.
     */
    private static String encode(String text, boolean allowReserved, String encoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Steps by code point, so a surrogate pair is handled as one unit; because keep needs
        // length 1, such pairs and non-ASCII letters are always encoded.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            int length = Character.charCount(codePoint);
            char c = text.charAt(i);
            boolean keep = length == 1 && (Character.isLetterOrDigit(c) && c < 128 || UNRESERVED.indexOf(c) >= 0
                    || allowReserved && (RESERVED.indexOf(c) >= 0 || c == '%' && isEscape(text, i)));
            if (keep) {
                sb.append(c);
            } else {
                // Each byte becomes %XX in uppercase hex, so in UTF-8 a space gives "%20" and "é"
                // gives "%C3%A9". Masking with 0xF after the shift keeps negative bytes in the
                // range 0 to 15.
                for (byte b : text.substring(i, i + length).getBytes(encoding)) {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
            }
            i += length;
        }
        return sb.toString();
    }

    /**
     * True when two hex digits follow the '%' at i, so encode keeps the escape instead of writing
     * "%25".
     */
    private static boolean isEscape(String text, int i) {
        return i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
                && Character.digit(text.charAt(i + 2), 16) >= 0;
    }
}
