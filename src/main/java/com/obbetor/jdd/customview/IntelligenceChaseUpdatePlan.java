/*
 * Lets the user adjust a chase-betting plan (number of issues, multiple, a target of either
 * minimum income rate or minimum income, and whether to stop after a win) and returns it to the
 * caller. onCreate binds views in initView, which also reads lorID and issueName from the
 * launching Intent and installs the listeners. Only then does initData fill the fields from Intent
 * extras, so the text watchers already clamp those initial values. Typing is clamped by the
 * watchers, the +/- buttons step values within the same limits, and the create button returns
 * everything as extras under result code 20000.
 */
package com.obbetor.jdd.customview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AbstractActivity;
import com.obbetor.jdd.util.AppUtils;

/**
 * 智能追号
 *
 */
public class IntelligenceChaseUpdatePlan extends AbstractActivity implements View.OnClickListener {

	// 取消按钮控件
	private Button btnCancle;
	// 创建方案按钮控件
	private Button btnCreatePlan;


	//期次减少按钮
	private Button btnSubIssue;
	//期次增加按钮
	private Button btnAddIssue;
	//输入的期次
	private EditText edtInputIssue;
	//输入的期次数
	private int intInputIssue;

	//倍数减行按钮
	private Button btnSubMul;
	//倍数增行按钮
	private Button btnAddMul;
	//输入的倍数
	private EditText edtInputMul;
	//输入的倍数值
	private int intInputMul;



	//期望收益率或者收益率
	private RadioButton rBtnIncomeRate;
	private EditText edtIncomeRate;
	private RadioButton rBtnIncome;
	private EditText edtIncome;
	//中奖后停止追号
	private CheckBox cBoxWinStopChase;
	/**
	 * 1 when the stop-after-win box is checked, 0 otherwise; the checkbox listener keeps it in
	 * step and it is sent back as an int extra.
	 */
	private int intWinStopChase = 1;
	//投注方式 (1代表收益率 2代表收益)
	private int model = 1;

	//彩种
	private int lorID;
	//期号
	private String issueName;
	//期号
	private int issueInt;
	//最大倍数
	private int issueMaxMul = 999;

	//收益率或收益的最大值
	private int rateMaxMul = 99999;




	/**
	 * Installs all widget listeners; it runs from initView after every view is found, so it must
	 * stay after the findViewById calls or the fields would still be null.
	 */
	private void btnAndEdtListner(){
		rBtnIncomeRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only the checked transition acts. Unchecking rBtnIncome below fires its listener
				// with isChecked false, which does nothing, so the two listeners do not bounce;
				// together they keep one mode active, with model 1 enabling only the rate field.
				if(isChecked){
					model = 1;
					edtIncomeRate.setEnabled(true);
					edtIncome.setEnabled(false);
					edtIncomeRate.setFocusableInTouchMode(true);
					edtIncome.setFocusableInTouchMode(false);
					rBtnIncome.setChecked(false);
				}
			}
		});
		rBtnIncome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Mirror of the rate listener: model 2 enables only the income field and unchecks
				// the rate button.
				if(isChecked){
					model = 2;
					edtIncomeRate.setEnabled(false);
					edtIncome.setEnabled(true);
					edtIncome.setFocusableInTouchMode(true);
					edtIncomeRate.setFocusableInTouchMode(false);
					rBtnIncomeRate.setChecked(false);
				}
			}
		});
		cBoxWinStopChase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					intWinStopChase = 1;
				}else{
					intWinStopChase = 0;
				}
			}
		});
		// Returning true consumes the touch, so the field's default touch handling is skipped.
		// Instead the field is focused, its whole text selected so typing replaces it, the soft
		// keyboard shown, and performClick called so click handling and accessibility still see a
		// click. The id case always matches because the listener is attached only to this field.
		edtInputIssue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.edt_intell_input_issue:
					edtInputIssue.requestFocus();
					edtInputIssue.selectAll();
					InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);
					v.performClick();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		edtInputIssue.addTextChangedListener(new TextWatcher() {
			// Guard against re-entry: every setText inside afterTextChanged fires this watcher
			// again, and the flag makes that nested call return at once.
			private boolean isSettingText = false;
			int lastValue = 1;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank text is left as is so the user can clear the field while typing; the
				// create button checks for blank values later.
				if (isSettingText || AppUtils.isBlank(edtInputIssue.getText().toString().trim())) {
					return;
				}
				if (s.toString().equals("")) {
					edtInputIssue.setText(Integer.toString(1));
				}else{
					lastValue = Integer.parseInt(s.toString());
				}
				isSettingText = true;
				// The four lorID groups use identical rules. With issueInt 5 the limit is 229:
				// typing 0 shows 1, typing 300 shows 230, and typing 120 is rewritten as 120. For
				// a lorID outside these groups the text is not changed; only the cursor moves.
				if( lorID == 67){
					if (Integer.parseInt(s.toString()) < 1) {
						edtInputIssue.setText(Integer.toString(1));
					} else if (Integer.parseInt(s.toString()) > 234 - issueInt) {
						edtInputIssue.setText(Integer.toString(234-issueInt+1));
					} else {
						edtInputIssue.setText(Integer.toString(lastValue));
					}
				}else if(lorID == 70){
					if (Integer.parseInt(s.toString()) < 1) {
						edtInputIssue.setText(Integer.toString(1));
					} else if (Integer.parseInt(s.toString()) > 234 - issueInt) {
						edtInputIssue.setText(Integer.toString(234-issueInt+1));
					} else {
						edtInputIssue.setText(Integer.toString(lastValue));
					}
				}else if(lorID == 62 || lorID == 72 || lorID == 74){
					if (Integer.parseInt(s.toString()) < 1) {
						edtInputIssue.setText(Integer.toString(1));
					} else if (Integer.parseInt(s.toString()) > 234 - issueInt) {
						edtInputIssue.setText(Integer.toString(234-issueInt+1));
					} else {
						edtInputIssue.setText(Integer.toString(lastValue));
					}
				}else if(lorID == 28){
					if (Integer.parseInt(s.toString()) < 1) {
						edtInputIssue.setText(Integer.toString(1));
					} else if (Integer.parseInt(s.toString()) > 234 - issueInt) {
						edtInputIssue.setText(Integer.toString(234-issueInt+1));
					} else {
						edtInputIssue.setText(Integer.toString(lastValue));
					}
				}
				// Each setText puts the cursor at the start, so it is moved to the end to let the
				// user keep typing.
				edtInputIssue.setSelection(edtInputIssue.length());
				isSettingText = false;
				edtInputIssue.invalidate();
			}
		});
		edtInputMul.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.edt_intell_input_mul:
					edtInputMul.requestFocus();
					edtInputMul.selectAll();
					InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);
					v.performClick();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		// Same pattern as the issue watcher with a fixed range of 1..issueMaxMul; with 999, typing
		// 1500 shows 999 and typing 0 shows 1.
		edtInputMul.addTextChangedListener(new TextWatcher() {
			private boolean isSettingText = false;
			int lastValue = 1;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isSettingText || AppUtils.isBlank(edtInputMul.getText().toString().trim())) {
					return;
				}
				if (s.toString().equals("")) {
					edtInputMul.setText(Integer.toString(1));
				}else{
					lastValue = Integer.parseInt(s.toString());
				}
				isSettingText = true;
				if (Integer.parseInt(s.toString()) < 1) {
					edtInputMul.setText(Integer.toString(1));
				} else if (Integer.parseInt(s.toString()) > issueMaxMul) {
					edtInputMul.setText(""+issueMaxMul);
				} else {
					edtInputMul.setText(Integer.toString(lastValue));
				}
				edtInputMul.setSelection(edtInputMul.length());
				isSettingText = false;
				edtInputMul.invalidate();
			}
		});
		edtIncomeRate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.edt_intell_input_expect_incomeRate:
					edtIncomeRate.requestFocus();
					edtIncomeRate.selectAll();
					InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);
					v.performClick();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		// Same clamp to 1..rateMaxMul for the income-rate field; the income watcher below uses the
		// identical range.
		edtIncomeRate.addTextChangedListener(new TextWatcher() {
			private boolean isSettingText = false;
			int lastValue = 1;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isSettingText || AppUtils.isBlank(edtIncomeRate.getText().toString().trim())) {
					return;
				}
				if (s.toString().equals("")) {
					edtIncomeRate.setText(Integer.toString(1));
				}else{
					lastValue = Integer.parseInt(s.toString());
				}
				isSettingText = true;
				if (Integer.parseInt(s.toString()) < 1) {
					edtIncomeRate.setText(Integer.toString(1));
				} else if (Integer.parseInt(s.toString()) > rateMaxMul) {
					edtIncomeRate.setText(Integer.toString(rateMaxMul));
				} else {
					edtIncomeRate.setText(Integer.toString(lastValue));
				}
				edtIncomeRate.setSelection(edtIncomeRate.length());
				isSettingText = false;
				edtIncomeRate.invalidate();
			}
		});
		edtIncome.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (v.getId()) {
				case R.id.edt_intell_input_expect_income:
					edtIncome.requestFocus();
					edtIncome.selectAll();
					InputMethodManager im = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
					im.showSoftInput(v, 0);
					v.performClick();
					return true;
				default:
					break;
				}
				return false;
			}
		});
		edtIncome.addTextChangedListener(new TextWatcher() {
			private boolean isSettingText = false;
			int lastValue = 1;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isSettingText || AppUtils.isBlank(edtIncome.getText().toString().trim())) {
					return;
				}
				if (s.toString().equals("")) {
					edtIncome.setText(Integer.toString(1));
				}else{
					lastValue = Integer.parseInt(s.toString());
				}
				isSettingText = true;
				if (Integer.parseInt(s.toString()) < 1) {
					edtIncome.setText(Integer.toString(1));
				} else if (Integer.parseInt(s.toString()) > rateMaxMul) {
					edtIncome.setText(Integer.toString(rateMaxMul));
				} else {
					edtIncome.setText(Integer.toString(lastValue));
				}
				edtIncome.setSelection(edtIncome.length());
				isSettingText = false;
				edtIncome.invalidate();
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData() {


		// These setText calls pass through the watchers installed in initView, so out-of-range
		// extras are clamped on arrival; defaults are 10 issues, multiple 1, rate 30 and income
		// 100.
		edtInputIssue.setText(getIntent().getIntExtra("castIsuse",10)+"");
		edtInputMul.setText(getIntent().getIntExtra("inputMutiple",1)+"");
		edtIncomeRate.setText(getIntent().getIntExtra("expectIncomeRate",30)+"");
		edtIncome.setText(getIntent().getIntExtra("expectIncome",100)+"");

		model = getIntent().getIntExtra("model",1);

		// Checking a radio button here fires its listener, which also sets focusability and
		// unchecks the other button; any model other than 1 is treated as the income mode.
		if(model==1){
			edtIncomeRate.setEnabled(true);
			edtIncome.setEnabled(false);
			rBtnIncomeRate.setChecked(true);

		}else{
			edtIncomeRate.setEnabled(false);
			edtIncome.setEnabled(true);
			rBtnIncome.setChecked(true);

		}

		intWinStopChase = getIntent().getIntExtra("intWinStopChase",1);
		if(intWinStopChase == 1){
			cBoxWinStopChase.setChecked(true);
		}else{
			cBoxWinStopChase.setChecked(false);
		}
	}

	/**
	 * Must run before initData: it finds the views, reads lorID and issueName, and installs the
	 * listeners that initData's setText calls go through.
	 */
	private void initView() {
		btnCancle = (Button) findViewById(R.id.btn_intell_cancle);
		btnCancle.setOnClickListener(this);

		btnCreatePlan = (Button) findViewById(R.id.btn_intell_create_plan);
		btnCreatePlan.setOnClickListener(this);

		btnSubIssue = (Button) findViewById(R.id.btn_intell_sub_issue);
		btnSubIssue.setOnClickListener(this);
		btnAddIssue = (Button) findViewById(R.id.btn_intell_add_issue);
		btnAddIssue.setOnClickListener(this);
		edtInputIssue = (EditText) findViewById(R.id.edt_intell_input_issue);

		btnSubMul = (Button) findViewById(R.id.btn_intell_sub_mul);
		btnSubMul.setOnClickListener(this);
		btnAddMul = (Button) findViewById(R.id.btn_intell_add_mul);
		btnAddMul.setOnClickListener(this);
		edtInputMul = (EditText) findViewById(R.id.edt_intell_input_mul);


		rBtnIncomeRate = (RadioButton) findViewById(R.id.btn_expect_incomeRate);
		// Set before the listeners exist, so this check does not run the radio listener; initData
		// later sets the actual mode.
		rBtnIncomeRate.setChecked(true);
		edtIncomeRate = (EditText) findViewById(R.id.edt_intell_input_expect_incomeRate);
		rBtnIncome = (RadioButton) findViewById(R.id.btn_expect_income);
		edtIncome = (EditText) findViewById(R.id.edt_intell_input_expect_income);
		cBoxWinStopChase = (CheckBox) findViewById(R.id.check_win_stop_chase);

		// lorID defaults to 0, which matches none of the issue-limit groups, so issue input is
		// then neither clamped by the watcher nor changed by the + button.
		lorID = getIntent().getIntExtra("lorID", 0);
		issueName = getIntent().getStringExtra("issueName");
		// issueName must be non-null and at least two characters long, and its last two characters
		// must be digits. A name ending in "05" gives issueInt 5, which the issue watcher uses in
		// its limit 234 - issueInt.
		issueName = issueName.substring(issueName.length() - 2,
				issueName.length());
		issueInt = Integer.parseInt(issueName);

		btnAndEdtListner();
	}
	/**
	 * Reads an EditText as an int for the +/- buttons, treating blank text as 0 so those buttons
	 * can restore a value; non-blank text must be an integer.
	 */
	private int parseOrZero(EditText edt) {
		String text = edt.getText().toString().trim();
		return AppUtils.isBlank(text) ? 0 : Integer.parseInt(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_intell_sub_issue:
			// The field must hold an integer or be blank (read as 0), because non-numeric text makes
			// parseInt throw. A value of 1 decrements to 0 and is shown as 1, so 1 is the floor.
			intInputIssue = parseOrZero(edtInputIssue);
			// Blank text and values below 1 reset to 1.
			if(intInputIssue < 1){
				edtInputIssue.setText("1");
			}else{
				intInputIssue -- ;
				if(intInputIssue == 0){
					edtInputIssue.setText("1");
				}else{
					edtInputIssue.setText(""+intInputIssue);
				}
			}

			break;
		// Issue +: values above 234 show 234; otherwise the value goes up by one, so 10 becomes 11
		// and 233 becomes 234. The new text then passes through the issue watcher, which may lower
		// it further to its issueInt-based limit. lorID values outside the listed groups leave the
		// field unchanged.
		case R.id.btn_intell_add_issue:
			intInputIssue = parseOrZero(edtInputIssue);
			if( lorID == 67){
				if( intInputIssue > 234){
					edtInputIssue.setText(Integer.toString(234));
				}else{
					intInputIssue ++ ;
					if(intInputIssue == 234){
						edtInputIssue.setText(Integer.toString(234));
					}else{
						edtInputIssue.setText(""+intInputIssue);
					}
				}
			}else if(lorID == 70){
				if( intInputIssue > 234){
					edtInputIssue.setText(Integer.toString(234));
				}else{
					intInputIssue ++ ;
					if(intInputIssue == 234){
						edtInputIssue.setText(Integer.toString(234));
					}else{
						edtInputIssue.setText(""+intInputIssue);
					}
				}
			}else if(lorID == 62 || lorID == 72 || lorID == 74){
				if( intInputIssue > 234){
					edtInputIssue.setText(Integer.toString(234));
				}else{
					intInputIssue ++ ;
					if(intInputIssue == 234){
						edtInputIssue.setText(Integer.toString(234));
					}else{
						edtInputIssue.setText(""+intInputIssue);
					}
				}
			}else if(lorID == 28){
				if( intInputIssue > 234){
					edtInputIssue.setText(Integer.toString(234));
				}else{
					intInputIssue ++ ;
					if(intInputIssue == 234){
						edtInputIssue.setText(Integer.toString(234));
					}else{
						edtInputIssue.setText(""+intInputIssue);
					}
				}
			}

			break;
		case R.id.btn_intell_sub_mul:
			// Multiple -: same floor of 1 as the issue - button; blank becomes 1, 1 stays 1, and 5
			// becomes 4.
			intInputMul = parseOrZero(edtInputMul);
			if(intInputMul < 1){
				edtInputMul.setText("1");
			}else{
				intInputMul -- ;
				if(intInputMul == 0){
					edtInputMul.setText("1");
				}else{
					edtInputMul.setText(""+intInputMul);
				}
			}
			break;
		case R.id.btn_intell_add_mul:
			intInputMul = parseOrZero(edtInputMul);
			// Multiple +: 998 becomes 999, anything above 999 shows issueMaxMul, and blank reads
			// as 0 and becomes 1.
			if(intInputMul > issueMaxMul){
				edtInputMul.setText(""+issueMaxMul);
			}else{
				intInputMul ++ ;
				if(intInputMul == issueMaxMul){
					edtInputMul.setText(""+issueMaxMul);
				}else{
					edtInputMul.setText(""+intInputMul);
				}
			}
			break;
		case R.id.btn_intell_cancle:
			// Closes without calling setResult, so the caller gets the default cancelled result
			// and no extras.
			finish();
			break;
		case R.id.btn_intell_create_plan :

			// Issues and multiple are required in either mode; a blank field shows a toast and
			// keeps the screen open.
			if(AppUtils.isBlank(edtInputIssue.getText().toString().trim())){
				showToast("请设置您的期次");
				return;
			}
			if(AppUtils.isBlank(edtInputMul.getText().toString().trim())){
				showToast("请设置您的倍数");
				return;
			}
			// Only the field for the current model is required. If the other one is blank, it is
			// filled with the same default initData uses (income 100, rate 30), so both extras
			// always carry a value.
			if(model == 1){
				if(AppUtils.isBlank(edtIncome.getText().toString().trim())){
					edtIncome.setText(Integer.toString(100));
				}
				if(AppUtils.isBlank(edtIncomeRate.getText().toString().trim())){
					showToast("请设置您的全程最低盈利率");
					return;
				}
			}else{
				if(AppUtils.isBlank(edtIncome.getText().toString().trim())){
					showToast("请设置您的全程最低盈利");
					return;
				}
				if(AppUtils.isBlank(edtIncomeRate.getText().toString().trim())){
					edtIncomeRate.setText(Integer.toString(30));
				}
			}
			Intent intent = new Intent();

			// Issue, multiple, rate and income travel as trimmed strings, while the stop-after-win
			// flag and model go as ints; the caller must read them with matching getters.
			intent.putExtra("inputIssue", edtInputIssue.getText().toString().trim());
			intent.putExtra("inputMul", edtInputMul.getText().toString().trim());

			intent.putExtra("inputIncomeRate", edtIncomeRate.getText().toString().trim());
			intent.putExtra("inputIncome", edtIncome.getText().toString().trim());
			intent.putExtra("intWinStopChase", intWinStopChase);
			intent.putExtra("model", model);

			Log.d("van", edtInputIssue.getText().toString().trim()+"--"+edtInputMul.getText().toString().trim()+
					"---"+edtIncomeRate.getText().toString().trim()+"---"+edtIncome.getText().toString().trim()+
					"-----"+model+"--  intWinStopChase--"+intWinStopChase);
			// 20000 is the result code the calling screen must check to accept these extras.
			setResult(20000,intent );
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_intelligence_chase_update_plan);
		initView();
		initData();

	}
}
