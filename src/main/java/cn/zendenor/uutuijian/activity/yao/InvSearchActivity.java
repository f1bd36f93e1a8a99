package cn.zendenor.uutuijian.activity.yao;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.adapter.InviteSearchAdapter;
import cn.zendenor.uutuijian.view.ClearEditText;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen with no title bar. Its keywords live in InviteSearchAdapter, which the list
 * reaches only through the LRecyclerViewAdapter wrapper.
 */
public class InvSearchActivity extends BaseActivity{
    private LRecyclerView jobListView;
    private InviteSearchAdapter searchAdapter;
    private LRecyclerViewAdapter wrapperAdapter;

    private ClearEditText filterEdit;
    private TextView cancelText;

    @Override
    public int getLayoutId(){
        return R.layout.activity_inv_search;
    }

    @Override
    public void initViews(){
        filterEdit=(ClearEditText)findViewById(R.id.filter_edit);
        cancelText=(TextView)findViewById(R.id.tv_cancel);

        jobListView= (LRecyclerView) findViewById(R.id.job_list);
        jobListView.setLayoutManager(new LinearLayoutManager(this));
        jobListView.setItemAnimator(new DefaultItemAnimator());
        searchAdapter=new InviteSearchAdapter(this);
        // The wrapper is what the list holds, so data changes must go to searchAdapter, not to the
        // wrapper.
        wrapperAdapter=new LRecyclerViewAdapter(searchAdapter);
        jobListView.setAdapter(wrapperAdapter);
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void initListeners(){

    }

    @Override
    public void initData(){

        // The keyword list is fixed: seven identical entries, set once per initData.
        List<String> datas=new ArrayList<>();
        datas.add("moca");
        datas.add("moca");
        datas.add("moca");
        datas.add("moca");
        datas.add("moca");
        datas.add("moca");
        datas.add("moca");

        searchAdapter.setKeywords(datas);
    }
}
