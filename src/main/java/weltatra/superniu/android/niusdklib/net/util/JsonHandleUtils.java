/*
 * Re-indents a compact JSON string with tabs: each opening bracket, opening brace and comma ends a
 * line, each closing bracket or brace starts a new line one level shallower, and every new line
 * begins with one tab per open level.
 */
package weltatra.superniu.android.niusdklib.net.util;

public class JsonHandleUtils {

    /**
     * Returns level tab characters; a level of zero or less gives an empty string.
     */
    private static String getLevelStr(int level){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i=0;i<level;i++){
            stringBuffer.append("\t");
        }
        return stringBuffer.toString();
    }

    public static String jsonHandle(String json){
        StringBuffer jsonString = new StringBuffer();
        int indent=0;
        for(int i=0;i<json.length();i++){
            char c = json.charAt(i);
            // The indent > 0 check comes first, so charAt(length - 1) never runs on the empty
            // buffer at the start.
            if (indent>0 && '\n' == jsonString.charAt(jsonString.length()-1)){
                jsonString.append(getLevelStr(indent));
            }
            // For {"a":[1]} the output lines are {, then one tab and "a":[, then two tabs and 1,
            // then one tab and ], then }.
            switch (c){
                case '[':
                case '{': jsonString.append(c+"\n");
                    indent++;
                    break;
                case ']':
                case '}': jsonString.append("\n");
                    indent--;
                    jsonString.append(getLevelStr(indent));
                    jsonString.append(c);
                    break;
                case ',': jsonString.append(c+"\n");
                    break;
                default: jsonString.append(c);
            }
        }
        return jsonString.toString();
    }
}
