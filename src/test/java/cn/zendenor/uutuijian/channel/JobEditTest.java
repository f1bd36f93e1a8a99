/*
 * Covers the job detail page and the editing screens reached from it. It starts a recommendation
 * and follows it to the resume screens, edits the job's short name and its work address through
 * the map, edits the company's short name and logo, and ends recommendations. Each test signs in a
 * fresh user and binds a board so that it has server-side jobs. It then steers the screens and
 * passes child results back to parents with receiveResult, because nothing else delivers them.
 * result checks that a child screen closed with RESULT_OK and hands over its intent. started and
 * drawnRow make timed and list-drawn state observable.
 */
package cn.zendenor.uutuijian.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.JobManageActivity;
import cn.zendenor.uutuijian.activity.my.fragment.RecomingFragment;
import cn.zendenor.uutuijian.activity.recommend.AllJobListActivity;
import cn.zendenor.uutuijian.activity.recommend.BaiduMapActivity;
import cn.zendenor.uutuijian.activity.recommend.ChangeCompanyActivity;
import cn.zendenor.uutuijian.activity.recommend.ChangeJobActivity;
import cn.zendenor.uutuijian.activity.recommend.ChannelActivity;
import cn.zendenor.uutuijian.activity.recommend.EditJobShortActivity;
import cn.zendenor.uutuijian.activity.recommend.JobDetailActivity;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.RecommendFragment;
import cn.zendenor.uutuijian.activity.recommend.RecommendLodingActivity;
import cn.zendenor.uutuijian.api.ApiUrls;
import cn.zendenor.uutuijian.dispatch.AppPreferences;

/** Jobs C5 (job page, start recommending), C6 (work address and short name), C7 (company), C8 (end recommending). */
public class JobEditTest extends ChannelTestBase {

    /**
     * Counts how many of the ten avatar views on the loading screen are visible, which is how the
     * test learns how many resumes matched.
     */
    private static int visibleAvatars(Activity a) {
        int n = 0;
        for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6,
                R.id.image7, R.id.image8, R.id.image9, R.id.image10}) if (a.findViewById(id).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** Row i of a list view as it is drawn, laid out first. */
    private static View drawnRow(ListView list, int i) {
        // A ListView creates its row views only during layout, so it is measured 1080 wide and at
        // most 1920 tall and laid out before getChildAt returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    /**
     * Used as a waitUntil condition. Each check advances the main looper clock by 500 ms so that
     * the loading screen's timed steps can run, and it peeks without consuming the started queue.
     */
    private static boolean started() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void jobPageStartsRecommendingAndOpensTheResumes() throws Exception {
        String uid = signIn("13900030301");
        bindBoard(1, "zl_hr01", "zl123456");
        String java = server.jobId(uid, "zl-101");
        AllJobListActivity all = start(AllJobListActivity.class);
        RecyclerView list = all.findViewById(R.id.job_list);
        waitUntil(() -> items(list) == 2);
        // Jobs are listed newest first, so the Java job is the second of the two.
        item(list, 1).performClick();
        JobDetailActivity d = start(JobDetailActivity.class, nextStarted(JobDetailActivity.class));
        assertEquals("Java开发工程师", title(d));
        String url = shadowOf(web(d)).getLastLoadedUrl();
        // The detail page URL is built from ApiUrls.JOB_DETAIL_URL with this job's id followed by
        // a userid parameter.
        assertTrue(url, url.startsWith(ApiUrls.JOB_DETAIL_URL + "?job_id=" + java + "&userid="));
        assertTrue(fetch(url).contains("负责后端服务的设计与开发"));
        // The bottom bar stays hidden until the page reports that it has loaded, which pageLoaded
        // simulates.
        assertEquals(View.GONE, d.findViewById(R.id.bottom_view).getVisibility());
        pageLoaded(web(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_view).getVisibility());
        // The job is not recommending yet, so the control to end a recommendation is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.cancel_recommend).getVisibility());

        click(d, R.id.recommend_btn);
        RecommendLodingActivity loading = start(RecommendLodingActivity.class, nextStarted(RecommendLodingActivity.class));
        assertEquals("正在为 Java开发工程师 推荐人才", text(loading.getWindow().getDecorView(), R.id.job_name_tv));
        // The loading screen moves on only after its timed steps, so started is polled to advance
        // the clock.
        waitUntil(JobEditTest::started);
        // A job reads state 1 after a recommendation starts; the other tests see 2 after one ends
        // and 0 for an expired job.
        assertEquals(1, server.jobState(java));
        assertEquals("three matching resumes are revealed", 3, visibleAvatars(loading));
        assertEquals(java, nextStarted(RecomResumeListActivity.class).getStringExtra("job_id"));
        // Leaving the loading screen starts both the resume list and the tab screen, and both
        // carry the job id.
        assertEquals(java, nextStarted(TabActivity.class).getStringExtra("job_id"));
        assertEquals(1, AppPreferences.getInstance().getRecommendNum());

        // Already recommending: straight to the result. An expired job: refused.
        start(RecommendLodingActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendLodingActivity.class).putExtra("selectJob", java));
        waitUntil(JobEditTest::started);
        nextStarted(RecomResumeListActivity.class);
        // Binding board 2 supplies qc-202, the job that has expired on its board.
        bindBoard(2, "qc_hr01", "qc123456");
        String expired = server.jobId(uid, "qc-202");
        RecommendLodingActivity refused = start(RecommendLodingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendLodingActivity.class).putExtra("selectJob", expired));
        waitUntil(refused::isFinishing);
        assertEquals("职位已过期，无法推荐", lastToast());
        // The refused job's state stays 0, so the refusal changed nothing on the server.
        assertEquals(0, server.jobState(expired));
    }

    /**
     * Asserts that the screen closed with RESULT_OK and returns its result intent, ready to hand
     * to the parent screen.
     */
    private static Intent result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void addressAndShortNameAreSavedOnTheServer() throws Exception {
        String uid = signIn("13900030302");
        bindBoard(1, "zl_hr01", "zl123456");
        String android = server.jobId(uid, "zl-102");
        // Recommending is started through the API so that the detail page opens for a recommending
        // job.
        api("Api/Recommend/start", "job_id", android);
        // The extra "0" set to "1" matches what job management passes for a recommending job.
        // Position 4 is checked at the end to confirm it comes back unchanged.
        JobDetailActivity d = start(JobDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
                .putExtra("jon_id", android).putExtra("0", "1").putExtra("position", 4));
        pageLoaded(web(d));
        click(d, R.id.change_job_info);
        Intent editIntent = nextStarted(ChangeJobActivity.class);
        ChangeJobActivity edit = start(ChangeJobActivity.class, editIntent);
        // The form loads the job asynchronously, so the wait on its name comes before any field is
        // checked.
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.tv_job_name).equals("高级Android开发工程师（移动平台）"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.short_name_view).getVisibility());
        assertEquals("请完善", text(edit.getWindow().getDecorView(), R.id.tv_work_address));
        // Submit validates the short name before the work address: this empty form reports the
        // short name, and after a name is set it reports the address.
        click(edit, R.id.submit_btn);
        assertEquals("请输入职位简称", lastToast());

        // Short name: at most 10 characters.
        click(edit, R.id.ed_shot_name);
        Intent shortIntent = nextStarted(EditJobShortActivity.class);
        EditJobShortActivity shortName = start(EditJobShortActivity.class, shortIntent);
        assertEquals("高级Android开发工程师（移动平台）", text(shortName.getWindow().getDecorView(), R.id.tv_job_name));
        EditText field = shortName.findViewById(R.id.ed_shot_name);
        // The 12-character name goes over the limit of 10. The right button shows a toast and cuts
        // the field to the first 10 characters rather than saving.
        field.setText("安卓高级工程师移动平台组");
        right(shortName);
        assertEquals("最多输入10位", lastToast());
        assertEquals("安卓高级工程师移动平", field.getText().toString());
        field.setText("安卓高级工程师");
        right(shortName);
        // The short name screen's result is handed to the form by hand so that the next submit
        // sees the name.
        shadowOf(edit).receiveResult(shortIntent, Activity.RESULT_OK, result(shortName));
        click(edit, R.id.submit_btn);
        assertEquals("请选择工作地点", lastToast());

        // Work address from the map: the search and the reverse geocoding answer from the address typed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(edit, R.id.to_address_view);
        Intent mapIntent = nextStarted(BaiduMapActivity.class);
        // No address has been chosen yet, so the map receives an empty address extra.
        assertEquals("", mapIntent.getStringExtra(BaiduMapActivity.addressExtraKey));
        BaiduMapActivity map = start(BaiduMapActivity.class, mapIntent);
        // With no address given, the map centres on the device's first fix.
        com.baidu.location.BDLocation here = new com.baidu.location.BDLocation();
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        com.baidu.location.LocationClient.setDeviceLocation(here);
        // A second location of null follows the first. The map is expected to centre on the first
        // fix, 31.23 latitude, and ignore what comes after.
        com.baidu.location.LocationClient.setDeviceLocation(null);
        waitUntil(() -> ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mv_bai)).getMap().getMapStatus().target.latitude == 31.23);
        EditText box = map.findViewById(R.id.et_address);
        shadowOf(map).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Pressing enter with the box empty shows the prompt to type an address instead of
        // searching.
        assertEquals(map.getString(R.string.pl_input_search_address), lastToast());
        box.setText("北京市朝阳区建国路88号");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView places = map.findViewById(R.id.tv_address_list);
        // The typed address is searched and the list of matching places fills asynchronously.
        waitUntil(() -> places.getAdapter().getCount() > 0);
        right(map);
        Intent picked = result(map);
        // The picked result carries the address and its district under separate extras.
        assertEquals("北京市朝阳区建国路88号", picked.getStringExtra(BaiduMapActivity.backAddressExtraKey));
        assertEquals("朝阳区", picked.getStringExtra("district"));
        // Dragged where no place is known, the map lists the bare point, which has no address: its
        // row shows nothing of the place that the row showed before.
        assertEquals("北京市朝阳区建国路88号", text(drawnRow(places, 0), R.id.tv_address));
        ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mv_bai)).getMap().dragTo(new com.baidu.mapapi.model.LatLng(0.5, 0.5));
        waitUntil(() -> places.getAdapter().getCount() == 1);
        assertEquals("", text(drawnRow(places, 0), R.id.tv_address));
        // The map's result goes back to the form while the map screen's list is still checked
        // above.
        shadowOf(edit).receiveResult(mapIntent, Activity.RESULT_OK, picked);

        click(edit, R.id.submit_btn);
        waitUntil(edit::isFinishing);
        assertEquals("职位信息修改成功", lastToast());
        // Reloading the detail page's last URL shows that the server saved both the new short name
        // and the address.
        String page = fetch(shadowOf(web(d)).getLastLoadedUrl());
        assertTrue(page.contains("<h2>安卓高级工程师</h2>"));
        assertTrue(page.contains("北京市朝阳区建国路88号"));

        // The job page takes the new name and hands it back to the list it came from.
        shadowOf(d).receiveResult(editIntent, Activity.RESULT_OK, result(edit));
        assertEquals("安卓高级工程师", title(d));
        // Tapping the title bar's back control closes the detail page with a result for the list
        // it came from.
        titleChild(d, 0).performClick();
        Intent back = result(d);
        assertEquals(4, back.getIntExtra("position", -1));
        assertEquals("安卓高级工程师", back.getStringExtra("job_short_name"));
    }

    @Test
    public void companyShortNameAndLogoAreSavedOnTheServer() throws Exception {
        signIn("13900030303");
        bindBoard(2, "qc_hr01", "qc123456");
        String job = server.jobId(server.userIdByPhone("13900030303"), "qc-201");
        ChangeJobActivity edit = start(ChangeJobActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangeJobActivity.class).putExtra("job_id", job));
        // The company starts out incomplete, which the form shows with a placeholder.
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.tv_company_name).equals("请完善"));
        // a work address picked on the map, not saved yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(edit, R.id.to_address_view);
        shadowOf(edit).receiveResult(nextStarted(BaiduMapActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra(BaiduMapActivity.backAddressExtraKey, "上海市静安区南京西路1号").putExtra("province", "上海市"));
        click(edit, R.id.to_company_info);
        Intent companyIntent = nextStarted(ChangeCompanyActivity.class);

        // Nothing changed: it just closes.
        ChangeCompanyActivity unchanged = start(ChangeCompanyActivity.class, companyIntent);
        waitUntil(() -> text(unchanged.getWindow().getDecorView(), R.id.company_name).equals("上海海川贸易有限公司"));
        // The shown-dialog count is recorded so that the submit below can be proved to show no
        // dialog when nothing changed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(unchanged, R.id.submit_btn);
        assertTrue(unchanged.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The same intent opens a fresh company screen, this time for real edits.
        ChangeCompanyActivity company = start(ChangeCompanyActivity.class, companyIntent);
        waitUntil(() -> text(company.getWindow().getDecorView(), R.id.company_name).equals("上海海川贸易有限公司"));
        click(company, R.id.ed_shot_name);
        Intent shortIntent = nextStarted(EditJobShortActivity.class);
        EditJobShortActivity shortName = start(EditJobShortActivity.class, shortIntent);
        assertEquals("公司简称", title(shortName));
        assertEquals(View.VISIBLE, shortName.findViewById(R.id.question_mark).getVisibility());
        ((EditText) shortName.findViewById(R.id.ed_shot_name)).setText("海川贸易");
        right(shortName);
        shadowOf(company).receiveResult(shortIntent, Activity.RESULT_OK, result(shortName));

        // Storage permission is granted before the logo control is tapped so that it opens its
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(company, R.id.logo_view);
        // Whatever picker the logo control starts is taken from the queue, and its result is
        // answered below.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File logo = File.createTempFile("logo", ".png");
        // The logo is a real temporary file, so the filename and filepath extras name something
        // the upload can read.
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        shadowOf(company).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("filename", logo.getName()).putExtra("filepath", logo.getPath()));
        click(company, R.id.submit_btn);
        waitUntil(company::isFinishing);
        assertEquals("修改成功", lastToast());

        // The job form reloads: the company is now complete, the picked address stays; the company screen shows the saved values.
        shadowOf(edit).receiveResult(companyIntent, Activity.RESULT_OK, result(company));
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.tv_company_name).equals("已完善"));
        // The reload keeps the address picked earlier even though it was never saved.
        assertEquals("上海市静安区南京西路1号", text(edit.getWindow().getDecorView(), R.id.tv_work_address));
        ChangeCompanyActivity saved = start(ChangeCompanyActivity.class, companyIntent);
        waitUntil(() -> text(saved.getWindow().getDecorView(), R.id.ed_shot_name).equals("海川贸易"));
        // head_text is hidden once the company has a saved logo.
        assertEquals("the server now has a logo", View.GONE, saved.findViewById(R.id.head_text).getVisibility());
    }

    @Test
    public void endingARecommendationAsksFirstAndTheJobLeavesTheLists() throws Exception {
        String uid = signIn("13900030304");
        bindBoard(1, "zl_hr01", "zl123456");
        String java = server.jobId(uid, "zl-101"), android = server.jobId(uid, "zl-102");
        api("Api/Recommend/start", "job_id", java);
        api("Api/Recommend/start", "job_id", android);

        // From the job page reached from job management.
        JobManageActivity jm = start(JobManageActivity.class);
        RecomingFragment tab = null;
        // Job management hosts more than one fragment, so the recommending tab is found by type.
        for (android.support.v4.app.Fragment f : jm.getSupportFragmentManager().getFragments()) if (f instanceof RecomingFragment) tab = (RecomingFragment) f;
        View tabView = tab.getView();
        RecyclerView recoming = tabView.findViewById(R.id.lrc_job_list);
        waitUntil(() -> items(recoming) == 2);
        // Either job may be first; the ended job's id is read back from the intent rather than
        // assumed.
        item(recoming, 0).performClick();
        Intent detailIntent = nextStarted(JobDetailActivity.class);
        JobDetailActivity d = start(JobDetailActivity.class, detailIntent);
        pageLoaded(web(d));
        click(d, R.id.cancel_recommend);
        // In this dialog positive_button backs out: the page stays open and the job stays
        // recommending.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertFalse(d.isFinishing());
        click(d, R.id.cancel_recommend);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        waitUntil(d::isFinishing);
        assertEquals("设置结束推荐成功", lastToast());
        String ended = detailIntent.getStringExtra("jon_id");
        // Ending the recommendation sets the job's server state to 2.
        assertEquals(2, server.jobState(ended));
        Intent back = result(d);
        // The result's extra "0" is "0", which job management treats as an ended job and drops
        // from the list, as the wait below shows.
        assertEquals("0", back.getStringExtra("0"));
        shadowOf(jm).receiveResult(detailIntent, Activity.RESULT_OK, back);
        waitUntil(() -> items(recoming) == 1);

        // From the resume list of a job no longer valid on its board.
        String other = ended.equals(java) ? android : java;
        // isJobValid false marks the job as no longer valid on its board, and extraPosition 3 is
        // expected back in the result.
        RecomResumeListActivity resumes = start(RecomResumeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class)
                .putExtra("job_id", other).putExtra("isJobValid", false).putExtra(RecommendFragment.extraPosition, 3));
        SwipeRefreshLayout spinner = resumes.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_layout);
        assertFalse("nothing loads for an invalid job, so nothing spins", spinner.isRefreshing());
        resumes.findViewById(R.id.tv_end_recommend).performClick();
        // The dialog is shown through the main looper, so it is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        waitUntil(resumes::isFinishing);
        assertEquals(2, server.jobState(other));
        assertEquals(3, result(resumes).getIntExtra(RecommendFragment.extraPosition, -1));

        // Nothing left under recommendation: the empty message leads to binding a channel.
        shadowOf(jm).receiveResult(detailIntent, Activity.RESULT_OK, new Intent().putExtra("position", 0).putExtra("0", "0"));
        waitUntil(() -> tabView.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        tabView.findViewById(R.id.no_data_message).performClick();
        nextStarted(ChannelActivity.class);
    }
}
