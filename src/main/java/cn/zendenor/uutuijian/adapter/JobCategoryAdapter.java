/*
 * Lists job sub-categories from JobCategory as text rows. The row whose id equals selectedId gets
 * blue text on a white background, and every other row gets black text on the base background
 * colour. setCategories swaps in a new list and rebinds all rows. Row taps go to an
 * OnCategoryClickListener along with the bound position. Each bind sets both colours in both
 * branches, so a recycled row never keeps the highlight from an earlier bind.
 */
package cn.zendenor.uutuijian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.bean.JobCategory;

import java.util.ArrayList;
import java.util.List;

public class JobCategoryAdapter extends RecyclerView.Adapter<JobCategoryAdapter.CategoryViewHolder> {
    private Context context;
    private List<JobCategory.SubCategoryBean> categories;
    private OnCategoryClickListener listener;
    /**
     * Matched against each category's id during binding. While it is null or empty, no row is
     * highlighted.
     */
    private String selectedId;

    public JobCategoryAdapter(Context context) {
        this.context = context;
        categories = new ArrayList<>();
    }

    /**
     * Null is ignored and the existing rows are kept. A non-null list is held by reference and all
     * rows are rebound.
     */
    public void setCategories(List<JobCategory.SubCategoryBean> categories) {
        if (categories != null) {
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder
                (LayoutInflater.from(context).inflate(R.layout.item_job_category,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // The isEmpty check runs first so equals is never called on a null selectedId. For
        // example, with selectedId "12", only the category whose id is "12" is drawn highlighted.
        if (!TextUtils.isEmpty(selectedId) && selectedId.equals
                (categories.get(position).getId())) {
            holder.categoryText.setTextColor(ContextCompat.getColor(context, R.color.whole_blue));
            holder.categoryText.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
        } else {
            holder.categoryText.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.categoryText.setBackgroundColor(ContextCompat.getColor
                    (context, R.color.base_background_color));
        }
        holder.categoryText.setText(categories.get(position).getCategory_name());
        // The click reports the position captured in this bind, together with the tapped row view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position);
    }

    /**
     * Holds the single TextView that carries both the category name and the highlight colours.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
