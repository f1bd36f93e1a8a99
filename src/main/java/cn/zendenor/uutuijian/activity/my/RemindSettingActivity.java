/*
 * Loads three notification toggles from the server and shows them on switch buttons. Each later
 * toggle is saved straight back to the server. Each toggle is held as a "1"/"0" string. A save
 * always sends all four strings together plus a fixed "0". The switch listeners are attached only
 * after loading, so setting the loaded values does not trigger a save. When a save fails, the
 * switch is flipped back, and the restoring flag stops that flip from being saved again.
 */
package cn.zendenor.uutuijian.activity.my;

import android.text.TextUtils;
import android.widget.CompoundButton;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.Utils.ToastUtils;
import cn.zendenor.uutuijian.api.ApiCallback;
import cn.zendenor.uutuijian.api.ApiRequests;
import cn.zendenor.uutuijian.activity.BaseActivity;
import cn.zendenor.uutuijian.bean.RemindSettingBean;
import cn.zendenor.uutuijian.view.switchbutton.SwitchButton;

public class RemindSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private SwitchButton bellVibrationSwitch, agreedSwitch, refusedSwitch;
    /**
     * Each value is "1" for on and "0" for off. "1" is the default when the server leaves a field
     * empty. remindMode is never changed here, so it is always sent as "1".
     */
    String
            bellVibrationState = "1",
            remindMode = "1",
            agreedState = "1",
            refusedState = "1";
    /**
     * True while a failed save puts its switch back, so that change is not saved again.
     */
    private boolean restoring;

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_setting;
    }

    @Override
    public void initViews() {
        bellVibrationSwitch = (SwitchButton) findView(R.id.sb_bell_vibration);
        agreedSwitch = (SwitchButton) findView(R.id.sb_agreed);
        refusedSwitch = (SwitchButton) findView(R.id.sb_refuse);
        showTitle("提醒设置");
    }

    /**
     * Left empty: the switch listeners are attached in loadSettings' success callback instead.
     */
    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        loadSettings();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Copies the new checked state of the switch into its matching string field. That field is
        // then sent with the others in saveSetting.
        switch (compoundButton.getId()) {
            case R.id.sb_bell_vibration:
                if (b) {
                    bellVibrationState = "1";
                } else {
                    bellVibrationState = "0";
                }
                break;
            case R.id.sb_agreed:
                if (b) {
                    agreedState = "1";
                } else {
                    agreedState = "0";
                }
                break;
            case R.id.sb_refuse:
                if (b) {
                    refusedState = "1";
                } else {
                    refusedState = "0";
                }
                break;
        }
        // When the failure path is reverting a switch, the field still gets updated above, but no
        // new request goes out.
        if (!restoring) {
            saveSetting(compoundButton);
        }
    }

    private void loadSettings() {
        // Both callbacks dismiss this dialog, whether loading succeeds or fails.
        getLoadingDialog();
        ApiRequests.fetchRemindSetting(this, new ApiCallback<RemindSettingBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(RemindSettingBean t) {
                dismissProgressDialog();
                if (t != null) {
                    // Only non-empty server values replace the defaults. getData() is assumed
                    // non-null whenever t is.
                    if (!TextUtils.isEmpty(t.getData().getIs_bell_vibration())) {
                        bellVibrationState = t.getData().getIs_bell_vibration();
                    }
                    if (!TextUtils.isEmpty(t.getData().getHas_agreed_message())) {
                        agreedState = t.getData().getHas_agreed_message();
                    }
                    if (!TextUtils.isEmpty(t.getData().getHas_refused_message())) {
                        refusedState = t.getData().getHas_refused_message();
                    }
                    // Any value other than exactly "1" leaves the switch off.
                    if ("1".equals(bellVibrationState)) {
                        bellVibrationSwitch.setChecked(true);
                    } else {
                        bellVibrationSwitch.setChecked(false);
                    }
                    if ("1".equals(agreedState)) {
                        agreedSwitch.setChecked(true);
                    } else {
                        agreedSwitch.setChecked(false);
                    }
                    if ("1".equals(refusedState)) {
                        refusedSwitch.setChecked(true);
                    } else {
                        refusedSwitch.setChecked(false);
                    }
                }
                // Attached only now, after the setChecked calls above, so showing the loaded state
                // sends no update. If loading fails, this point is never reached and the switches
                // save nothing.
                bellVibrationSwitch.setOnCheckedChangeListener(RemindSettingActivity.this);
                agreedSwitch.setOnCheckedChangeListener(RemindSettingActivity.this);
                refusedSwitch.setOnCheckedChangeListener(RemindSettingActivity.this);
            }
        });
    }

    /**
     * By the time this runs, onCheckedChanged has already put the tapped switch's new value into
     * its field. The request therefore carries the full current state.
     */
    public void saveSetting(final CompoundButton compoundButton) {
        getLoadingDialog();
        ApiRequests.updateMessageSettings(bellVibrationState, remindMode,
                agreedState, refusedState, "0",
                this, new ApiCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        dismissProgressDialog();
                        ToastUtils.show("修改成功");
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissProgressDialog();
                        // On failure the switch and its flag are flipped back to the value they
                        // had before the tap, without sending that back as a new save.
                        restoring = true;
                        // Because the listener is attached, this call re-enters onCheckedChanged,
                        // which restores the field. For example, turning agreed off sets
                        // agreedState to "0", and a failed save sets it back to "1".
                        compoundButton.setChecked(!compoundButton.isChecked());
                        restoring = false;
                        ToastUtils.show(msg);
                    }
                });
    }
}
