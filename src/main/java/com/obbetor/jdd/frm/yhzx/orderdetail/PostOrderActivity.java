/*
 * Lets the user publish a shared-order post made of a title, a body text and one picture read from
 * a fixed path. onCreate builds the views, attaches an input filter to each text field and shows a
 * scaled, cropped preview of the picture. The right toolbar action then checks the title and order
 * id and uploads the text as JSON together with the picture file. Each text watcher keeps the text
 * from before an edit and restores it when the inserted chunk contains anything other than
 * letters, digits or CJK characters. The loading indicator shown before the upload is dismissed in
 * the callback's completion hook.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import com.alibaba.fastjson.JSON;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.GeneralResultBean;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DefConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderActivity extends BaseToolbarActivity implements DefConstants {
    private int sPic_width = 472;
    private int sPic_height = 378;

    /**
     * Height-to-width ratio of the preview area, so a preview 495 px wide is allowed at most 396
     * px of height.
     */
    private float Pic_Scale = 0.8f;
    private ImageView iv_pic;
    private EditText ed_title;
    private EditText ed_content;
    /**
     * Order id read from the launching intent; 0 means the intent carried none, and PostOrder
     * refuses to upload in that case.
     */
    private long schemeid;
    /**
     * Accepts one or more ASCII letters, digits or characters from U+2E80 to U+9FFF, a range that
     * covers the common CJK blocks; any other character, including a space, makes the whole chunk
     * fail.
     */
    private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){1,}";
    private Pattern pattern = Pattern.compile(reg);
    private void PostOrder() {
        if (TextUtils.isEmpty(ed_title.getText().toString())) {
            ShowShortToast("请输入标题");
            return;
        }
        // Titles shorter than five characters are rejected here; no upper bound is checked in this
        // method.
        if (ed_title.getText().length() < 5) {
            ShowShortToast("标题请在5~15个字符以内");
            return;
        }
        if (schemeid == 0) {
            ShowShortToast("订单获取失败，请返回重新分享");
            return;
        }
        // A JSONException from put is only printed, so the upload still goes ahead with whatever
        // fields were added before the failure.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("title", ed_title.getText().toString());
            postJson.put("content", ed_content.getText().toString());
            postJson.put("schemeid", schemeid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<File> listFiles = new ArrayList<>();
        // The same file that initData previewed is sent as the only attachment.
        listFiles.add(new File(picPath));

        // The indicator stays up until onComplete dismisses it, whether the request succeeds or
        // fails.
        LoadingManager.show(self);
        HttpClient.uploadFiles("https://info-api.example/info/public/safeMobileHandler.do",
                "5009", postJson.toString(), listFiles,
                new ResponseCallback() {

                    // Not an override; onSuccess calls it after turning the raw string body into a
                    // GeneralResultBean. A code of 0 counts as success and closes the screen, and
                    // a server message is preferred over the fixed text in both branches.
                    public void handleResult(HttpResponse response,
                                             GeneralResultBean data) {
                        super.onSuccess(response, data);
                        if (data != null && data.getCode() == 0) {
                            if (TextUtils.isEmpty(data.getMsg())) {
                                ShowShortToast("晒单分享成功");
                            } else {
                                ShowShortToast(data.getMsg());
                            }
                            finish();
                        } else {
                            if (data != null && !TextUtils.isEmpty(data.getMsg())) {
                                ShowShortToast(data.getMsg());
                            } else {
                                ShowShortToast("晒单分享失败");
                            }
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse response,
                                          Object data) {
                        // The body arrives as a JSON string and is parsed with fastjson before the
                        // result is interpreted.
                        handleResult(response, JSON.parseObject((String) data, GeneralResultBean.class));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onFail(int code, String error) {
                        super.onFail(code, error);
                        ShowShortToast(error);
                    }

                });

    }

    private void initData() {
        schemeid = getIntent().getLongExtra("schemeid", 0);
        File fileZoom = new File(picPath);
        if (fileZoom.exists()) {

            // Half the screen width minus 30 dp. For example, on a 1080 px screen at density 3
            // this gives (1080 - 90) / 2 = 495 px, and the height limit is 396 px.
            int imgWidth = (AppUtils.getScreenWidth(self) - AppUtils.dipToPxRounded(self, 30)) / 2;
            int imgHeight = (int) (imgWidth * Pic_Scale);
            Bitmap bm = zoomImg(self, picPath, imgWidth);
            // The scaled bitmap keeps its aspect ratio, so a tall picture is cut to its top
            // imgHeight rows and a short one keeps its own height. A 1000×1000 source scales to
            // 495×495 and is cropped to 495×396.
            if (null != bm && bm.getHeight() <= imgHeight) {
                imgHeight = bm.getHeight();
            }
            if (null != bm) {
                iv_pic.setImageBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), imgHeight));
            }
        }
    }

    private void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ed_title = (EditText) findViewById(R.id.ed_title);
        ed_content = (EditText) findViewById(R.id.ed_content);
        // initView must run before initData, because initData writes the preview into iv_pic.
        ed_title.addTextChangedListener(watcherTitle);
        ed_content.addTextChangedListener(watcherContent);
    }

    /**
     * Rejects an insertion by restoring the text saved in beforeTextChanged. Calling setText from
     * inside the watcher fires the watcher again, so isChanged is raised first: the nested call
     * then skips saving and checking and only clears the flag.
     */
    private TextWatcher watcherTitle = new TextWatcher() {
        String value;
        int end;
        boolean isChanged = false;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isChanged) {
                // Pure deletions report count 0 and are never checked.
                if (count >= 1) {// 表示正在输入()
                    CharSequence sequence = null;
                    try {
                        // The start index reported for the change marks where the new characters
                        // begin, so this slice is the inserted chunk. A paste of "ab c" fails as a
                        // whole because of the space.
                        if ((start + count) <= s.length()) {
                            sequence = s.subSequence(start, start + count);
                        }
                        if (!TextUtils.isEmpty(sequence)) {
                            if (!pattern.matcher(sequence.toString()).matches()) {
                                ShowShortToast("不支持特殊符号");
                                isChanged = true;
                                ed_title.setText(value);
                                Editable ea = ed_title.getText();
                                // After a restore the cursor is placed at the end of the text
                                // rather than where it was.
                                Selection.setSelection(ea, ea.length());
                            }
                        }
                    } catch (Exception e) {
                        // An exception also raises the flag, so the next change event only clears
                        // it and goes unchecked.
                        isChanged = true;
                    }
                }
            } else {
                isChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The old text is saved only on ordinary edits, so the restore done by onTextChanged
            // does not overwrite the saved value with text that is about to be rejected.
            if (!isChanged) {
                end = ed_title.getSelectionEnd();
                value = s.toString();//旧数据保存
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Works the same way as watcherTitle but guards the content field, sharing the same pattern.
     */
    private TextWatcher watcherContent = new TextWatcher() {
        String value;
        int end;
        boolean isChanged = false;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!isChanged) {
                if (count >= 1) {// 表示正在输入()
                    CharSequence sequence = null;
                    try {
                        if ((start + count) <= s.length()) {
                            sequence = s.subSequence(start, start + count);
                        }
                        if (!TextUtils.isEmpty(sequence)) {
                            if (!pattern.matcher(sequence.toString()).matches()) {
                                ShowShortToast("不支持特殊符号");
                                isChanged = true;
                                ed_content.setText(value);
                                Editable ea = ed_content.getText();
                                Selection.setSelection(ea, ea.length());
                            }
                        }
                    } catch (Exception e) {
                        isChanged = true;
                    }
                }
            } else {
                isChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isChanged) {
                end = ed_content.getSelectionEnd();
                value = s.toString();//旧数据保存
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: the layout must be set before initView looks up
        // views, and initView must finish before initData uses them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_postorder);
        titleBar("晒单");
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared right-side toolbar menu and relabels its first item as the publish
        // action.
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        MenuItem menu_item = menu.findItem(R.id.action_right_one);
        menu_item.setTitle("发布");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.action_right_one:
            PostOrder();
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Fixed file location under OrderDetailActivity's share folder; the preview and the upload
     * both read it.
     */
    private static final String picPath = OrderDetailActivity.SHAIPIC_PATH + "/demopic.jpg";
    /**
     * 按照比例压缩图片
     */
    public Bitmap zoomImg(Context context, String path, int newWidth) {

        try {

            // decodeFile yields null for a missing or undecodable file, and that null is passed on
            // to the caller; any exception is printed and also ends in null.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (null != bitmap) {

                bitmap = zoomImg(bitmap, newWidth);

                return bitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 按照比例压缩图片
     */
    public Bitmap zoomImg(Bitmap bitmap, int newWidth) {

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The same factor is used on both axes so the aspect ratio is kept. For example, a 1000 px
        // wide source with newWidth 495 scales by 0.495, and the filter flag smooths the
        // downscaled pixels.
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return newBitmap;
    }


}
