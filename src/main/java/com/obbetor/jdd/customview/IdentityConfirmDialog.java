/*
 * Shows a wrap-sized confirmation dialog with the given identity number and real name, each
 * prefixed by a string resource label. Only the submit button reports back: it dismisses the
 * dialog and then calls the listener. The close icon, the change button and outside touches only
 * dismiss it.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;

public class IdentityConfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private OnConfirmListener listener;
	private String identify;
	private String realName;
	private TextView identifyView;
	private TextView nameView;

	public IdentityConfirmDialog(Context context, String identify, String realName, OnConfirmListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.identify = identify;
		this.realName = realName;
		this.listener = listener;
		initView();
	}

	private void initView() {
		this.setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.dialog_identity_confirm, null);
		this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		view.findViewById(R.id.btn_submit).setOnClickListener(this);
		view.findViewById(R.id.btn_change).setOnClickListener(this);
		identifyView = (TextView) view.findViewById(R.id.tv_identify);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		// Label and value are joined with no separator, so any spacing must come from the string
		// resource.
		identifyView.setText(context.getString(R.string.grxx_identify)+identify);
		nameView.setText(context.getString(R.string.grxx_realname)+realName);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				dismiss();
				// The listener must be non-null, since it is first used here, after the dialog is
				// already dismissed.
				listener.onSubmit();
				break;
			case R.id.iv_close:
				dismiss();
				break;
			case R.id.btn_change:
				dismiss();
				break;
		}
	}

	public interface OnConfirmListener {
		void onSubmit();
	}
}
