/*
 * Provides shared setup and navigation for the recommend and invite tests on top of AppTestBase.
 * It maps board job ids to server ids and opens the resume lists and resume pages with the extras
 * the app itself passes. It also waits for tabs and pages to load and reads the server page that a
 * WebView shows. Screens are opened with start() and then passed through loaded(), so tests act
 * only once the page is in.
 */
package cn.zendenor.uutuijian.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.zendenor.uutuijian.AppTestBase;
import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.recommend.RecomResumeListActivity;
import cn.zendenor.uutuijian.activity.recommend.ResumeDetailActivity;
import cn.zendenor.uutuijian.view.titlebar.TitleBar;

/** An HR user set up through the server's own API paths, and ways to act on the screens of areas D and E. */
abstract class RecommendTestBase extends AppTestBase {

    static String job(String phone, String boardJobId) {
        // Resolves the user's id by phone first, since the server maps board job ids per user.
        return server.jobId(server.userIdByPhone(phone), boardJobId);
    }

    /** The resume lists of a job under recommendation, as its row on the recommend tab opens them. */
    static RecomResumeListActivity openResumes(String jobId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecomResumeListActivity.class);
        i.putExtra("job_id", jobId);
        i.putExtra("job_name", "Java开发工程师");
        i.putExtra("isJobValid", true);
        // The extras copy what a recommend-tab row sends, with "cjilp" set to 0.
        i.putExtra("cjilp", 0);
        return start(RecomResumeListActivity.class, i);
    }

    /** Tab 0 (new), 1 (talked) or 2 (interested) of the resume lists, once it shows n rows. */
    static RecyclerView tab(RecomResumeListActivity screen, int tab, int n) {
        Fragment f = screen.getSupportFragmentManager().getFragments().get(tab);
        // Tab 0 has its own list id, while tabs 1 and 2 share end_resume_list.
        RecyclerView list = f.getView().findViewById(tab == 0 ? R.id.resume_list : R.id.end_resume_list);
        // The adapter counts one item beyond the rows, so n rows means a count of n + 1.
        waitUntil(() -> list.getAdapter().getItemCount() == n + 1);
        return list;
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvJobHunterName)).getText().toString();
    }

    /** The loaded page of a resume, opened by its row. */
    static ResumeDetailActivity openRow(View row) {
        row.performClick();
        return loaded(start(ResumeDetailActivity.class, nextStarted(ResumeDetailActivity.class)));
    }

    /** A resume page for a job, as the search and invitation screens open it, loaded. */
    static ResumeDetailActivity resumePage(String jobId, String resumeId) {
        return resumePage(ResumeDetailActivity.class, jobId, resumeId);
    }

    /** A screen of a resume for a job (the resume page, the invitation preview), opened with both ids, loaded. */
    static <T extends Activity> T resumePage(Class<T> type, String jobId, String resumeId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        i.putExtra("job_id", jobId);
        i.putExtra("resume_id", resumeId);
        return loaded(start(type, i));
    }

    /** The screen once its server page has loaded (AppTestBase.pageLoaded). */
    static <T extends Activity> T loaded(T screen) {
        // Waits until the screen's WebView reports its page loaded; callers read the page only
        // after this.
        pageLoaded(web(screen));
        return screen;
    }

    /** The page the WebView shows, as the server gives it. */
    static String page(WebView web) {
        // Requests the last loaded URL from the server again instead of reading the WebView, so
        // the text is the server's answer for that URL.
        return fetch(shadowOf(web).getLastLoadedUrl());
    }

    /** The right-hand button of a screen's title bar. */
    static View titleRight(Activity screen) {
        // Takes the first visible TitleBar, because a screen may hold hidden ones; its third child
        // is the right-hand button.
        return ((ViewGroup) first(screen.getWindow().getDecorView(), v -> v instanceof TitleBar && v.isShown())).getChildAt(2);
    }
}
