/*
 * Full-screen landscape screen that scrolls one line of user text across the display, with a top
 * toolbar and a bottom settings bar that slide in and out. onCreate asks for phone-state and
 * storage permissions and builds the views only once a result arrives, whichever it is. initViews
 * reads the saved size, speed, colours and direction from SettingsStore and applies them to the
 * MarqueeTextView. It also wires controls that change the marquee live and write the new value
 * back to the store.
 */
package com.leon.assistance;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.core.stats.StatisticsAgent;

import com.app.common.activity.FeedBackActivity;
import com.app.common.activity.PolicyActivity;
import com.app.common.util.PermissionRequester;
import com.app.common.util.WindowUtil;
import com.leon.assistance.util.InputMethodHelper;
import com.leon.assistance.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    MarqueeTextView       marqueeView;
    View                  toggleButton;
    View                  toolbarPanel;
    View                  settingsButton;
    View                  bottomBar;
    EditText              inputField;
    SeekBar               sizeSeekBar;
    SeekBar               speedSeekBar;
    ColorView             textColorView;
    ColorView             backgroundColorView;
    View                  scrollLeftButton;
    View                  scrollRightButton;
    View                  closeButton;
    /**
     * Starts false because the bottom bar is parked below the screen right after the first layout.
     */
    boolean               bottomPanelVisible;
    ObjectAnimator        bottomShowAnimator;
    ObjectAnimator        bottomHideAnimator;
    ObjectAnimator        topShowAnimator;
    ObjectAnimator        topHideAnimator;
    PermissionRequester   permissionHelper;
    /**
     * Starts true because the toolbar is on screen at first. The show and hide methods animate
     * only on a change, so these flags must match the real panel positions.
     */
    boolean               topPanelVisible = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the helper before normal dispatch, so it also sees touches that
        // child views consume. The result of super is returned unchanged.
        InputMethodHelper.hideOnTouch(this, ev, false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                setTopPanelVisible(false);
                setBottomPanelVisible(false);
                break;
            // Settings swaps the toolbar for the bottom settings bar; close hides both.
            case R.id.settings:
                setTopPanelVisible(false);
                setBottomPanelVisible(true);
                break;

            case R.id.scroll_left:
                // The store uses 0 for leftward and 1 for rightward scrolling.
                SettingsStore.getInstance().setScrollDirection(0);
                updateScrollDirection();
                break;
            case R.id.scroll_right:
                SettingsStore.getInstance().setScrollDirection(1);
                updateScrollDirection();
                break;
            case R.id.policy:
                PolicyActivity.start(this);
                break;
            case R.id.feedback:
                FeedBackActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.hideStatusBar(this);
        try {
            // Guarded so a throw from the orientation request does not abort the rest of onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        WindowUtil.keepScreenOn(this);
        WindowUtil.setNavigationTransparent(getWindow());
        // No content view exists until one of these callbacks runs, so clicks and panel methods
        // cannot be reached earlier.
        permissionHelper = new PermissionRequester(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                initViews();
            }

            @Override
            public void onDenied(String[] denied) {
                // Denial does not block the screen; the views are built either way.
                initViews();
            }
        });
        permissionHelper.request();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the page start and resume in onResume, under the same page
        // name.
        StatisticsAgent.onPageEnd("MainActivity");
        StatisticsAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is what lets the helper fire onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onPageStart("MainActivity");
        StatisticsAgent.onResume(this);
    }

    private void updateScrollDirection() {
        // Any stored value other than 1 means leftward. The matching button gets the white
        // background.
        boolean scrollRight = SettingsStore.getInstance().getScrollDirection() == 1;
        if (scrollRight) {
            marqueeView.setScrollRight(true);
            scrollLeftButton.setBackgroundColor(Color.TRANSPARENT);
            scrollRightButton.setBackgroundColor(Color.WHITE);
        } else {
            marqueeView.setScrollRight(false);
            scrollLeftButton.setBackgroundColor(Color.WHITE);
            scrollRightButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initViews() {
        // The layout is inflated here rather than in onCreate, so it appears only after the
        // permission step.
        setContentView(R.layout.activity_main);
        textColorView = findViewById(R.id.text_color_view);
        backgroundColorView = findViewById(R.id.background_color_view);
        toolbarPanel = findViewById(R.id.toolbar_panel);
        bottomBar = findViewById(R.id.bottom_bar);
        settingsButton = findViewById(R.id.settings);
        scrollLeftButton = findViewById(R.id.scroll_left);
        scrollRightButton = findViewById(R.id.scroll_right);
        toggleButton = findViewById(R.id.toggle);
        inputField = findViewById(R.id.input_field);
        marqueeView = findViewById(R.id.marquee_view);
        sizeSeekBar = findViewById(R.id.size_seek_bar);
        speedSeekBar = findViewById(R.id.speed_seek_bar);
        closeButton = findViewById(R.id.close);
        settingsButton.setOnClickListener(this);
        scrollLeftButton.setOnClickListener(this);
        scrollRightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.policy).setOnClickListener(this);
        // These defaults are applied first; the saved size, speed and text colour below replace
        // them.
        marqueeView.setText("欢迎使用弹幕");
        marqueeView.setTextSize(400);
        marqueeView.setTextSpeed(30);
        marqueeView.setTextColor(Color.WHITE);
        updateScrollDirection();
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Done action or a hardware Enter key. The event is null for IME
                // actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String text = inputField.getText().toString();
                    // Empty input keeps the current marquee text, but the keyboard is still hidden
                    // and the action consumed.
                    if (!TextUtils.isEmpty(text)) {
                        marqueeView.setText(text);
                    }
                    InputMethodHelper.hideKeyboard(inputField);
                    return true;
                }
                return false;
            }
        });
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the toolbar and always hides the settings bar.
                if (topPanelVisible) {
                    setTopPanelVisible(false);
                } else {
                    setTopPanelVisible(true);
                }
                setBottomPanelVisible(false);
            }

        });
        sizeSeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is treated as 1, so the smallest text is 6 px. For example, progress
                // 50 gives 300 px.
                if (progress == 0) {
                    progress = 1;
                }
                marqueeView.setTextSize(progress * 6f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                // The live change above is only saved once the user releases the thumb.
                SettingsStore.getInstance().setTextSize(progress);
            }
        });
        // Applied directly as well, because setProgress fires no change callback when the value
        // equals the current progress.
        int size = SettingsStore.getInstance().getTextSize();
        marqueeView.setTextSize(size * 6f);
        sizeSeekBar.setProgress(size);
        speedSeekBar.setMax(100);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    progress = 1;
                }
                // Speed is pixels per drawn frame, for example progress 30 gives 12 and the
                // maximum 100 gives 40.
                marqueeView.setTextSpeed(progress * 0.4f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress == 0) {
                    progress = 1;
                }
                SettingsStore.getInstance().setTextSpeed(progress);
            }
        });
        int speed = SettingsStore.getInstance().getTextSpeed();
        marqueeView.setTextSpeed(speed * 0.4f);
        speedSeekBar.setProgress(speed);
        int backgroundColor = SettingsStore.getInstance().getBackgroundColor();
        int textColor = SettingsStore.getInstance().getTextColor();
        // The background choice is shown by colouring the toggle view, not the marquee.
        toggleButton.setBackgroundColor(backgroundColor);
        marqueeView.setTextColor(textColor);
        // Both palettes hold the same 16 colours, with white and black swapped at the front. Type
        // 1 ties this row to the saved text colour.
        List<Integer> textColors = new ArrayList<>();
        textColors.add(Color.parseColor("#FFFFFF"));
        textColors.add(Color.parseColor("#000000"));
        textColors.add(Color.parseColor("#FE0673"));
        textColors.add(Color.parseColor("#FE0109"));
        textColors.add(Color.parseColor("#FD5302"));
        textColors.add(Color.parseColor("#FFE207"));
        textColors.add(Color.parseColor("#00FE2A"));
        textColors.add(Color.parseColor("#069EFE"));
        textColors.add(Color.parseColor("#0BFDC8"));
        textColors.add(Color.parseColor("#8500FE"));
        textColors.add(Color.parseColor("#0B36FD"));
        textColors.add(Color.parseColor("#C90BFD"));
        textColors.add(Color.parseColor("#CBFD0B"));
        textColors.add(Color.parseColor("#0E8500"));
        textColors.add(Color.parseColor("#AB7000"));
        textColors.add(Color.parseColor("#FFC88D"));
        textColorView.setColors(textColors, new ColorView.ColorSelectListener() {
            @Override
            public void onSelect(int color) {
                marqueeView.setTextColor(color);

            }
        }, 1);
        // Type 2 ties this row to the saved background colour.
        List<Integer> backgroundColors = new ArrayList<>();
        backgroundColors.add(Color.parseColor("#000000"));
        backgroundColors.add(Color.parseColor("#FFFFFF"));
        backgroundColors.add(Color.parseColor("#FE0673"));
        backgroundColors.add(Color.parseColor("#FE0109"));
        backgroundColors.add(Color.parseColor("#FD5302"));
        backgroundColors.add(Color.parseColor("#FFE207"));
        backgroundColors.add(Color.parseColor("#00FE2A"));
        backgroundColors.add(Color.parseColor("#069EFE"));
        backgroundColors.add(Color.parseColor("#0BFDC8"));
        backgroundColors.add(Color.parseColor("#8500FE"));
        backgroundColors.add(Color.parseColor("#0B36FD"));
        backgroundColors.add(Color.parseColor("#C90BFD"));
        backgroundColors.add(Color.parseColor("#CBFD0B"));
        backgroundColors.add(Color.parseColor("#0E8500"));
        backgroundColors.add(Color.parseColor("#AB7000"));
        backgroundColors.add(Color.parseColor("#FFC88D"));
        backgroundColorView.setColors(backgroundColors, new ColorView.ColorSelectListener() {
            @Override
            public void onSelect(int color) {
                toggleButton.setBackgroundColor(color);
            }
        }, 2);
        // Posted so the panels have been laid out and getHeight returns their real size.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                // A zero-length hide runs at once and moves the bar down by its own height, which
                // matches bottomPanelVisible being false.
                bottomHideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{0.0F, bottomBar.getHeight()}).setDuration(0L);
                bottomHideAnimator.start();
                bottomShowAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{bottomBar.getHeight(), 0F}).setDuration(200L);
                // Replaces the instant animator with the 200 ms one used from now on.
                bottomHideAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", new float[]{0.0F, bottomBar.getHeight()}).setDuration(200L);
                // The toolbar slides up by its own height to hide and back to 0 to show.
                topShowAnimator = ObjectAnimator.ofFloat(toolbarPanel, "translationY", new float[]{-toolbarPanel.getHeight(), 0F}).setDuration(200L);
                topHideAnimator = ObjectAnimator.ofFloat(toolbarPanel, "translationY", new float[]{0.0F, -toolbarPanel.getHeight()}).setDuration(200L);
            }
        });
    }

    /**
     * Returns early when already in the requested state, so repeated calls never restart an
     * animation.
     */
    private void setBottomPanelVisible(boolean visible) {
        if (visible) {
            if (bottomPanelVisible) {
                return;
            }
            bottomPanelVisible = true;
            bottomShowAnimator.start();
        } else {
            if (!bottomPanelVisible) {
                return;
            }
            bottomPanelVisible = false;
            bottomHideAnimator.start();
        }
    }

    private void setTopPanelVisible(boolean visible) {
        if (visible) {
            if (topPanelVisible) {
                return;
            }
            topPanelVisible = true;
            topShowAnimator.start();
        } else {
            if (!topPanelVisible) {
                return;
            }
            topPanelVisible = false;
            topHideAnimator.start();
        }
    }
}
