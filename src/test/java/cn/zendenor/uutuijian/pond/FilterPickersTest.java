/*
 * Drives each filter screen of the search form and checks three things for every pick: what the
 * screen returns, what the form then shows, and what the form puts in its "map" bundle when it
 * searches. The helpers must run in order: openForm, then pick, which taps a row of the current
 * form and keeps the intent it started in opened, then back, which answers that intent and taps
 * search. A test that checks a second filter calls openForm again, which replaces form; the next
 * pick replaces opened.
 */
package cn.zendenor.uutuijian.pond;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.search.AdvancedSearchActivity;
import cn.zendenor.uutuijian.activity.search.AgeActivity;
import cn.zendenor.uutuijian.activity.search.CategoryActivity;
import cn.zendenor.uutuijian.activity.search.EducationActivity;
import cn.zendenor.uutuijian.activity.search.JobCategoryActivity;
import cn.zendenor.uutuijian.activity.search.SalaryActivity;
import cn.zendenor.uutuijian.activity.search.SexActivity;
import cn.zendenor.uutuijian.activity.search.TradeActivity;
import cn.zendenor.uutuijian.activity.search.UpdateTimeActivity;
import cn.zendenor.uutuijian.activity.search.WorkAddressActivity;
import cn.zendenor.uutuijian.activity.search.WorkYearsAcitivity;
import cn.zendenor.uutuijian.view.wheelview.WheelView;

/** The filter screens of the search form (F2/F3): each returns its choice, which the form shows and sends. */
public class FilterPickersTest extends PondTestBase {

    /**
     * The form under test, replaced by every openForm call; pick, back and shown all read it.
     */
    private AdvancedSearchActivity form;
    /**
     * The intent the form started for the current filter screen; back needs it to send the
     * screen's result to the form.
     */
    private Intent opened;

    /** The pond's search form (as PondFragment opens it, with no conditions yet). */
    private void openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdvancedSearchActivity.class);
        // The same 10002 extra that the pond's modify button sends (PondSearchTest asserts it), so
        // the form opens as it does from the pond.
        i.putExtra("fwtas", 10002);
        form = start(AdvancedSearchActivity.class, i);
    }

    /** Taps a row of the form and starts the filter screen it opens. */
    private <T extends Activity> T pick(int row, Class<T> screen) {
        click(form, row);
        // The intent is kept before the screen starts, because back has to answer this exact
        // request.
        opened = nextStarted(screen);
        return start(screen, opened);
    }

    /** The filter screen finished: the form gets its result; then the form's search parameters. */
    private Bundle back(Activity screen) {
        // The result is delivered before the search tap, so the form already holds the choice when
        // search_now reads its conditions.
        giveBack(form, opened, screen);
        click(form, R.id.search_now);
        // The bundle the form would search with is read from the form's own result intent, under
        // "map".
        return shadowOf(form).getResultIntent().getBundleExtra("map");
    }

    private String shown(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Types both bounds and taps 完成. */
    private static void enter(Activity screen, String from, String to) {
        ((EditText) screen.findViewById(R.id.start_time)).setText(from);
        ((EditText) screen.findViewById(R.id.end_time)).setText(to);
        // Both bounds are set before the tap, because the screen checks them together when 完成 is
        // tapped.
        clickText(screen, "完成");
    }

    @Test
    public void jobCategoryPicksAThirdLevelCategoryOrAnyJob() {
        signIn("13700000401");
        openForm();
        JobCategoryActivity categories = pick(R.id.ll_job_type, JobCategoryActivity.class);
        RecyclerView list = categories.findViewById(R.id.job_category_list);
        // The three top-level categories come from the server, so the test waits for the adapter
        // to fill.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        clickText(categories, "技术");
        Intent second = nextStarted(CategoryActivity.class);
        CategoryActivity category = start(CategoryActivity.class, second);
        clickText(category, "移动开发");
        assertEquals(asList("Android", "iOS"), visibleTexts(category.findViewById(R.id.tag_list)));
        clickText(category, "Android");
        giveBack(categories, second, category);
        assertEquals("Android", back(categories).getString("job"));
        assertEquals("Android", shown(R.id.text_job_type));

        openForm();
        categories = pick(R.id.ll_job_type, JobCategoryActivity.class);
        // The any-job entry is sent as 不限 rather than as an empty value.
        clickText(categories, "不限职位");
        assertEquals("不限", back(categories).getString("job"));
    }

    @Test
    public void tradePicksASubIndustry() {
        signIn("13700000402");
        openForm();
        TradeActivity trade = pick(R.id.ll_belong_industry, TradeActivity.class);
        // The tags first show the sub-industries of the first industry. Tapping 金融 swaps them, and
        // tapping 银行 sets the result at once: sti 201 for the sub-industry and stpi 2 for its
        // parent.
        waitUntil(() -> visibleTexts(trade.findViewById(R.id.tag_list)).equals(asList("互联网", "计算机软件", "电子商务")));
        clickText(trade, "金融");
        clickText(trade, "银行");
        assertEquals("201", shadowOf(trade).getResultIntent().getStringExtra("sti"));
        assertEquals("2", shadowOf(trade).getResultIntent().getStringExtra("stpi"));
        assertEquals("银行", back(trade).getString("trade"));
        assertEquals("银行", shown(R.id.text_belong_industry));
    }

    @Test
    public void workAddressPicksACity() {
        signIn("13700000403");
        openForm();
        WorkAddressActivity address = pick(R.id.ll_work_adress, WorkAddressActivity.class);
        waitUntil(() -> visibleTexts(address.findViewById(R.id.tag_list)).equals(asList("北京")));
        clickText(address, "广东");
        clickText(address, "深圳");
        assertEquals("深圳", back(address).getString("area"));
        assertEquals("深圳", shown(R.id.text_work_address));
    }

    @Test
    public void educationPicksADegreeRangeWithTheEndAboveTheStart() {
        signIn("13700000404");
        openForm();
        EducationActivity education = pick(R.id.ll_degree, EducationActivity.class);
        WheelView start = education.findViewById(R.id.wheelview), end = education.findViewById(R.id.wheelview1);
        waitUntil(() -> start.getAdapter() != null);
        start.setCurrentItem(2);
        assertEquals(asList("以上", "硕士", "博士"), asList(end.getAdapter().getItem(0), end.getAdapter().getItem(1),
                end.getAdapter().getItem(2)));
        assertEquals(3, end.getAdapter().getItemsCount());
        end.setCurrentItem(1);
        clickText(education, "完成");
        Bundle sent = back(education);
        assertEquals("本科至硕士", shown(R.id.text_degree));
        assertEquals(asList("3", "4"), asList(sent.getString("degree_from"), sent.getString("degree_to")));
    }

    @Test
    public void educationSaysWhyItsDegreesDidNotLoadAndDoneWaitsForThem() {
        // The id returned by signIn is passed to expireSessions, so the server refuses the degree
        // list request.
        server.expireSessions(signIn("13700000405")); // the session lapsed: the degree list is refused
        openForm();
        EducationActivity education = pick(R.id.ll_degree, EducationActivity.class);
        waitForReplies();
        assertEquals("登录已失效，请重新登录", lastToast());
        clickText(education, "完成");
        // With no degrees loaded, 完成 leaves the screen open.
        assertFalse(education.isFinishing());
    }

    @Test
    public void workYearsNeedsABoundAndAnEndAboveTheStart() {
        openForm();
        WorkYearsAcitivity years = pick(R.id.ll_work_year, WorkYearsAcitivity.class);
        enter(years, "", "");
        assertEquals("请输入工作经历条件", lastToast());
        // 5 to 3 is rejected and the screen stays open.
        enter(years, "5", "3");
        assertEquals("结束条件不能小于起始条件", lastToast());
        assertFalse(years.isFinishing());
        enter(years, "3", "100");
        // An end of 100 is capped to 10 in the field itself, and 10 is what the form shows and
        // sends.
        assertEquals("10", ((EditText) years.findViewById(R.id.end_time)).getText().toString());
        Bundle sent = back(years);
        assertEquals("3-10年", shown(R.id.text_work_years));
        assertEquals(asList("3", "10"), asList(sent.getString("workyears_from"), sent.getString("workyears_to")));
    }

    @Test
    public void salaryIsEnteredInThousands() {
        openForm();
        SalaryActivity salary = pick(R.id.ll_hope_salary, SalaryActivity.class);
        enter(salary, "", "");
        assertEquals("请输入薪资条件", lastToast());
        // 12 to 8 is rejected. As strings "12" sorts before "8", so this rejection shows the
        // bounds are compared as numbers.
        enter(salary, "12", "8");
        assertEquals("结束条件不能小于起始条件", lastToast());
        assertFalse(salary.isFinishing());
        enter(salary, "8", "12");
        Bundle sent = back(salary);
        assertEquals("8-12K", shown(R.id.text_hope_salary));
        // Salary is typed in thousands and sent in units: 8 becomes 8000 and 12 becomes 12000.
        assertEquals(asList("8000", "12000"), asList(sent.getString("salary_from"), sent.getString("salary_to")));
    }

    @Test
    public void ageNeedsABoundOfAtLeastSixteenAndAnEndAboveTheStart() {
        openForm();
        AgeActivity age = pick(R.id.ll_age, AgeActivity.class);
        enter(age, "", "");
        assertEquals("请输入年龄条件", lastToast());
        // One bound is enough to pass the empty check, so the minimum-age check is the one that
        // fires here.
        enter(age, "15", "");
        assertEquals("年龄不能小于16岁", lastToast());
        enter(age, "30", "20");
        assertEquals("结束条件不能小于起始条件", lastToast());
        assertFalse(age.isFinishing());
        enter(age, "20", "35");
        Bundle sent = back(age);
        assertEquals("20-35岁", shown(R.id.text_age));
        assertEquals(asList("20", "35"), asList(sent.getString("age_from"), sent.getString("age_to")));
    }

    @Test
    public void sexAndUpdateTimeArePickedFromTheirLists() {
        openForm();
        SexActivity sex = pick(R.id.ll_sex, SexActivity.class);
        clickText(sex, "女");
        // 女 is sent as gender "2".
        assertEquals("2", back(sex).getString("gender"));
        assertEquals("女", shown(R.id.text_sex));

        openForm();
        UpdateTimeActivity days = pick(R.id.update_time_view, UpdateTimeActivity.class);
        // The form hands its current setting to the screen: 14 days, which matches the default
        // 两周内更新.
        assertEquals("14", opened.getStringExtra("select_day"));
        clickText(days, "最近三天");
        // 最近三天 is sent as 3, and the form shows 三天内更新.
        assertEquals("3", back(days).getString("resume_update_day"));
        assertEquals("三天内更新", shown(R.id.updat_time));
    }
}
