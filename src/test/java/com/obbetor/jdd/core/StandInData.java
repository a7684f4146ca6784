package com.obbetor.jdd.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Gives the stand-in server other read-only data, as its operators would publish it: a copy of stubs/data
 * with appadmin.json changed (the property jdd.data points the server at it). clear() goes back.
 */
final class StandInData {

    private StandInData() {
    }

    /** appadmin.json as it is, for the test to change and then publish. */
    static JSONObject appAdmin() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/appadmin.json")),
                StandardCharsets.UTF_8));
    }

    static void publish(JSONObject appAdmin) throws IOException {
        Path data = Files.createTempDirectory("jdd-data");
        Files.write(data.resolve("appadmin.json"), appAdmin.toJSONString().getBytes(StandardCharsets.UTF_8));
        try (DirectoryStream<Path> all = Files.newDirectoryStream(Paths.get("stubs/data").toAbsolutePath())) {
            for (Path other : all) {
                if (!other.getFileName().toString().equals("appadmin.json")) {
                    Files.createSymbolicLink(data.resolve(other.getFileName()), other);
                }
            }
        }
        System.setProperty("jdd.data", data.toString());
    }

    static void clear() {
        System.clearProperty("jdd.data");
    }
}
