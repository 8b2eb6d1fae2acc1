/*
 * Stand-in: part of the plain stand-in game server (stubs/server), not the real server.
 * Reads a multipart/form-data body: text parts become body fields, file parts go to the files map
 * (their content type to the body field "<name>.type").
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

    private Multipart() {
    }

    static Map<String, Object> parse(String contentType, byte[] raw, Map<String, byte[]> files) {
        Map<String, Object> body = new LinkedHashMap<>();
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) {
            return body;
        }
        // ISO-8859-1 maps every byte to one char, so file bytes survive the round trip
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher n = NAME.matcher(head);
            if (!n.find()) {
                continue;
            }
            String name = n.group(1);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, bytes);
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                body.put(name + ".type", t.find() ? t.group(1).trim() : null);
            } else {
                body.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return body;
    }
}
