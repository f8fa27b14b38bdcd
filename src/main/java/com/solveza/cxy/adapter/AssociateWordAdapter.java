/*
 * Shows search suggestion rows, each with a keyword and a horizontal sublist. The sublist holds
 * goods words when type is 1 and stores for any other type. Characters of the keyword that appear
 * in the typed word are colored orange. Taps go to StoreOrWordClickListener: the keyword searches
 * itself, a goods word searches the keyword joined with that word, and a store opens its page.
 * Highlighting reads searchWord when a row is bound, so setKeyWord must come before binding, and
 * rows bound earlier keep the old highlight until they are bound again.
 */
package com.solveza.cxy.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.AssociateWordBean;

import java.util.List;

/**
 * 搜索联想词
 */
public class AssociateWordAdapter extends BaseQuickAdapter<AssociateWordBean, BaseViewHolder> {
    private String highLightColor = "#FA6400";
    private String searchWord;
    /**
     * 1 selects the goods word sublist. Any other value selects the store sublist.
     */
    private int type;
    private StoreOrWordClickListener listener;

    public AssociateWordAdapter(List<AssociateWordBean> data, int type) {
        super(R.layout.item_associate_word, data);
        this.type = type;
    }

    public void setKeyWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setListener(StoreOrWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AssociateWordBean item) {
        final TextView tv_key_word = helper.getView(R.id.tv_key_word);
        RecyclerView rv = helper.getView(R.id.rv);
        tv_key_word.setText(formatStr(item.recommend_dictionary_name));
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if (type == 1) {

            final SearchGoodsWordAdapter adapter = new SearchGoodsWordAdapter(item.recommend_dictionary_value);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener != null) {
                        // Joins with no separator: a keyword "apple" and a value "red" give
                        // "applered".
                        listener.onNavWordSearch(item.recommend_dictionary_name + item.recommend_dictionary_value.get(position));
                    }
                }
            });
        } else {
            final SearchStoreWordAdapter adapter = new SearchStoreWordAdapter(item.recommend_store_dictionary_value);
            rv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener != null) {
                        AssociateWordBean.RecommendStoreDictionaryValueBean bean = item.recommend_store_dictionary_value.get(position);
                        // Passes the store's id and name together with the row keyword as the
                        // search word.
                        listener.onNavStorePage(bean.store_id, bean.store_name, item.recommend_dictionary_name);
                    }
                }
            });
        }

        tv_key_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavWordSearch(item.recommend_dictionary_name);
                }
            }
        });

    }

    /**
     * An exact match colors the whole string. Otherwise each character is colored on its own when
     * it equals any character of searchWord, in any order: "abcd" against "db" colors positions 1
     * and 3. Each check compares every pair of characters.
     */
    private SpannableStringBuilder formatStr(String str) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        if (str.equals(searchWord)) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highLightColor)), 0,
                    str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            char[] strArr = str.toCharArray();
            char[] searchArr = searchWord.toCharArray();
            for (int i = 0; i < strArr.length; i++) {
                for (int j = 0; j < searchArr.length; j++) {
                    if (strArr[i] == searchArr[j]) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(highLightColor)), i,
                                i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return spannable;
    }

    /**
     * Keyword and goods word taps end in onNavWordSearch, and store taps end in onNavStorePage.
     */
    public interface StoreOrWordClickListener {
        void onNavStorePage(String storeId, String storeName, String searchWord);

        void onNavWordSearch(String searchWord);
    }


}
