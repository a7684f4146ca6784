/*
 * Search bar with a text box, a clear button, a back button and a list of up to three past
 * queries. The queries are stored as a JSON array string under one preference key. The constructor
 * loads the stored history first, and only then builds the views, since the view setup decides
 * from that history whether to show the list and its "clear" footer. A search starts from the
 * keyboard's search action, the Enter key or a tap on a past query, and each path ends in
 * OnSearchListener.onSearch. The listener must therefore be set before the user can search.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obbetor.jdd.R;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.PreferencesUtils;

import java.util.ArrayList;

public class SearchView extends LinearLayout implements View.OnClickListener {

    /**
     * Public, so the screen that hosts this view can read or preset the query text.
     */
    public EditText input;
    private TextView deleteButton;
    private ListView recordListView;
    private ImageView backButton;
    private LinearLayout recordLayout;
    private PreferencesUtils preferences;
    private ArrayList<String> historyList;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Set by getHistoryRecord and read only once in initViews, so queries saved later do not show
     * until the view is built again.
     */
    private boolean hasHistory = false;
    private Context context;
    private OnSearchListener searchListener;

    public SearchView(Context context) {
        // Only this constructor focuses the input; inflating from XML through the two-argument one
        // does not.
        this(context, null);
        requestInputFocus();//获取焦点
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates the layout into this view, so the child views exist before initViews looks them
        // up.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        // Must run before initViews, which reads hasHistory and historyList.
        initPreferences();
        initViews();
    }
    /**
     * The stored array is ordered oldest first. An equal entry is removed, the oldest is dropped
     * once three remain, and the new query goes at the end. With stored ["a","b","c"], "d" gives
     * ["b","c","d"]; "b" gives ["a","c"] and then ["a","c","b"].
     */
    private void saveHistory(String queryText){
        String longhistory = preferences.getString("GOD_SEARCH_LIST_KEY", "");
        if (!TextUtils.isEmpty(longhistory)) {
            JSONArray array = null;
            try {
                array = JSON.parseArray(longhistory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < array.size() ; i++) {
                if (array.get(i).toString().equals(queryText)){
                    array.remove(i);
                }
            }
            if (array != null) {
                if (array.size() >= 3 ) {
                    array.remove(0);
                }
                array.add(queryText);
                preferences.putString("GOD_SEARCH_LIST_KEY", array.toString());
            }
        } else {
            // Nothing stored yet, so the history starts as a one-item array.
            JSONArray array = new JSONArray();
            array.add(queryText);
            preferences.putString("GOD_SEARCH_LIST_KEY", array.toString());
        }
    }
    private void initPreferences() {
        // Both history methods read and write through this preference file named "jdd".
        preferences = new PreferencesUtils(context, "jdd");
        getHistoryRecord();
    }

    private void initViews() {

        preferences = new PreferencesUtils(context,"jdd");
        input = (EditText) findViewById(R.id.et_input);
        deleteButton = (TextView) findViewById(R.id.iv_delete);
        backButton = (ImageView) findViewById(R.id.tv_back);
        recordLayout = (LinearLayout) findViewById(R.id.record_ll);
        recordListView = (ListView) findViewById(R.id.record_listView);
        recordListView.setVisibility(GONE);

        // With stored history, the list is shown with a footer row that clears it. Clearing
        // empties the preference and hides the list, but leaves the adapter's data in memory.
        if (hasHistory) {
            historyAdapter = new SearchHistoryAdapter(context, historyList);
            recordListView.setAdapter(historyAdapter);
            final TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setHeight(AppUtils.dipToPxRounded(context,40));
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.common_enable_gray));
            textView.setText("清除历史搜索记录");
            recordListView.addFooterView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearHistory();

                    recordListView.setVisibility(GONE);
                    recordLayout.setVisibility(GONE);
                }
            });
            recordListView.setVisibility(VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);

        } else {
            recordListView.setVisibility(GONE);
            recordLayout.setVisibility(View.GONE);
        }
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the box with the tapped query, hides the history and searches at once.
                String str = recordListView.getAdapter().getItem(position).toString();
                input.setText(str);
                recordLayout.setVisibility(View.GONE);
                recordListView.setVisibility(View.GONE);
                // There is no null check here, so setSearchLiseener must have been called first.
                searchListener.onSearch(input.getText().toString());
            }
        });

        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Shows and enables the clear button whenever the box holds text; otherwise it hides and
        // disables it.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    deleteButton.setVisibility(VISIBLE);
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setVisibility(INVISIBLE);
                    deleteButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input.setOnClickListener(this);
        input.setOnEditorActionListener(new  TextView.OnEditorActionListener	()
        {
            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {

                // Only the search action starts a search. Returning true for every action means
                // the editor never runs its default handling.
                if (action == EditorInfo.IME_ACTION_SEARCH)
                {
                    recordListView.setVisibility(GONE);
                    recordLayout.setVisibility(GONE);
                    // An empty query is not saved, but it still goes to the listener.
                    if(preferences != null&&!"".equals(input.getText().toString())) {
                        saveHistory(input.getText().toString());
                    }
                    searchListener.onSearch(input.getText().toString());
                }
                return true;
            }
        });
    }

    //清空历史
    private void clearHistory() {
        // The empty string counts as "no history" in both getHistoryRecord and saveHistory.
        preferences.putString("GOD_SEARCH_LIST_KEY","");
    }

    //获取历史记录
    private void getHistoryRecord() {

        // Reverses the stored order so the newest query shows first: stored ["a","b","c"] is shown
        // as c, b, a.
        String longhistory = preferences.getString("GOD_SEARCH_LIST_KEY","");
        if (!TextUtils.isEmpty(longhistory)) {
            hasHistory = true;
            JSONArray array = null;
            try {
                array = JSON.parseArray(longhistory);
                historyList = new ArrayList<>();
                for (int i = array.size()-1; i >= 0; i--) {
                    historyList.add(array.get(i).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            hasHistory = false;
        }
    }

    /**
     * Also public, so a host screen can refocus the box.
     */
    public void requestInputFocus() {
        input.requestFocus();
    }
    @Override
    public void onClick(View v) {
        // The views are told apart by id, since the clear button, the input and the back button
        // all share this listener.
        switch (v.getId()) {
            case R.id.iv_delete:
                if (!"".equals(input.getText().toString())) {
                    input.setText("");
                    deleteButton.setVisibility(INVISIBLE);
                    deleteButton.setEnabled(false);
                }
                break;
            case R.id.et_input:
                if (!"".equals(input.getText().toString())) {
                    deleteButton.setVisibility(VISIBLE);
                }
                break;
            case R.id.tv_back:
                // Hides the keyboard, then finishes the host. The context must be an Activity or
                // this cast fails.
                InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow (v.getWindowToken(), 0);
                ((Activity) context).finish();
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard is hidden for every key, not only Enter.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        // Enter works like the search action: it saves a non-empty query, notifies the listener
        // and consumes the event.
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            if(preferences != null&&!"".equals(input.getText().toString())) {
                saveHistory(input.getText().toString());
            }
            searchListener.onSearch(input.getText().toString());
            return true;
        }
        return super.onKeyDown(keyCode , event);
    }

    public interface OnSearchListener {

        void onSearch(String keyword);

    }

    /**
     * Sets the single listener that all three search paths call.
     */
    public void setSearchLiseener(OnSearchListener listener) {
        this.searchListener = listener;
    }
}
