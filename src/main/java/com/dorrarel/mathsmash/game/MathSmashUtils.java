/*
 * Static helpers that fill Android text views from the shared Game round and decide multiplayer
 * winners. The view helpers read the item at the game's current index, so items must already be
 * generated and the index must be in range before they run. generateAnswers turns the correct
 * answer into four distinct, shuffled choices. isWinner compares a round with its attached
 * opponent, first by correct answers and then by time.
 */
package com.dorrarel.mathsmash.game;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MathSmashUtils {
    private static Random random = new Random(System.currentTimeMillis());

    public static void setGameInfo(TextView gameInfo) {
        Game game = Game.getInstance();
        // The index is zero-based, so index 0 with a count of 10 shows "1 / 10".
        String gameStr = new StringBuilder(String.valueOf(game.getIndex() + 1)).append(" / ").append(game.getCount())
                .toString();

        gameInfo.setText(gameStr);
    }

    public static void setGameCheer(TextView gameCheer) {
        Game game = Game.getInstance();
        // Cheers only at runs of 5, 10, 15 and so on; any other run clears the text.
        if (game.getCorrectInARow() > 0 && game.getCorrectInARow() % 5 == 0) {
            gameCheer.setText(new StringBuilder(String.valueOf(game.getCorrectInARow())).append(" in a row!!")
                    .toString());
        } else {
            gameCheer.setText("");
        }
    }

    public static void setEquation(TextView equation) {
        Game game = Game.getInstance();
        Item item = game.getItems().get(game.getIndex());
        String problem = new StringBuilder(String.valueOf(item.getFirst())).append(" ")
                .append(item.getGameType().getSymbol()).append(" ").append(item.getSecond()).append(" = ").toString();

        equation.setText(problem);
    }

    private static List<Integer> generateAnswers(int answer) {
        List<Integer> answers = new ArrayList<Integer>();

        int answer2, answer3;
        // Choice two away from the answer: even answers above 3 subtract 2, and others add 2. So 8
        // gives 6 and 3 gives 5, and a non-negative answer never yields a negative choice here.
        if (answer > 3 && answer % 2 == 0) {
            answer2 = answer - 2; // Even can be subtracted
        } else {
            answer2 = answer + 2; // Odd has to be added
        }

        // The offset is 10 or 20, and only even answers above 30 subtract it. So 8 becomes 18 or
        // 28, and 40 becomes 30 or 20.
        int answer3offset = (random.nextInt(2) + 1) * 10;
        if (answer > 30 && answer % 2 == 0) {
            answer3 = answer - answer3offset;
        } else {
            answer3 = answer + answer3offset;
        }

        // Draws from 0 to 98 until the value differs from the other three. Those three already
        // differ from each other, since their distances from the answer are 0, 2 and 10 or 20, so
        // all four choices are distinct.
        int randomAnswer1 = random.nextInt(99);
        while (randomAnswer1 == answer3 || randomAnswer1 == answer2 || randomAnswer1 == answer) {
            randomAnswer1 = random.nextInt(99);
        }

        answers.add(answer);
        answers.add(answer2);
        answers.add(answer3);
        answers.add(randomAnswer1);

        // Shuffled so the correct answer's position among the four views varies.
        Collections.shuffle(answers);

        return answers;
    }

    public static void getAnswers(Activity activity, TextView answer1, TextView answer2, TextView answer3,
            TextView answer4) {
        // Loads the font from assets on every call.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/chalkdustextended.ttf");

        Item item = Game.getInstance().getItems().get(Game.getInstance().getIndex());

        List<Integer> answers = generateAnswers(item.getAnswer());

        answer1.setText(String.valueOf(answers.get(0)));
        answer2.setText(String.valueOf(answers.get(1)));
        answer3.setText(String.valueOf(answers.get(2)));
        answer4.setText(String.valueOf(answers.get(3)));

        answer1.setTypeface(tf);
        answer2.setTypeface(tf);
        answer3.setTypeface(tf);
        answer4.setTypeface(tf);
    }

    /**
     * Requires an attached opponent round. A tie on correct answers goes to the shorter duration,
     * and equal durations return false. For example, 8 correct each with 45000 ms against 50000 ms
     * returns true.
     */
    public static boolean isWinner(Game game) {
        int correct = 0;
        for (Item item : game.getItems()) {
            if (item.isCorrect()) {
                correct += 1;
            }
        }

        int opponentCorrect = 0;
        for (Item item : game.getOpponentGame().getItems()) {
            if (item.isCorrect()) {
                opponentCorrect += 1;
            }
        }

        if (correct > opponentCorrect) {
            return true;
        } else if (correct < opponentCorrect) {
            return false;
        } else {
            // Now check for duration
            if (game.getDuration() < game.getOpponentGame().getDuration()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
