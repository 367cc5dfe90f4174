/*
 * Tests the main screen: its scrolling text, the text field, the size and speed seek bars, the
 * colour swatches, the scroll direction buttons and the sliding toolbar and bottom panel. The
 * screen builds its views only after its permission request is answered, so open() answers it and
 * runs pending tasks before any view is read. Choices are written to SettingsStore, and building
 * the screen again shows that it restores them. Drawn-only state of MarqueeTextView is read
 * through AppDriver.field.
 */
package com.leon.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;

import com.app.common.activity.FeedBackActivity;
import com.app.common.activity.PolicyActivity;
import com.leon.assistance.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Either answer builds the full screen; idle(0) runs the work the answer posts.
     */
    private MainActivity open(boolean grant) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.answerPermissions(main, grant);
        AppDriver.idle(0);
        return main;
    }

    private static int background(View view) {
        // Throws ClassCastException if the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static View swatch(MainActivity main, int row, int index) {
        // Each row's children are swatch items, and the swatch_border inside one carries the
        // selection highlight as its background colour.
        return ((ViewGroup) main.findViewById(row)).getChildAt(index).findViewById(R.id.swatch_border);
    }

    private static InputMethodManager imm() {
        return (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static ShadowInputMethodManager keyboard() {
        return shadowOf(imm());
    }

    @Test
    public void startBuildsScreenAfterPermissionsGrantedOrDenied() throws Exception {
        for (boolean grant : new boolean[]{false, true}) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Before the answer the marquee view does not exist yet.
            assertNull(main.findViewById(R.id.marquee_view));
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
            AppDriver.answerPermissions(main, grant);
            AppDriver.idle(0);
            assertEquals("欢迎使用弹幕", AppDriver.field(main.findViewById(R.id.marquee_view), "text"));
            // At start the toolbar shows in place, and the bottom bar is moved down by its own
            // height so it sits just out of sight.
            assertEquals(0f, main.findViewById(R.id.toolbar_panel).getTranslationY(), 0);
            View bottomBar = main.findViewById(R.id.bottom_bar);
            assertTrue(bottomBar.getHeight() > 0);
            assertEquals(bottomBar.getHeight(), bottomBar.getTranslationY(), 0);
        }
    }

    @Test
    public void doneShowsTypedTextAndHidesKeyboardButEmptyKeepsText() throws Exception {
        MainActivity main = open(true);
        EditText input = main.findViewById(R.id.input_field);
        input.requestFocus();
        // The keyboard is shown first so the next step can prove that Done hides it.
        imm().showSoftInput(input, 0);
        input.setText("新年快乐");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View marquee = main.findViewById(R.id.marquee_view);
        assertEquals("新年快乐", AppDriver.field(marquee, "text"));
        assertFalse(keyboard().isSoftInputVisible());
        input.setText("");
        // Done on empty text leaves the earlier text on the marquee.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("新年快乐", AppDriver.field(marquee, "text"));
    }

    @Test
    public void seekBarsChangeTextAtOnceAndAreStoredWhenDraggingStops() throws Exception {
        MainActivity main = open(true);
        MarqueeTextView marquee = main.findViewById(R.id.marquee_view);
        SeekBar size = main.findViewById(R.id.size_seek_bar);
        SeekBar speed = main.findViewById(R.id.speed_seek_bar);
        // A programmatic change resizes the text at once, but the store still holds 50 because no
        // drag has stopped.
        size.setProgress(0);
        assertEquals(6f, (float) AppDriver.field(marquee, "textSize"), 0);
        assertEquals(50, SettingsStore.getInstance().getTextSize());
        // The tap's down and up end a drag, which is when the value is stored; tapping the left
        // end stores 1, the floor of the 1 to 100 range.
        AppDriver.tap(size, 0, size.getHeight() / 2f);
        assertEquals(1, SettingsStore.getInstance().getTextSize());
        // Tapping the right end stores 100, which the marquee turns into a speed of 40.
        AppDriver.tap(speed, speed.getWidth(), speed.getHeight() / 2f);
        assertEquals(40f, marquee.getTextSpeed(), 0.001);
        assertEquals(100, SettingsStore.getInstance().getTextSpeed());

        // A new screen reads the stored values back into both bars and the marquee.
        MainActivity again = open(true);
        assertEquals(1, ((SeekBar) again.findViewById(R.id.size_seek_bar)).getProgress());
        assertEquals(100, ((SeekBar) again.findViewById(R.id.speed_seek_bar)).getProgress());
        assertEquals(40f, ((MarqueeTextView) again.findViewById(R.id.marquee_view)).getTextSpeed(), 0.001);
    }

    @Test
    public void colorSwatchSelectsColorAndIsRemembered() throws Exception {
        MainActivity main = open(true);
        assertEquals(Color.WHITE, background(swatch(main, R.id.text_color_view, 0)));
        // Text swatch 2 is pink and background swatch 1 is chosen. The chosen swatches get a white
        // border and the rest turn transparent.
        swatch(main, R.id.text_color_view, 2).performClick();
        swatch(main, R.id.background_color_view, 1).performClick();
        int pink = Color.parseColor("#FE0673");
        assertEquals(pink, AppDriver.field(main.findViewById(R.id.marquee_view), "textColor"));
        assertEquals(Color.WHITE, background(main.findViewById(R.id.toggle)));
        assertEquals(Color.WHITE, background(swatch(main, R.id.text_color_view, 2)));
        assertEquals(Color.TRANSPARENT, background(swatch(main, R.id.text_color_view, 0)));

        // The reopened screen restores both chosen swatches and the pink text.
        MainActivity again = open(true);
        assertEquals(pink, AppDriver.field(again.findViewById(R.id.marquee_view), "textColor"));
        assertEquals(Color.WHITE, background(again.findViewById(R.id.toggle)));
        assertEquals(Color.WHITE, background(swatch(again, R.id.text_color_view, 2)));
        assertEquals(Color.WHITE, background(swatch(again, R.id.background_color_view, 1)));
        assertEquals(Color.TRANSPARENT, background(swatch(again, R.id.background_color_view, 0)));
    }

    @Test
    public void scrollButtonsSwitchDirectionAndAreRemembered() throws Exception {
        MainActivity main = open(true);
        // Left scrolling is chosen by default. Choosing a direction swaps the white highlight and
        // is stored, with 0 meaning left.
        assertEquals(Color.WHITE, background(main.findViewById(R.id.scroll_left)));
        main.findViewById(R.id.scroll_right).performClick();
        assertEquals(true, AppDriver.field(main.findViewById(R.id.marquee_view), "scrollRight"));
        assertEquals(Color.WHITE, background(main.findViewById(R.id.scroll_right)));
        assertEquals(Color.TRANSPARENT, background(main.findViewById(R.id.scroll_left)));

        MainActivity again = open(true);
        assertEquals(true, AppDriver.field(again.findViewById(R.id.marquee_view), "scrollRight"));
        again.findViewById(R.id.scroll_left).performClick();
        assertEquals(false, AppDriver.field(again.findViewById(R.id.marquee_view), "scrollRight"));
        assertEquals(0, SettingsStore.getInstance().getScrollDirection());
    }

    @Test
    public void settingsCloseAndBackgroundTapSlideThePanels() {
        MainActivity main = open(true);
        View toolbar = main.findViewById(R.id.toolbar_panel);
        View bottomBar = main.findViewById(R.id.bottom_bar);
        // Settings slides the toolbar up by its full height, off the top edge, and brings the
        // bottom bar to 0; 300 ms of looper time let the animations end.
        main.findViewById(R.id.settings).performClick();
        AppDriver.idle(300);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0);
        assertTrue(toolbar.getBottom() + toolbar.getTranslationY() <= 0);
        assertEquals(0f, bottomBar.getTranslationY(), 0);
        // A tap on the size label inside the panel leaves both panels where they are.
        View sizeLabel = ((ViewGroup) main.findViewById(R.id.size_seek_bar).getParent()).getChildAt(0);
        int[] at = new int[2];
        sizeLabel.getLocationOnScreen(at);
        AppDriver.tap(main.getWindow().getDecorView(), at[0] + 2, at[1] + 2);
        AppDriver.idle(300);
        assertEquals(0f, bottomBar.getTranslationY(), 0);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0);
        // Close hides the bottom bar again, and the toggle button brings the toolbar back.
        main.findViewById(R.id.close).performClick();
        AppDriver.idle(300);
        assertEquals(bottomBar.getHeight(), bottomBar.getTranslationY(), 0);
        main.findViewById(R.id.toggle).performClick();
        AppDriver.idle(300);
        assertEquals(0f, toolbar.getTranslationY(), 0);
        // While the panel is open, the toggle shows the toolbar and hides the bottom bar; pressing
        // it again hides the toolbar.
        main.findViewById(R.id.settings).performClick();
        AppDriver.idle(300);
        main.findViewById(R.id.toggle).performClick();
        AppDriver.idle(300);
        assertEquals(0f, toolbar.getTranslationY(), 0);
        assertEquals(bottomBar.getHeight(), bottomBar.getTranslationY(), 0);
        main.findViewById(R.id.toggle).performClick();
        AppDriver.idle(300);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0);
    }

    @Test
    public void policyAndFeedbackButtonsOpenTheirPages() {
        MainActivity main = open(true);
        main.findViewById(R.id.policy).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOutsideTextFieldHidesKeyboard() {
        MainActivity main = open(true);
        main.findViewById(R.id.settings).performClick();
        AppDriver.idle(300);
        EditText input = main.findViewById(R.id.input_field);
        input.requestFocus();
        shadowOf(main).setCurrentFocus(input); // Robolectric does not track the focused view
        imm().showSoftInput(input, 0);
        int[] at = new int[2];
        input.getLocationOnScreen(at);
        // A tap inside the field keeps the keyboard, while a tap near the window corner, outside
        // it, hides the keyboard.
        AppDriver.tap(main.getWindow().getDecorView(), at[0] + 5, at[1] + 5);
        assertTrue(keyboard().isSoftInputVisible());
        AppDriver.tap(main.getWindow().getDecorView(), 5, 5);
        assertFalse(keyboard().isSoftInputVisible());
    }

    @Test
    public void settingsDefaultToWhiteOnBlackScrollingLeft() {
        SettingsStore settings = SettingsStore.getInstance();
        assertEquals(Color.WHITE, settings.getTextColor());
        assertEquals(Color.BLACK, settings.getBackgroundColor());
        assertEquals(0, settings.getScrollDirection());
        // Size and speed are only range-checked against 1 to 100, not checked for an exact
        // default.
        assertTrue(settings.getTextSize() >= 1 && settings.getTextSize() <= 100);
        assertTrue(settings.getTextSpeed() >= 1 && settings.getTextSpeed() <= 100);
    }

    @Test
    public void marqueeWrapsAroundAtEitherEdge() throws Exception {
        MarqueeTextView marquee = new MarqueeTextView(RuntimeEnvironment.getApplication());
        marquee.setText("弹幕");
        // An exact width of 1000 px gives the marquee its wrap edge; measuring also sets
        // textWidth.
        marquee.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float textWidth = (float) AppDriver.field(marquee, "textWidth");
        assertTrue(textWidth > 0);
        // A speed equal to the text width makes each draw move the text by one full width.
        marquee.setTextSpeed(textWidth);
        Canvas canvas = new Canvas();
        marquee.draw(canvas);
        // After one step the text sits just off the left edge at -textWidth. The next step would
        // go further left, so it wraps to the right edge at 1000.
        assertEquals(-textWidth, (float) AppDriver.field(marquee, "scrollOffset"), 0);
        marquee.draw(canvas);
        assertEquals(1000f, (float) AppDriver.field(marquee, "scrollOffset"), 0);
        marquee.setScrollRight(true);
        // Scrolling right, one step from 1000 passes the right edge, so the offset wraps to
        // -textWidth.
        marquee.draw(canvas);
        assertEquals(-textWidth, (float) AppDriver.field(marquee, "scrollOffset"), 0);
    }
}
