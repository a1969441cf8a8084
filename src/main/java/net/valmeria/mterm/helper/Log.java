package net.valmeria.mterm.helper;

/**
 * Logging of the app, written to android.util.Log. The tag may be a String (used as it is), a
 * Class or any object (its simple class name). A null message is logged as "null", since
 * android.util.Log refuses it.
 */
public final class Log {

    private Log() {
    }

    public static void v(Object tag, String msg) {
        android.util.Log.v(tagOf(tag), String.valueOf(msg));
    }

    public static void v(Object tag, String msg, Throwable t) {
        android.util.Log.v(tagOf(tag), String.valueOf(msg), t);
    }

    public static void d(Object tag, String msg) {
        android.util.Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg, Throwable t) {
        android.util.Log.d(tagOf(tag), String.valueOf(msg), t);
    }

    public static void i(Object tag, String msg) {
        android.util.Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg, Throwable t) {
        android.util.Log.i(tagOf(tag), String.valueOf(msg), t);
    }

    public static void w(Object tag, String msg) {
        android.util.Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String msg, Throwable t) {
        android.util.Log.w(tagOf(tag), String.valueOf(msg), t);
    }

    public static void e(Object tag, String msg) {
        android.util.Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg, Throwable t) {
        android.util.Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    /**
     * An anonymous class has no simple name, so its full name (for example "...StartFragment$3")
     * is used instead.
     */
    private static String tagOf(Object tag) {
        if (tag == null || tag instanceof String) {
            return String.valueOf(tag);
        }
        Class<?> type = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }
}
