/*
 * Builds a promotion page from a mixed list of BaseItem entries, where each item's getType picks
 * one of five row kinds: 1 header image, 2 red packet, 3 money-off, 4 named goods group, 5 goods
 * classification. onCreateViewHolder inflates the matching layout, and onBindViewHolder calls the
 * matching bind method, which first checks the concrete PromotionResult class before reading any
 * fields. Kinds 4 and 5 contain their own two-column grids, and each bind gives those grids a
 * newly built inner adapter. setData swaps the whole list and redraws every row.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.BaseItem;
import com.solveza.cxy.bean.PromotionResult;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; getItemCount and getItemViewType treat null as an empty list.
     */
    private List<BaseItem> baseItems;
    private Context context;

    public PromotionAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is kept as it is, not copied. Later changes to it appear only after another
     * notify call.
     */
    public void setData(List<BaseItem> baseItems) {
        this.baseItems = baseItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These numbers must match what each BaseItem's getType returns: 1 image, 2 red packet, 3
        // money-off, 4 goods group, 5 classification.
        switch (viewType) {
            case 1:
                holder = createImageHolder(parent);
                break;
            case 2:
                holder = createRedPacketHolder(parent);
                break;
            case 3:
                holder = createMoneyOffHolder(parent);
                break;
            case 4:
                holder = createGroupsHolder(parent);
                break;
            case 5:
                holder = createClassifyHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read before the switch, so every position must lie within baseItems.
        BaseItem d = baseItems.get(position);
        // Dispatch looks up the position's type again. The instanceof check leaves the row unbound
        // if the holder is of a different kind.
        switch (getItemViewType(position)) {
            case 1:
                if (holder instanceof ImageHolder)
                    bindImageHolder((ImageHolder) holder, d);
                break;
            case 2:
                if (holder instanceof RedPacketHolder)
                    bindRedPacketHolder((RedPacketHolder) holder, d);
                break;
            case 3:
                if (holder instanceof MoneyOffHolder)
                    bindMoneyOffHolder((MoneyOffHolder) holder, d);
                break;
            case 4:
                if (holder instanceof GroupsHolder)
                    bindGroupsHolder((GroupsHolder) holder, d);
                break;
            case 5:
                if (holder instanceof ClassifyHolder)
                    bindClassifyHolder((ClassifyHolder) holder, d);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Zero is returned only when there is no list, and in that case getItemCount also reports
        // no rows.
        return baseItems == null ? 0 : baseItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return baseItems == null ? 0 : baseItems.size();
    }

    /******************* 图片样式 *******************/
    class ImageHolder extends RecyclerView.ViewHolder {

        /**
         * Target for the header image loaded in bindImageHolder.
         */
        private ImageView image_promotion;
        private TextView text_promotion_rule;

        public ImageHolder(View itemView) {
            super(itemView);
            image_promotion = itemView.findViewById(R.id.image_promotion);
            text_promotion_rule = itemView.findViewById(R.id.text_promotion_rule);
        }
    }

    private ImageHolder createImageHolder(ViewGroup parent) {

        // Inflated against the parent but not attached to it, so the layout's own size parameters
        // apply inside the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_image, parent, false);

        return new ImageHolder(itemView);
    }

    private void bindImageHolder(final ImageHolder holder, BaseItem baseItem) {
        // Only ItemImage carries headerImage; an item of any other class leaves the holder as it
        // is.
        if (baseItem instanceof PromotionResult.ItemImage) {
            PromotionResult.ItemImage itemImage = (PromotionResult.ItemImage) baseItem;

            // Loads headerImage cropped to fill the view, shows pic_none while loading, and caches
            // the original download on disk.
            Glide.with(context).load(itemImage.headerImage)
                    .placeholder(R.mipmap.pic_none)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image_promotion);
        }


    }

    /******************* 红包样式 *******************/
    class RedPacketHolder extends RecyclerView.ViewHolder {

        public RedPacketHolder(View itemView) {
            super(itemView);
        }
    }

    private RedPacketHolder createRedPacketHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_red_packet, parent, false);

        return new RedPacketHolder(itemView);
    }

    private void bindRedPacketHolder(final RedPacketHolder holder, BaseItem baseItem) {
        if (baseItem instanceof PromotionResult.ItemRedPacket) {
            PromotionResult.ItemRedPacket packetVo = (PromotionResult.ItemRedPacket) baseItem;
        }
    }

    /*********************满减样式********************************/
    class MoneyOffHolder extends RecyclerView.ViewHolder {

        public MoneyOffHolder(View itemView) {
            super(itemView);
        }
    }

    private MoneyOffHolder createMoneyOffHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_monty_off, parent, false);

        return new MoneyOffHolder(itemView);
    }

    private void bindMoneyOffHolder(final MoneyOffHolder holder, BaseItem baseItem) {
        if (baseItem instanceof PromotionResult.ItemMontyOff) {
            PromotionResult.ItemMontyOff montyOff = (PromotionResult.ItemMontyOff) baseItem;
        }
    }
    /*********************满减样式********************************/


    /*********************商品分组样式********************************/
    class ClassifyHolder extends RecyclerView.ViewHolder {

        /**
         * Nested grid that bindClassifyHolder fills again on every bind.
         */
        private RecyclerView recycler_classify;

        public ClassifyHolder(View itemView) {
            super(itemView);
            recycler_classify = itemView.findViewById(R.id.recycler_classify);
        }
    }

    private ClassifyHolder createClassifyHolder(ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_classify_goods, parent, false);

        return new ClassifyHolder(itemView);
    }

    /**
     * Called only for type 5 rows. How many groups the item has decides both the header layout and
     * which goods fill the grid.
     */
    private void bindClassifyHolder(final ClassifyHolder holder, BaseItem baseItem) {

        if (baseItem instanceof PromotionResult.ItemGoodsClassify) {

            PromotionResult.ItemGoodsClassify classifyVo = (PromotionResult.ItemGoodsClassify) baseItem;

            // A fresh two-column grid manager and ClassifyGoodsAdapter are set on every bind, so a
            // recycled row never shows the previous item's goods.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);

            holder.recycler_classify.setLayoutManager(layoutManager);
            ClassifyGoodsAdapter adapter = new ClassifyGoodsAdapter();
            holder.recycler_classify.setAdapter(adapter);
            // Clearing headers before one is added below leaves the grid with at most one header.
            adapter.removeAllHeaderView();

            View header = null;

            // goodsGroup must not be null. The group count picks the header. With, say, 3 groups,
            // layout_promition_classify is used and only the first group's goods are shown. With
            // exactly 1 group, the second layout is used, its name is filled in, and its goods are
            // shown. With 0 groups, there is no header and the grid stays empty.
            if (classifyVo.goodsGroup.size() > 1) {
                // Inflated with no parent, because it is handed to the adapter as a header view
                // and not placed in a container here.
                header = LayoutInflater.from(context).inflate(R.layout.layout_promition_classify, null);
                adapter.setNewData(classifyVo.goodsGroup.get(0).goodsInfoBeans);
            } else if (classifyVo.goodsGroup.size() == 1) {

                header = LayoutInflater.from(context).inflate(R.layout.layout_promotion_classify_2, null);
                TextView text_classify_name = header.findViewById(R.id.text_classify_name);
                // The single group supplies both the header title and the grid contents.
                PromotionResult.GoodsGroup group = classifyVo.goodsGroup.get(0);
                text_classify_name.setText(group.name);
                adapter.setNewData(group.goodsInfoBeans);

            }

            // header stays null only when goodsGroup is empty.
            if (header != null)
                adapter.addHeaderView(header);
        }
    }

    /*********************商品分组样式********************************/


    class GroupsHolder extends RecyclerView.ViewHolder {

        /**
         * Filled with the group's name on each bind.
         */
        private TextView text_goods_group_name;
        private RecyclerView recycler_pro_group_goods;

        public GroupsHolder(View itemView) {
            super(itemView);
            text_goods_group_name = itemView.findViewById(R.id.text_goods_group_name);
            recycler_pro_group_goods = itemView.findViewById(R.id.recycler_pro_group_goods);
        }
    }

    private GroupsHolder createGroupsHolder(ViewGroup parent) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_promotion_group_goods, parent, false);
        return new GroupsHolder(itemView);
    }

    /**
     * Called only for type 4 rows. Each bind builds a new GroupGoodsAdapter and a new grid manager
     * for the nested list.
     */
    private void bindGroupsHolder(final GroupsHolder holder, BaseItem baseItem) {
        if (baseItem instanceof PromotionResult.ItemGoodsGroup) {
            PromotionResult.ItemGoodsGroup goodsPart = (PromotionResult.ItemGoodsGroup) baseItem;
            GroupGoodsAdapter adapter = new GroupGoodsAdapter(context);

            // goodsGroup must be non-null, because both its name and its goods list are read.
            holder.text_goods_group_name.setText(goodsPart.goodsGroup.name);

            // Two columns, the same as the classification grid.
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            holder.recycler_pro_group_goods.setLayoutManager(manager);
            holder.recycler_pro_group_goods.setAdapter(adapter);
            // The goods list is handed over after the adapter is attached, so the nested grid
            // draws it right away.
            adapter.setData(goodsPart.goodsGroup.goodsInfoBeans);
        }

    }

}
