/*
 * Shows a bottom-anchored popup where the user picks one of three recommendation options from a
 * grid and, for any option other than the first, may type a title and content before submitting.
 * The constructor dims the activity window and builds the views, and show3 displays the popup once
 * a listener is supplied. The grid click handler, the checkbox and the submit button all read and
 * write the shared selectedIndex and selected array. The checkbox state is saved in preferences,
 * so the next popup starts with the same value. Submit checks the text, hands the choice to
 * RecommendSubmitListener and dismisses the popup.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.GridItemAdapter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.regex.Pattern;

public class GodRecommendPopup {
	private PopupWindow popupWindow;
	private View contentView;
	private Activity activity;

	private GridView gridView;
	private CheckBox checkBox;
	private View submitButton;
	private LinearLayout contentLayout;
	private EditText titleEdit;
	private EditText contentEdit;

	private RecommendSubmitListener listener;

	private String[] items;
	private PreferencesUtils preferences;
	private int selectedIndex = 0;
	/**
	 * One flag per grid entry, kept in step with selectedIndex so at most one is true; a TicketID
	 * outside 0..2 leaves all of them false. The adapter reads this same array to draw the
	 * highlight.
	 */
	private boolean[] selected = { false, false, false };

	/**
	 * Matches text made only of ASCII letters, digits and characters in U+2E80..U+9FFF, which
	 * covers the CJK ranges. The watchers test each inserted chunk against it, so a space or any
	 * punctuation fails.
	 */
	private final String patternRegex = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){1,}";
	private Pattern pattern = Pattern.compile(patternRegex);

	private String gameType;
	private String title;
	private String content;

	/**
	 * TicketID becomes the initial selected index and its matching flag, and non-empty title and
	 * content prefill the edit fields. Building the popup here dims the activity at once, before
	 * show3 is called.
	 */
	public GodRecommendPopup(String gameType, int TicketID, Activity activity,String title , String content) {
		this.gameType = gameType;
		this.selectedIndex = TicketID;
		this.activity = activity;
		this.title = title;
		this.content = content;
		for (int i = 0; i < selected.length; i++) {
			if (TicketID == i) {
				selected[i] = true;
			} else {
				selected[i] = false;
			}
		}
		this.setupPopup();
	}

	private void setupPopup() {
		// Halves the activity window's opacity as a backdrop; the dismiss listener below sets it
		// back to 1.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		activity.getWindow().setAttributes(lp);
		contentView = LayoutInflater.from(activity).inflate(
				R.layout.god_recommend_pop, null);
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Dismisses the popup and also nulls popupWindow, so a later show3 on this
				// instance shows nothing. Returning true consumes the back key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
						return true;
					}
				}
				return false;
			}

		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		bindViews(contentView);
	}

	private void bindViews(View popview) {
		gridView = (GridView) popview.findViewById(R.id.gridview_bet);
		checkBox = (CheckBox) popview.findViewById(R.id.check);
		submitButton = popview.findViewById(R.id.yes_bet_btn);
		contentLayout = (LinearLayout) popview.findViewById(R.id.lin_content);
		titleEdit = (EditText) popview.findViewById(R.id.title_edit);
		contentEdit = (EditText) popview.findViewById(R.id.content_edit);
		preferences = new PreferencesUtils(activity, "jdd");
		items = activity.getResources().getStringArray(R.array.god_recommend);
		if (items != null) {
			Boolean checked = preferences.getBoolean("god_recommend_pop", false);
			checkBox.setChecked(checked);
			// Index 0 needs no text, so both the text area and the checkbox are hidden. For the
			// other indexes, the text area shows only while the saved checkbox state is false.
			if (selectedIndex == 0) {
				contentLayout.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);
			} else {
				if (checked) {
					contentLayout.setVisibility(View.GONE);
				} else {
					contentLayout.setVisibility(View.VISIBLE);
				}
				checkBox.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(title)){
				titleEdit.setText(title);
			}
			if(!TextUtils.isEmpty(content)){
				contentEdit.setText(content);
			}
			// The adapter holds the same selected array, so changing the flags and then calling
			// notifyDataSetChanged redraws the highlight.
			final GridItemAdapter adapter = new GridItemAdapter(items, selected,
					activity);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if("ZQHH".equals(gameType))
					  {
						UserDao.getInstance(activity).addAction(
							110146, "");
						Log.e("JCZQaaa", String.valueOf(110146));
					}
					// Makes the tapped position the only true flag. The visibility rules further
					// down repeat those in bindViews, so the layout follows the new choice.
					for (int i = 0; i < selected.length; i++) {
						if (i == position) {
							selected[i] = true;
						} else {
							selected[i] = false;
						}
					}
					if(position == 1){
						UserDao.getInstance(activity).addAction(15045, "");
					}else if(position == 2){
						UserDao.getInstance(activity).addAction(15046, "");
					}
					adapter.notifyDataSetChanged();
					selectedIndex = position;
					if (selectedIndex == 0) {
						contentLayout.setVisibility(View.GONE);
						checkBox.setVisibility(View.GONE);
					} else {
						if (checkBox.isChecked()) {
							contentLayout.setVisibility(View.GONE);
						} else {
							contentLayout.setVisibility(View.VISIBLE);
						}
						checkBox.setVisibility(View.VISIBLE);
					}

				}
			});
			submitButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDao.getInstance(activity).addAction(15021, "");
					
					// These locals shadow the fields. They stay empty, and no checks run, for
					// index 0 or when the checkbox is checked.
					String title = "";
					String content = "";
					if (selectedIndex != 0) {
						if (!checkBox.isChecked()) {
							title = titleEdit.getText().toString().trim();
							content = contentEdit.getText().toString().trim();
							// The empty checks run first, so the length messages only appear for
							// non-empty text. The title must measure 10..30 by
							// AppUtils.getDisplayLength, and the content at most 260.
							if (TextUtils.isEmpty(title)) {
								Toast.makeText(activity, "请填写标题",
										Toast.LENGTH_SHORT).show();
								return;
							} else if (TextUtils.isEmpty(content)) {
								Toast.makeText(activity, "请填写内容",
										Toast.LENGTH_SHORT).show();
								return;
							}else if(AppUtils.getDisplayLength(title) > 30){
								Toast.makeText(activity, "标题超过字数限制", Toast.LENGTH_SHORT).show();
								return;
							}else if(AppUtils.getDisplayLength(title) < 10){
								Toast.makeText(activity, "标题请输入5~15个字", Toast.LENGTH_SHORT).show();
								return;
							}else if(AppUtils.getDisplayLength(content) > 260){
								Toast.makeText(activity, "内容超过字数限制", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					// items[selectedIndex] is the label of the chosen entry from the god_recommend
					// string array. The keyboard is hidden before dismiss, and dismissing fires
					// the listener that restores the window alpha.
					listener.onSubmit(selectedIndex, items[selectedIndex],
							title, content);
					AppUtils.hideSoftInput(activity, submitButton);
					popupWindow.dismiss();
				}
			});
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						contentLayout.setVisibility(View.GONE);
					} else {
						contentLayout.setVisibility(View.VISIBLE);
					}
					// The saved value is read again by bindViews, so a later popup opens with the
					// text area already hidden or shown to match.
					preferences.putBoolean("god_recommend_pop", isChecked);
				}
			});
			// The watchers are field initializers, so they already exist when the constructor
			// reaches this call.
			titleEdit.addTextChangedListener(titleWatcher);
			contentEdit.addTextChangedListener(contentWatcher);
		}
	}

	// Reverts the title when newly typed characters are not letters, digits or CJK.
	private TextWatcher titleWatcher = new TextWatcher() {
		int selectionEnd;
		// Snapshot of the text taken before each accepted edit; it is what a rejected insertion
		// rolls back to.
		String previousText;
		// Set just before the watcher's own setText, so the change that call triggers is skipped.
		// beforeTextChanged takes no snapshot for it, and onTextChanged clears the flag instead of
		// checking.
		boolean ignoreChange;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!ignoreChange) {
				// count is the number of inserted characters, so pure deletions (count 0) are
				// never checked.
				if (count >= 1) {
					CharSequence temp = null;
					try {
						// Checks the inserted range reported by the change. If that range
						// would run past the end, nothing is checked.
						if ((start + count) <= s.length()) {
							temp = s.subSequence(start, start
									+ count);
						}
						if (!TextUtils.isEmpty(temp)) {
							String str = temp.toString();
							// Example: the title is "abc" and the user types "!" at the end. With
							// start 3 and count 1, "!" fails the pattern, so the field goes back
							// to "abc" and the cursor moves to the end.
							if (!pattern.matcher(str).matches()) {
								Toast.makeText(activity, "不支持特殊符号", Toast.LENGTH_SHORT).show();
								ignoreChange = true;
								titleEdit.setText(previousText);
								Editable edit = titleEdit.getText();
								Selection.setSelection(edit, edit.length());
							}
						}
					} catch (Exception e) {
						// After an exception, the next text change is let through unchecked,
						// because the flag only clears on that change.
						ignoreChange = true;
					}
				}
			} else {
				ignoreChange = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!ignoreChange) {
				selectionEnd = titleEdit.getSelectionEnd();
				previousText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// Reverts the content when newly typed characters are not letters, digits or CJK.
	private TextWatcher contentWatcher = new TextWatcher() {
		int selectionEnd;
		String previousText;
		boolean ignoreChange;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!ignoreChange) {
				if (count >= 1) {
					CharSequence temp = null;
					try {
						// Same inserted range as the title watcher; overlong ranges are
						// skipped.
						if ((start + count) <= s.length()) {
							temp = s.subSequence(start, start
									+ count);
						}
						if (!TextUtils.isEmpty(temp)) {
							String str = temp.toString();
							// Same rollback as the title watcher: a rejected chunk sets the flag,
							// restores previousText and moves the cursor to the end.
							if (!pattern.matcher(str).matches()) {
								Toast.makeText(activity, "不支持特殊符号", Toast.LENGTH_SHORT).show();
								ignoreChange = true;
								contentEdit.setText(previousText);
								Editable edit = contentEdit.getText();
								Selection.setSelection(edit, edit.length());
							}
						}
					} catch (Exception e) {
						ignoreChange = true;
					}
				}
			} else {
				ignoreChange = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!ignoreChange) {
				selectionEnd = contentEdit.getSelectionEnd();
				previousText = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The listener is stored in every case, and submit calls it. The popup appears only if the
	 * listener is non-null and the back key has not nulled popupWindow.
	 */
	public void show3(RecommendSubmitListener listener) {
		this.listener = listener;
		if (popupWindow != null && contentView != null && listener != null) {
			popupWindow.showAtLocation(contentView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public interface RecommendSubmitListener {
		/**
		 * position is the chosen index and text its label from items. title and content are the
		 * trimmed input, or empty strings when no text was asked for.
		 */
		public void onSubmit(int position, String text, String title,
				String content);
	}
}
