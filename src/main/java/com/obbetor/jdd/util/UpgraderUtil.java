/*
 * Checks a server for a newer app version and then asks, forces, or quietly starts an update,
 * depending on the response's bupdate value. checkUpdate posts the request, and
 * handleUpdateResponse (or handleUpdateJson for a JSON array already in hand) compares the server
 * verCode with the installed versionCode. It then picks a suggest dialog, a forced dialog that
 * loops with an exit dialog, or DownService for a background download. Accepting a dialog goes
 * through startDownload, which must create progressDialog before downloadApk runs. The finished
 * APK is installed only if its signatures match the installed app. apkName, forceUpdate,
 * downloadCancelled and progressDialog are shared across these steps.
 */
package com.obbetor.jdd.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbetor.jdd.DownService;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.CustomAlertDialog;
import com.obbetor.jdd.customview.LoadingDialog;
import com.obbetor.jdd.download.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpgraderUtil {

	private Context context;
	/**
	 * Holds the list from the last parsed response; only its first entry is read.
	 */
	private List<Map<String, Object>> updateList = new ArrayList<Map<String, Object>>();
	/**
	 * Set from the last parsed "apkname" value and reused when starting the background service.
	 */
	private String apkName = "";
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * this object; download callbacks reach the UI through it.
	 */
	private Handler handler = new Handler();

	/**
	 * When true, the "latest version", empty-response and failure toasts are suppressed, and the
	 * forced dialog and background download paths are used.
	 */
	private boolean silentCheck = true;
	/**
	 * Set when the forced dialog is shown, so that a cancelled download re-runs the check.
	 */
	private boolean forceUpdate;
	/**
	 * Set by the progress dialog's cancel listener and reset at the start of each download.
	 */
	private boolean downloadCancelled;
    private LoadingDialog progressDialog;

	public UpgraderUtil(Context context, boolean silentCheck) {
        this.context = context;
        this.silentCheck = silentCheck;
	}

    /**
     * Shared by all instances; filled on the first getVersionCode call.
     */
    private static String cachedPackageName = null;

    /**
     * Returns -1 if the package is not found. Because -1 is never greater than the -1 used for a
     * failed parse, a failed lookup and a failed parse never trigger an update.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            if (cachedPackageName == null) {
                cachedPackageName = context.getPackageName();
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(cachedPackageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Hands the update over to DownService with the current apkName, joined message and new
     * version code, instead of downloading in the foreground.
     */
    private void startDownloadService(final String message, int versionCode) {
        Intent localIntent = new Intent();
        localIntent.setClass(context.getApplicationContext(), DownService.class);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("apkName", apkName);
        bundle.putString("updateMes", message);
        bundle.putInt("newVerCode", versionCode);
        localIntent.putExtras(bundle);

        context.startService(localIntent);
    }

    /**
     * Suggested update: "cancel" just closes the dialog, and "update" downloads apkName.
     */
    private void showUpdateDialog(final String message, final String apkName, final String versionName) {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context).setTitle("版本更新").setStyle(0).setVersionName(versionName).setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startDownload(apkName);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Forced update: the dialog cannot be dismissed with back, and declining or cancelling opens
     * the exit dialog instead.
     */
    private void showForceUpdateDialog(final String message, final String apkName, final String versionName) {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context).setTitle("版本更新").setStyle(0).setVersionName(versionName).setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showExitDialog(message, apkName, versionName);
                    }
                })
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDownload(apkName);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.cancel();
                        showExitDialog(message, apkName, versionName);
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Closes the forced-update loop: its negative button or a cancel goes back to the forced
     * dialog, so the user can only update or quit the process.
     */
    private void showExitDialog(final String message, final String apkName, final String versionName) {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context).setTitle("温馨提示").setStyle(1)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showForceUpdateDialog(message, apkName, versionName);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ((Activity) context).finish();
                        // Kills the process after finishing the activity, so no screen is left
                        // running without the update.
                        System.exit(0);
                    }
                })
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showForceUpdateDialog(message, apkName, versionName);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Re-parses the whole response and converts its "data" field. On a JSON or cast error it
     * returns an empty list, which makes the later get(0) fail inside the caller's try.
     */
    private List<Map<String, Object>> parseUpdateList(String jsonString) {
        List<Map<String, Object>> updateList = new ArrayList<Map<String, Object>>();
        try {
            String dataString = "";
            JSONObject obj = (JSONObject) new JSONTokener(jsonString).nextValue();
            dataString = obj.getString("data");
            updateList = ConvertJsonToList.toMapList(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return updateList;
    }

	/**
	 * Must run before downloadApk, since that method shows progressDialog without creating it.
	 * Cancelling the dialog only sets a flag; the download itself keeps going.
	 */
	private void startDownload(String downloadUrl) {
        progressDialog = new LoadingDialog(context);
        progressDialog.getDialog().setCancelable(true);
        progressDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadCancelled = true;
            }
        });
        // The server's apkname is treated as a relative path under a fixed base.
        String url = "http://mobile.example/android/" + downloadUrl;
        downloadApk(url);
	}

	/**
	 * 升级接口，JSON格式数据
	 */
	public void checkUpdate() {
		// The request body carries only CmdID, taken from the global page index.
		JSONObject jo = new JSONObject();
		try {
			jo.put("CmdID", GlobalState.getInstance().getPageIndex());
		} catch (JSONException e) {
			
		}
        HttpClient.request("https://api.example/appadmin/public/safeMobileHandler.do", "1", jo.toString(), new ResponseCallback() {
            public void handleSuccess(HttpResponse response, String json) {
                super.onSuccess(response, json);
                // An empty body counts as a failure: a toast appears only for a non-silent check.
                if (!TextUtils.isEmpty(json)) {
                    handleUpdateResponse(json);
                } else if (!silentCheck) {
                    Toast.makeText(context, context.getString(R.string.problem_01), 0).show();
                }
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                super.onFail(errorNo, errorMsg);
                if (!silentCheck) {
                    Toast.makeText(context, context.getString(R.string.problem_01), 0).show();
                }
            }

            @Override
            public void onSuccess(HttpResponse response, Object result) {
                // Results arrive as Object and are assumed to be the raw JSON string.
                handleSuccess(response, (String) result);
            }
        });
    }

    /**
     * Returns true only when the archive parses, has signatures, declares this app's package name,
     * and its signature set equals the installed one. Order inside each array is ignored because
     * both sides become HashSets. Any exception yields false.
     */
    public boolean isSignedLikeInstalledApp(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system installer for a file URI and finishes the current activity.
     */
    void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Expects an object with "code" and "data". A non-numeric code throws and is only logged. code
     * 0 with data "{}" means no update. For any other code, a non-silent check shows "data", or
     * "msg" when data is "{}".
     */
    public void handleUpdateResponse(String json) {
        try {
            JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
            // "code" is read as a string and parsed, so a value such as "0" works.
            int code = Integer.parseInt(obj.getString("code"));
            if (code == 0) {
                String dataString = obj.getString("data");
                if ("{}".equals(dataString)) {
                    if (!silentCheck) {
                        Toast.makeText(context, context.getString(R.string.now_is_the_latest_version), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 解析数据
                    updateList = parseUpdateList(json);
                    // 获取服务器上的版本信息
                    int newVerCode = -1;
                    String verName = "";
                    int bupdate = 0;
                    String message = "";
                    try {
                        // Every field comes from the first list entry. A missing entry or a
                        // non-numeric value jumps to the catch and cancels the update.
                        newVerCode = Integer.parseInt(String.valueOf(updateList.get(0).get("verCode")));
                        bupdate = Integer.parseInt(String.valueOf(updateList.get(0).get("bupdate")));
                        String msg = String.valueOf(updateList.get(0).get("Message"));
                        verName = String.valueOf(updateList.get(0).get("verName"));
                        apkName = String.valueOf(updateList.get(0).get("apkname"));

                        // Message is a JSON array of lines joined by newlines, e.g. ["a","b"]
                        // gives "a\nb" with no trailing newline.
                        JSONArray jsArray = new JSONArray(msg);
                        for (int i = 0; i < jsArray.length(); i++) {
                            if (i == jsArray.length() - 1) {
                                message += jsArray.getString(i);
                            } else {
                                message += jsArray.getString(i) + "\n";
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时不提示更新
                        newVerCode = -1;
                        bupdate = 0;
                    }

                    // Example: installed 5, server 6. With bupdate -1 a silent check shows the
                    // forced dialog, with 1 the suggest dialog, with 2 a background download, and
                    // 0 or 3 do nothing.
                    int oldVerCode = getVersionCode(context);
                    if (silentCheck) {
                        if (newVerCode > oldVerCode) {
                            // bupdate=1建议更新，bupdate<0强制更新，bupdate=2后台下载
                            if (bupdate == 1) {
                                forceUpdate = false;
                                showUpdateDialog(message, apkName, verName);
                            } else if (bupdate < 0) {
                                forceUpdate = true;
                                showForceUpdateDialog(message, apkName, verName);
                            } else {
                                // Background downloads start only when the stored "newVerCode"
                                // (default 0) differs from the server's, so a version already
                                // recorded is skipped.
                                if (bupdate == 2) {
                                    PreferencesUtils sp = new PreferencesUtils(context, "jdd");
                                    if (sp.getInt("newVerCode", 0) != newVerCode) {
                                        // 后台下载更新
                                        startDownloadService(message, newVerCode);
                                    }
                                }
                            }
                        }
                    } else {
                        // A user-started check never forces: bupdate 1, 2, 3 or any negative all
                        // show the plain suggest dialog, and anything else toasts that no update
                        // is needed.
                        if (newVerCode > oldVerCode) {
                            if (bupdate == 1 || bupdate == 2 || bupdate < 0 || bupdate == 3) {
                                showUpdateDialog(message, apkName, verName);
                            } else {
                                Toast.makeText(context, R.string.not_need_to_update, 1).show();
                            }
                        } else {
                            Toast.makeText(context,
                                    R.string.not_need_to_update, 1).show();
                        }
                    }
                }
            } else {
                if (!silentCheck) {
                    String dataString = obj.getString("data");
                    if ("{}".equals(dataString)) {
                        dataString = obj.getString("msg");
                    }
                    Toast.makeText(context, dataString, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Same decision as a silent handleUpdateResponse, but it reads a JSON array directly and uses
     * opt defaults (bupdate 0, verCode -1). It returns true only when a dialog was shown. A
     * background download, no update, or any exception (bad Message, missing first object) returns
     * false.
     */
    public boolean handleUpdateJson(String updateString) {
        try {
            JSONArray updateInfo = new JSONArray(updateString);
            if (updateInfo.length() > 0) {
                JSONObject jo = updateInfo.optJSONObject(0);

                int newVerCode = -1;
                String verName = "";
                int bupdate = 0;
                String message = "";

                bupdate = jo.optInt("bupdate", 0);
                newVerCode = jo.optInt("verCode", -1);
                verName = jo.optString("verName");

                String msg = jo.optString("Message");
                apkName = jo.optString("apkname");
                JSONArray jsArray = new JSONArray(msg);
                for (int i = 0; i < jsArray.length(); i++) {
                    if (i == jsArray.length() - 1) {
                        message += jsArray.getString(i);
                    } else {
                        message += jsArray.getString(i) + "\n";
                    }
                }

                int oldVerCode = getVersionCode(context);
                if (newVerCode > oldVerCode) {
                    // bupdate=1建议更新，bupdate<0强制更新，bupdate=2后台下载
                    if (1 == bupdate) {
                        forceUpdate = false;
                        showUpdateDialog(message, apkName, verName);
                        return true;
                    } else if (bupdate < 0) {
                        forceUpdate = true;
                        // Also marks in global state that a blocking dialog is up.
                        GlobalState.getInstance().showDialog = true;
                        showForceUpdateDialog(message, apkName, verName);
                        return true;
                    } else if (2 == bupdate) {
                        PreferencesUtils sp = new PreferencesUtils(context, "jdd");
                        if (sp.getInt("newVerCode", 0) != newVerCode) {
                            // 后台下载更新
                            startDownloadService(message, newVerCode);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads to the external storage root. Callbacks are posted through handler, so progress
     * and dialog changes run on the constructing thread.
     */
    public void downloadApk(String url) {
        progressDialog.show();

        // Reset here so that a cancel from an earlier download does not hide this one's result.
        downloadCancelled = false;
        HttpClient.download(url, Environment.getExternalStorageDirectory().getAbsolutePath(), new DownloadListener() {
            @Override
            public void onProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, final String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete(final File file) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a cancel the result is ignored. In forced mode the check runs
                        // again so the update prompt can reappear; in suggested mode nothing more
                        // happens.
                        if (!downloadCancelled) {
                            progressDialog.dismiss();
                            // Files failing the signature check, or a null file, are deleted and
                            // reported as a generic problem.
                            if (file != null && isSignedLikeInstalledApp(file)) {
                                installApk(file);
                            } else {
                                if (file != null) {
                                    file.delete();
                                }
                                Toast.makeText(context, context.getString(R.string.problem_01), Toast.LENGTH_SHORT).show();
                            }
                        } else if (forceUpdate) {
                            checkUpdate();
                        }
                    }
                });
            }
        });
    }
}
