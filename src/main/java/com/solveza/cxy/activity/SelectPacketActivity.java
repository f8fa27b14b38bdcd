/*
 * Lets the user pick one red packet for an order, or none, and returns the choice to the caller
 * that launched it with ConfirmOrderNewActivity.REQUEST_CODE_RED_PACKET. The packet list arrives
 * as a parcelable list together with the id of the currently selected packet. Each item's check
 * flag is set from that id, and a header row offers the option of using no packet. Tapping a valid
 * packet returns use=true with its packet_id, tapping the header returns use=false, and back
 * returns no data.
 */
package com.solveza.cxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solveza.cxy.R;
import com.solveza.cxy.adapter.SelectPacketAdapter;
import com.solveza.cxy.bean.Discount;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class SelectPacketActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_right;
    private RecyclerView recycler_packet;
    private SelectPacketAdapter mPacketAdapter;
    private View mHeaderView;
    /**
     * Intent keys written by startActivity and read back in onCreate.
     */
    private static final String DATA = "data";
    private static final String SELECT = "select";
    /**
     * Id of the packet chosen before this screen opened. A value of 0 or less means none, and the
     * header row then shows as selected.
     */
    private int select;
    private LinearLayout ll_promotion_limit_hint;
    private LinearLayout linear_un_use_container;
    private ImageView image_un_use;
    private TextView tv_un_use;
    private ArrayList<Discount.RpacketItem> items;

    /**
     * Uses startActivityForResult, so the choice comes back to the caller's onActivityResult under
     * REQUEST_CODE_RED_PACKET.
     */
    public static void startActivity(Activity activity, ArrayList<Discount.RpacketItem> items, int select) {
        Intent intent = new Intent(activity, SelectPacketActivity.class);
        intent.putParcelableArrayListExtra(DATA, items);
        intent.putExtra(SELECT, select);
        activity.startActivityForResult(intent, ConfirmOrderNewActivity.REQUEST_CODE_RED_PACKET);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_packet);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).navigationBarColor(R.color.white).init();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        recycler_packet = (RecyclerView) findViewById(R.id.recycler_packet);
        tv_title.setText("选择红包");
        ll_right.setVisibility(View.GONE);
        // The header is inflated with no parent and attached by the adapter above the packet rows.
        // Its selected state is therefore held in image_un_use rather than in items.
        mHeaderView = getLayoutInflater().inflate(R.layout.layout_no_use, null);
        ll_promotion_limit_hint = (LinearLayout) mHeaderView.findViewById(R.id.ll_promotion_limit_hint);
        ll_promotion_limit_hint.setVisibility(View.GONE);
        linear_un_use_container = (LinearLayout) mHeaderView.findViewById(R.id.linear_un_use_container);
        image_un_use = (ImageView) mHeaderView.findViewById(R.id.image_un_use);
        tv_un_use = (TextView) mHeaderView.findViewById(R.id.tv_un_use);
        tv_un_use.setText("不使用红包");
        recycler_packet.setLayoutManager(new LinearLayoutManager(this));
        mPacketAdapter = new SelectPacketAdapter();
        recycler_packet.setAdapter(mPacketAdapter);
        mPacketAdapter.addHeaderView(mHeaderView);
        mPacketAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Scans items for the tapped position. During the scan it sets the header icon to
                // weixuan, because picking a packet deselects the row for using no packet.
                Discount.RpacketItem item = null;
                for (int i = 0; i < items.size(); i++) {
                    image_un_use.setImageResource(R.mipmap.weixuan);
                    if (i == position) {
                        item = items.get(i);
                    }
                }
                // A packet with is_valid 0 is ignored and the screen stays open with no result
                // set, although the header icon has already changed above.
                if (item.is_valid == 0) return;
                item.check = true;
                mPacketAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The result carries use=true and the tapped item's rpacket_id under the packet_id
                // key.
                intent.putExtra("use", true);
                intent.putExtra("packet_id", item.rpacket_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (getIntent() != null) {
            select = getIntent().getIntExtra(SELECT, 0);
            items = getIntent().getParcelableArrayListExtra(DATA);
            mPacketAdapter.setNewData(items);
            // For example, select 0 gives the header the addr_ch image, while select 15 gives it
            // addr_un.
            if (select <= 0) {
                image_un_use.setImageResource(R.mipmap.addr_ch);
            } else {
                image_un_use.setImageResource(R.mipmap.addr_un);
            }
            for (Discount.RpacketItem item : items) {
                // select is turned into text before the comparison, so select 15 checks only the
                // item whose rpacket_id equals "15", and every other item is unchecked.
                item.check = String.valueOf(select).equals(item.rpacket_id);
            }
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without calling setResult, so the caller receives RESULT_CANCELED
                // and no data.
                finish();
            }
        });
        linear_un_use_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the header as chosen and returns use=false with no packet_id.
                image_un_use.setImageResource(R.mipmap.addr_ch);
                Intent intent = new Intent();
                intent.putExtra("use", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
