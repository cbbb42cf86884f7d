/*
 * Pins ScoreCalculator's formulas to fixed values at and around their limits, and drives
 * CountdownHandler on Robolectric's main looper. The looper's clock moves only when pass()
 * advances it, so the handler's delayed ticks run at exact virtual times. countdown() gives the
 * timer its remaining time and its Recorder before any start, and Recorder counts starts and
 * finishes and keeps every reported remaining value.
 */
package com.gartelin.toqutech.tools;

import android.os.Looper;

import com.gartelin.toqutech.timer.CountdownHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scoring rules of the game modes and the round countdown they run on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void scoreByTimeFallsWithTimeWithinOneToTenSecondsAndAdds500PerQuestion() {
        // 4000 ms with 2 questions gives 3181 plus 2 × 500. 1000 ms and 0 ms both give 4545, so
        // times below a second count as one second. 10000 ms and 60000 ms both give 454 before the
        // +1500 for 3 questions, so time stops counting at ten seconds.
        assertEquals(4181, ScoreCalculator.computeScoreByTime(4000, 2));
        assertEquals(4545, ScoreCalculator.computeScoreByTime(1000, 0));
        assertEquals(4545, ScoreCalculator.computeScoreByTime(0, 0));
        assertEquals(454, ScoreCalculator.computeScoreByTime(10000, 0));
        assertEquals(454 + 1500, ScoreCalculator.computeScoreByTime(60000, 3));
    }

    @Test
    public void levelScoreFallsWithProgressAndFloorsAt7() {
        // At 15 s, progress 1 gives 42 and progress 7 gives 252 (6 × 6 × 7). At 20 s and beyond,
        // the result is the floor of 7.
        assertEquals(42, ScoreCalculator.computeScoreByProgress(15000, 1));
        assertEquals(6 * 6 * 7, ScoreCalculator.computeScoreByProgress(15000, 7));
        assertEquals(7, ScoreCalculator.computeScoreByProgress(20000, 5));
        assertEquals(7, ScoreCalculator.computeScoreByProgress(90000, 5));
    }

    @Test
    public void baseAndBonusScoresFallWithTimeAndStopAtTenSeconds() {
        // Base score: 1113 at 4 s, and 159 from 10 s onward. Bonus at 4 s: 35 at streak 0 and 245
        // (7 × 7 × 5) at streak 6. Past ten seconds the bonus drops to 5.
        assertEquals(1113, ScoreCalculator.computeBaseScore(4000));
        assertEquals(159, ScoreCalculator.computeBaseScore(10000));
        assertEquals(159, ScoreCalculator.computeBaseScore(50000));
        assertEquals(35, ScoreCalculator.computeBonusScore(4000, 0));
        assertEquals(7 * 7 * 5, ScoreCalculator.computeBonusScore(4000, 6));
        assertEquals(5, ScoreCalculator.computeBonusScore(12000, 3));
    }

    /** Records what the countdown reports. */
    static class Recorder implements CountdownHandler.CountdownListener {
        /**
         * The counters let the tests prove that start and finish fire exactly once.
         */
        int starts, finishes;
        final List<Long> ticks = new ArrayList<>();

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onTick(long remaining) {
            ticks.add(remaining);
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    /**
     * Remaining time and listener are both set before start, because the first tick may be posted
     * as soon as the timer starts.
     */
    private static CountdownHandler countdown(long millis, Recorder recorder) {
        CountdownHandler timer = new CountdownHandler();
        timer.setRemainingMillis(millis);
        timer.setListener(recorder);
        return timer;
    }

    /**
     * Advancing the virtual clock runs every task that falls due within the span, in time order.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countdownTicksEvery100msAndFinishesOnceWhenStartedTwice() {
        Recorder r = new Recorder();
        CountdownHandler timer = countdown(300, r);
        timer.start();
        // A second start while running must not post a second tick chain; the exact tick list
        // below would catch duplicates.
        timer.start();
        pass(150);
        // After 150 ms, 200 and 100 have been reported; the timer is still running until the 0
        // tick and its finish.
        assertEquals(Arrays.asList(200L, 100L), r.ticks);
        assertTrue(timer.isRunning());
        pass(1000);
        assertEquals(Arrays.asList(200L, 100L, 0L), r.ticks);
        assertEquals(1, r.finishes);
        assertFalse(timer.isRunning());
        assertFalse(timer.hasRemaining());
    }

    @Test
    public void pauseHoldsTheTimeAndResumeGoesOnToTheFinish() {
        Recorder r = new Recorder();
        CountdownHandler timer = countdown(1000, r);
        timer.start();
        pass(250);
        timer.pause();
        pass(1000);
        // Three ticks of 100 ms were taken from 1000, leaving 700, and the paused second reported
        // nothing more.
        assertEquals(700, timer.getRemainingMillis());
        assertEquals(3, r.ticks.size());
        assertFalse(timer.isRunning());
        timer.resume();
        pass(2000);
        // Resuming at 700 yields seven more ticks: 3 + 7 = 10.
        assertEquals(10, r.ticks.size());
        assertEquals(1, r.finishes);
    }

    @Test
    public void aFinishedCountdownStaysFinishedOnResumeAndAPauseJustBeforeTheFinishStillEndsIt() {
        Recorder r = new Recorder();
        CountdownHandler timer = countdown(250, r);
        timer.start();
        pass(1000);
        // A resume after the finish must not restart the ticks.
        timer.resume(); // the screen comes back after the round ended
        pass(1000);
        // From 250, steps of 100 pass zero, so the last tick reports -50, and the finish still
        // comes only once.
        assertEquals(Arrays.asList(150L, 50L, -50L), r.ticks);
        assertEquals(1, r.finishes);
        assertFalse(timer.isRunning());

        Recorder late = new Recorder();
        CountdownHandler paused = countdown(200, late);
        paused.start();
        pass(150); // 100 and 0 reported, the finish due at 200
        // Pausing and resuming just before the due finish must neither drop nor repeat it.
        paused.pause();
        paused.resume();
        pass(1000);
        assertEquals(1, late.finishes);
        assertFalse(paused.isRunning());
    }

    @Test
    public void resetEndsTheRoundWithoutFinishAndLaterStartsDoNothing() {
        Recorder r = new Recorder();
        CountdownHandler timer = countdown(1000, r);
        timer.start();
        pass(250);
        // Reset stops the timer without onFinish. The start and resume below post nothing, so
        // ticks stay at 3 and starts at 1.
        timer.reset();
        timer.start();
        timer.resume();
        pass(2000);
        assertEquals(3, r.ticks.size());
        assertEquals(1, r.starts);
        assertEquals(0, r.finishes);
        assertFalse(timer.isRunning());
    }
}
