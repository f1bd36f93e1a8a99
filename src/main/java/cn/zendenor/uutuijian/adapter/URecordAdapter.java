/*
 * RecyclerView adapter that reports zero items, so its list stays empty and no holder is ever
 * created or bound.
 */
package cn.zendenor.uutuijian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class URecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
