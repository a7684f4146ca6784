/*
 * Builds and shows a list popup for a list of strings. The constructor inflates view_popup_common
 * and fills its list_popup ListView with a PopupListAdapter. That adapter is given the data,
 * currentIndex, listener, code and the PopupWindow itself. The constructor then sets the window to
 * close on touches outside it. show, showAtPosition and setOnDismissListener all act on that one
 * window, so the constructor must have run first.
 */
package com.obbetor.jdd.util.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.PopupListAdapter;

import java.util.List;

public class PopupWindowUtil {

	PopupWindow popupWindow;

	public PopupWindowUtil(Context context, List<String> data, int currentIndex, PopupListAdapter.OnPopupItemClickListener listener, int code){
		// The default width is half of GlobalState's getScreenWidth(), using integer division. For
		// example, 1081 gives 540.
		this(context, data, currentIndex, listener, code, GlobalState.getInstance().getScreenWidth()/2);
	}

    public PopupWindowUtil(Context context, List<String> data,int currentIndex,
    		PopupListAdapter.OnPopupItemClickListener listener, int code, int width) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null root, so layout params on the layout's root element are ignored and
        // the PopupWindow's own sizes apply.
        View vPopupWindow = layoutInflater.inflate(R.layout.view_popup_common, null);//加载弹出框的布局

        // Width comes from the caller, or half the screen through the short constructor; height
        // wraps the list content.
        popupWindow = new PopupWindow(vPopupWindow, width, LinearLayout.LayoutParams.WRAP_CONTENT);//新建PopupWindow对象

        ListView ll_popup = (ListView) vPopupWindow.findViewById(R.id.list_popup);
        
		PopupListAdapter popupListAdapter = new PopupListAdapter(context, data, currentIndex, popupWindow, listener, code);
        ll_popup.setAdapter(popupListAdapter);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());//用于点击空白处使popwindow消失
        popupWindow.setOutsideTouchable(true);//popupWindow外面可点击用于关闭popwindow
    }
    
    public void show(View anchor) {
    	// The anchor only supplies the window to attach to; the popup goes to the top end corner
    	// of that window with no offset.
    	popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);//在右上角显示popupwindow
    }
    
    public void showAtPosition(View anchor,int gravity, int x, int y){
    	popupWindow.showAtLocation(anchor, gravity, x, y);
    }
    
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		this.popupWindow.setOnDismissListener(onDismissListener);
	}
}
