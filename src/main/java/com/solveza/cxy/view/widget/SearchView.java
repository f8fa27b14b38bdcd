/*
 * Wraps an inflated search layout holding a text input and a delete icon, and reports what the
 * user types to one SearchChangeListener. Every edit is passed on trimmed through onTextChanged.
 * Pressing Enter hides the keyboard, drops focus and passes the trimmed text to onSearchChanged.
 * The delete icon shows only while the trimmed text is non-empty and clears the input when tapped.
 * The listener may be left unset, and each callback checks for null.
 */
package com.solveza.cxy.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solveza.cxy.R;

public class SearchView extends LinearLayout {

    private EditText et_input;
    private ImageView iv_del;

    //提示词
    private String hint = "请输入关键词";

    /**
     * Optional receiver of both callbacks; the watchers read it when each event fires, so it can
     * be set at any time.
     */
    private SearchChangeListener searchChangeListener;

    public SearchView(Context context) {
        super(context);
        initView(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setSearchListener(SearchChangeListener searchChangeListener) {
        this.searchChangeListener = searchChangeListener;
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field. Setting text runs the
     * TextWatcher below, so onTextChanged fires and the delete icon updates; the cursor is then
     * moved to the end.
     */
    public void setSearchText(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        et_input.setText(searchText);
        et_input.setSelection(searchText.length());
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing attachToRoot true adds the layout into this LinearLayout and returns this view,
        // so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_view, this, true);
        et_input = view.findViewById(R.id.et_input);
        iv_del = view.findViewById(R.id.iv_del);
        setListener();
    }

    private void setListener() {

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN gives one search per press rather than a second one
                // on the matching key release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //点击了回车
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //获取系统输入法管理器
                    imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    et_input.clearFocus();

                    if (null != searchChangeListener) {
                        searchChangeListener.onSearchChanged(et_input.getText().toString().trim());
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText's own key handling
                // still runs afterwards.
                return false;
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input is reported as an empty string.
                final String searchText = s.toString().trim();
                if (null != searchChangeListener) {
                    searchChangeListener.onTextChanged(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    iv_del.setVisibility(VISIBLE);
                } else {
                    iv_del.setVisibility(GONE);
                }
            }
        });

        iv_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher, so the listener receives onTextChanged
                // with an empty string and the icon hides.
                et_input.setText("");
            }
        });
    }

    public interface SearchChangeListener {
        void onSearchChanged(String searchText);
        void onTextChanged(String searchText);
    }
}
