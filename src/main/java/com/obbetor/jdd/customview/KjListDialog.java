/*
 * Shows a bottom sheet, 60 percent of the display height and full width, listing draw results from
 * maps, one row per map with its issue and its ball numbers as styled HTML. The adapter reads the
 * keys Issue, Ball and BlueBall from each map; each must be present and non-null because every
 * value is converted with toString.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KjListDialog extends Dialog implements View.OnClickListener{

	private KjAdapter adapter;
	private Context context;
	private List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
	public KjListDialog(Context context, List<Map<String,Object>> items) {
		super(context, R.style.dialog_actionsheet);
		this.context=context;
		// Copies the entries into this dialog's own list; null leaves it empty.
		if (items!=null) {
			this.items.clear();
			this.items.addAll(items);
		}
		initView();
	}

	private void initView() {
		this.setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.activity_kj_layout, null);
		this.setContentView(view,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ListView lv_kj_list = (ListView) view.findViewById(R.id.kj_list);
		adapter = new KjAdapter();
		lv_kj_list.setAdapter(adapter);
		view.findViewById(R.id.tv_kj_close).setOnClickListener(this);
		
		adjustWindowSize();
	}
	
	public void adjustWindowSize(){
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
    	Display display = window.getWindowManager().getDefaultDisplay();
    	WindowManager.LayoutParams w = window.getAttributes();
    	// Example: 2000 pixels of display height gives a 1200 pixel window.
    	int current_height = (int) (display.getHeight()* 0.6); 
		int current_width = display.getWidth(); 
		w.height = current_height;
		w.width = current_width;
		window.setAttributes(w); 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_kj_close:
			KjListDialog.this.dismiss();
			break;
		}
	}

	class KjAdapter extends BaseAdapter{

		public KjAdapter(){
			super();
			
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KjViewHolder holder;
			// New rows inflate with no parent; recycled rows reuse the holder stored as the tag.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_kj_list, null);
				holder=new KjViewHolder();
				holder.issueNameView = (TextView) convertView.findViewById(R.id.tv_issue_name);
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_kj_number);
				convertView.setTag(holder);
			}else{
				holder=(KjViewHolder)convertView.getTag();
			}
			
			holder.issueNameView.setText(items.get(position).get("Issue").toString());
			
			// HTML collapses runs of spaces, so each space becomes two non-breaking space entities
			// to keep the numbers apart; an input of 01 05 shows with two fixed spaces between the
			// numbers, in the main-ball colour.
			String strKj = "<font color='#d53a3e'>"
					+ items.get(position).get("Ball").toString().replace(" ", "&nbsp;&nbsp;") + "</font>";
			// The second ball group gets its own colour and a leading space inside the font tag.
			String uKj = "<font color = '#547bca'> "
					+ items.get(position).get("BlueBall").toString().replace(" ", "&nbsp;&nbsp;") + "</font>";
		    // An empty BlueBall string drops the plus sign and the second group; otherwise the row
		    // reads main group, plus, second group.
		    if(TextUtils.isEmpty(items.get(position).get("BlueBall").toString())){
		    	holder.numberView.setText(Html.fromHtml(strKj));
		    }else{
		    	holder.numberView.setText(Html.fromHtml(strKj+"+"+uKj));
		    }
			
		    return convertView;
		}

		class KjViewHolder{
			TextView issueNameView;
			TextView numberView;
		}
	}
	
}
