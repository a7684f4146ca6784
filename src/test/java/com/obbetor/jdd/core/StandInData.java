package com.obbetor.jdd.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Gives the stand-in server other read-only data, as its operators would publish it: a copy of stubs/data
 * with one file changed (the property jdd.data points the server at it). clear() goes back.
 */
final class StandInData {

    private static final Path DATA = Paths.get("stubs/data").toAbsolutePath();
    private static Path copy;

    private StandInData() {
    }

    /** A data file (such as "appadmin.json" or "core/core.json") as it is, for the test to change and publish. */
    static JSONObject read(String file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
    }

    static void publish(String file, JSONObject content) throws IOException {
        clear();
        copy = Files.createTempDirectory("jdd-data");
        link(DATA, copy, Paths.get(file));
        Files.write(copy.resolve(file), content.toJSONString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("jdd.data", copy.toString());
    }

    /** Links what is in from into to, except the changed file, whose folders are made instead. */
    private static void link(Path from, Path to, Path changed) throws IOException {
        try (DirectoryStream<Path> all = Files.newDirectoryStream(from)) {
            for (Path entry : all) {
                Path name = entry.getFileName();
                if (!name.equals(changed.getName(0))) {
                    Files.createSymbolicLink(to.resolve(name.toString()), entry);
                } else if (changed.getNameCount() > 1) {
                    Files.createDirectory(to.resolve(name.toString()));
                    link(entry, to.resolve(name.toString()), changed.subpath(1, changed.getNameCount()));
                }
            }
        }
    }

    static void clear() throws IOException {
        System.clearProperty("jdd.data");
        if (copy != null) {
            delete(copy);
            copy = null;
        }
    }

    /** Deletes the copy: its links (not what they point at), the changed file, the folders. */
    private static void delete(Path p) throws IOException {
        if (Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
            try (DirectoryStream<Path> all = Files.newDirectoryStream(p)) {
                for (Path entry : all) {
                    delete(entry);
                }
            }
        }
        Files.delete(p);
    }
}
