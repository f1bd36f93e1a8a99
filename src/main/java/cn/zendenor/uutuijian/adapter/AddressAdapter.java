/*
 * Backs a ListView of BaiduBean places: setAddresses swaps in the list, and getView binds each
 * row's text and selection mark, recycling rows through a holder kept in the view's tag. The list
 * is not null after construction, since the constructor starts it empty and setAddresses ignores
 * null.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.BaiduBean;

import java.util.ArrayList;
import java.util.List;

/**
 * listView adapter
 */
public class AddressAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    //需要展示的地址集合
    private List<BaiduBean> addresses;
    private LayoutInflater inflater;

    public AddressAdapter(Context context) {
        this.context = context;
        addresses = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    /**
     * A null argument keeps the current list, but the rows are still refreshed.
     */
    public void setAddresses(List<BaiduBean> addresses) {
        if (addresses != null)
            this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row has its two child views looked up once and cached in the tag; a recycled row
        // reuses that holder and skips findViewById.
        AddressViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_item, null);
            mHolder = new AddressViewHolder();
            mHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            mHolder.selectImage = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AddressViewHolder) convertView.getTag();
        }
        BaiduBean baidu = addresses.get(position);
        // Text is shown only when both name and address are non-empty, as address followed by
        // name; otherwise it is cleared.
        if (!TextUtils.isEmpty(baidu.getName()) && !TextUtils.isEmpty(baidu.getAddress())) {
            mHolder.addressText.setText(baidu.getAddress() + baidu.getName());
        } else {
            mHolder.addressText.setText("");
        }
        // Only an isSelect of 2 shows the selected mark; every other value, such as 0 or 1, shows
        // the unselected one.
        if (baidu.getIsSelect() == 2) {
            mHolder.selectImage.setBackgroundResource(R.drawable.select_dui);
        } else {
            mHolder.selectImage.setBackgroundResource(R.drawable.un_select_dui);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    class AddressViewHolder {
        TextView addressText;
        ImageView selectImage;
    }
}
