package com.ss.union.game.sdk.common.util.logger;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Console printer: writes through android.util.Log under LogUtils.COMMON_TAG unless a tag is
 * given, then hands what it printed to the listener when the listener says isLoggable. The
 * message formatting here is shared with DiskLogPrinter.
 */
public class LogPrinter implements LogConstant {
    private static volatile LogPrinterListener listener;

    public static void setListener(LogPrinterListener printerListener) {
        listener = printerListener;
    }

    public static void print(String msg) {
        print(Log.DEBUG, null, msg, null);
    }

    public static void print(String format, Object... args) {
        print(Log.DEBUG, null, format(format, args), null);
    }

    public static void print(Object object) {
        print(Log.DEBUG, null, toString(object), null);
    }

    public static void printThrowable(Throwable throwable, String msg, Object... args) {
        print(Log.ERROR, null, format(msg, args), throwable);
    }

    public static void json(String json) {
        print(Log.DEBUG, null, formatJson(json), null);
    }

    public static void xml(String xml) {
        print(Log.DEBUG, null, formatXml(xml), null);
    }

    public static void print(int level, String tag, String msg, Throwable throwable) {
        String realTag = tag(tag);
        String text = message(msg, throwable);
        Log.println(level, realTag, text);
        LogPrinterListener printerListener = listener;
        if (printerListener != null && printerListener.isLoggable(level, realTag)) {
            printerListener.print(level, realTag, text);
        }
    }

    static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? LogUtils.COMMON_TAG : tag;
    }

    /**
     * The message, followed by the throwable's stack trace on the next line when there is one.
     */
    static String message(String msg, Throwable throwable) {
        String text = msg == null ? "" : msg;
        if (throwable != null) {
            text = text + "\n" + Log.getStackTraceString(throwable);
        }
        return text;
    }

    /**
     * A format that does not match its arguments is printed as it is.
     */
    static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format + " " + Arrays.deepToString(args);
        }
    }

    static String toString(Object object) {
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return String.valueOf(object);
    }

    /**
     * Indents an object or array JSON_INDENT spaces a level; anything else is returned as it is.
     */
    static String formatJson(String json) {
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (Exception ignore) {
        }
        return json;
    }

    /**
     * Indents each element JSON_INDENT spaces a level; text that does not parse is returned as it
     * is.
     */
    static String formatXml(String xml) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(JSON_INDENT));
            StringWriter writer = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            return xml;
        }
    }
}
