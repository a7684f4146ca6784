/*
 * Shows a bottom-anchored action-sheet dialog holding a grid of text options, one cell per string
 * in the caller's list, with the cell at the given index drawn in its selected state. The inner
 * adapter reads the outer fields items and selectedIndex each time a cell is bound. Tapping a cell
 * dismisses the dialog and then passes that cell's position to the listener. The cancel button or
 * a touch outside closes it with no callback.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.GlobalState;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private List<String> items = new ArrayList<String>();
	private OnFilterSelectListener listener;
	private int selectedIndex = 0;
	final FilterAdapter adapter = new FilterAdapter();

	public FilterDialog(Context context, List<String> items,int selectedIndex, OnFilterSelectListener listener) {

		super(context, R.style.dialog_actionsheet);
		this.context = context;
		// The caller's list is kept by reference, not copied, so the grid shows whatever that list
		// holds when cells are bound.
		this.items = items;
		// Only read in getView; an index outside 0 to size minus 1 leaves no cell selected.
		this.selectedIndex=selectedIndex;
		this.listener=listener;
		initView();
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_account_detail_filter, null);
		GridView gridView = (GridView) layout.findViewById(R.id.gv_filter_content);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		    
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {  
				// Dismissed before the callback so the listener runs with the dialog already
				// closed; pos is the index into items, since the adapter uses positions as ids.
				FilterDialog.this.dismiss();
				listener.onSelected(pos);
            }  
        });  
		
		layout.findViewById(R.id.confirm_cancel).setOnClickListener(this);

		this.setCanceledOnTouchOutside(true);
		// Width comes from GlobalState.getScreenWidth(); height wraps the grid.
		this.setContentView(layout, new LinearLayout.LayoutParams(GlobalState.getInstance().getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);

	}

	public interface OnFilterSelectListener {
		public void onSelected(int selectedIndex);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.confirm_cancel:
			FilterDialog.this.dismiss();
			break;
		}
	}
	
	class FilterAdapter extends BaseAdapter {
		
		public String getItemText(int position){
			return items.get(position);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FilterViewHolder holder;
			// Inflate and cache the label only for new cells; recycled cells reuse the holder
			// stored as the view tag.
			if(convertView==null){
				holder=new FilterViewHolder();
				convertView=LinearLayout.inflate(context, R.layout.item_account_filter, null);
				holder.label=(TextView) convertView.findViewById(R.id.grid_item_btn);
				convertView.setTag(holder);
			}else{
				holder=(FilterViewHolder) convertView.getTag();
			}
			
			holder.label.setText(items.get(position));
			
			// Recycled cells are rebound here, so the selected state is set both ways: true for
			// the one matching index, false for every other cell.
			boolean pressed = position == selectedIndex;
			holder.label.setSelected(pressed);

			return convertView;
		}
		
		class FilterViewHolder{
			TextView label;
		}

	}

}
