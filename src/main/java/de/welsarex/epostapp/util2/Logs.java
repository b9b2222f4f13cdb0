package de.welsarex.epostapp.util2;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Small logging facade over android.util.Log. The tag of a logger is the simple name of the class
 * it was created for. Each line is also appended to the app's log file, which the settings' debug
 * menu shows and saves.
 */
public class Logs {

    private static final int MAX_TAG_LENGTH = 23;

    /** The app's log file, which SettingsFragmentBase.showLog and saveLog read. */
    public static final File LOG_FILE = new File("/data/data/de.welsarex.epostapp/files/log/de.welsarex.epostapp.log");

    public static Log2 getLog(Class<?> clazz) {
        return new Log2(clazz.getSimpleName());
    }

    /**
     * Class and method that called getTag(), e.g. "LoginService2.onStart".
     */
    public static String getTag() {
        return describe(caller(1));
    }

    /**
     * Class and method one level further up, i.e. the caller of the method that called getPrefix().
     */
    public static String getPrefix() {
        return describe(caller(2));
    }

    private static StackTraceElement caller(int depth) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] = caller(), [1] = getTag()/getPrefix(), [2] = their caller
        int index = 1 + depth;
        return index < trace.length ? trace[index] : null;
    }

    private static String describe(StackTraceElement element) {
        if (element == null) {
            return "";
        }
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
    }

    public static class Logger {
        private final String tag;

        Logger(String name) {
            tag = name.length() > MAX_TAG_LENGTH ? name.substring(0, MAX_TAG_LENGTH) : name;
        }

        public void debug(String message) {
            Log.d(tag, message);
            write("D", message, null);
        }

        public void debug(String message, Throwable throwable) {
            Log.d(tag, message, throwable);
            write("D", message, throwable);
        }

        public void info(String message) {
            Log.i(tag, message);
            write("I", message, null);
        }

        public void error(String message) {
            Log.e(tag, message);
            write("E", message, null);
        }

        public void error(String message, Throwable throwable) {
            Log.e(tag, message, throwable);
            write("E", message, throwable);
        }

        /**
         * Same as error(String, Throwable); kept for callers that use this name.
         */
        public void error2(String message, Throwable throwable) {
            error(message, throwable);
        }

        /** Appends "level/tag: message" (and the stack trace) to the log file; a line that can't be written is passed over. */
        private void write(String level, String message, Throwable throwable) {
            String line = level + "/" + tag + ": " + message + "\n"
                    + (throwable == null ? "" : Log.getStackTraceString(throwable) + "\n");
            synchronized (LOG_FILE) {
                LOG_FILE.getParentFile().mkdirs();
                try (Writer out = new FileWriter(LOG_FILE, true)) {
                    out.write(line);
                } catch (IOException e) {
                    // like logcat, logging goes on without this line
                }
            }
        }
    }

    public static class Log2 extends Logger {
        Log2(String name) {
            super(name);
        }
    }
}
