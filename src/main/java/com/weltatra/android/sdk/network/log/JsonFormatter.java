/*
 * Pretty-prints JSON text character by character for logs: each opening bracket or comma ends a
 * line, each closing bracket starts a new line one level out, and tabs indent the line after a
 * break.
 */
package com.weltatra.android.sdk.network.log;

public class JsonFormatter {

    public static String indent(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("\t");
        }
        return result.toString();
    }

    public static String formatJson(String jsonStr) {
        StringBuffer jsonForMatStr = new StringBuffer();
        int level = 0;
        for (int index = 0; index < jsonStr.length(); index++) {
            char c = jsonStr.charAt(index);
            // Indentation is added at the first character after a newline; level > 0 also means a
            // bracket was appended, so charAt never reads an empty buffer.
            if (level > 0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)) {
                jsonForMatStr.append(indent(level));
            }
            if (c == '{' || c == '[') {
                level++;
                jsonForMatStr.append(c + "\n");
            } else if (c == ',') {
                jsonForMatStr.append(c + "\n");
            } else if (c == '}' || c == ']') {
                jsonForMatStr.append("\n");
                level--;
                jsonForMatStr.append(indent(level));
                jsonForMatStr.append(c);
            } else {
                jsonForMatStr.append(c);
            }
        }
        // Example: {"a":1} becomes "{", a tab-indented "a":1 line, and "}" on its own line; an
        // extra closing bracket drives level below zero, which indent treats as no indent.
        return jsonForMatStr.toString();
    }
}
