/*
 * Turns how long an answer took, in milliseconds, and how many questions were played into
 * whole-number scores. Each method computes a float or double and formats it with a "########"
 * DecimalFormat, which rounds to an integer with no grouping, then parses it back.
 */
package com.gartelin.toqutech.tools;

import com.gartelin.toqutech.util.Logger;

import java.text.DecimalFormat;

public class ScoreCalculator {

    public static int computeScoreByTime(long time, int playedQuestionCount) {
        float score;
        long maxTime = 11000;
        // 有效时间段10秒
        long validTime = 10000;
        // 最大总分
        long totalValue = 5000;
        // 奖励基础分
        int awardBase = 500;

        // Clamping to 1000..10000 keeps the time term between 454 and 4545. For example, 5500 ms
        // with 2 questions played gives 2500 + 1000 = 3500.
        if (time > validTime) {
            time = validTime;
        } else if (time < 1000) {
            time = 1000;
        }

        score = (float) ((maxTime - time) * totalValue / maxTime) + playedQuestionCount * awardBase;

        DecimalFormat format = new DecimalFormat("########");
        Logger.logError("score:", "" + score);
        return Integer.parseInt(format.format(score));
    }

    public static int computeScoreByProgress(float progress, int playedQuestionCount) {

        if (progress > 20000) {
            progress = 20000;
        }

        // This equals 7 × ((21000 − progress) / 1000)^((n + 5) / 6); for example, progress 15000
        // with n = 1 gives 6 × 7 = 42.
        double score = StrictMath.pow(
                Math.pow((21000d - progress) / 1000, playedQuestionCount - 1 + 6),
                (double) (1) / (double) 6);

        score *= 7;

        DecimalFormat format = new DecimalFormat("########");
        return Integer.parseInt(format.format(score));
    }

    public static int computeBaseScore(long time) {

        long t = (time > 10000) ? 10000 : time;

        // 10000 ms or more gives 159, and 1000 ms gives 1590.
        double score = 159 * (11000d - t) / 1000;

        DecimalFormat format = new DecimalFormat("########");

        return Integer.parseInt(format.format(score));
    }


    public static int computeBonusScore(long time, int playedQuestionCount) {

        long t = (time > 10000) ? 10000 : time;

        // This equals 5 × ((11000 − t) / 1000)^((n + 6) / 6); for example, t = 5000 with n = 0
        // gives 6 × 5 = 30.
        double score = StrictMath.pow(
                Math.pow((11000d - t) / 1000, playedQuestionCount + 6),
                (double) (1) / (double) 6);

        score *= 5;

        DecimalFormat format = new DecimalFormat("########");

        return Integer.parseInt(format.format(score));
    }
}
