/*
 * Lists purchasable goods from GetGoodsBean as rows with a name, a price, an optional discount tag
 * and a selected/unselected tick image. setGoods replaces the list and rebinds every row. Taps
 * report their position to an OnGoodsClickListener. The tick follows each Good's isSelect flag, so
 * to move the selection the listener's owner updates the flags and notifies the adapter.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.GetGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GetGoodsBean.Goods.Good> goods;
    private Context context;
    /**
     * Created once in the constructor and reused to inflate every row.
     */
    private LayoutInflater inflater;
    private OnGoodsClickListener listener;

    public RechargeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        goods = new ArrayList<>();
    }

    /**
     * Null is ignored and the current rows stay. A non-null list is held by reference, and all
     * rows are rebound.
     */
    public void setGoods(List<GetGoodsBean.Goods.Good> goods) {
        if (goods != null) {
            this.goods = goods;
            notifyDataSetChanged();
        }
    }

    public void setOnItemListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.item_recharge, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        GetGoodsBean.Goods.Good good = goods.get(position);
        goodsHolder.nameText.setText(good.getName());
        // A discount of "0" (spaces trimmed) hides the tag and shows the regular price. Any other
        // value shows discount_price, and discount "8" gives the tag "[8折]". An empty or null
        // discount hides the tag but sets no price.
        if (!TextUtils.isEmpty(good.getDiscount())) {
            if (good.getDiscount().trim().equals("0")) {
                goodsHolder.discountText.setVisibility(View.GONE);
                goodsHolder.priceText.setText(good.getPrice());
            } else {
                goodsHolder.priceText.setText(good.getDiscount_price());
                goodsHolder.discountText.setVisibility(View.VISIBLE);
                goodsHolder.discountText.setText("[" + goods.get(position).getDiscount() + "折]");
            }
        } else {
            goodsHolder.discountText.setVisibility(View.GONE);
        }
        // isSelect chooses between the select_dui and un_select_dui drawables. The image is set on
        // every bind, so recycled rows reflect the current flag.
        if (goods.get(position).isSelect()) {
            goodsHolder.selectImage.setImageResource(R.drawable.select_dui);
        } else {
            goodsHolder.selectImage.setImageResource(R.drawable.un_select_dui);
        }

        // The click reports the position captured in this bind along with the tapped row view.
        goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Receives the tapped row view and its position in the goods list.
     */
    public interface OnGoodsClickListener {
        void onGoodsClick(View view, int position);
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectImage;
        private TextView nameText;
        private TextView priceText;
        private TextView discountText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            selectImage = (ImageView) itemView.findViewById(R.id.select_image);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            priceText = (TextView) itemView.findViewById(R.id.text_price);
            discountText = (TextView) itemView.findViewById(R.id.discount);
        }
    }
}
