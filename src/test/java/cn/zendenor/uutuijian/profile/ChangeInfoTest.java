/*
 * Drives the profile form from a first-run sign-in through to saving it, and later edits it from
 * the Mine tab. Each save is tried before a field is filled, to check that the fields are demanded
 * in order: avatar, name, sex, job, trade. Sub-screens are opened for a result through open, and
 * their answers reach the form through giveBack with subOpen. The last part delays the server's
 * uploads so a save happens before the avatar has been fetched.
 */
package cn.zendenor.uutuijian.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.activity.TabActivity;
import cn.zendenor.uutuijian.activity.my.ChangeInfoActivity;
import cn.zendenor.uutuijian.activity.my.EditTextActivity;
import cn.zendenor.uutuijian.activity.my.PicChooseActivity;
import cn.zendenor.uutuijian.activity.my.SexChooseActivity;
import cn.zendenor.uutuijian.activity.search.TradeActivity;
import cn.zendenor.uutuijian.dispatch.AppPreferences;
import cn.zendenor.uutuijian.view.tagview.TagListView;

/** Job B1: complete the profile on first run, then edit it from the Mine tab. */
public class ChangeInfoTest extends ProfileTestBase {

    /**
     * The form under test, replaced when the test reopens it.
     */
    private ChangeInfoActivity form;
    /**
     * The intent of the sub-screen opened last; giveBack needs it to send that screen's answer to
     * the form.
     */
    private Intent subOpen;

    /** Taps a row of the form and opens the screen it started for a result. */
    private <T extends Activity> T open(int row, Class<T> type) {
        click(form, row);
        subOpen = nextStarted(type);
        return start(type, subOpen);
    }

    private void saveExpecting(String toast) {
        click(form, R.id.tv_done);
        assertEquals(toast, lastToast());
    }

    /** Opens the name or job editor from the form, types and confirms; returns the editor. */
    private EditTextActivity edit(int row, String typed) {
        EditTextActivity e = open(row, EditTextActivity.class);
        ((EditText) e.findViewById(R.id.edit_vlaue)).setText(typed);
        clickText(e, "确定");
        // The editor finishes only when the input passes, so rejected input is never given back
        // and the editor stays open for the caller to check.
        if (e.isFinishing()) giveBack(form, subOpen, e);
        return e;
    }

    private static String tip() {
        PopupWindow tip = popup();
        // The tip is expected as a showing popup whose content is one TextView.
        assertTrue(tip.isShowing());
        return ((TextView) tip.getContentView()).getText().toString();
    }

    /** Picks the file in the gallery; the system crop screen writes it where it is asked to. */
    private void pickAvatar(File png) throws Exception {
        PicChooseActivity pic = open(R.id.iv_head, PicChooseActivity.class);
        pickFromGallery(pic, R.id.take_form_album, png);
        // The crop screen is started after the gallery pick, and it is read as the next activity
        // started from the application.
        Intent crop = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test does the crop itself: it copies the picked file to the path the crop request
        // asked it to write to.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), bytes(new File(crop.getData().getPath())));
        // The crop result goes to the picture screen first, then the picture screen's result goes
        // to the form.
        shadowOf(pic).receiveResult(crop, Activity.RESULT_OK, new Intent());
        giveBack(form, subOpen, pic);
    }

    private List<String> formTexts() {
        return Arrays.asList(text(form, R.id.name_edit), text(form, R.id.sex_choose), text(form, R.id.job_choose),
                text(form, R.id.trade_choose));
    }

    @Test
    public void firstRunProfileIsCheckedSavedAndThenEdited() throws Exception {
        String phone = "13900000101";
        String uid = signIn(phone);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The form is opened with ltc 2003, unlike the later opens from the Mine tab or with no
        // extras.
        form = start(ChangeInfoActivity.class, new Intent(app(), ChangeInfoActivity.class).putExtra("ltc", 2003));
        waitForReplies();

        saveExpecting("请选择头像");
        File png = writePng("avatar");
        pickAvatar(png);
        saveExpecting("请输入姓名");
        assertFalse(edit(R.id.name_view, "").isFinishing());
        assertEquals("输入为空", lastToast());
        // Nine characters are refused with a tip, since the limit is eight.
        assertFalse(edit(R.id.name_view, "欧阳一二三四五六七").isFinishing());
        assertEquals("姓名不能超过8个字", tip());
        edit(R.id.name_view, " 欧阳一二 ");
        saveExpecting("请选择性别");
        SexChooseActivity sex = open(R.id.sex_view, SexChooseActivity.class);
        click(sex, R.id.tv_male);
        giveBack(form, subOpen, sex);
        saveExpecting("请输入职位");
        // Twelve characters are over the ten-character job limit.
        assertFalse(edit(R.id.job_view, "高级人力资源业务伙伴经理").isFinishing());
        assertEquals("职位名称不能超过10个字", tip());
        edit(R.id.job_view, "招聘经理");
        saveExpecting("请选择行业");
        TradeActivity trade = open(R.id.trade_view, TradeActivity.class);
        TagListView tags = trade.findViewById(R.id.tag_list);
        waitUntil(() -> tags.getChildCount() == 3);
        tags.getChildAt(1).performClick(); // 计算机软件, under IT|互联网
        giveBack(form, subOpen, trade);
        assertEquals(Arrays.asList("欧阳一二", "男", "招聘经理", "计算机软件"), formTexts());

        click(form, R.id.tv_done);
        waitUntil(form::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(AppPreferences.getInstance().isInfoFinished());
        Map<String, String> user = server.userRecord(uid);
        // The server stores 男 as sex "1" and 计算机软件 as trade_id "102".
        assertEquals(Arrays.asList("欧阳一二", "1", "招聘经理", "102"),
                Arrays.asList(user.get("name"), user.get("sex"), user.get("job"), user.get("trade_id")));
        // The uploaded avatar matches the picked file byte for byte.
        assertArrayEquals(bytes(png), server.upload(user.get("icon")));
        // The first-run save starts the main screen.
        TabActivity main = start(TabActivity.class, nextStarted(TabActivity.class));
        click(main, R.id.tab_mine);
        waitForReplies();
        View mine = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
        assertEquals("欧阳一二", text(mine, R.id.tv_user_name));
        assertEquals("招聘经理", text(mine, R.id.tv_job_name));

        // Later, from the Mine tab: the form shows what the server holds; a save keeps the avatar.
        List<File> before = Arrays.asList(Environment.getExternalStorageDirectory().listFiles());
        mine.findViewById(R.id.tv_change_info).performClick();
        form = start(ChangeInfoActivity.class, nextStarted(ChangeInfoActivity.class));
        waitForReplies();
        assertEquals(Arrays.asList("欧阳一二", "男", "招聘经理", "计算机软件"), formTexts());
        waitUntil(() -> { // the server's avatar is fetched into external storage, to be sent again
            for (File f : Environment.getExternalStorageDirectory().listFiles())
                if (!before.contains(f) && f.isFile() && Arrays.equals(bytes(png), bytes(f))) return true;
            return false;
        });
        edit(R.id.job_view, "招聘总监");
        click(form, R.id.tv_done);
        waitUntil(form::isFinishing);
        // A later save starts no new screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        user = server.userRecord(uid);
        assertEquals("招聘总监", user.get("job"));
        assertArrayEquals(bytes(png), server.upload(user.get("icon")));
        waitForReplies(); // event 515: Mine reloads
        assertEquals("招聘总监", text(mine, R.id.tv_job_name));

        // A save before the server's avatar has been fetched sends no file; the server keeps the avatar.
        List<File> earlier = Arrays.asList(Environment.getExternalStorageDirectory().listFiles());
        // Uploads are served 3000 later, so the save happens before the avatar fetch ends; finally
        // sets the delay back to 0 even if the block fails.
        server.uploadDelay = 3000;
        try {
            form = start(ChangeInfoActivity.class, new Intent(app(), ChangeInfoActivity.class));
            waitForReplies();
            edit(R.id.job_view, "招聘主管");
            click(form, R.id.tv_done);
            waitUntil(form::isFinishing);
        } finally {
            server.uploadDelay = 0;
        }
        user = server.userRecord(uid);
        assertEquals("招聘主管", user.get("job"));
        // No file was sent, yet the stored avatar is still the picked one.
        assertArrayEquals(bytes(png), server.upload(user.get("icon")));
        // The delayed fetch still writes a new file to external storage after the form has closed.
        waitUntil(() -> Environment.getExternalStorageDirectory().listFiles().length > earlier.size()); // the late fetch lands
    }
}
