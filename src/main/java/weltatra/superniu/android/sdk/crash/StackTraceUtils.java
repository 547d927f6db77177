/*
 * Builds one stack-trace string for a throwable and its chain of causes. getStackTraceLines
 * renders each throwable's frame lines through printStackTrace, and removeCommonFrames drops the
 * frames an inner throwable shares with the one enclosing it. The root cause is printed first, and
 * each enclosing throwable follows with a Caused by prefix. Lines are joined with the platform
 * line separator.
 */
package weltatra.superniu.android.sdk.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class StackTraceUtils {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static String getFullStackTrace(Throwable throwable) {
        List throwables = new ArrayList();
        // The contains check ends the walk when a cause repeats, so a cyclic cause chain still
        // terminates.
        while (throwable != null && !throwables.contains(throwable)) {
            throwables.add(throwable);
            throwable = throwable.getCause();
        }
        int size = throwables.size();
        List lines = new ArrayList();
        size--;
        List stackTraceLines = getStackTraceLines((Throwable) throwables.get(size));
        // Walks from the innermost cause out to the throwable that was passed in; each iteration
        // computes the enclosing throwable's lines once and hands them on.
        for (int i = size; i >= 0; i--) {
            // At i == 0 there is no enclosing throwable, so the current lines are reused and no
            // trimming happens.
            List nextStackTraceLines = i != 0 ? getStackTraceLines((Throwable) throwables.get(i - 1)) : stackTraceLines;
            if (i != 0) {
                removeCommonFrames(stackTraceLines, nextStackTraceLines);
            }
            if (i != size) {
                StringBuilder sb = new StringBuilder(" Caused by: ");
                sb.append(throwables.get(i).toString());
                lines.add(sb.toString());
            } else {
                lines.add(throwables.get(i).toString());
            }
            lines.addAll(stackTraceLines);
            stackTraceLines = nextStackTraceLines;
        }
        StringBuilder builder = new StringBuilder();
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            builder.append((String) it.next());
            builder.append(LINE_SEPARATOR);
        }
        return builder.toString();
    }

    private static void removeCommonFrames(List<String> frames, List<String> nextFrames) {
        int index = frames.size() - 1;
        // Both lists are compared position by position from their tails, and each match is
        // removed. Example: [a,b,c] against [x,b,c] removes c, then b, then keeps a, leaving [a].
        // Removing at the tail index leaves the earlier indices unchanged.
        for (int nextIndex = nextFrames.size() - 1; index >= 0 && nextIndex >= 0; nextIndex--) {
            if (frames.get(index).equals(nextFrames.get(nextIndex))) {
                frames.remove(index);
            }
            index--;
        }
    }

    private static List<String> getStackTraceLines(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter, true));
        // StringTokenizer treats each separator character as a delimiter and skips empty tokens,
        // so CRLF output still yields one token per line.
        StringTokenizer stringTokenizer = new StringTokenizer(stringWriter.toString(), LINE_SEPARATOR);
        ArrayList lines = new ArrayList();
        boolean inFrames = false;
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            int indexOf = nextToken.indexOf("at");
            // A line counts as a frame when only whitespace comes before its first "at".
            // Collection stops at the first non-frame line after frames have begun, so the header
            // line and any nested cause section are left out.
            if (indexOf != -1 && nextToken.substring(0, indexOf).trim().isEmpty()) {
                lines.add(nextToken);
                inFrames = true;
            } else if (inFrames) {
                break;
            }
        }
        return lines;
    }
}
