/*
 * Holds one round of arithmetic problems and its progress, and packs a round into bytes for a
 * multiplayer opponent. The shared instance from getInstance is the local round. generateGame
 * fills its item list from the game type, level and count; the index and correct-in-a-row counter
 * track play; startTimer and stopTimer measure the round's length. serialize writes a round's
 * settings, duration and items, and deserialize rebuilds them as a separate instance flagged as
 * multiplayer. That instance can be attached with setOpponentGame or copied into the local round
 * with initializeGame. Status is never stored but is read from the results of the first and last
 * items.
 */
package com.dorrarel.mathsmash.game;

import com.dorrarel.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Game extends AbstractSerializer {
    private static final String TAG = Game.class.getSimpleName();

    /**
     * The single shared round returned by getInstance; the constructor is private, so any other
     * instance here comes from deserialize.
     */
    private static Game game = new Game();
    /**
     * Seeded from the clock, so each run draws a different sequence of problems.
     */
    private Random random = new Random(System.currentTimeMillis());

    // Game Status
    public static final int STATUS_NEW = 1;
    public static final int STATUS_IN_PLAY = 2;
    public static final int STATUS_DONE = 3;
    /**
     * Marker bytes that serialize writes first; deserialize does not read them, so a reader must
     * consume both bytes before calling it.
     */
    public static final byte DELIM1 = -1;
    public static final byte DELIM2 = -1;

    private static final int DEFAULT_COUNT = 10;

    private List<Item> items = new ArrayList<Item>();
    private GameType gameType = GameType.ADDITION;
    /**
     * Any value other than 1 or 2 selects the widest number ranges in the generators.
     */
    private int level = 1; // 1, 2, 3 levels
    private int count = DEFAULT_COUNT;
    /**
     * Zero-based position of the current problem in items.
     */
    private int index = 0;
    private int correctInARow = 0;
    /**
     * Zero means the timer has not started; startTimer sets it only from that state.
     */
    private long startTime = 0;
    /**
     * Zero means not yet measured; stopTimer computes it only from that state, and deserialize
     * fills it with the sender's value.
     */
    private long gameDuration = 0;
    private boolean isMultiplayer = false;
    /**
     * The round received from the other player; it is set only through setOpponentGame and cleared
     * by reset and generateGame.
     */
    private Game opponentGame = null;

    private Game() {
    }

    /**
     * Serialize a game object so that it can be sent over to the opponent.
     */
    public static byte[] serialize(Game serializeMe) throws IOException {
        /**
         * Stores the data in a byte stream.
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Layout as written by DataOutputStream, big-endian: two delimiter bytes, then the game
        // type id, level and count as ints, the duration as a long, the item count as an int, and
        // then first, second and result id per item. Answers and per-item game types are not
        // written; the reader rebuilds them from the operands and the round's game type.
        DataOutputStream dos = new DataOutputStream(baos);
        // Add the delimiters
        dos.writeByte(DELIM1);
        dos.writeByte(DELIM2);

        // write the game details
        dos.writeInt(serializeMe.getGameType().getId());
        dos.writeInt(serializeMe.getLevel());
        dos.writeInt(serializeMe.getCount());
        dos.writeLong(serializeMe.getDuration());

        // Write out the items
        dos.writeInt(serializeMe.getItems().size());
        for (Item item : serializeMe.getItems()) {
            dos.writeInt(item.getFirst());
            dos.writeInt(item.getSecond());
            dos.writeInt(item.getResult().getId());
        }

        // Flush all changes
        dos.flush();

        return baos.toByteArray();
    }

    /**
     * Deserializes the bytes into an object.
     * 
     * @param din
     * @throws IOException
     */
    public static Game deserialize(DataInputStream din) throws IOException {
        // Reads fields in the same order serialize wrote them after its two delimiter bytes; a
        // stream that ends early makes a DataInputStream read throw EOFException.
        Game game = new Game();

        GameType gameType = GameType.fromId(din.readInt());
        if (gameType == null) {
            throw new IOException("Unknown game type");
        }
        game.setGameType(gameType);

        game.setLevel(din.readInt());
        game.setCount(din.readInt());
        game.setDuration(din.readLong());

        // Extract the data
        int numItems = din.readInt();
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < numItems; i++) {
            int first, second, resultType;
            first = din.readInt();
            second = din.readInt();
            resultType = din.readInt();

            // Unknown result ids are rejected here rather than stored as null results.
            ItemResult result = ItemResult.fromId(resultType);
            if (result == null) {
                throw new IOException("Unknown item result");
            }
            // Checked before the item is built because its constructor computes first / second for
            // division, which throws ArithmeticException on a zero divisor.
            if (gameType == GameType.DIVISION && second == 0) {
                throw new IOException("Invalid divisor");
            }

            Item item = new Item(first, second, gameType, result);
            items.add(item);
        }
        game.setItems(items);
        // A deserialized round always comes from the other player, so it is marked multiplayer.
        game.setMultiplayer(true);

        return game;
    }

    public static Game getInstance() {
        return game;
    }

    /**
     * Restores defaults for a fresh round; count and the multiplayer flag are left as they were.
     */
    public void reset() {
        gameType = GameType.ADDITION;
        level = 1;
        index = 0;
        startTime = 0;
        gameDuration = 0;
        items.clear();
        correctInARow = 0;
        items.clear();

        this.opponentGame = null;
    }

    /**
     * Starts a new round by clearing progress, timer values and any opponent, then creating count
     * problems of the current game type at the current level. A count of zero or less leaves the
     * list empty, which getStatus reports as new.
     */
    public void generateGame() {
        Log.d(TAG, "Generating game");

        index = 0;
        gameDuration = 0;
        items.clear();
        correctInARow = 0;
        opponentGame = null;
        startTime = 0;

        for (int i = 0; i < count; i++) {
            switch (gameType) {
            case ADDITION:
                items.add(generateAddition());
                break;
            case SUBTRACTION:
                items.add(generateSubtraction());
                break;
            case MULTIPLICATION:
                items.add(generateMultiplication());
                break;
            case DIVISION:
                items.add(generateDivision());
                break;
            }
        }

    }

    /**
     * Because nextInt's bound is exclusive, level 1 draws each operand from 0 to 10, level 2 from
     * 0 to 20, and any other level from 0 to 100.
     */
    private Item generateAddition() {
        int first, second;

        if (level == 1) {
            first = random.nextInt(11);
            second = random.nextInt(11);
        } else if (level == 2) {
            first = random.nextInt(21);
            second = random.nextInt(21);
        } else {
            first = random.nextInt(101);
            second = random.nextInt(101);
        }

        return new Item(first, second, gameType);
    }

    private Item generateSubtraction() {
        int first, second;

        if (level == 1) {
            first = random.nextInt(11);
            second = random.nextInt(11);
        } else if (level == 2) {
            first = random.nextInt(21);
            second = random.nextInt(21);
        } else {
            first = random.nextInt(101);
            second = random.nextInt(101);
        }

        Item item;
        // Make sure that the result is never negative
        if (first < second) {
            item = new Item(second, first, gameType);
        } else {
            item = new Item(first, second, gameType);
        }
        return item;
    }

    /**
     * Operands start at 1, so they are never zero, which generateDivision relies on.
     */
    private Item generateMultiplication() {
        int first, second;

        if (level == 1) {
            // Generate numbers between 1 and 5
            first = random.nextInt(5) + 1;
            second = random.nextInt(5) + 1;
        } else if (level == 2) {
            // Generate numbers between 1 and 12
            first = random.nextInt(12) + 1;
            second = random.nextInt(12) + 1;
        } else {
            // Generate numbers between 1 and 20
            first = random.nextInt(20) + 1;
            second = random.nextInt(20) + 1;
        }

        return new Item(first, second, gameType);
    }

    private Item generateDivision() {
        // Builds a product and divides it by one factor so the answer is always a whole number.
        // Factors 3 and 4 give 12 / 3 with answer 4, and the divisor is never zero.
        Item item = generateMultiplication();
        // Now switch around the multiplication
        int result = item.getFirst() * item.getSecond();

        return new Item(result, item.getFirst(), gameType);
    }

    public boolean isNew() {
        return STATUS_NEW == this.getStatus();
    }

    public boolean isInPlay() {
        return STATUS_IN_PLAY == this.getStatus();
    }

    public boolean isDone() {
        return STATUS_DONE == this.getStatus();
    }

    /**
     * Assumes answers are recorded in order. An empty list or an unanswered first item means new,
     * an answered first item with an unanswered last item means in play, and an answered last item
     * means done.
     */
    public int getStatus() {
        if (items == null || items.size() == 0) {
            return STATUS_NEW;
        } else if (items.get(0).getResult() == ItemResult.UNANSWERED) {
            return STATUS_NEW;
        } else if (items.get(items.size() - 1).getResult() == ItemResult.UNANSWERED) {
            return STATUS_IN_PLAY;
        } else {
            return STATUS_DONE;
        }
    }


    public GameType getGameType() {
        return gameType;
    }


    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    /**
     * The number of problems to include in the game.
     */
    public int getCount() {
        return count;
    }

    /**
     * The number of problems to include in the game.
     * 
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCorrectInARow() {
        return correctInARow;
    }

    public void setCorrectInARow(int correctInARow) {
        this.correctInARow = correctInARow;
    }

    /*
     * If the timer is already started, the existing startTime is kept.
     */
    public void startTimer() {
        if (startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void stopTimer() {
        // If we have already calculated the gameDuration then don't recalculate
        // it.
        if (gameDuration == 0) {
            // For example, a start at 1000 ms and a stop at 65500 ms give a duration of 64500 ms.
            this.gameDuration = System.currentTimeMillis() - startTime;
        }
    }

    public boolean isMultiplayer() {
        return isMultiplayer;
    }

    public void setMultiplayer(boolean isMultiplayer) {
        this.isMultiplayer = isMultiplayer;
    }

    /**
     * Retrieves the duration in minutes and seconds.
     */
    public String getGameDurationString() {
        // A duration of 64500 ms gives 1 minute with 4500 ms left over, shown as "1 min 4 secs";
        // partial seconds are truncated.
        int minutes = (int) gameDuration / 60000;
        int seconds = (int) ((gameDuration % 60000) / 1000);

        return new StringBuilder(String.valueOf(minutes)).append(" min ").append(seconds).append(" secs").toString();
    }

    public long getDuration() {
        return gameDuration;
    }

    public void setDuration(long gameDuration) {
        this.gameDuration = gameDuration;
    }

    public Game getOpponentGame() {
        return opponentGame;
    }

    public void setOpponentGame(Game opponentGame) {
        // Null is ignored, so this cannot detach an opponent; a non-null game also turns on the
        // multiplayer flag.
        if (opponentGame != null) {
            this.isMultiplayer = true;
            this.opponentGame = opponentGame;
        }
    }

    public boolean isOpponentDone() {
        if (opponentGame == null || opponentGame.getItems() == null) {
            return false;
        }

        return opponentGame.isDone();
    }

    /**
     * Counts correct items against the configured count rather than the list size; for example, 7
     * correct with a count of 10 gives "7 / 10".
     */
    public String getGameResult() {
        int correct = 0;
        for (Item item : items) {
            if (item.isCorrect()) {
                correct += 1;
            }
        }

        return new StringBuilder(String.valueOf(correct)).append(" / ").append(count).toString();
    }

    /**
     * Only correct or incorrect items count as answered. The total comes from the shared
     * instance's count, and the result is an empty string when no opponent is attached.
     */
    public String getOpponentInfo() {
        if (opponentGame != null) {
            int answered = 0;
            for (Item item : opponentGame.getItems()) {
                if (item.getResult() == ItemResult.CORRECT || item.getResult() == ItemResult.INCORRECT) {
                    answered++;
                }
            }

            return "Opponent Answered " + answered + " / " + game.getCount();
        } else {
            return "";
        }
    }


    @Override
    public String toString() {
        return "Game [status=" + getStatus() + ", items=" + items + ", gameType=" + gameType + ", level=" + level
                + ", count=" + count + ", correctInARow=" + correctInARow + ", startTime=" + startTime
                + ", gameDuration=" + gameDuration + ", isMultiplayer=" + isMultiplayer + "]";
    }


    /**
     * Uses the incoming round's list itself rather than a copy, so results recorded locally also
     * change that list. Because reset clears startTime first, startTimer here always records the
     * current time.
     */
    public void initializeGame(Game incGame) {
        this.reset();
        this.items = incGame.getItems();
        this.gameType = incGame.getGameType();
        this.level = incGame.getLevel();
        this.count = incGame.getCount();
        this.isMultiplayer = true;

        this.startTimer();
    }
}
