/*
 * Aggregates a list of game history records into per-operation statistics and formats them as a
 * plain-text report. The constructor stores the list and immediately runs parse, which walks every
 * record once. For each of addition, subtraction, multiplication and division, it counts games,
 * sums duration and level, counts correct and incorrect items, and tallies the operands of
 * incorrect items in a per-type map. getResults reads those totals to build the report, computing
 * integer averages and picking the most-missed operand per type. Nothing recomputes after
 * construction, so later changes to the records list are not reflected in the totals.
 */
package com.dorrarel.mathsmash.game;

import com.dorrarel.mathsmash.db.HistoryRecord;
import com.dorrarel.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	Analytics engine
 */
public class AnalyticsEngine {
	/**
	 * Used only as the log tag for the debug output in getWorseNumbers.
	 */
	private static final String TAG = AnalyticsEngine.class.getSimpleName();

	// Recorded history
	private List<HistoryRecord> records = null;

	// Addition data
	private Map<Integer, Integer> additionWorseNumberMap = new HashMap<Integer, Integer>();
	/**
	 * Addition totals are written only by parse. Durations are summed raw, and getResults divides
	 * by 1000 and labels the result secs, so they are treated as milliseconds.
	 */
	private int additionNumberOfGames = 0;
	private int additionTotalDuration = 0;
	private int additionTotalCorrect = 0;
	private int additionTotalIncorrect = 0;
	private int additionTotalLevel = 0;

	// Subtraction data
	private Map<Integer, Integer> subtractionWorseNumberMap = new HashMap<Integer, Integer>();
	/**
	 * Subtraction totals follow the same rules as the addition group.
	 */
	private int subtractionNumberOfGames = 0;
	private int subtractionTotalDuration = 0;
	private int subtractionTotalCorrect = 0;
	private int subtractionTotalIncorrect = 0;
	private int subtractionTotalLevel = 0;

	// Multiplication data
	private Map<Integer, Integer> multiplicationWorseNumberMap = new HashMap<Integer, Integer>();
	/**
	 * Multiplication totals follow the same rules as the addition group.
	 */
	private int multiplicationNumberOfGames = 0;
	private int multiplicationTotalDuration = 0;
	private int multiplicationTotalCorrect = 0;
	private int multiplicationTotalIncorrect = 0;
	private int multiplicationTotalLevel = 0;

	// Division data
	private Map<Integer, Integer> divisionWorseNumberMap = new HashMap<Integer, Integer>();
	/**
	 * Division totals follow the same rules as the addition group.
	 */
	private int divisionNumberOfGames = 0;
	private int divisionTotalDuration = 0;
	private int divisionTotalCorrect = 0;
	private int divisionTotalIncorrect = 0;
	private int divisionTotalLevel = 0;

	/**
	 *	Ctor
	 *
	 *	@param records
	 */
	public AnalyticsEngine(List<HistoryRecord> records) {
		// parse iterates this list right away, so a null list makes the constructor throw
		// NullPointerException, while an empty list leaves every total at zero.
		this.records = records;

		// Parse data
		this.parse();
	}

	/**
	 *	Parse data.  Find:
	 *	
	 *	1.  Incorrectly answered numbers
	 *	2.  Number of games for each game type
	 *	3.  Total duration
	 *	4.  Total level
	 *	5.  Total correct
	 *	6.  Total incorrect
	 */
	private void parse() {
		// Each record feeds exactly one operation's totals. Game types other than the four handled
		// cases fall to default and are ignored entirely, including their items.
		for (HistoryRecord rec : this.records) {
			switch (rec.getGameType()) {
			case ADDITION:
				++this.additionNumberOfGames;
				this.additionTotalDuration += rec.getDuration();
				this.additionTotalLevel += rec.getLevel();
				// Items whose result is neither CORRECT nor INCORRECT hit default and count toward
				// neither total nor the miss map.
				for (Item item : rec.getGameItems()) {
					switch (item.getResult()) {
					case CORRECT:
						++this.additionTotalCorrect;
						break;
					case INCORRECT:
						++this.additionTotalIncorrect;

						// Add bad first number
						Integer firstNum = this.additionWorseNumberMap.get(item.getFirst());
						if (firstNum == null) {
							this.additionWorseNumberMap.put(item.getFirst(), 1);
						} else {
							this.additionWorseNumberMap.put(item.getFirst(), (firstNum + 1));
						}

						// Add bad second number
						Integer secondNum = this.additionWorseNumberMap.get(item.getSecond());
						if (secondNum == null) {
							this.additionWorseNumberMap.put(item.getSecond(), 1);
						} else {
							this.additionWorseNumberMap.put(item.getSecond(), (secondNum + 1));
						}
						break;
					default:
						break;
					}
				}
				break;
			// Same accumulation as addition, into the subtraction fields and map.
			case SUBTRACTION:
				++this.subtractionNumberOfGames;
				this.subtractionTotalDuration += rec.getDuration();
				this.subtractionTotalLevel += rec.getLevel();
				for (Item item : rec.getGameItems()) {
					switch (item.getResult()) {
					case CORRECT:
						++this.subtractionTotalCorrect;
						break;
					case INCORRECT:
						++this.subtractionTotalIncorrect;

						// Add bad first number
						Integer firstNum = this.subtractionWorseNumberMap.get(item.getFirst());
						if (firstNum == null) {
							this.subtractionWorseNumberMap.put(item.getFirst(), 1);
						} else {
							this.subtractionWorseNumberMap.put(item.getFirst(), (firstNum + 1));
						}

						// Add bad second number
						Integer secondNum = this.subtractionWorseNumberMap.get(item.getSecond());
						if (secondNum == null) {
							this.subtractionWorseNumberMap.put(item.getSecond(), 1);
						} else {
							this.subtractionWorseNumberMap.put(item.getSecond(), (secondNum + 1));
						}
						break;
					default:
						break;
					}
				}
				break;	
			// Same accumulation as addition, into the multiplication fields and map.
			case MULTIPLICATION:
				++this.multiplicationNumberOfGames;
				this.multiplicationTotalDuration += rec.getDuration();
				this.multiplicationTotalLevel += rec.getLevel();
				for (Item item : rec.getGameItems()) {
					switch (item.getResult()) {
					case CORRECT:
						++this.multiplicationTotalCorrect;
						break;
					case INCORRECT:
						++this.multiplicationTotalIncorrect;

						// Add bad first number
						Integer firstNum = this.multiplicationWorseNumberMap.get(item.getFirst());
						if (firstNum == null) {
							this.multiplicationWorseNumberMap.put(item.getFirst(), 1);
						} else {
							this.multiplicationWorseNumberMap.put(item.getFirst(), (firstNum + 1));
						}

						// Add bad second number
						Integer secondNum = this.multiplicationWorseNumberMap.get(item.getSecond());
						if (secondNum == null) {
							this.multiplicationWorseNumberMap.put(item.getSecond(), 1);
						} else {
							this.multiplicationWorseNumberMap.put(item.getSecond(), (secondNum + 1));
						}
						break;
					default:
						break;
					}
				}
				break;	
			// Same accumulation as addition, into the division fields and map.
			case DIVISION:
				++this.divisionNumberOfGames;
				this.divisionTotalDuration += rec.getDuration();
				this.divisionTotalLevel += rec.getLevel();
				for (Item item : rec.getGameItems()) {
					switch (item.getResult()) {
					case CORRECT:
						++this.divisionTotalCorrect;
						break;
					case INCORRECT:
						++this.divisionTotalIncorrect;

						// Add bad first number
						Integer firstNum = this.divisionWorseNumberMap.get(item.getFirst());
						if (firstNum == null) {
							this.divisionWorseNumberMap.put(item.getFirst(), 1);
						} else {
							this.divisionWorseNumberMap.put(item.getFirst(), (firstNum + 1));
						}

						// Add bad second number
						Integer secondNum = this.divisionWorseNumberMap.get(item.getSecond());
						if (secondNum == null) {
							this.divisionWorseNumberMap.put(item.getSecond(), 1);
						} else {
							this.divisionWorseNumberMap.put(item.getSecond(), (secondNum + 1));
						}
						break;
					default:
						break;
					}
				}
				break;		
			default:
				break;
			}
		}
	}

	/**
	 *	Append the most frequently missed number of the given map
	 */
	private void getWorseNumbers(Map<Integer, Integer> map, StringBuilder sb) {
		// With no misses recorded, nothing is appended, so a type that has games but no incorrect
		// items gets no Worst Number line.
		if (map == null || map.size() == 0) return;

		// Sort by miss count, descending
		List<Map.Entry<Integer, Integer>> values = new ArrayList<Map.Entry<Integer,Integer>>(map.entrySet());
		// Sorts a copy of the entries by miss count, highest first, so index 0 holds the
		// most-missed number. Collections.sort is stable, so ties keep the HashMap iteration
		// order, which this code does not control; for counts {5:3, 9:3, 2:1}, either 5 or 9 may
		// be reported.
		Collections.sort(values, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Integer i1 = ((Map.Entry<Integer, Integer>) o1).getValue();
				Integer i2 = ((Map.Entry<Integer, Integer>) o2).getValue();

				return i2.compareTo(i1);
			}
		});
		// Logs the whole sorted list before only its first key is written to the report.
		Log.d(TAG, "VALUES: "+ values);

		// Get worse
		sb.append("Worst Number: ").append(values.get(0).getKey()).append("\n");
	}

	/**
	 * 	Get average Addition game level
	 * 
	 * 	@return
	 */
	private String getAdditionLevelString() {
		// Integer division truncates the average: levels 2 and 3 over two games give 5/2 = 2,
		// which maps to Medium. The divisor must be non-zero, which getResults ensures by calling
		// this only when the game count is positive.
		int level = additionTotalLevel / additionNumberOfGames;

		return levelString(level);
	}

	/**
	 * 	Get average Subtraction game level
	 * 
	 * 	@return
	 */
	private String getSubtractionLevelString() {
		// Same truncating average as the addition version, and it relies on the same positive
		// game-count guard.
		int level = subtractionTotalLevel / subtractionNumberOfGames;

		return levelString(level);
	}

	/**
	 * 	Get average Multiplication game level
	 * 
	 * 	@return
	 */
	private String getMultiplicationLevelString() {
		// Same truncating average as the addition version, and it relies on the same positive
		// game-count guard.
		int level = multiplicationTotalLevel / multiplicationNumberOfGames;

		return levelString(level);
	}

	/**
	 * 	Get average Division game level
	 * 
	 * 	@return
	 */
	private String getDivisionLevelString() {
		// Same truncating average as the addition version, and it relies on the same positive
		// game-count guard.
		int level = divisionTotalLevel / divisionNumberOfGames;

		return levelString(level);
	}

	/**
	 * 	Helper function<br>
	 * 	Get level name
	 * 
	 * 	@param level
	 * 	@return
	 */
	private String levelString(int level) {
		// Only 2 and 3 have their own names; every other value, including 0, 1 or anything above
		// 3, is reported as Easy.
		return (level == 2) ? "Medium" : (level == 3) ? "Hard" : "Easy";
	}

	/**
	 *	Get analytics results
	 */
	public String getResults() {
		// Sections are written in a fixed order: addition, subtraction, multiplication, division.
		// Each of the first three ends with a dashed separator whether or not it has data, and
		// division, being last, has none.
		StringBuilder sb = new StringBuilder();

		// Addition
		if (this.additionNumberOfGames > 0) {
			sb.append("Addition Total Games: ").append(this.additionNumberOfGames).append("\n");
			// Average seconds use two integer divisions. A 95000 total over 2 games gives 47500,
			// then 47 secs, so any fraction of a second is dropped.
			sb.append("Avg Duration: ").append(this.additionTotalDuration / this.additionNumberOfGames / 1000).append(" secs\n");
			sb.append("Avg Level: ").append(this.getAdditionLevelString()).append("\n");
			sb.append("Total Correct: ").append(this.additionTotalCorrect).append("\t\t\tTotal Incorrect: ").append(this.additionTotalIncorrect).append("\n");
			// Appends the Worst Number line only when addition had at least one miss.
			this.getWorseNumbers(this.additionWorseNumberMap, sb);
			sb.append("-----------\n");
		} else {
			sb.append("Addition: No data found\n");
			sb.append("-----------\n");
		}

		// Subtraction
		if (this.subtractionNumberOfGames > 0) {
			sb.append("Subtraction Total Games: ").append(this.subtractionNumberOfGames).append("\n");
			sb.append("Avg Duration: ").append(this.subtractionTotalDuration / this.subtractionNumberOfGames / 1000).append(" secs\n");
			sb.append("Avg Level: ").append(this.getSubtractionLevelString()).append("\n");
			sb.append("Total Correct: ").append(this.subtractionTotalCorrect).append("\t\t\tTotal Incorrect: ").append(this.subtractionTotalIncorrect).append("\n");
			this.getWorseNumbers(this.subtractionWorseNumberMap, sb);
			sb.append("-----------\n");
		} else {
			sb.append("Subtraction: No data found\n");
			sb.append("-----------\n");
		}

		// Multiplication
		if (this.multiplicationNumberOfGames > 0) {
			sb.append("Multiplication Total Games: ").append(this.multiplicationNumberOfGames).append("\n");
			sb.append("Avg Duration: ").append(this.multiplicationTotalDuration / this.multiplicationNumberOfGames / 1000).append(" secs\n");
			sb.append("Avg Level: ").append(this.getMultiplicationLevelString()).append("\n");
			sb.append("Total Correct: ").append(this.multiplicationTotalCorrect).append("\t\t\tTotal Incorrect: ").append(this.multiplicationTotalIncorrect).append("\n");
			this.getWorseNumbers(this.multiplicationWorseNumberMap, sb);
			sb.append("-----------\n");
		} else {
			sb.append("Multiplication: No data found\n");
			sb.append("-----------\n");
		}

		// Division
		if (this.divisionNumberOfGames > 0) {
			sb.append("Division Total Games: ").append(this.divisionNumberOfGames).append("\n");
			sb.append("Avg Duration: ").append(this.divisionTotalDuration / this.divisionNumberOfGames / 1000).append(" secs\n");
			sb.append("Avg Level: ").append(this.getDivisionLevelString()).append("\n");
			sb.append("Total Correct: ").append(this.divisionTotalCorrect).append("\t\t\tTotal Incorrect: ").append(this.divisionTotalIncorrect).append("\n");
			// The division section is last, so unlike the others it appends no separator after the
			// worst-number line.
			this.getWorseNumbers(this.divisionWorseNumberMap, sb);
		} else {
			sb.append("Division: No data found\n");
		}

		return sb.toString();
	}
	
	//////////////////////////////
	// Properties
	
	public Map<Integer, Integer> getAdditionWorseNumberMap() {
		// Returns the map the engine itself uses, so a caller that modifies it also changes what
		// getResults reports afterwards.
		return additionWorseNumberMap;
	}

	public int getAdditionNumberOfGames() {
		return additionNumberOfGames;
	}

	/**
	 * This is the raw summed duration, not the per-game average that the report shows.
	 */
	public int getAdditionTotalDuration() {
		return additionTotalDuration;
	}

	public int getAdditionTotalCorrect() {
		return additionTotalCorrect;
	}

	public int getAdditionTotalIncorrect() {
		return additionTotalIncorrect;
	}

	/**
	 * This is the sum of levels across games; dividing it by the game count gives the value
	 * levelString names.
	 */
	public int getAdditionTotalLevel() {
		return additionTotalLevel;
	}

	/**
	 * Returns the live subtraction miss map, with the same sharing as the addition getter.
	 */
	public Map<Integer, Integer> getSubtractionWorseNumberMap() {
		return subtractionWorseNumberMap;
	}

	public int getSubtractionNumberOfGames() {
		return subtractionNumberOfGames;
	}

	public int getSubtractionTotalDuration() {
		return subtractionTotalDuration;
	}

	public int getSubtractionTotalCorrect() {
		return subtractionTotalCorrect;
	}

	public int getSubtractionTotalIncorrect() {
		return subtractionTotalIncorrect;
	}

	public int getSubtractionTotalLevel() {
		return subtractionTotalLevel;
	}

	/**
	 * Returns the live multiplication miss map, with the same sharing as the addition getter.
	 */
	public Map<Integer, Integer> getMultiplicationWorseNumberMap() {
		return multiplicationWorseNumberMap;
	}

	public int getMultiplicationNumberOfGames() {
		return multiplicationNumberOfGames;
	}

	public int getMultiplicationTotalDuration() {
		return multiplicationTotalDuration;
	}

	public int getMultiplicationTotalCorrect() {
		return multiplicationTotalCorrect;
	}

	public int getMultiplicationTotalIncorrect() {
		return multiplicationTotalIncorrect;
	}

	public int getMultiplicationTotalLevel() {
		return multiplicationTotalLevel;
	}

	/**
	 * Returns the live division miss map, with the same sharing as the addition getter.
	 */
	public Map<Integer, Integer> getDivisionWorseNumberMap() {
		return divisionWorseNumberMap;
	}

	public int getDivisionNumberOfGames() {
		return divisionNumberOfGames;
	}

	public int getDivisionTotalDuration() {
		return divisionTotalDuration;
	}

	public int getDivisionTotalCorrect() {
		return divisionTotalCorrect;
	}

	public int getDivisionTotalIncorrect() {
		return divisionTotalIncorrect;
	}

	/**
	 * As with the other totals, this holds the value parse computed in the constructor and does
	 * not change afterwards.
	 */
	public int getDivisionTotalLevel() {
		return divisionTotalLevel;
	}	
}
