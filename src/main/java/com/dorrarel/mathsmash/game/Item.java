/*
 * Represents one arithmetic problem: two operands, the game type that picks the operation, the
 * expected answer and the player's result. Both constructors compute the answer once from the
 * operands; the setters for operands and game type do not recompute it. toString and toItem
 * convert an item to and from a colon-separated text form holding the type id, both operands and
 * the result id.
 */
package com.dorrarel.mathsmash.game;

import java.util.StringTokenizer;

public class Item {
    public static final String DELIM = ":";

    private int first;
    private int second;
    private int answer;
    private GameType gameType;

    // Possible values are: 1 = correct, 0 = incorrect, 2 = unanswered
    private ItemResult result = ItemResult.UNANSWERED;

    public Item(int first, int second, GameType gameType) {
        this.first = first;
        this.second = second;
        this.gameType = gameType;

        // Division uses integer division, which truncates toward zero and throws
        // ArithmeticException when second is zero. Game's generators and its deserialize keep the
        // divisor nonzero.
        switch (gameType) {
        case ADDITION:
            answer = first + second;
            break;
        case SUBTRACTION:
            answer = first - second;
            break;
        case MULTIPLICATION:
            answer = first * second;
            break;
        case DIVISION:
            answer = first / second;
            break;
        }

    }

    /**
     * Computes the answer the same way as the constructor above, but takes a supplied result for
     * items rebuilt from another round.
     */
    public Item(int first, int second, GameType gameType, ItemResult result) {
        this.first = first;
        this.second = second;
        this.gameType = gameType;
        this.result = result;

        switch (gameType) {
        case ADDITION:
            answer = first + second;
            break;
        case SUBTRACTION:
            answer = first - second;
            break;
        case MULTIPLICATION:
            answer = first * second;
            break;
        case DIVISION:
            answer = first / second;
            break;
        }
    }


    public int getFirst() {
        return first;
    }


    public void setFirst(int first) {
        this.first = first;
    }


    public int getSecond() {
        return second;
    }


    public void setSecond(int second) {
        this.second = second;
    }


    public int getAnswer() {
        return answer;
    }


    public void setAnswer(int answer) {
        this.answer = answer;
    }


    public boolean isCorrect() {
        return this.result == ItemResult.CORRECT;
    }


    /**
     * Records only correct or incorrect; returning an item to unanswered needs setResult.
     */
    public void setCorrect(boolean isCorrect) {
        if (isCorrect) {
            this.result = ItemResult.CORRECT;
        } else {
            this.result = ItemResult.INCORRECT;
        }
    }


    public GameType getGameType() {
        return gameType;
    }


    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }


    public ItemResult getResult() {
        return result;
    }


    public void setResult(ItemResult result) {
        this.result = result;
    }


    @Override
    public String toString() {
        // For an unanswered 7 - 3 item, the string is its type id followed by ":7:3:2".
        StringBuilder sb = new StringBuilder();
        sb.append(gameType.getId()).append(DELIM).append(first).append(DELIM).append(second).append(DELIM)
                .append(result.getId());
        return sb.toString();
    }

    /**
     * Expects the four tokens that toString writes. Fewer tokens make nextToken throw
     * NoSuchElementException, and non-numeric tokens make parseInt throw NumberFormatException.
     * The answer is recomputed from the operands.
     */
    public static Item toItem(String str) {
        StringTokenizer st = new StringTokenizer(str, DELIM);
        String type = st.nextToken();
        String first = st.nextToken();
        String second = st.nextToken();
        String resultId = st.nextToken();

        return new Item(Integer.parseInt(first), Integer.parseInt(second),
                GameType.fromId(Integer.parseInt(type)), ItemResult.fromId(Integer.parseInt(resultId)));
    }

}
