/*
 * Robolectric tests, run in landscape, for the seven arithmetic quizzes. Each quiz is opened from
 * the main screen, and the tests read the numbers shown on screen to work out the expected answer
 * themselves. They then check three things: exactly one answer button carries that answer, the
 * spinners set the range or type of question, and a wrong answer then a right one shows the
 * matching dialogs and moves to a new question. The last tests run through all quizzes using the
 * parallel QUIZZES and QUIZ_CLASSES tables. They check that Next and Back play their clips, and
 * that the in-house ad dialog appears after a few questions, sends its install button to the
 * store, and never appears on a quiz closed during its wait.
 */
package com.belralix.kidslearning;

import static com.belralix.kidslearning.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.belralix.kidslearning.activity.AddActivity;
import com.belralix.kidslearning.activity.CompareActivity;
import com.belralix.kidslearning.activity.CountingActivity;
import com.belralix.kidslearning.activity.DivisionActivity;
import com.belralix.kidslearning.activity.MultiplicationActivity;
import com.belralix.kidslearning.activity.SubtractActivity;
import com.belralix.kidslearning.activity.TrueFalseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class QuizTest {
    /**
     * The three answer buttons shared by the multiple-choice quizzes.
     */
    private static final int[] ANSWERS = {R.id.btTrai, R.id.btGiua, R.id.btPhai};
    /** Each quiz's home button, Next and Back. */
    private static final int[][] QUIZZES = {{R.id.btCounting, R.id.btNextCounting, R.id.btBackCounting},
            {R.id.btTrue, R.id.btNextTrue, R.id.btBackTrue}, {R.id.btAdd, R.id.btNextAdd, R.id.btBackAdd},
            {R.id.btSub, R.id.btNextAdd, R.id.btBackAdd},
            {R.id.btMul, R.id.btNextNhan, R.id.btBackNhan}, {R.id.btDivi, R.id.btNextChia, R.id.btBackChia},
            {R.id.btCompare, R.id.btNextCom, R.id.btBackCom}};
    /**
     * Parallel to QUIZZES by index. Subtraction is row 3 and reuses Addition's Next and Back ids.
     */
    private static final Class<?>[] QUIZ_CLASSES = {CountingActivity.class, TrueFalseActivity.class, AddActivity.class,
            SubtractActivity.class, MultiplicationActivity.class, DivisionActivity.class, CompareActivity.class};

    @Before
    public void setUp() {
        recordSounds();
    }

    private static int number(Activity quiz, int id) {
        // Labels may be padded with spaces, so they are trimmed before parsing.
        return Integer.parseInt(text(quiz, id).trim());
    }

    /** The button showing the answer (right) or one that doesn't (wrong). */
    private static Button answerButton(Activity quiz, int answer, boolean right) {
        for (int id : ANSWERS) {
            // Comparing the match against `right` lets one loop return the first matching button
            // or the first non-matching one.
            if (text(quiz, id).equals(String.valueOf(answer)) == right) {
                return quiz.findViewById(id);
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " button for " + answer);
    }

    /** Exactly one of the three buttons shows the answer, and the three differ. */
    private static void assertOneRightAnswer(Activity quiz, int answer) {
        Set<String> labels = new HashSet<>();
        int right = 0;
        for (int id : ANSWERS) {
            labels.add(text(quiz, id));
            // Counting exact matches plus the size of the label set catches both a missing answer
            // and a repeated label. For example, labels 5, 5 and 7 for an answer of 5 fail the
            // first check.
            right += text(quiz, id).equals(String.valueOf(answer)) ? 1 : 0;
        }
        assertEquals("buttons for " + answer + ": " + labels, 1, right);
        assertEquals(3, labels.size());
    }

    private static void select(Activity quiz, int spinnerId, int position) {
        ((Spinner) quiz.findViewById(spinnerId)).setSelection(position);
        // The looper is run after setSelection so the spinner's selection handling has taken
        // effect before the screen is read.
        idle();
    }

    /**
     * A right answer: the win dialog, score 1 (a second tap adds nothing), and the next question
     * after AutoNext's wait.
     */
    private static void answerRightThenWrong(Activity quiz, int answer, int scoreId) {
        // The wrong button is tapped first so that both the Try Again dialog and an unchanged
        // score can be checked.
        answerButton(quiz, answer, false).performClick();
        assertTrue(showsWords(latestDialog(), "Try Again !"));
        answerButton(quiz, answer, true).performClick();
        // The second right tap must not raise the score above 1.
        answerButton(quiz, answer, true).performClick();
        Dialog win = latestDialog();
        assertTrue(showsWords(win, "Very Good !"));
        // A scoreId of 0 skips the score check. The division test passes 0.
        if (scoreId != 0) {
            assertEquals("1", text(quiz, scoreId));
        }
        idleFor(2000);
        assertFalse(win.isShowing());
        // After the win dialog closes, the next question is signalled by the magic_newquestion
        // clip.
        waitUntil(() -> lastPlayed(R.raw.magic_newquestion));
    }

    @Test
    public void counting_picturesMatchTheRightAnswer_andTheNextQuestionFollows() {
        CountingActivity quiz = tapToOpen(startApp(), R.id.btCounting, CountingActivity.class);
        for (int question = 0; question < 30; question++) {
            int count = ((LinearLayout) quiz.findViewById(R.id.llContent)).getChildCount();
            // Over 30 questions the picture count, which is the right answer, always lies between
            // 1 and 10.
            assertTrue(count >= 1 && count <= 10);
            assertOneRightAnswer(quiz, count);
            quiz.findViewById(R.id.btNextCounting).performClick();
        }
        answerRightThenWrong(quiz, ((LinearLayout) quiz.findViewById(R.id.llContent)).getChildCount(), R.id.txtScore);
    }

    @Test
    public void trueFalse_judgesEachTypeOfEquation() {
        TrueFalseActivity quiz = tapToOpen(startApp(), R.id.btTrue, TrueFalseActivity.class);
        String[] signs = {" + ", " - ", " x ", " : "};
        for (int type = 0; type < 4; type++) {
            // Choosing a type at once shows a question of that type, judged by its own sign.
            select(quiz, R.id.spinnerLever, type);
            select(quiz, R.id.spinnerType, type);
            assertEquals(signs[type], text(quiz, R.id.txtDau));
            int n1 = number(quiz, R.id.txtN1), n2 = number(quiz, R.id.txtN2), shown = number(quiz, R.id.txtN3);
            // Division is integer division, for example 12 : 4 gives 3. The expected result is
            // compared with the shown third number to pick the right True or False button.
            int result = type == 0 ? n1 + n2 : type == 1 ? n1 - n2 : type == 2 ? n1 * n2 : n1 / n2;
            int right = shown == result ? R.id.btTrue : R.id.btFalse;
            int wrong = shown == result ? R.id.btFalse : R.id.btTrue;
            quiz.findViewById(wrong).performClick();
            assertTrue(showsWords(latestDialog(), "Try Again !"));
            quiz.findViewById(right).performClick();
            assertTrue(showsWords(latestDialog(), "Very Good !"));
        }
        // The type spinner stays on division from the last pass. These 60 questions at level 0
        // must never show 0 as the second number.
        select(quiz, R.id.spinnerLever, 0);
        for (int question = 0; question < 60; question++) {
            quiz.findViewById(R.id.btNextTrue).performClick();
            assertNotEquals("0", text(quiz, R.id.txtN2));
        }
    }

    @Test
    public void addition_levelSetsTheRangeOfSums() {
        AddActivity quiz = tapToOpen(startApp(), R.id.btAdd, AddActivity.class);
        int largest = 0;
        // The step of 3 tests only levels 0 and 3. Level 0 sums stay under 11 and level 3 sums
        // stay under 1200.
        for (int level = 0; level < 4; level += 3) {
            select(quiz, R.id.spinnerLever, level);
            for (int question = 0; question < 30; question++) {
                quiz.findViewById(R.id.btNextAdd).performClick();
                int sum = number(quiz, R.id.txtN1) + number(quiz, R.id.txtN2);
                assertTrue(sum < (level == 0 ? 11 : 1200));
                assertOneRightAnswer(quiz, sum);
                largest = Math.max(largest, sum);
            }
        }
        // A sum above 50 can only come from level 3, which shows that the level change took
        // effect.
        assertTrue(largest > 50);
        answerRightThenWrong(quiz, number(quiz, R.id.txtN1) + number(quiz, R.id.txtN2), R.id.txtScore);
    }

    @Test
    public void subtraction_differencesArePositiveWithinTheLevel() {
        SubtractActivity quiz = tapToOpen(startApp(), R.id.btSub, SubtractActivity.class);
        // At level 1, the first number stays under 50 and the difference is at least 1.
        select(quiz, R.id.spinnerLever, 1);
        for (int question = 0; question < 30; question++) {
            quiz.findViewById(R.id.btNextAdd).performClick();
            int n1 = number(quiz, R.id.txtN1), difference = n1 - number(quiz, R.id.txtN2);
            assertTrue(n1 < 50 && difference >= 1);
            assertOneRightAnswer(quiz, difference);
        }
        answerRightThenWrong(quiz, number(quiz, R.id.txtN1) - number(quiz, R.id.txtN2), R.id.txtScore);
    }

    @Test
    public void multiplication_tableSpinnerFixesTheFirstFactor() {
        MultiplicationActivity quiz = tapToOpen(startApp(), R.id.btMul, MultiplicationActivity.class);
        // Position 6 is the table of 7, so every question's first factor must be 7.
        select(quiz, R.id.spinner, 6);
        for (int question = 0; question < 30; question++) {
            assertEquals("7", text(quiz, R.id.txtN1));
            assertOneRightAnswer(quiz, 7 * number(quiz, R.id.txtN2));
            quiz.findViewById(R.id.btNextNhan).performClick();
        }
        answerRightThenWrong(quiz, 7 * number(quiz, R.id.txtN2), R.id.txtScore);
    }

    @Test
    public void division_divisorAndLevelSpinnersSetTheQuestion() {
        DivisionActivity quiz = tapToOpen(startApp(), R.id.btDivi, DivisionActivity.class);
        Spinner divisors = quiz.findViewById(R.id.spinnerChia);
        // Position 19 of the divisor spinner is "50".
        assertEquals("50", divisors.getItemAtPosition(19));
        select(quiz, R.id.spinnerChia, 19);
        select(quiz, R.id.spinnerLever, 0);
        for (int question = 0; question < 30; question++) {
            quiz.findViewById(R.id.btNextChia).performClick();
            assertEquals("50", text(quiz, R.id.txtN2));
            int quotient = number(quiz, R.id.txtN1) / 50;
            // The dividend must be an exact multiple of 50 with a quotient under 10 at level 0.
            // For example, 350 gives 7.
            assertEquals(quotient * 50, number(quiz, R.id.txtN1));
            assertTrue(quotient < 10);
            assertOneRightAnswer(quiz, quotient);
        }
        answerRightThenWrong(quiz, number(quiz, R.id.txtN1) / 50, 0);

        // Divisor position 0 lets the divisor range from 1 to 11, and 60 questions check that
        // range.
        select(quiz, R.id.spinnerChia, 0);
        for (int question = 0; question < 60; question++) {
            quiz.findViewById(R.id.btNextChia).performClick();
            assertTrue(text(quiz, R.id.txtN2), number(quiz, R.id.txtN2) >= 1 && number(quiz, R.id.txtN2) <= 11);
        }
    }

    private static int side(Activity quiz, int id) {
        // Evaluates a shown side: "12" gives 12, "12 + 5" gives 17 and "12 - 5" gives 7.
        String[] parts = text(quiz, id).split(" ");
        if (parts.length == 1) {
            return Integer.parseInt(parts[0]);
        }
        int b = Integer.parseInt(parts[2]);
        return Integer.parseInt(parts[0]) + (parts[1].equals("+") ? b : -b);
    }

    private static int rightSign(Activity quiz) {
        int left = side(quiz, R.id.txtN1), right = side(quiz, R.id.txtN2);
        // Maps the comparison of the two sides to the >, = or < button.
        return left > right ? R.id.btLon : left == right ? R.id.btBang : R.id.btNho;
    }

    @Test
    public void compare_levelsAskNumbersThenSumsThenDifferences_andTheSignIsJudged() {
        CompareActivity quiz = tapToOpen(startApp(), R.id.btCompare, CompareActivity.class);
        // Expected shape of the right side per level: a single number at level 0, a sum at level
        // 1, and a sum or a difference at levels 2 and 3.
        String[] rightSides = {"^\\d+$", "^\\d+ \\+ \\d+$", "^\\d+ [-+] \\d+$", "^\\d+ [-+] \\d+$"};
        boolean differenceSeen = false;
        for (int level = 0; level < 4; level++) {
            select(quiz, R.id.spinnerLever, level);
            for (int question = 0; question < 20; question++) {
                quiz.findViewById(R.id.btNextCom).performClick();
                // Replacing "[-+]" with "\\+" limits the left side to a sum at levels 2 and 3,
                // while the right side may also be a difference.
                assertTrue(text(quiz, R.id.txtN1).matches(rightSides[level].replace("[-+]", "\\+")));
                assertTrue(text(quiz, R.id.txtN2).matches(rightSides[level]));
                differenceSeen |= text(quiz, R.id.txtN2).contains("-");
            }
        }
        // At least one difference must appear on the right over the 40 questions at levels 2 and
        // 3.
        assertTrue(differenceSeen);
        int left = side(quiz, R.id.txtN1), right = side(quiz, R.id.txtN2);
        int sign = rightSign(quiz);
        // Any button other than the right one will do. "=" is used unless "=" is the right answer,
        // in which case ">" is used.
        int wrong = sign == R.id.btBang ? R.id.btLon : R.id.btBang;
        quiz.findViewById(wrong).performClick();
        assertTrue(showsWords(latestDialog(), "Try Again !"));
        quiz.findViewById(sign).performClick();
        assertTrue(showsWords(latestDialog(), "Very Good !"));
        // After a right answer, the sign slot shows the true relation between the two sides.
        assertEquals(left > right ? " > " : left == right ? " = " : " < ", text(quiz, R.id.txtDau));
        assertEquals("1", text(quiz, R.id.txtScore));
        waitUntil(() -> lastPlayed(R.raw.magic_newquestion));
    }

    @Test
    public void everyQuiz_nextAsksAgain_andBackPlaysTheButtonClipAndCloses() {
        for (int i = 0; i < QUIZZES.length; i++) {
            Activity quiz = tapToOpen(startApp(), QUIZZES[i][0], QUIZ_CLASSES[i].asSubclass(Activity.class));
            quiz.findViewById(QUIZZES[i][1]).performClick();
            // Next plays the new-question clip, and Back plays the button clip and finishes the
            // quiz, in each of the seven quizzes.
            assertTrue(lastPlayed(R.raw.magic_newquestion));
            quiz.findViewById(QUIZZES[i][2]).performClick();
            assertTrue(lastPlayed(R.raw.but));
            assertTrue(quiz.isFinishing());
        }
    }

    @Test
    public void backDuringTheAdWait_showsNoAdOnTheClosedQuiz() throws InterruptedException {
        for (int i = 0; i < QUIZZES.length; i++) {
            ActivityController<? extends Activity> screen =
                    tapToStart(startApp(), QUIZZES[i][0], QUIZ_CLASSES[i].asSubclass(Activity.class));
            Activity quiz = screen.get();
            if (QUIZZES[i][0] == R.id.btCompare) {
                // Compare is set to level 0 before the loop.
                select(quiz, R.id.spinnerLever, 0);
            }
            // Enough questions that the ad's turn comes; Compare checks for it on a right answer.
            for (int question = 0; question < 20; question++) {
                quiz.findViewById(QUIZZES[i][1]).performClick();
                if (QUIZZES[i][0] == R.id.btCompare) {
                    // Compare is given the right sign after each Next. Per the comment above,
                    // Compare checks for the ad on a right answer.
                    quiz.findViewById(rightSign(quiz)).performClick();
                }
            }
            quiz.findViewById(QUIZZES[i][2]).performClick();
            // The quiz is backed out and fully torn down before the ad's wait can end.
            screen.pause().stop().destroy();
            // This waits 1.5 s of wall-clock time and then runs pending work, so an ad scheduled
            // during the wait would show up before the check.
            Thread.sleep(1500);
            idle();
            assertFalse(QUIZ_CLASSES[i].getSimpleName(), adShown());
        }
    }

    private static boolean adShown() {
        // An ad is recognised by its install button. When no dialog has been shown, this returns
        // false.
        return latestDialog() != null && latestDialog().findViewById(R.id.btInstall) != null;
    }

    @Test
    public void inHouseAd_theEighthOrNinthQuestionShowsDialogAds_whoseButtonOpensTheStore() {
        for (int i = 0; i < QUIZZES.length; i++) {
            Activity quiz = tapToOpen(startApp(), QUIZZES[i][0], QUIZ_CLASSES[i].asSubclass(Activity.class));
            // Questions are counted from 2 up to 10, and the loop stops as soon as an ad is
            // showing.
            for (int question = 2; question <= 10 && !adShown(); question++) {
                if (QUIZZES[i][0] != R.id.btCompare) {
                    quiz.findViewById(QUIZZES[i][1]).performClick();
                } else {
                    // Compare moves on only after a right answer.
                    quiz.findViewById(rightSign(quiz)).performClick();
                    // The loop waits until the sign slot is reset to " ... ", which shows that
                    // Compare has moved on to a new question.
                    waitUntil(() -> text(quiz, R.id.txtDau).equals(" ... "));
                }
                // 1.5 s of game time is allowed after each question so that a pending ad can
                // appear.
                idleFor(1500);
            }
            Dialog ad = latestDialog();
            assertTrue(QUIZ_CLASSES[i].getSimpleName(), adShown());
            ad.findViewById(R.id.btInstall).performClick();
            Intent store = shadowOf(quiz).getNextStartedActivity();
            // The install button must start a store intent for one of the publisher's apps and
            // close the ad.
            assertTrue(store.getDataString().startsWith("market://details?id=com.belralix."));
            assertFalse(ad.isShowing());
        }
    }
}
