/*
 * Part of the stand-in server (see StandInServer): the app-admin commands of the program's start:
 * 9007 splash promotion, 200101 home pop-ups, 200104 per-lottery menu icons, 1 update check; the
 * images they name, served under /img/, and the releases' packages the update downloads (/android/).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class AppAdminCommands {

    static final String APPADMIN = "/appadmin/public/safeMobileHandler.do";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private AppAdminCommands() {
    }

    static void register(final StandInServer s) {
        s.on("/img/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                return Data.bytes("img/" + r.path.substring(r.path.lastIndexOf('/') + 1));
            }
        });
        s.on("/android/", null, new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                byte[] apk = apk(r.path.substring(r.path.lastIndexOf('/') + 1));
                return apk != null ? apk : StandInServer.reply(-404, "no package " + r.path, null);
            }
        });
        s.on(APPADMIN, "9007", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONArray current = current(r, "startup");
                // -1: no promotion now, the app clears the one it keeps
                return current.isEmpty() ? StandInServer.reply(-1, "暂无启动页", null) : StandInServer.ok(current.get(0));
            }
        });
        s.on(APPADMIN, "200101", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONObject data = new JSONObject(true);
                // btype 2: the first start after install, when newcomers' pop-ups show
                data.put("newerPop", r.param.getIntValue("btype") == 2 ? current(r, "newerPop").toJSONString() : "[]");
                data.put("indexPop", current(r, "indexPop").toJSONString());
                // the release the update check offers; the app compares its version code itself
                JSONArray release = release();
                data.put("versionPop", release == null ? "" : release.toJSONString());
                return StandInServer.ok(data);
            }
        });
        s.on(APPADMIN, "200104", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONArray out = new JSONArray();
                for (Object o : ((JSONObject) Data.json("appadmin.json")).getJSONArray("lottOp")) {
                    JSONObject op = (JSONObject) o;
                    JSONObject item = new JSONObject(true);
                    item.put("lotteryId", op.getIntValue("lotteryId"));
                    item.put("actionDesc", op.getString("actionDesc"));
                    item.put("url", r.server.origin() + "/" + op.getString("page"));
                    item.put("shortTitle", op.getString("shortTitle"));
                    item.put("imageUrl", r.server.origin() + "/img/" + op.getString("image"));
                    item.put("oldImageUrl", "");
                    out.add(item);
                }
                return StandInServer.ok(out);
            }
        });
        s.on(APPADMIN, "1", new StandInServer.Command() {
            @Override
            public Object answer(StandInServer.Request r) throws Exception {
                JSONArray release = release();
                return release == null ? StandInServer.reply(0, "已是最新版本", "{}") : StandInServer.reply(0, "", release);
            }
        });
    }

    /** The newest release as the update check and the version pop-up give it, or null when there is none. */
    private static JSONArray release() throws Exception {
        JSONArray versions = ((JSONObject) Data.json("appadmin.json")).getJSONArray("versions");
        if (versions.isEmpty()) {
            return null;
        }
        JSONObject latest = versions.getJSONObject(versions.size() - 1);
        JSONArray data = new JSONArray();
        JSONObject v = new JSONObject(true);
        v.put("verCode", latest.getIntValue("verCode"));
        v.put("verName", latest.getString("verName"));
        v.put("bupdate", latest.getIntValue("bupdate"));
        v.put("apkname", latest.getString("apkname"));
        v.put("Message", latest.getJSONArray("Message").toJSONString());
        data.add(v);
        return data;
    }

    /**
     * A release's package as the update download fetches it: a small archive naming the version. No
     * signed package of the app can be had here, so the app's signature check turns it down.
     */
    private static byte[] apk(String name) throws Exception {
        for (Object o : ((JSONObject) Data.json("appadmin.json")).getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (name.equals(v.getString("apkname"))) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
                zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
                zip.write(("stand-in release " + v.getString("verName") + " (" + v.getIntValue("verCode") + ")")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.close();
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** The promotions of a kind whose days cover today, with their times and image URLs filled in. */
    private static JSONArray current(StandInServer.Request r, String kind) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : ((JSONObject) Data.json("appadmin.json")).getJSONArray(kind)) {
            JSONObject p = (JSONObject) o;
            int from = p.getIntValue("fromDay");
            int to = p.getIntValue("toDay");
            if (from > 0 || to < 0) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("imageUrl", r.server.origin() + "/img/" + p.getString("image"));
            item.put("startTime", Data.date(TIME, from));
            item.put("endTime", Data.date(TIME, to));
            item.put("traceId", p.getString("traceId"));
            if (p.containsKey("imageId")) {
                item.put("imageId", p.getIntValue("imageId"));
                item.put("opentype", p.getIntValue("opentype"));
            }
            item.put("action", p.getJSONObject("action"));
            out.add(item);
        }
        return out;
    }
}
