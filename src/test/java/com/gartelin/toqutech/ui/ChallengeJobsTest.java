package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.server.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp")
public class ChallengeJobsTest extends GameTestSupport {

    @Test
    public void probe() throws Exception {
        long a = android.os.SystemClock.uptimeMillis();
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "x.mp3");
        new java.io.FileOutputStream(f).close();
        com.gartelin.toqutech.tools.SoundPlayer.playFile(org.robolectric.RuntimeEnvironment.getApplication(), f.getPath());
        System.out.println("PROBE1 " + android.os.SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("PROBE2 " + android.os.SystemClock.uptimeMillis());
        com.gartelin.toqutech.tools.SoundPlayer.stopMusic(null);
        System.out.println("PROBE3 " + android.os.SystemClock.uptimeMillis());
        com.gartelin.toqutech.tools.SoundPlayer.playFile(org.robolectric.RuntimeEnvironment.getApplication(), f.getPath());
        System.out.println("PROBE4 " + android.os.SystemClock.uptimeMillis());
        com.gartelin.toqutech.tools.SoundPlayer.playEffect(org.robolectric.RuntimeEnvironment.getApplication(), 0);
        System.out.println("PROBE5 " + android.os.SystemClock.uptimeMillis());
        Thread.sleep(500);
        long b = android.os.SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        long c = android.os.SystemClock.uptimeMillis();
        new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> System.out.println("PROBE ran"), 1000);
        settle();
        long d = android.os.SystemClock.uptimeMillis();
        System.out.println("PROBE " + a + " " + b + " " + c + " " + d + " " + System.getProperty("robolectric.looperMode") + " " + org.robolectric.shadows.ShadowLooper.looperMode());
    }

    @Test
    public void explore() {
        signIn("挑战者");
        System.out.println("C1 " + android.os.SystemClock.uptimeMillis());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        System.out.println("C2 " + android.os.SystemClock.uptimeMillis());
        menu.findViewById(R.id.model4).performClick();
        System.out.println("C3 " + android.os.SystemClock.uptimeMillis());
        ChallengeMenuActivity challenges = follow(menu, ChallengeMenuActivity.class);
        System.out.println("C4 " + android.os.SystemClock.uptimeMillis());
        waitUntil("arena info", () -> asked("arena/info"));
        System.out.println("C5 " + android.os.SystemClock.uptimeMillis());
        settle();
        System.out.println("REQ " + server.requests());
        challenges.findViewById(R.id.model_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        System.out.println("OK " + ok.getText() + " " + ok.isClickable());
        ok.performClick();
        System.out.println("C6 " + android.os.SystemClock.uptimeMillis());
        ChallengeLevelActivity level = follow(challenges, ChallengeLevelActivity.class);
        System.out.println("C7 " + android.os.SystemClock.uptimeMillis()+ " T " + level.timeText.getText());
        waitUntil("passes", () -> level.passes != null && level.passes.size() == 30);
        System.out.println("CLOCK0 " + android.os.SystemClock.uptimeMillis() + " T " + level.timeText.getText());
        waitUntil("setup", () -> level.mMyGridView.getChildCount() == 24);
        System.out.println("CLOCK1 " + android.os.SystemClock.uptimeMillis() + " T " + level.timeText.getText());
        System.out.println("TIME " + level.timeText.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println("TIME " + level.timeText.getText());
        solve(level);
        settle();
        System.out.println("SCORE " + level.score + " idx " + level.passIndex + " vis " + level.mTextMusicTitle.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitUntil("setup2", () -> ((TextView) level.mViewWordsContainer.getChildAt(0)).getText().length() == 0);
        System.out.println("VIS2 " + level.mTextMusicTitle.getVisibility() + " " + level.mTextMusicTitle.getText());
        solve(level);
        settle();
        System.out.println("SCORE " + level.score + " idx " + level.passIndex + " vis " + level.mTextMusicTitle.getVisibility() + " " + level.mTextMusicTitle.getText());
        System.out.println("CLOCK " + android.os.SystemClock.uptimeMillis() + " T " + level.timeText.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        System.out.println("CLOCK " + android.os.SystemClock.uptimeMillis() + " T " + level.timeText.getText());
        waitUntil("record", () -> asked("challenge/record"));
        settle();
        System.out.println("REQ " + server.requests());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView title = (TextView) level.findViewById(R.id.pass_title);
        System.out.println("RESULT " + title.getText() + " " + ((TextView) level.findViewById(R.id.text_pass_level)).getText());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
    }

    @Test
    public void explore2() {
        server.startChallenge = 2;
        signIn("挑战者");
        ChallengeMenuActivity challenges = Robolectric.buildActivity(ChallengeMenuActivity.class).setup().get();
        waitUntil("arena info", () -> asked("arena/info"));
        settle();
        challenges.findViewById(R.id.model_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ImportChallengeActivity songs = follow(challenges, ImportChallengeActivity.class);
        ChallengeRacingActivity game = follow(songs, ChallengeRacingActivity.class);
        java.util.List<com.gartelin.toqutech.model.Topic> topics = game.getIntent().getParcelableArrayListExtra("list");
        for (int round = 0; round < 3; round++) {
            com.gartelin.toqutech.model.Topic topic = topics.get(game.currentIndex);
            int right = 0;
            while (!com.alipay.sdk.encrypt.MD5.a(topic.getOpt().get(right)).equals(topic.getAnswer())) right++;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            android.support.v7.widget.RecyclerView options = (android.support.v7.widget.RecyclerView) game.findViewById(R.id.recyclerview);
            System.out.println("RV " + options.getAdapter().getItemCount() + " " + options.getChildCount() + " " + options.isLayoutRequested() + " " + options.getWidth() + " " + options.getHeight() + " " + game.hasWindowFocus() + " right " + right);
            options.scrollToPosition(right); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            System.out.println("U5 " + android.os.SystemClock.uptimeMillis());
            options.findViewHolderForAdapterPosition(right).itemView.findViewById(R.id.btn_anwer).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            System.out.println("RACE " + game.currentScoreView.getText() + " " + game.timeText.getText());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        waitUntil("record", () -> asked("challenge/record"));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("REQ " + server.requests().get(server.requests().size() - 1));
        System.out.println("RESULT " + ((TextView) game.findViewById(R.id.pass_title)).getText() + " " + ((TextView) game.findViewById(R.id.text_pass_level)).getText()
            + " " + ((TextView) game.findViewById(R.id.target)).getText() + " " + ((TextView) game.findViewById(R.id.right_num)).getText()+ " " + ((TextView) game.findViewById(R.id.prompt)).getText());
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        challenges.findViewById(R.id.model_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DLG3 " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button_ok)).getText() + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gallants_num)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ImportChallengeActivity songs2 = follow(challenges, ImportChallengeActivity.class);
        ChallengeMaximumActivity max = follow(songs2, ChallengeMaximumActivity.class);
        for (int round = 0; round < 3; round++) {
            com.gartelin.toqutech.model.Topic topic = topics.get(max.currentIndex);
            int right = 0;
            while (!com.alipay.sdk.encrypt.MD5.a(topic.getOpt().get(right)).equals(topic.getAnswer())) right++;
            if (round == 2) right = (right + 1) % 4;
            System.out.println("U0 " + android.os.SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            System.out.println("U1 " + android.os.SystemClock.uptimeMillis());
            android.support.v7.widget.RecyclerView options = (android.support.v7.widget.RecyclerView) max.findViewById(R.id.recyclerview);
            options.scrollToPosition(right); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            System.out.println("U5 " + android.os.SystemClock.uptimeMillis());
            options.findViewHolderForAdapterPosition(right).itemView.findViewById(R.id.btn_anwer).performClick();
            System.out.println("U2 " + android.os.SystemClock.uptimeMillis());
            for (int q = 0; q < 11; q++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); System.out.println("Q " + android.os.SystemClock.uptimeMillis()); }
            System.out.println("MAX " + max.currentScoreView.getText() + " " + max.timeText.getText() + " " + android.os.SystemClock.uptimeMillis());
        }
        waitUntil("record2", () -> server.requests().stream().filter(r -> r.path.equals("challenge/record")).count() == 2);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("REQ " + server.requests().get(server.requests().size() - 1));
        View p = max.completeEventLayout;
        System.out.println("RESULT " + ((TextView) p.findViewById(R.id.pass_title)).getText() + " " + ((TextView) p.findViewById(R.id.text_pass_level)).getText()
            + " " + ((TextView) p.findViewById(R.id.target)).getText() + " " + ((TextView) p.findViewById(R.id.right_num)).getText()+ " " + ((TextView) p.findViewById(R.id.prompt)).getText());
    }

    private void solve(ChallengeLevelActivity level) {
        String title = level.getPassTitle(level.passes.get(level.passIndex));
        for (char c : title.toCharArray()) {
            ViewGroup grid = level.mMyGridView;
            for (int i = 0; i < grid.getChildCount(); i++) {
                Button b = (Button) grid.getChildAt(i).findViewById(R.id.btn_gridview_item);
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals("" + c)) {
                    b.performClick();
                    break;
                }
            }
        }
    }

    private boolean asked(String path) {
        for (GameServer.Request r : server.requests()) {
            if (r.path.equals(path)) return true;
        }
        return false;
    }
}
