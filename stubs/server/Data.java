/*
 * Part of the stand-in server (see StandInServer): reads what the app only reads from the files under
 * stubs/data, and gives the clock's dates in the formats the app parses.
 */
package server;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Data {

    private Data() {
    }

    /** stubs/data, found from the working folder (the project's root) or the property jdd.data. */
    static Path dir() {
        String d = System.getProperty("jdd.data");
        return d != null ? Paths.get(d) : Paths.get("stubs", "data");
    }

    public static byte[] bytes(String name) throws IOException {
        return Files.readAllBytes(dir().resolve(name));
    }

    /** A JSON data file, parsed (a JSONObject or JSONArray). */
    public static Object json(String name) throws IOException {
        return JSON.parse(new String(bytes(name), "UTF-8"));
    }

    /** Now, shifted by whole days, in a date format such as "yyyy-MM-dd HH:mm:ss". */
    public static String date(String format, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    public static String format(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }
}
