/*
 * Turns the inputs of an LED color screen into Bluetooth commands. The screen has a four-mode
 * rainbow palette, two rows of color swatches, brightness and speed bars, laser-mode radios and an
 * on/off control, and BluetoothUtil sends each command to the addresses CommonControl reports as
 * selected. The palette's current mode is the shared state most handlers read. It decides which
 * command sendColor issues, which numeric mode code goes out with brightness and power changes,
 * and which panels are visible. Mode changes go through changePaletteMode, which keeps the mode
 * button icon and the on/off switch in step with RGBWControl. Several handlers call
 * checkPermission first; it broadcasts a request only when Bluetooth permissions are missing.
 */
package com.calderio.colorful.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calderio.colorful.R;
import com.calderio.colorful.adapter.ColorSelectorAdapter;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Global;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.data.RGBWControl;
import com.calderio.colorful.permission.PermissionReq;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.ListUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.calderio.colorful.views.ColorSelector;
import com.calderio.colorful.views.RainbowPalette;
import com.calderio.colorful.views.SwitchButton;

import java.util.List;

public class ColorChangeFragment extends Fragment implements RainbowPalette.OnColorChangedListener,
        ColorSelector.OnSelectListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        SwitchButton.OnSwitchListener , RGBAdjustDialogFragment.OnExitListener {

    private final static String TAG = "ColorChangeFragment";

    /**
     * colorCustomized also holds the color-temperature and single-color slots
     * (COLOR_TEMPERATURE_INDEX, SINGLE_COLOR_INDEX), and picking one of them moves the palette to
     * MODE3 or MODE4.
     */
    private ColorSelectorAdapter colorDefault,colorCustomized;// 下面两个适配器
    private TextView rView, gView, bView;

    /**
     * Holds the last of MODE1/MODE2 entered through the mode button. onSelect returns to it when a
     * plain swatch is picked while the palette is in MODE3 or MODE4.
     */
    private int lastPalette;
    /**
     * Index of the last plain customized swatch chosen. It is restored on colorCustomized when
     * cycling back to MODE1/MODE2 and when a default-row swatch is picked.
     */
    private int lastSelect;

    private RainbowPalette palette;
    private ImageButton changeMode;
    private View rgbAdjustView;

    private LinearLayout llSpeedView;
    private LinearLayout llLightnessView;

    private RadioGroup rgLaserMode;

    private static double Degree2Percent(double degree){
        /*
         *   当度数大于6.26时，均算做100
         *   0.01 - 6.26   0.01时百分比为0，6.26为100%
         *   百分比公式y=（100x-1）/ 6.25
          **/
        if(degree>6.25+0.01){
            return 100;
        }else if(degree<0.01){
            return 0;
        }
        // Example: degree 3.135 gives 100 × 3.125 / 6.25 = 50, and degree 6.26 gives exactly 100,
        // so the linear part meets the upper clamp with no jump.
        return (100 * (degree - 0.01))/ 6.25;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and registers this fragment as listener on every control. It then
        // sends one unsaved brightness command with the bar's initial progress, so the device is
        // synced with the screen on open.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.fragment_color_change, container, false);
        colorDefault = (ColorSelectorAdapter) layout.findViewById(R.id.id_color_default_select);
        colorCustomized = (ColorSelectorAdapter) layout
                .findViewById(R.id.id_color_customized_select);
        // Start state: plain swatch 0 and the full rainbow mode, matching the palette.setMode call
        // further down.
        lastSelect = 0;
        lastPalette = RainbowPalette.MODE1;
        palette = (RainbowPalette) layout.findViewById(R.id.id_palette);
        palette.setOnChangeListener(this);
        changeMode = layout.findViewById(R.id.id_change_mode);
        changeMode.setOnClickListener(this);

        rgbAdjustView=  layout.findViewById(R.id.id_ll_rgb_adjust);
        rgbAdjustView.setOnClickListener(this);

        llSpeedView = layout.findViewById(R.id.id_ll_speed_view);
        llLightnessView = layout.findViewById(R.id.id_ll_lightness_view);

        SeekBar sb_speed_change= layout.findViewById(R.id.id_sb_speed_change);
        sb_speed_change.setOnSeekBarChangeListener(this);

        lineView= layout.findViewById(R.id.line_view);
        // The divider is shown or hidden by comparing the two channel constants, not by any
        // runtime setting.
        if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }


        rgLaserMode = layout.findViewById(R.id.id_rg_laser_mode);
        rgLaserMode.setOnCheckedChangeListener((group, checkedId) -> {
            onLaserModeChecked(group,checkedId);
        });
        ivReduce = layout.findViewById(R.id.id_iv_reduce);
        ivAdd = layout.findViewById(R.id.id_iv_add);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        colorDefault.setOnSelectListener(this);
        colorCustomized.setOnSelectListener(this);

        rView = layout.findViewById(R.id.id_tv_r);
        gView = layout.findViewById(R.id.id_tv_g);
        bView = layout.findViewById(R.id.id_tv_b);
        // The R/G/B labels start from the customized row's first color. onClick later parses these
        // labels back into ints for the adjust dialog, so they must always hold plain decimal
        // numbers.
        int currentColor = ColorSelectorAdapter.getColor(ColorSelectorAdapter.COLOR_CUSTOMIZED, 0);
        rView.setText(String.valueOf(Color.red(currentColor)));
        gView.setText(String.valueOf(Color.green(currentColor)));
        bView.setText(String.valueOf(Color.blue(currentColor)));

        rgbwSwitchButton = layout.findViewById(R.id.id_sb_rgbw_onoff);
        rgbwSwitchButton.setOnSwitchListener(this);
        rgbwOnOff=layout.findViewById(R.id.id_ib_rgbw_onoff);
        rgbwOnOff.setOnClickListener(this);

        // The two expressions are inverses, so exactly one on/off control is visible: either the
        // SwitchButton or the tappable ImageView, and the other is GONE.
        rgbwSwitchButton.setVisibility(TextUtils.equals(Global.WINUNITE,Global.WINUNITE)?View.GONE:View.VISIBLE);
        rgbwOnOff.setVisibility(TextUtils.equals(Global.WINUNITE,Global.WINUNITE)?View.VISIBLE:View.GONE);

        colorChangeSeekBar = layout.findViewById(R.id.id_sb_brightness_change);
        colorChangeSeekBar.setOnSeekBarChangeListener(this);

        // The mode must be set before the brightness send, because getPaletteMode reads
        // palette.getMode(). With MODE1 it sends code 1, and needSave is false for this startup
        // sync.
        palette.setMode(RainbowPalette.MODE1);
        BluetoothUtil.getInstance().sendBrightnessChange(getContext(),
                CommonControl.getInstance().getSelectConnectedAddressList(),
                colorChangeSeekBar.getProgress(),
                getPaletteMode(),
                false);

        return layout;
    }

    private View lineView;

    private SwitchButton rgbwSwitchButton;
    private ImageView rgbwOnOff;
    /**
     * State of the ImageView toggle, flipped on each tap. It starts on and is kept separately from
     * the RGBWControl flags.
     */
    private boolean isSwitchOnOff = true;
    private SeekBar colorChangeSeekBar;
    private ImageView ivReduce, ivAdd;

    /**
     * Sends mode 1 for the first radio button and mode 2 for any other checked id, without saving
     * on the device.
     */
    private void onLaserModeChecked(RadioGroup group, int checkedId){
        int mode=2;
        if(checkedId==R.id.id_rb_laser_mode1){
            mode=1;
        }
        BluetoothUtil.getInstance().sendLaserMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                mode,false);
    }

    /**
     * Each label shows one channel value and is tinted with that channel alone. Example: 0xFF8040
     * gives red 255 on rgb(255,0,0), green 128 on rgb(0,128,0) and blue 64 on rgb(0,0,64).
     */
    private void changeAdjustIndicator(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        rView.setBackgroundColor(Color.rgb(r, 0, 0));
        gView.setBackgroundColor(Color.rgb(0, g, 0));
        bView.setBackgroundColor(Color.rgb(0, 0, b));
        rView.setText(String.valueOf(r));
        gView.setText(String.valueOf(g));
        bView.setText(String.valueOf(b));
    }

    /**
     * Writes a palette pick into the customized row. MODE1/MODE2 overwrite the currently selected
     * swatch, MODE3 and MODE4 overwrite the fixed temperature and single-color slots, and any
     * other mode leaves the row unchanged.
     */
    private void changeColorSelector(int selectColor, int mode, double degree,Point location) {

        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            colorCustomized.setSelectColor(selectColor, degree,location);
        } else if (mode == RainbowPalette.MODE3) {
            colorCustomized.setColor(ColorSelectorAdapter.COLOR_TEMPERATURE_INDEX, selectColor, degree,location);
        } else if (mode == RainbowPalette.MODE4) {
            colorCustomized.setColor(ColorSelectorAdapter.SINGLE_COLOR_INDEX, selectColor, degree,location);
        }
    }

    /**
     * Sets the palette mode and the mode button's icon, then resyncs the on/off switch, because
     * the flag it shows depends on the new mode. An unknown mode changes neither the palette nor
     * the icon but still resyncs the switch.
     */
    private void changePaletteMode(int mode) {
        if (mode == RainbowPalette.MODE1) {
            palette.setMode(RainbowPalette.MODE1);
            changeMode.setBackgroundResource(R.drawable.ic_small_wheel);
        } else if (mode == RainbowPalette.MODE2) {
            palette.setMode(RainbowPalette.MODE2);
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
                changeMode.setBackgroundResource(R.drawable.green_s);
            }else{
                changeMode.setBackgroundResource(R.drawable.temprature_s);
            }

        } else if (mode == RainbowPalette.MODE3) {
            palette.setMode(RainbowPalette.MODE3);
            changeMode.setBackgroundResource(R.drawable.black_s);
        } else if (mode == RainbowPalette.MODE4) {
            palette.setMode(RainbowPalette.MODE4);
            changeMode.setBackgroundResource(R.drawable.ic_colorwheel);
        }
        changeRGBWSwitchButtonStatus();
    }

    /**
     * Shows the RGBWControl flag that belongs to the current mode: W for MODE4, CCT for MODE3, and
     * RGB for MODE1, MODE2 or anything else.
     */
    private void changeRGBWSwitchButtonStatus() {
        boolean isOn = false;
        int currentMode = palette.getMode();
        if (currentMode == RainbowPalette.MODE4) {
            isOn = RGBWControl.getsInstance().isWOn();
        } else if (currentMode == RainbowPalette.MODE3) {
            isOn = RGBWControl.getsInstance().isCCTOn();
        } else {
            isOn = RGBWControl.getsInstance().isRGBOn();
        }
        if (isOn) {
            rgbwSwitchButton.openButton();
        } else {
            rgbwSwitchButton.closeButton();
        }
    }

    /**
     * 检查相关权限
     */
    private void checkPermission() {
        // Does nothing while detached, when there is no context. Otherwise it broadcasts a
        // permission check only if some permission in the SDK-dependent list is denied and
        // CurrentModeBean.isFirstDenyPermission is false.
        if (getContext() != null) {
            if (PermissionReq.getDeniedPermissions(getContext(), permissions).size() != 0
                    && !CurrentModeBean.isFirstDenyPermission) {
                PermissionsBroadcastUtils.sendCheckPermissionBroadcast(getContext());
            }
        }
    }

    /**
     * Maps the palette mode to the device mode code sent with brightness changes: MODE1/MODE2 give
     * 1, MODE4 gives 2, and MODE3 gives 3, or 4 on the star-light channel. An unrecognised mode
     * falls back to 1.
     */
    private int getPaletteMode() {
        int currentPaletteMode = palette.getMode();
        int paletteMode = 1;
        if (currentPaletteMode == RainbowPalette.MODE1 || currentPaletteMode == RainbowPalette.MODE2) {
            paletteMode = 1;
        } else if (currentPaletteMode == RainbowPalette.MODE3) {
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
                paletteMode=4;
            }else{
                paletteMode = 3;
            }
        } else if (currentPaletteMode == RainbowPalette.MODE4) {
            paletteMode = 2;
        }
        return paletteMode;
    }

    private void sendColor(int color, double degree, int mode, boolean needSave) {
        // The percent is used only by the temperature, laser and single-color paths. The RGB paths
        // send the packed color itself.
        int percent = (int) Degree2Percent(degree);
        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            BluetoothUtil.getInstance().sendColor(getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(), color, needSave);
        } else if (mode == RainbowPalette.MODE3) {
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(),CommonControl.getInstance().getSelectConnectedAddressList(),
                        percent,getPaletteMode(),true);
            }else if (ListUtil.isContainsCCTDevice(CommonControl.getInstance().getConnectedDeviceNameList())) {
                // The percent is split into two complementary values; for example, percent 30
                // sends 70 and 30, so the pair always sums to 100.
                BluetoothUtil.getInstance().sendColorTemperature(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(), 100 - percent, percent, needSave);
            }else{
                // With no CCT device among the connected names, the temperature pick is sent as a
                // plain RGB color instead.
                BluetoothUtil.getInstance().sendColor(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(), color, needSave);
            }
        } else if (mode == RainbowPalette.MODE4) {
            // MODE4 sends the percent as laser level on the star-light channel, as single-color
            // level when a W device is connected, and otherwise falls back to the RGB color.
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
                BluetoothUtil.getInstance().sendLaser(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),percent,needSave);
            }else if (ListUtil.isContainsWDevice(CommonControl.getInstance().getConnectedDeviceNameList())) {
                BluetoothUtil.getInstance().sendSingleColor(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(), percent, needSave);
            }else{
                BluetoothUtil.getInstance().sendColor(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(), color, needSave);
            }
        }
    }

    /**
     * Sets the RGBWControl flag for the current mode, and also the flags for channels the
     * connected devices lack, then sends all three flags with a mode code. The codes are 2 for W,
     * 3 for CCT, 1 for RGB, 0 when the fallback covered every channel, and 4 for CCT on
     * star-light.
     */
    private void switchOnOff(boolean isOn) {
        checkPermission();
        int currentMode = palette.getMode();
        int mode = 1;
        List<String> models = CommonControl.getInstance().getConnectedDeviceNameList();
        boolean isContainsCT = ListUtil.isContainsCCTDevice(models);
        boolean isContainsW = ListUtil.isContainsWDevice(models);
        // Example: in MODE4 with neither a W nor a CCT device, the W, RGB and CCT flags are all
        // set to isOn and mode ends at 0.
        if (currentMode == RainbowPalette.MODE4) {
            RGBWControl.getsInstance().setWOn(isOn);
            mode = 2;
            if (!isContainsW) {
                RGBWControl.getsInstance().setRGBOn(isOn);
                mode = 1;
                if (!isContainsCT) {
                    RGBWControl.getsInstance().setCCTOn(isOn);
                    mode = 0;
                }
            }
        } else if (currentMode == RainbowPalette.MODE3) {
            RGBWControl.getsInstance().setCCTOn(isOn);
            mode = 3;
            if (!isContainsCT) {
                if (TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                    RGBWControl.getsInstance().setCCTOn(isOn);
                } else {
                    RGBWControl.getsInstance().setRGBOn(isOn);
                }
                mode = 1;
                if (!isContainsW) {
                    RGBWControl.getsInstance().setWOn(isOn);
                    mode = 0;
                }
            }
            // On star-light, any non-zero result in MODE3 is reported as code 4, matching
            // getPaletteMode's MODE3 mapping there.
            if (mode != 0 && TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                mode = 4;
            }
        } else {
            RGBWControl.getsInstance().setRGBOn(isOn);
            if (!isContainsCT) {
                RGBWControl.getsInstance().setCCTOn(isOn);
            }
            if (!isContainsW) {
                RGBWControl.getsInstance().setWOn(isOn);
            }

            mode = 1;
            if (!isContainsCT && !isContainsW) {
                mode = 0;
            }
        }
        // The flags are read back from RGBWControl, so a flag this call did not touch is sent with
        // its earlier value. needSave is true.
        BluetoothUtil.getInstance().sendRGBWCCTStatus(getContext(),
                CommonControl.getInstance().getSelectConnectedAddressList(),
                RGBWControl.getsInstance().isRGBOn(), RGBWControl.getsInstance().isWOn(),
                RGBWControl.getsInstance().isCCTOn(), mode, true);
    }

    @Override
    public void onColorChanged(int selectColor, Point location,double degree) {
        checkPermission();
        changeAdjustIndicator(selectColor);
        changeColorSelector(selectColor, palette.getMode(),degree,location);
        sendColor(selectColor, degree, palette.getMode(), true);
        Log.v(TAG, "Color=" + Integer.toHexString(selectColor)+" degree="+degree);
    }

    //选择了颜色块
    @Override
    public boolean onSelect(View selectView, int checkedId) {
        // -1 means keep the current palette mode. Any other value is applied through
        // changePaletteMode before the color is sent.
        int mode = -1;
        checkPermission();
        int currentPaletteMode = palette.getMode();
        ColorSelectorAdapter adapter = (ColorSelectorAdapter) selectView;
        // On the customized row, the temperature slot forces MODE3 and the single-color slot
        // forces MODE4. Any other slot returns from MODE3/MODE4 to lastPalette and becomes the new
        // lastSelect.
        if (adapter.getColorType() == ColorSelectorAdapter.COLOR_CUSTOMIZED) {
            if (checkedId == ColorSelectorAdapter.COLOR_TEMPERATURE_INDEX) {
                if (currentPaletteMode != RainbowPalette.MODE3) {
                    mode = RainbowPalette.MODE3;
                }
            } else if (checkedId == ColorSelectorAdapter.SINGLE_COLOR_INDEX) {
                if (currentPaletteMode != RainbowPalette.MODE4) {
                    mode = RainbowPalette.MODE4;
                }
            } else {
                if (currentPaletteMode == RainbowPalette.MODE3 || currentPaletteMode == RainbowPalette.MODE4) {
                    if (lastPalette == RainbowPalette.MODE1) {
                        mode = RainbowPalette.MODE1;
                    } else if (lastPalette == RainbowPalette.MODE2) {
                        mode = RainbowPalette.MODE2;
                    } else {
                        Log.e(TAG, "onSelect: Unknown mode.");
                    }
                }
                lastSelect = checkedId;
            }
        } else {
            // A default-row pick also returns from MODE3/MODE4 to lastPalette. The customized
            // row's highlight is reset to lastSelect, so that row never shows a temperature or
            // single-color slot as selected after this pick.
            if (currentPaletteMode == RainbowPalette.MODE3 || currentPaletteMode == RainbowPalette.MODE4) {
                if (lastPalette == RainbowPalette.MODE1) {
                    mode = RainbowPalette.MODE1;
                } else if (lastPalette == RainbowPalette.MODE2) {
                    mode = RainbowPalette.MODE2;
                } else {
                    Log.e(TAG, "onSelect: Unknown mode.");
                }
            }
            colorCustomized.setSelectWithoutHint(lastSelect);
        }
        if (mode != -1) {
            changePaletteMode(mode);
            // Updated so that sendColor and the visibility logic below act on the new mode, not
            // the one in force before the pick.
            currentPaletteMode = mode;
        }
        int selectColor = adapter.getSelectColor();
        // The degree stored for that swatch sets the percent for temperature or single-color
        // sends. The RGB modes ignore it.
        double degree= adapter.getCustomizedDegree(checkedId);
        sendColor(selectColor, degree, currentPaletteMode, true);
        // The RGB adjust panel is usable only in MODE1/MODE2, since onOK applies values only
        // there. Other modes hide it.
        if (currentPaletteMode == RainbowPalette.MODE1 || currentPaletteMode == RainbowPalette.MODE2) {
            changeAdjustIndicator(selectColor);
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                rgbAdjustView.setVisibility(View.VISIBLE);
                rgLaserMode.setVisibility(View.INVISIBLE);
                llSpeedView.setVisibility(View.INVISIBLE);
                llLightnessView.setVisibility(View.VISIBLE);
            }
        } else {
            rgbAdjustView.setVisibility(View.INVISIBLE);
            if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                if(currentPaletteMode == RainbowPalette.MODE3){
                    rgLaserMode.setVisibility(View.VISIBLE);
                    llSpeedView.setVisibility(View.VISIBLE);
                }else {
                    rgLaserMode.setVisibility(View.INVISIBLE);
                    llSpeedView.setVisibility(View.INVISIBLE);
                }
                llLightnessView.setVisibility(View.INVISIBLE);
            }

        }
        // Always reports the selection as handled.
        return true;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        checkPermission();
        int changedId = seekBar.getId();
        if (changedId == R.id.id_sb_speed_change){
            BluetoothUtil.getInstance().sendLaserSpeed(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                    seekBar.getProgress(),true);

        }else{
            // This local table maps MODE3 to 4, which matches getPaletteMode only on the
            // star-light channel. Elsewhere getPaletteMode's code, 3 for MODE3, replaces it below.
            int pagerMode= palette.getMode();
            int tempMode=1;
            if(pagerMode==RainbowPalette.MODE1||pagerMode==RainbowPalette.MODE2){
                tempMode=1;
            }else if(pagerMode==RainbowPalette.MODE3){
                tempMode=4;
            }else if(pagerMode==RainbowPalette.MODE4){
                tempMode=2;
            }
            if(!TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)){
                tempMode=getPaletteMode();
            }
            BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                    seekBar.getProgress(),tempMode, true);
        }
    }

    @Override
    public void onSwitchChange(View view, boolean isOpened) {
        switchOnOff(isOpened);
    }

    @Override
    public void onClick(View view) {
        int currentMode = palette.getMode();
        int viewId = view.getId();
        if(viewId==R.id.id_change_mode){
              if (currentMode == RainbowPalette.MODE1) {
                // Only MODE1 and MODE2 are ever recorded in lastPalette, so onSelect always has an
                // RGB mode to return to from MODE3/MODE4.
                lastPalette = RainbowPalette.MODE2;
                changePaletteMode(lastPalette);
                colorCustomized.setSelect(lastSelect);
                rgbAdjustView.setVisibility(View.VISIBLE);
            } else if (currentMode == RainbowPalette.MODE2) {
                changePaletteMode(RainbowPalette.MODE3);
                // Selecting the temperature slot keeps the highlighted swatch matched to MODE3.
                // MODE4 does the same below with the single-color slot.
                colorCustomized.setSelect(ColorSelectorAdapter.COLOR_TEMPERATURE_INDEX);
                rgbAdjustView.setVisibility(View.INVISIBLE);
                if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                    llSpeedView.setVisibility(View.VISIBLE);
                    llLightnessView.setVisibility(View.INVISIBLE);
                    rgLaserMode.setVisibility(View.VISIBLE);
                }
            } else if (currentMode == RainbowPalette.MODE3) {
                changePaletteMode(RainbowPalette.MODE4);
                colorCustomized.setSelect(ColorSelectorAdapter.SINGLE_COLOR_INDEX);
                rgbAdjustView.setVisibility(View.INVISIBLE);
                if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                    llSpeedView.setVisibility(View.INVISIBLE);
                    llLightnessView.setVisibility(View.INVISIBLE);
                    rgLaserMode.setVisibility(View.INVISIBLE);
                }
            } else if (currentMode == RainbowPalette.MODE4) {
                lastPalette = RainbowPalette.MODE1;
                changePaletteMode(lastPalette);
                colorCustomized.setSelect(lastSelect);
                rgbAdjustView.setVisibility(View.VISIBLE);
                if(TextUtils.equals(Global.WINUNITE,Global.STAR_LIGHT_CHANNEL)) {
                    llLightnessView.setVisibility(View.VISIBLE);
                }
            }
        }else if(viewId==R.id.id_ll_rgb_adjust){
            checkPermission();
            // A non-null dialogFragment means a dialog is already open. onOK and onCancel clear
            // it, so repeated taps do not stack dialogs.
            if (dialogFragment != null) return;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The dialog starts from the numbers shown in the labels, which changeAdjustIndicator
            // and onCreateView keep as decimal channel values.
            dialogFragment = RGBAdjustDialogFragment.newInstance(
                    Integer.parseInt(rView.getText().toString()),
                    Integer.parseInt(gView.getText().toString()),
                    Integer.parseInt(bView.getText().toString()));
            dialogFragment.setOnExitListener(this);
            dialogFragment.show(fragmentManager, "RGBAdjustDialogFragment");
        }else if(viewId==R.id.id_iv_reduce){
            int currProgress = colorChangeSeekBar.getProgress();
            // Steps brightness down by one, never below 0, and sends at once with save. A
            // programmatic setProgress does not reach onStopTrackingTouch, so the command has to
            // be sent here.
            if (currProgress > 0) {
                int progress = currProgress - 1;
                colorChangeSeekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress, getPaletteMode(), true);
            }
        }else if(viewId==R.id.id_iv_add){
            int currProgress = colorChangeSeekBar.getProgress();
            // Steps up by one, capped at 100 by this check, and sends at once for the same reason
            // as the minus button.
            if (currProgress < 100) {
                int progress = currProgress + 1;
                colorChangeSeekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress, getPaletteMode(), true);
            }
        }else if(viewId==R.id.id_ib_rgbw_onoff){
            // The ImageView toggle keeps its own state in isSwitchOnOff. Its icon is updated
            // before the command goes out through switchOnOff.
            isSwitchOnOff=!isSwitchOnOff;
            rgbwOnOff.setBackgroundResource(isSwitchOnOff?R.drawable.ic_on:R.drawable.ic_off);
            switchOnOff(isSwitchOnOff);
        }
    }

    RGBAdjustDialogFragment dialogFragment;

    @Override
    public void onOK(int r, int g, int b) {
        int currPalette = palette.getMode();
        if (currPalette == RainbowPalette.MODE1 || currPalette == RainbowPalette.MODE2) {
            int color = Color.rgb(r, g, b);
            changeAdjustIndicator(color);
            // Overwrites the selected customized swatch, so the row keeps the color that was just
            // sent.
            colorCustomized.setSelectColor(color);
            BluetoothUtil.getInstance().sendColor(getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(), color, true);
        }
        dialogFragment = null;
    }

    @Override
    public void onCancel() {
        dialogFragment = null;
    }

    /**
     * Chosen once per instance by SDK level: below Android 12 (S) it uses BLUETOOTH_MODE,
     * otherwise BLUETOOTH_MODE_12. checkPermission tests this list.
     */
    private final String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
            Permissions.BLUETOOTH_MODE : Permissions.BLUETOOTH_MODE_12;


}
