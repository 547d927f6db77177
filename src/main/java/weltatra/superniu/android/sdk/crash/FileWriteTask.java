/*
 * Appends a string to a file as a Callable, so the write can be submitted to an executor. The
 * Boolean result reports whether the write and flush finished without an IOException.
 */
package weltatra.superniu.android.sdk.crash;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

final class FileWriteTask implements Callable<Boolean> {
    final String filePath;
    final String content;

    FileWriteTask(String filePath, String content) {
        this.filePath = filePath;
        this.content = content;
    }

    public final Boolean writeToFile() {
        BufferedWriter bufferedWriter = null;
        try {
            // The true argument opens FileWriter in append mode, so several tasks on one path add
            // to its content rather than overwrite it.
            bufferedWriter = new BufferedWriter(new FileWriter(this.filePath, true));
            bufferedWriter.write(this.content);
            bufferedWriter.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final Boolean call() {
        return writeToFile();
    }
}
