/*
 * Lets the user set or change an account security question and its answer, then sends the choice
 * to a server. onCreate wires the views, loads the current question from GlobalState and the
 * question list from resources, and binds both spinners to one shared adapter. onResume then shows
 * either the setup form or the change form. One click listener serves both submit buttons: it
 * builds a JSON body, stores the chosen question in currQuestion, and posts it. The response
 * callback reads currQuestion back, saves it to GlobalState when the server returns code 0, and
 * then closes the screen.
 */
package com.obbetor.jdd.frm.yhzx;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScQuestionActivity extends BaseToolbarActivity{

	/**
	 * Question texts from the security_question array resource. Index 0 is treated as a
	 * placeholder that cannot be submitted, and the last index stands for a custom question.
	 */
	private String[] questions;
	/**
	 * Holds the stored question after initData, then the question last chosen on submit. The
	 * response callback saves this field, so its value at reply time is what gets stored.
	 */
	private String currQuestion = "";
	private ArrayAdapter<String> questionsAdapter;
	
	private View view_sc_question_q;
	private Spinner yhzx_sc_spn_question;
	private View view_sc_question_custom;
	private EditText yhzx_sc_et_question_custom;
	private EditText yhzx_sc_et_answer;
	private Button yhzx_sc_btn_submit;
	
	private View view_sc_question_change;
	private TextView yhzx_sc_tv_question_old;
	private EditText yhzx_sc_et_answer_old;
	private Spinner yhzx_sc_spn_question_new;
	private View view_sc_question_custom_new;
	private EditText yhzx_sc_et_question_custom_new;
	private EditText yhzx_sc_et_answer_new;
	private Button yhzx_sc_btn_submit_new;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yhzx_sc_question);
		
		// initView must run first because initData writes into the old-question view, and initData
		// must run before bindSpinner because the adapter is built from questions. In this order,
		// initData's setTitle call also runs after titleBar.
		initView();
		titleBar(R.string.yhzx_sc_question);
		initData();
		bindSpinner();
	}
	private void bindSpinner(){
		// One adapter backs both spinners, so both list the same entries and share the same
		// last-index custom slot.
		questionsAdapter = new ArrayAdapter<String>(this,R.layout.sc_spinner_item, questions);
		questionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yhzx_sc_spn_question.setAdapter(questionsAdapter);
		yhzx_sc_spn_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the last entry lets the user type a custom question
				if(position == questions.length - 1){
					view_sc_question_custom.setVisibility(View.VISIBLE);
				}else{
					view_sc_question_custom.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Applies the first spinner's visibility rule to the custom field in the change form.
		yhzx_sc_spn_question_new.setAdapter(questionsAdapter);
		yhzx_sc_spn_question_new.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == questions.length - 1){
					view_sc_question_custom_new.setVisibility(View.VISIBLE);
				}else{
					view_sc_question_custom_new.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void initData() {
		getSupportActionBar().setTitle("设置/修改安全问题");
		currQuestion = GlobalState.getInstance().getSecurityQuestion();
		yhzx_sc_tv_question_old.setText(currQuestion);
		questions = getResources().getStringArray(R.array.security_question);
	}

	private void initView() {
		view_sc_question_q = this.findViewById(R.id.view_sc_question_q);
		yhzx_sc_spn_question = (Spinner) this.findViewById(R.id.yhzx_sc_spn_question);
		view_sc_question_custom = this.findViewById(R.id.view_sc_question_custom);
		yhzx_sc_et_question_custom = (EditText) this.findViewById(R.id.yhzx_sc_et_question_custom);
		yhzx_sc_et_answer = (EditText) this.findViewById(R.id.yhzx_sc_et_answer);
		yhzx_sc_btn_submit = (Button) this.findViewById(R.id.yhzx_sc_btn_submit);
		yhzx_sc_btn_submit.setOnClickListener(btn_onclick);

		view_sc_question_change = this.findViewById(R.id.view_sc_question_change);
		yhzx_sc_tv_question_old = (TextView) this.findViewById(R.id.yhzx_sc_tv_question_old);
		yhzx_sc_et_answer_old = (EditText) this.findViewById(R.id.yhzx_sc_et_answer_old);
		yhzx_sc_spn_question_new = (Spinner) this.findViewById(R.id.yhzx_sc_spn_question_new);
		view_sc_question_custom_new = this.findViewById(R.id.view_sc_question_custom_new);
		yhzx_sc_et_question_custom_new = (EditText) this.findViewById(R.id.yhzx_sc_et_question_custom_new);
		yhzx_sc_et_answer_new = (EditText) this.findViewById(R.id.yhzx_sc_et_answer_new);
		yhzx_sc_btn_submit_new = (Button) this.findViewById(R.id.yhzx_sc_btn_submit_new);
		yhzx_sc_btn_submit_new.setOnClickListener(btn_onclick);
	}
	
	private View.OnClickListener btn_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The setup form always sends an empty old answer, while the change form sends the
			// typed old answer.
			JSONObject jsonObject = new JSONObject();
			try {
				int currSelection = -1;
				switch (v.getId()) {
					case R.id.yhzx_sc_btn_submit :
						currSelection = yhzx_sc_spn_question.getSelectedItemPosition();
						// Position 0 aborts the submit and shows that entry's own text as the
						// toast, so nothing is posted.
						if(currSelection == 0){
							ShowShortToast(questions[0]);
							return;
						}
						jsonObject.put("oldanswer", "");
						jsonObject.put("newanswer", yhzx_sc_et_answer.getText().toString());
						
						// For example, with five entries, position 4 takes the typed custom text,
						// while position 2 sends questions[2] as is.
						if(currSelection == questions.length - 1){
							currQuestion = yhzx_sc_et_question_custom.getText().toString();
						}else{
							currQuestion = questions[currSelection];
						}
						jsonObject.put("question", currQuestion);
						break;
					case R.id.yhzx_sc_btn_submit_new :
						currSelection = yhzx_sc_spn_question_new.getSelectedItemPosition();
						if(currSelection == 0){
							ShowShortToast(questions[0]);
							return;
						}
						jsonObject.put("oldanswer", yhzx_sc_et_answer_old.getText().toString());
						jsonObject.put("newanswer", yhzx_sc_et_answer_new.getText().toString());
						
						if(currSelection == questions.length - 1){
							currQuestion = yhzx_sc_et_question_custom_new.getText().toString();
						}else{
							currQuestion = questions[currSelection];
						}
						jsonObject.put("question", currQuestion);
						break;
				}
			} catch (JSONException e) {
				return;
			}
			// Normally only the custom text can leave currQuestion empty here, since the listed
			// entries come from the resource array.
			if(currQuestion.length() < 1){
				ShowShortToast("自定义问题不能为空");
				return;
			}
			// The loading indicator stays up until onComplete dismisses it, whether the post
			// succeeds or fails.
			LoadingManager.show(self);
			HttpClient.post("https://user-api.app.example/user/public/securityMobileHandler.do", "121", jsonObject.toString(), new ResponseCallback(){
				public void handleResponse(HttpResponse response, String body) {
					super.onSuccess(response, body);
					// Stays -1 when the body is null, cannot be parsed, or has no code field, so
					// the screen only closes on an explicit code 0.
					int code = -1;
					if(body != null){
						try {
							JSONTokener jsonParser = new JSONTokener(body);
							JSONObject jsbody = new JSONObject(jsonParser);
							code = jsbody.optInt("code", -1);
							// Only code 0 stores the question as the security question, and
							// onResume uses it to pick the change form next time.
							if(code == 0){
								GlobalState.getInstance().setSecurityQuestion(currQuestion);
							}
							ShowShortToast(jsbody.optString("msg"));
						} catch (JSONException e) {
							// On a parse failure the server message is not shown, and a generic
							// problem string is shown instead.
							ShowShortToast(R.string.problem_01);
						}finally{
							// Runs after both the success path and a parse failure, but code can
							// only be 0 if parsing got that far.
							if (code == 0){
								self.finish();
							}
						}
					}
				}
				
				@Override
				public void onFail(int statusCode, String content) {
					super.onFail(statusCode, content);
					ShowShortToast(R.string.problem_01);
				}
				
				@Override
				public void onComplete() {
					super.onComplete();
					LoadingManager.dismiss();
				}
				
				@Override
				public void onSuccess(HttpResponse response, Object result) {
					// Casts the result to String and hands it to handleResponse, which does all
					// the parsing. A null result leads to no toast and no finish.
					handleResponse(response,(String)result);
				}
			});
			
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// An empty security question means none is set yet, so the setup form shows; otherwise the
		// change form shows. This is checked again on every resume.
		if("".equals(GlobalState.getInstance().getSecurityQuestion()) ){
			view_sc_question_q.setVisibility(View.VISIBLE);
			view_sc_question_change.setVisibility(View.GONE);
		}else{
			view_sc_question_q.setVisibility(View.GONE);
			view_sc_question_change.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home arrow closes the screen, and the item is still passed on to the superclass.
			case android.R.id.home:
				finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
