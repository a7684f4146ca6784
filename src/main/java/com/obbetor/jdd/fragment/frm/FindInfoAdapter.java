/*
 * Shows a list of entries, each with a name, a title and an icon loaded from a URL, and turns a
 * tap on a row into navigation plus a recorded action. The caller passes the list through
 * setFindInfos. getView builds or reuses each row through ViewHolder, binds the entry at that
 * position and attaches the click handler.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.FindInfo;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.List;

public class FindInfoAdapter extends BaseAdapter{

	private Context context;

	public FindInfoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Starts empty, so getCount is 0 before setFindInfos. setFindInfos stores the caller's list
	 * reference and does not notify, so the caller must call notifyDataSetChanged afterwards.
	 */
	private List<FindInfo> findInfos = new ArrayList<FindInfo>();

	public void setFindInfos(List<FindInfo> findInfos) {
		this.findInfos = findInfos;
	}

	@Override
	public int getCount() {
		return findInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return findInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated and its views cached in a holder; a
		// recycled row reuses the holder saved in its tag.
		if(convertView ==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.find_fragment_item, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.tv_module_name);
			holder.descriptionText=(TextView)convertView.findViewById(R.id.tv_description);
			holder.iconView=(ImageView)convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Declared final so the click listener binds to the entry shown in this row at bind time.
		final FindInfo info = findInfos.get(position);
		holder.nameText.setText(info.getName());
		holder.descriptionText.setText(info.getTitle());
		LoadingImgUtil.loadWithPlaceholder(info.getIconurl(), holder.iconView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigatorAction action = NavigatorRouter.createAction(info.getActionid(), info.getCategory(), info.getBusiness(), info.getParam(), info.getDescription());
				// Action id 10006 bypasses the router and opens WebPageActivity with the entry's
				// description and param. Every other id goes through the action built above.
				if(info.getActionid() == 10006){
					WebPageActivity.navigate(context, info.getDescription(), info.getParam(), new WebPageActivity.NoActionBackClickListener());
				}else{
					NavigatorRouter.getInstance().navigate(action, context);
				}

				// Records one action code per action id; for 10006 the funcode picks the code. Any
				// id or funcode not listed records nothing.
				switch (info.getActionid()){
					case 10001:
						UserDao.getInstance(context).addAction(110479,"");
						break;
					case 10006:
						if("FXZX".equals(info.getFuncode())){
							UserDao.getInstance(context).addAction(110270,"");
						}else if("FXHDZX".equals(info.getFuncode())){
							UserDao.getInstance(context).addAction(110269,"");
						}else if("FXYX".equals(info.getFuncode())){
							UserDao.getInstance(context).addAction(1102701,"游戏");
						}
						break;
					case 10012:
						UserDao.getInstance(context).addAction(110268,"");
						break;
					case 10013:
						UserDao.getInstance(context).addAction(110129,"");
				}
			}
		});
		return convertView;
	}

	static class ViewHolder{
		TextView nameText;
		TextView descriptionText;
		ImageView iconView;
	}
}
