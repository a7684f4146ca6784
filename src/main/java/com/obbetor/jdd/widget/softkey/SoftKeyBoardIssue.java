/*
 * Shows a custom keypad for a follow-up count ("追N期") in a PopupWindow pinned to the bottom of the
 * host Activity's content area, bound to a SafeEditIssue. The flow matches the multiplier keypad:
 * call bindEdit, then showKeyboard, which hides the system input, starts an empty buffer and
 * selects the number layout. SoftKeyListener callbacks then rebuild the field from the buffer.
 * bindEdit and onKeyPressed cap the count shown in the tip at 50, while the field keeps the typed
 * value. There is no finish listener, so onConfirm only fills in a default and dismisses.
 */
package com.obbetor.jdd.widget.softkey;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;

/**
 * 自定义期号键盘
 */
public class SoftKeyBoardIssue extends PopupWindow implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SoftKeyListener {
	/**
	 * Uses SoftKeyBoard's simple name, so log lines from this class carry that tag.
	 */
	private static final String TAG = SoftKeyBoard.class.getSimpleName();
	/**
	 * 布局View *
	 */
	private View contentView, keyboardView;

	/** 快捷期数按钮 **/
	private LinearLayout wuqiLayout, shiqiLayout, shiwuqiLayout;
	/** softkey keyboard **/
	private ImageView closeButton, switchTypeButton;
	private boolean enabled = true;

	/**
	 * Tab底部栏 *
	 */
	private RadioGroup typeGroup = null;

	private TextView tipText;

	/**
	 * Holds the digits typed since the last showKeyboard. It stays null until that call, which the
	 * key, delete and quick-value handlers depend on.
	 */
	private StringBuilder inputBuffer;

	/**
	 * The bound field, which is null before bindEdit and after unbind. onKeyPressed, onDelete and
	 * onConfirm do nothing to it while it is null.
	 */
	private SafeEditIssue safeEditIssue;

	private SoftKeyAzLayView azLayout;
	private SoftKeyNumLayView numLayout;
	private SoftKeyPunctLayView punctLayout;

	/***
	 * 键盘高度 *
	 **/
	private int keyboardHeight;
	/***
	 * 屏幕高度 *
	 **/
	private int decorViewHeight;

	/** 键盘刷新视图树更新接口回调 */
	public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Compares the current content height with the height captured at construction. If
			// they are equal, the content view slides down by keyboardHeight; otherwise it slides
			// back from keyboardHeight above, over 200 ms, and fill-after holds the end offset.
			if (decorViewHeight == contentView.getHeight()) {
				Log.i(TAG, "updateViewDraw-->" + "decorViewHeight="
						+ decorViewHeight);
				TranslateAnimation animation = new TranslateAnimation(0.0f,
						0.0f, 0.0f, keyboardHeight);
				animation.setDuration(200);
				animation.setFillAfter(true);
				contentView.startAnimation(animation);
			} else {
				Log.i(TAG, "updateViewDraw-->" + "decorViewHeight="
						+ decorViewHeight);
				TranslateAnimation animation = new TranslateAnimation(0.0f,
						0.0f, -keyboardHeight, 0.0f);
				animation.setDuration(200);
				animation.setFillAfter(true);
				contentView.startAnimation(animation);
			}
		}
	};

	/***
	 * 构造方法 *
	 **/
	public SoftKeyBoardIssue(Context context) {
		this(context, null);
	}

	public SoftKeyBoardIssue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoftKeyBoardIssue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity for this cast. The content frame found here is the
		// popup's anchor and the view that globalLayoutListener animates.
		contentView = ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		keyboardView = View.inflate(context, R.layout.layout_keyboard_issue,
				null);

		closeButton = (ImageView) keyboardView
				.findViewById(R.id.softkeyBoard_colse);
		switchTypeButton = (ImageView) keyboardView
				.findViewById(R.id.softkeyBoard_switchType);
		typeGroup = (RadioGroup) keyboardView
				.findViewById(R.id.sofkeyBoard_Type);
		tipText = (TextView) keyboardView.findViewById(R.id.softKeyBoard_tip);
		azLayout = (SoftKeyAzLayView) keyboardView
				.findViewById(R.id.softkeyBoard_Az);
		numLayout = (SoftKeyNumLayView) keyboardView
				.findViewById(R.id.softkeyBoard_Number);
		punctLayout = (SoftKeyPunctLayView) keyboardView
				.findViewById(R.id.softkeyBoard_Punct);

		/** 快捷期数按钮 **/
		wuqiLayout = (LinearLayout) keyboardView
				.findViewById(R.id.wuqi);
		shiqiLayout = (LinearLayout) keyboardView
				.findViewById(R.id.shiqi);
		shiwuqiLayout = (LinearLayout) keyboardView
				.findViewById(R.id.shiwuqi);

		// 测量键盘高度
		keyboardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		azLayout.setSoftKeyListener(this);
		numLayout.setSoftKeyListener(this);
		punctLayout.setSoftKeyListener(this);
		switchTypeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		wuqiLayout.setOnClickListener(this);
		shiqiLayout.setOnClickListener(this);
		shiwuqiLayout.setOnClickListener(this);

		typeGroup.setOnCheckedChangeListener(this);
		// The natural height from the UNSPECIFIED measure sets both the popup height and the
		// animation distance.
		this.keyboardHeight = keyboardView.getMeasuredHeight();
		// Read while constructing, so this is 0 if the content view is not laid out yet, and so is
		// the width set below.
		decorViewHeight = contentView.getHeight();
		// 设置弹出窗体的View
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setContentView(keyboardView);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的宽
		this.setWidth(contentView.getWidth());
		// 设置弹出窗口的高
		this.setHeight(keyboardHeight);

		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public int getKeyboardType(EditText editText) {
		int type = 0;
		// Gives 1 only for an exact TYPE_CLASS_PHONE or TYPE_CLASS_NUMBER input type and 0
		// otherwise. Either result leads to the number layout through typeToId.
		if (editText != null
				&& (InputType.TYPE_CLASS_PHONE == editText.getInputType() || editText
						.getInputType() == InputType.TYPE_CLASS_NUMBER)) {
			type = 1;
		}
		return type;
	}

	public void showKeyboard() {
		// showKeyboard requires a prior bindEdit and throws IllegalAccessError otherwise.
		if (safeEditIssue == null) {
			throw new IllegalAccessError("safeEdit is null refrence");
		}
		AppUtils.hideSoftInput(AppContext.getInstance().getApplicationContext(), safeEditIssue);
		// A fresh buffer per show means the first key press replaces the field's earlier text
		// rather than appending to it.
		inputBuffer = new StringBuilder();
		// unbind nulls contentView on dismiss, so it is looked up again from the keyboard view's
		// Activity context.
		if (contentView == null) {
			contentView = ((Activity) keyboardView.getContext()).getWindow().getDecorView()
					.findViewById(android.R.id.content);
		}
		// An offset of minus the popup height lifts the drop-down so its bottom lines up with the
		// content view's bottom edge.
		showAsDropDown(contentView, 0, -this.getHeight());
		typeGroup.check(typeToId(getKeyboardType((EditText) safeEditIssue)));
	}

	public void showLayout(int type) {
		// Types 0 and 1 both show the number layout, 2 the letter layout and 3 the punctuation
		// layout; other values change nothing.
		switch (type) {

		case 0:// 数字
			azLayout.setVisibility(View.INVISIBLE);
			numLayout.setVisibility(View.VISIBLE);
			punctLayout.setVisibility(View.INVISIBLE);
			break;
		case 1:// 数字
			numLayout.setVisibility(View.VISIBLE);
			azLayout.setVisibility(View.INVISIBLE);
			punctLayout.setVisibility(View.INVISIBLE);
			break;
		case 2:// az
			azLayout.setVisibility(View.VISIBLE);
			numLayout.setVisibility(View.INVISIBLE);
			punctLayout.setVisibility(View.INVISIBLE);
			break;
		case 3:// 其他
			punctLayout.setVisibility(View.VISIBLE);
			numLayout.setVisibility(View.INVISIBLE);
			azLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	public void bindEdit(SafeEditIssue edit) {
		this.safeEditIssue = edit;
		if (safeEditIssue != null){
			// Integer.parseInt needs the field to hold a plain integer and throws
			// NumberFormatException for empty or non-numeric text. Counts above 50 show as 50 in
			// the tip only: a field of "80" gives "追50期", while the field keeps 80.
			if (Integer.parseInt(edit.getText().toString()) > 50) {
				tipText.setText("追50期");
			} else {
				tipText.setText("追" + edit.getText().toString() + "期");
			}
		}
	}

	@Override
	public void onKeyPressed(SoftKey key) {
		// Keys are accepted while a field is bound and the buffer is below the max length (-1
		// means unlimited). A leading "0" is ignored.
		if (safeEditIssue != null
				&& (safeEditIssue.getMaxLength() == -1 || safeEditIssue.getMaxLength() > inputBuffer
						.length()) && !(inputBuffer.length() == 0 && "0".equals(key.getText()))) {
			inputBuffer.append(key.getText());
			safeEditIssue.setText(inputBuffer.toString());
			safeEditIssue.setSelection(inputBuffer.length());

			// isDigitsOnly is checked before parsing, so text containing non-digit keys goes to
			// the tip as typed. For example, "51" shows "追50期" and "12" shows "追12期".
			if (TextUtils.isDigitsOnly(safeEditIssue.getText())
					&& Integer.parseInt(safeEditIssue.getText().toString()) > 50) {
				tipText.setText("追50期");
			} else {
				tipText.setText("追" + safeEditIssue.getText().toString() + "期");
			}
		}
	}

	/**
	 * 将键盘的布局id转化为键盘类型
	 * 
	 * @param id
	 * @return
	 */
	public int idToType(int id) {
		// Only the letter and punctuation ids are recognised; every other id becomes type 1.
		int type = 1;
		switch (id) {
		case R.id.softBoard_Az:
			type = 2;
			break;
		case R.id.softBoard_Punct:
			type = 3;
			break;
		default:
			break;
		}
		return type;
	}

	/***
	 * 通过类型获取键盘布局的id
	 * 
	 * @param type
	 * @return
	 */
	public int typeToId(int type) {
		// Types 0, 1 and any unknown value map to the number layout id.
		int id = R.id.softBoard_Number;
		switch (type) {
		case 2:
			id = R.id.softBoard_Az;
			break;
		case 3:
			id = R.id.softBoard_Punct;
			break;
		default:
			break;
		}
		return id;
	}

	/** 解除与界面元素的绑定 **/
	public void unbind() {
		safeEditIssue = null;
		contentView = null;
	}

	/***
	 * 隐藏键盘并解除绑定
	 * */
	public void dismissKeyboard() {
		// Unbinding happens only while the popup is showing.
		if (isShowing()) {
			unbind();
			this.dismiss();
		}

	}

	@Override
	public void onDelete() {
		if (safeEditIssue != null) {
			// Deleting the last digit, or deleting on an empty buffer, resets the field and tip to
			// 1 but leaves the buffer empty, so the next key replaces that 1. These tips are not
			// capped at 50.
			if (!TextUtils.isEmpty(inputBuffer.toString())) {

				inputBuffer.deleteCharAt(inputBuffer.length() - 1);
				safeEditIssue.setText(inputBuffer.toString());
				safeEditIssue.setSelection(inputBuffer.length());

				if (inputBuffer.length() > 0) {
					tipText.setText("追" + inputBuffer.toString() + "期");
					safeEditIssue.setText(inputBuffer.toString());
				} else {
					tipText.setText("追1期");
					safeEditIssue.setText("1");
				}
			} else {
				tipText.setText("追1期");
				safeEditIssue.setText("1");
			}

		}
	}

	@Override
	public void onConfirm() {
		if (safeEditIssue != null) {
			// Writes 1 only when both the buffer and the field are empty, then dismisses whether
			// or not anything was written.
			if (TextUtils.isEmpty(inputBuffer.toString())
					&& TextUtils.isEmpty(safeEditIssue.getText().toString())) {
				safeEditIssue.setText("1");
				safeEditIssue.setSelection(1);
				tipText.setText("追1期");
			}
		}
		dismissKeyboard();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// After a type is chosen, the type group is hidden and the tip returns before the chosen
		// layout is shown.
		tipText.setVisibility(View.VISIBLE);
		typeGroup.setVisibility(View.GONE);
		typeGroup.check(checkedId);
		showLayout(idToType(checkedId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.softkeyBoard_switchType: {
			// Toggles the bottom strip between the tip and the type group.
			if (typeGroup.getVisibility() == View.VISIBLE) {
				tipText.setVisibility(View.VISIBLE);
				typeGroup.setVisibility(View.GONE);
			} else {
				tipText.setVisibility(View.GONE);
				typeGroup.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.softkeyBoard_colse: {
			dismissKeyboard();
		}
			break;
		case R.id.wuqi: {
			// Each quick view records its fixed action code first, then replaces the buffer with
			// 6, 14 or 40. All three are under the 50 cap, so the tip shows them unchanged. These
			// branches use inputBuffer and safeEditIssue directly and expect showKeyboard to have
			// run with a bound field.
			UserDao.getInstance(AppContext.getInstance()).addAction(
					15004, "");
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("6");
			safeEditIssue.setText(inputBuffer.toString());
			tipText.setText("追" + inputBuffer.toString() + "期");
		}
			break;
		case R.id.shiqi: {
			UserDao.getInstance(AppContext.getInstance()).addAction(
					15005, "");
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("14");
			safeEditIssue.setText(inputBuffer.toString());
			tipText.setText("追" + inputBuffer.toString() + "期");
		}
			break;
		case R.id.shiwuqi: {
			UserDao.getInstance(AppContext.getInstance()).addAction(
					15006, "");
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("40");
			safeEditIssue.setText(inputBuffer.toString());
			tipText.setText("追" + inputBuffer.toString() + "期");
		}
			break;

		default: {
			break;
		}
		}
	}

}
