/*
 * Robolectric tests of custom views and animation helpers. They check the order in which
 * AudioWaveView reads its attributes and how it draws once laid out, and the back-and-forth
 * movement of DotsProgressBar and its reset on detach. They also cover ValueAnimatorWrapper's
 * values and listener calls and which button id UpgradeDialog reports. Time moves only by
 * advancing the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.RadioButton;

import co.jalbebex.jalbebex.DotsProgressBar;
import com.cyrerix.continuousspeechrecognitizer.AudioWaveView;
import com.english_southafrica.speech_notes.speechtotext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Object> seen = new ArrayList<>();

    /**
     * Moves the paused main looper's clock forward, running every task posted within that time.
     */
    void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void audioWaveViewReadsItsAttributesInOrderAndDrawsItsBarsOnceSized() {
        AudioWaveView wave = new AudioWaveView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.amplitude, "0.5").addAttribute(R.attr.onColor, "#FF00FF00")
                .addAttribute(R.attr.isOn, "true").build());
        assertEquals(0.5f, (float) ReflectionHelpers.getField(wave, "amplitude"), 0f);
        assertEquals(0xFF00FF00, (int) ReflectionHelpers.getField(wave, "onColor"));
        assertTrue(ReflectionHelpers.<Boolean>getField(wave, "isOn"));
        // Layout gives the view a width of 300 and a height of 100; the overridden Canvas only
        // counts drawLine calls, and at this size there are 50 of them.
        wave.layout(0, 0, 300, 100);
        final int[] lines = {0};
        wave.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        assertEquals(50, lines[0]);
        // With isOn true the paint is fully opaque.
        assertEquals(255, ReflectionHelpers.<Paint>getField(wave, "paint").getAlpha());
    }

    @Test
    public void dotsProgressBarBouncesBetweenTheEnds() {
        DotsProgressBar dots = new DotsProgressBar(activity);
        for (int i = 0; i < 7; i++) {
            // The first sample is taken at time 0, then one every 300 ms; the active dot runs from
            // 0 up to 3 and back to 0.
            idleFor(i == 0 ? 0 : 300);
            seen.add(ReflectionHelpers.getField(dots, "activeDot"));
        }
        assertEquals(Arrays.<Object>asList(0, 1, 2, 3, 2, 1, 0), seen);
        activity.setContentView(dots);
        // Replacing the content view detaches the first bar, and 900 ms later its activeDot is -1,
        // so detaching stops and resets it.
        activity.setContentView(new DotsProgressBar(activity));
        idleFor(900);
        assertEquals(-1, (int) ReflectionHelpers.getField(dots, "activeDot"));
    }

    @Test
    public void valueAnimatorWrapperAnimatesIntsAndCallsItsListeners() {
        final ValueAnimatorWrapper animator = new ValueAnimatorWrapper();
        // The animation runs from 0 to 10 over 100 ms, and 200 ms of idling lets it finish: the
        // last update reads 10, then end is called, and the fraction is 1.
        animator.setIntValues(0, 10);
        animator.setDuration(100);
        animator.addUpdateListener(new AnimatorCompat.Impl.UpdateListenerProxy() {
            @Override
            public void onAnimationUpdate() {
                seen.add(animator.getAnimatedIntValue());
            }
        });
        animator.addListener(new AnimatorCompat.Impl.ListenerProxy() {
            @Override
            public void onAnimationStart() {
                seen.add("start");
            }

            @Override
            public void onAnimationEnd() {
                seen.add("end");
            }

            @Override
            public void onAnimationCancel() {
                seen.add("cancel");
            }
        });
        animator.start();
        idleFor(200);
        assertEquals("start", seen.get(0));
        assertEquals(Arrays.<Object>asList(10, "end"), seen.subList(seen.size() - 2, seen.size()));
        assertEquals(1f, animator.getAnimatedFraction(), 0f);
    }

    @Test
    public void upgradeDialogLabelsItsOptionsAndReportsTheCheckedButton() {
        AlertDialog dialog = new UpgradeDialog(activity).setOptions(new String[]{"once", "monthly"})
                .setListener(new UpgradeDialog.SelectionListener() {
                    @Override
                    public void onOptionSelected(AlertDialog dialog, int position, int optionIndex) {
                        seen.add(optionIndex);
                    }
                }).buildDialog();
        dialog.show();
        assertEquals("once", ((RadioButton) dialog.findViewById(R.id.item_radio_button)).getText().toString());
        RadioButton monthly = dialog.findViewById(R.id.subscription_radio_button);
        assertEquals("monthly", monthly.getText().toString());
        // The first click, with nothing changed, reports the item button's id, so that button
        // starts checked. After monthly is checked the subscription id is reported, and cancel
        // reports -1.
        dialog.findViewById(R.id.buy_upgrade_button).performClick();
        monthly.setChecked(true);
        dialog.findViewById(R.id.buy_upgrade_button).performClick();
        dialog.findViewById(R.id.cancel_upgrade_button).performClick();
        assertEquals(Arrays.<Object>asList(R.id.item_radio_button, R.id.subscription_radio_button, -1), seen);
    }
}
