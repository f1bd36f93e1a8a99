/*
 * Runs the waiting screen after a recommendation is started for the job in the selectJob extra.
 * requestRecommend calls startRecommend; on success, or on failure status 3, the recommend count
 * in AppPreferences goes up by one, and success then fetches up to ten recommended resumes. Their
 * head icons appear one stage per second in ten shuffled image slots, after which openResult
 * closes the activity stack and opens the job's tab and resume list. Any other failure shows the
 * reason and finishes.
 */
package cn.zendenor.uutuijian.activity.recommend;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ImageUrlUtils;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.bean.GetlatesBean;
import cn.zendenor.uutuijian.dispatch.ActivityStack;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.dispatch.IntentNavigator;
import cn.zendenor.uutuijian.image.ImageLoader;
import cn.zendenor.uutuijian.view.channel.ChannelRippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendLodingActivity extends BaseActivity {

    private AnimationDrawable animation;
    private String selectJob;
    private String jobName;
    private TextView jobNameView;
    private ChannelRippleBackground rippleView;
    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommennd_loadding;
    }

    @Override
    public void initViews() {
        // Ripple and frame animation start here and are stopped in onDestroy.
        rippleView = (ChannelRippleBackground) findViewById(R.id.content);
        rippleView.startRipple();

        animation =(AnimationDrawable) findViewById(R.id.anim_image).getBackground();

        avatarViews.add((ImageView) findViewById(R.id.image1));
        avatarViews.add((ImageView) findViewById(R.id.image2));
        avatarViews.add((ImageView) findViewById(R.id.image3));
        avatarViews.add((ImageView) findViewById(R.id.image4));
        avatarViews.add((ImageView) findViewById(R.id.image5));
        avatarViews.add((ImageView) findViewById(R.id.image6));
        avatarViews.add((ImageView) findViewById(R.id.image7));
        avatarViews.add((ImageView) findViewById(R.id.image8));
        avatarViews.add((ImageView) findViewById(R.id.image9));
        avatarViews.add((ImageView) findViewById(R.id.image10));
        jobNameView=(TextView) findView(R.id.job_name_tv);
        // Shuffling makes the avatars land in random slots; all start invisible. Slot i takes
        // resume i, so at most ten resumes are shown, matching the page size of 10 asked for in
        // loadRecommendList.
        Collections.shuffle(avatarViews);
        for (ImageView imageView : avatarViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
        animation.start();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        selectJob = getIntent().getStringExtra("selectJob");
        if(!TextUtils.isEmpty(getIntent().getStringExtra("job_name"))){
            jobName=getIntent().getStringExtra("job_name");
            jobNameView.setText("正在为 " + jobName + " 推荐人才");
        }

        requestRecommend();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rippleView.stopRipple();
        // Drops a pending reveal so the runnable does not run after the activity is destroyed.
        handler.removeCallbacks(revealRunnable);
        if (animation!=null){
            animation.stop();
        }
    }
    public void requestRecommend() {
        ApiRequests.startRecommend(selectJob, this, new ApiCallback() {
            @Override
            public void onFailure(int statusCode, String reasonPhrase) {
                // Status 3 is counted as a recommendation too and goes straight to the result
                // screens, without the avatar reveal.
                if (statusCode == 3) {
                    AppPreferences.getInstance().updateRecommendNum(AppPreferences.getInstance().getRecommendNum() + 1);
                    openResult();
                } else {
                    ToastUtils.show(reasonPhrase);
                    finish();
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The count rises before the fetch, so it holds even if the fetch fails.
                AppPreferences.getInstance().updateRecommendNum(AppPreferences.getInstance().getRecommendNum()+1);
                loadRecommendList();

            }
        });
    }

    public void loadRecommendList() {
        ApiRequests.fetchRecommendResumes(selectJob, "1", "", "10", this, new ApiCallback<GetlatesBean>() {
            @Override
            public void onFailure(int statusCode, String reasonPhrase) {
                ToastUtils.show(reasonPhrase);
                openResult();
            }

            @Override
            public void onSuccess(GetlatesBean getlatesBean) {
                if (getlatesBean != null) {
                    if (getlatesBean.getData() != null) {
                        // A null bean, null data or an empty list all give the same toast and open
                        // the result screens without the reveal.
                        if (getlatesBean.getData().getRecommendations_list_data() != null && getlatesBean.getData().getRecommendations_list_data().size() > 0) {
                            resumeList = getlatesBean.getData().getRecommendations_list_data();
                            handler.postDelayed(revealRunnable, 1000);
                        }else{
                            ToastUtils.show("没有找到推荐人才");
                            openResult();
                        }
                    } else {
                        ToastUtils.show("没有找到推荐人才");
                        openResult();
                    }
                } else {
                    ToastUtils.show("没有找到推荐人才");
                    openResult();
                }
            }
        });
    }

    Handler handler = new Handler();
    List<GetlatesBean.ResumeListBean> resumeList;
    private List<ImageView> avatarViews = new ArrayList<>();
    /**
     * shownCount is how many slots the current stage reveals and lastShownCount how many were
     * already shown; the loop fills only the gap between them.
     */
    private int shownCount=0;
    private int lastShownCount=0;
    Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            // Reveal avatars in stages of 1, 3, 6 and 10, one stage per second
            if(shownCount==0){
                shownCount=1;
            }else if(shownCount==1){
                shownCount=3;
            }else if(shownCount==3){
                shownCount=6;
            }else if(shownCount==6){
                shownCount=10;
            }

            // Caps the stage at the number of resumes, e.g. with four resumes the stages go 1, 3,
            // then 6 capped to 4; on the next run no branch matches, shownCount stays 4 and
            // openResult follows.
            if(shownCount>resumeList.size()){
                shownCount=resumeList.size();
            }
            for (int i=lastShownCount;i<shownCount;i++) {
                ImageLoader.getInstance(RecommendLodingActivity.this).displayCircle(ImageUrlUtils.getImageUrl(resumeList.get(i).getHead_icon()), avatarViews.get(i), 0, 0);
                avatarViews.get(i).setVisibility(View.VISIBLE);
            }
            // An unchanged count means every available avatar is visible; with ten resumes that
            // happens on the fifth run, about five seconds after the fetch returns.
            if(lastShownCount==shownCount){
                openResult();
                handler.removeCallbacks(revealRunnable);
            }else {
                lastShownCount=shownCount;
                handler.postDelayed(revealRunnable, 1000);
            }

        }
    };

    public void openResult() {
        // Finishes every activity in the stack first, then opens the job's tab and its resume list
        // with request code -1 and position -1, as no list row is linked.
        ActivityStack.getInstance().finishAll();
        IntentNavigator.openTabWithJob(this,selectJob);
        IntentNavigator.openRecomResumeList(this, -1, selectJob, jobName,true, -1);
    }

}
