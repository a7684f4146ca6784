/*
 * Shows a custom multiplier keypad in a PopupWindow pinned to the bottom of the host Activity's
 * content area, used in place of the system soft keyboard. A caller binds a SafeEdit with bindEdit
 * and then calls showKeyboard. showKeyboard hides the system input, starts a fresh input buffer
 * and selects the number layout. Key views then call back onKeyPressed, onDelete and onConfirm
 * through SoftKeyListener. The buffer is what each key, delete or quick-value button rebuilds the
 * field's text and the "投N倍" tip from. Dismissing unbinds the field and drops the content view,
 * and showKeyboard looks the view up again on the next show.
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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;

/**
 * 自定义倍数键盘弹框
 */
public class SoftKeyBoard extends PopupWindow implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, SoftKeyListener {
	private static final String TAG = SoftKeyBoard.class.getSimpleName();
	/**
	 * 布局View *
	 */
	private View contentView, keyboardView;

	/** 快捷倍数的五个按钮 **/
	private TextView oneButton, twoButton, threeButton, fourButton, fiveButton;
	/** softkey keyboard **/
	private ImageView closeButton, switchTypeButton;
	/**
	 * Called from onConfirm before dismissKeyboard unbinds the field, so it runs while safeEdit is
	 * still bound to this board.
	 */
	SafeEdit.FinishListener finishListener;
	private boolean enabled = true;

	/**
	 * Tab底部栏 *
	 */
	private RadioGroup typeGroup = null;

	private TextView tipText;

	/**
	 * Holds the digits typed since the last showKeyboard. It stays null until showKeyboard first
	 * runs, so the key, delete and quick-value handlers depend on that call having happened.
	 */
	private StringBuilder inputBuffer;

	/**
	 * The bound field, which is null before bindEdit and after unbind. onKeyPressed, onDelete and
	 * onConfirm skip their edits while it is null.
	 */
	private SafeEdit safeEdit;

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
			// decorViewHeight is the content height captured in the constructor. While the current
			// height still equals it, the content view slides down by keyboardHeight; otherwise it
			// slides from keyboardHeight above back to its own place. Example with keyboardHeight
			// 600: equal heights animate Y from 0 to 600, unequal heights from -600 to 0, each
			// over 200 ms.
			if (decorViewHeight == contentView.getHeight()) {
				Log.i(TAG, "updateViewDraw-->" + "decorViewHeight="
						+ decorViewHeight);
				TranslateAnimation animation = new TranslateAnimation(0.0f,
						0.0f, 0.0f, keyboardHeight);
				animation.setDuration(200);
				// setFillAfter keeps the content view drawn at the end offset once the animation
				// finishes, instead of snapping back.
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
	public SoftKeyBoard(Context context) {
		// Delegates to the three-argument constructor with no attributes and default style 0.
		this(context, null);
	}

	public SoftKeyBoard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SoftKeyBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity, or this cast throws ClassCastException.
		// android.R.id.content is the Activity's content frame, which the popup is anchored to and
		// animates.
		contentView = ((Activity) context).getWindow().getDecorView()
				.findViewById(android.R.id.content);
		keyboardView = View.inflate(context, R.layout.layout_keyboard, null);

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

		/** 快捷倍数的五个按钮 **/
		oneButton = (TextView) keyboardView.findViewById(R.id.tv_one_bt);
		twoButton = (TextView) keyboardView.findViewById(R.id.tv_two_bt);
		threeButton = (TextView) keyboardView.findViewById(R.id.tv_three_bt);
		fourButton = (TextView) keyboardView.findViewById(R.id.tv_four_bt);
		fiveButton = (TextView) keyboardView.findViewById(R.id.tv_five_bt);

		// 测量键盘高度
		keyboardView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		azLayout.setSoftKeyListener(this);
		numLayout.setSoftKeyListener(this);
		punctLayout.setSoftKeyListener(this);
		switchTypeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);
		threeButton.setOnClickListener(this);
		fourButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);

		typeGroup.setOnCheckedChangeListener(this);
		// The UNSPECIFIED measure above lets the layout report its natural height. That height
		// becomes both the popup height and the slide distance in globalLayoutListener.
		this.keyboardHeight = keyboardView.getMeasuredHeight();
		// This is read during construction, so it is 0 if the content view has not been laid out
		// yet. The same holds for the width set below.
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

		// Uses the platform input-method window animation, so the popup enters and leaves the way
		// the system keyboard does.
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public int getKeyboardType(EditText editText) {
		int type = 0;
		// Returns 1 only when the input type equals TYPE_CLASS_PHONE or TYPE_CLASS_NUMBER exactly,
		// and 0 otherwise, including for null. A type carrying flags, such as TYPE_CLASS_NUMBER |
		// TYPE_NUMBER_FLAG_DECIMAL, does not match and yields 0.
		if (editText != null
				&& (InputType.TYPE_CLASS_PHONE == editText.getInputType() || editText
						.getInputType() == InputType.TYPE_CLASS_NUMBER)) {
			type = 1;
		}
		return type;
	}

	public void showKeyboard() {
		// bindEdit must be called first; without a bound field this throws IllegalAccessError.
		if (safeEdit == null) {
			throw new IllegalAccessError("safeEdit is null refrence");
		}
		AppUtils.hideSoftInput(AppContext.getInstance().getApplicationContext(), safeEdit);
		// A new buffer on each show means the first key replaces whatever the field held. For
		// example, field "20" followed by key 5 gives "5", not "205".
		inputBuffer = new StringBuilder();
		// unbind clears contentView on dismiss, so it is looked up again from the keyboard view's
		// context, which is the Activity passed to the constructor.
		if (contentView == null) {
			contentView = ((Activity) keyboardView.getContext()).getWindow().getDecorView()
					.findViewById(android.R.id.content);
		}
		// showAsDropDown places the popup below the anchor's bottom edge. A y offset of minus the
		// popup height lifts it so its bottom meets the content view's bottom; for example, a
		// height of 600 gives an offset of -600.
		showAsDropDown(contentView, 0, -this.getHeight());
		// getKeyboardType returns only 0 or 1, and typeToId maps both to softBoard_Number, so
		// every show starts on the number layout. The check reaches showLayout through
		// onCheckedChanged when the selection changes.
		typeGroup.check(typeToId(getKeyboardType((EditText) safeEdit)));
	}

	public void showLayout(int type) {
		// Types 0 and 1 both show the number layout, 2 shows the letter layout and 3 the
		// punctuation layout. Any other value leaves visibility unchanged. Hidden layouts are set
		// INVISIBLE, so they still keep their space in the layout.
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

	/**
	 * 设置完成监听
	 * 
	 * @param listener
	 */
	public void setFinishListener(SafeEdit.FinishListener listener) {
		this.finishListener = listener;
	}

	public void bindEdit(SafeEdit edit) {
		// Null is accepted and leaves the tip unchanged. Otherwise the tip shows the field's
		// current text; for example, "3" gives "投3倍".
		this.safeEdit = edit;
		if (safeEdit != null)
			tipText.setText("投" + edit.getText().toString() + "倍");
	}

	@Override
	public void onKeyPressed(SoftKey key) {
		// A key is taken only when three things hold: a field is bound, the buffer is shorter than
		// the field's max length (-1 means no limit), and the key is not a "0" on an empty buffer.
		// So the value never starts with zero. Example with max length 3: "12" plus 5 gives "125",
		// and any further key is dropped.
		if (safeEdit != null
				&& (safeEdit.getMaxLength() == -1 || safeEdit.getMaxLength() > inputBuffer
						.length()) && !(inputBuffer.length() == 0 && "0".equals(key.getText()))) {
			inputBuffer.append(key.getText());
			safeEdit.setText(inputBuffer.toString());
			// Keeps the cursor at the end of the rebuilt text.
			safeEdit.setSelection(inputBuffer.length());
			tipText.setText("投" + inputBuffer.toString() + "倍");
		}
	}

	/**
	 * 将键盘的布局id转化为键盘类型
	 * 
	 * @param id
	 * @return
	 */
	public int idToType(int id) {
		// Only the letter and punctuation ids are recognised. Any other id, including
		// softBoard_Number, gives type 1.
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
		// Types 2 and 3 map to their own layouts, while 0, 1 and any other value map to
		// softBoard_Number, so idToType(typeToId(0)) is 1.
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
		safeEdit = null;
		contentView = null;
	}

	/***
	 * 隐藏键盘并解除绑定
	 * */
	public void dismissKeyboard() {
		// Only a showing popup is unbound, so calling this while hidden keeps the bound field and
		// contentView.
		if (isShowing()) {
			unbind();
			this.dismiss();

		}

	}

	@Override
	public void onDelete() {
		if (safeEdit != null) {
			// Removes the last buffered digit. When that leaves the buffer empty, or it was
			// already empty, the field and tip fall back to 1. The buffer itself stays empty, so
			// the next key replaces that 1: "2" then delete gives field "1", and key 7 then gives
			// "7", not "17".
			if (!TextUtils.isEmpty(inputBuffer.toString())) {

				inputBuffer.deleteCharAt(inputBuffer.length() - 1);
				safeEdit.setText(inputBuffer.toString());
				safeEdit.setSelection(inputBuffer.length());

				if (inputBuffer.length() > 0) {
					tipText.setText("投" + inputBuffer.toString() + "倍");
					safeEdit.setText(inputBuffer.toString());
				} else {
					tipText.setText("投1倍");
					safeEdit.setText("1");
				}
			} else {
				tipText.setText("投1倍");
				safeEdit.setText("1");
			}

		}
	}

	@Override
	public void onConfirm() {
		if (safeEdit != null) {
			// The default 1 is written only when both the buffer and the field are empty. Any text
			// already in the field is kept as it is.
			if (TextUtils.isEmpty(inputBuffer.toString())
					&& TextUtils.isEmpty(safeEdit.getText().toString())) {
				safeEdit.setText("1");
				safeEdit.setSelection(1);
				tipText.setText("投1倍");
			}
		}
		// The listener runs before dismissKeyboard, so at that moment the field is still bound to
		// this board.
		if (finishListener != null)
			finishListener.onFinish();
		dismissKeyboard();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Choosing a type hides the type group again, brings back the tip, and then shows the
		// matching layout.
		tipText.setVisibility(View.VISIBLE);
		typeGroup.setVisibility(View.GONE);
		typeGroup.check(checkedId);
		showLayout(idToType(checkedId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.softkeyBoard_switchType: {
			// The switch button toggles the bottom strip between the tip text and the type group,
			// so exactly one of them is visible after each press.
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
		case R.id.tv_one_bt: {
			// Each quick button replaces the buffer with a fixed value (5, 10, 50, 100 or 200 for
			// buttons one to five), writes it to the field and tip, and records a fixed action
			// code through UserDao. These handlers use inputBuffer and safeEdit directly, so they
			// expect showKeyboard to have run with a bound field.
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("5");
			safeEdit.setText(inputBuffer.toString());
			tipText.setText("投" + inputBuffer.toString() + "倍");

			UserDao.getInstance(AppContext.getInstance()).addAction(
					110037, "");
		}
			break;
		case R.id.tv_two_bt: {
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("10");
			safeEdit.setText(inputBuffer.toString());
			tipText.setText("投" + inputBuffer.toString() + "倍");

			UserDao.getInstance(AppContext.getInstance()).addAction(
					110047, "");
		}
			break;
		case R.id.tv_three_bt: {
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("50");
			safeEdit.setText(inputBuffer.toString());
			tipText.setText("投" + inputBuffer.toString() + "倍");

			UserDao.getInstance(AppContext.getInstance()).addAction(
					110057, "");
		}
			break;
		case R.id.tv_four_bt: {
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("100");
			safeEdit.setText(inputBuffer.toString());
			tipText.setText("投" + inputBuffer.toString() + "倍");

			UserDao.getInstance(AppContext.getInstance()).addAction(
					110171, "");
		}
			break;
		case R.id.tv_five_bt: {
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append("200");
			safeEdit.setText(inputBuffer.toString());
			tipText.setText("投" + inputBuffer.toString() + "倍");

			UserDao.getInstance(AppContext.getInstance()).addAction(
					110324, "");
		}
			break;
		default: {
			break;
		}
		}
	}

}
