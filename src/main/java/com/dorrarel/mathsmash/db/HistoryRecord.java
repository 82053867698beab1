package com.dorrarel.mathsmash.db;

import android.content.Context;
import android.text.format.DateUtils;

import com.dorrarel.mathsmash.game.GameType;
import com.dorrarel.mathsmash.game.Item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HistoryRecord {

	private long id;
	private long datestamp;
	private GameType gameType;
	private String opponent;
	private long duration;
	private int level;
	private List<Item> gameItems;
	private List<Item> opponentItems;
	private boolean isWinner;
	DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public HistoryRecord() {
		// New records default to a win until setWinner says otherwise.
		isWinner = true;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the datestamp
	 */
	public long getDatestamp() {
		return datestamp;
	}

	/**
	 * @param datestamp
	 *            the datestamp to set
	 */
	public void setDatestamp(long datestamp) {
		this.datestamp = datestamp;
	}

	/**
	 * @return the opponent
	 */
	public String getOpponent() {
		return opponent;
	}

	/**
	 * @param opponent
	 *            the opponent to set
	 */
	public void setOpponent(String opponent) {
		this.opponent = opponent;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @return the gameItems
	 */
	public List<Item> getGameItems() {
		return gameItems;
	}

	/**
	 * @param gameItems
	 *            the gameItems to set
	 */
	public void setGameItems(List<Item> gameItems) {
		this.gameItems = gameItems;
	}

	/**
	 * @return the opponentItems
	 */
	public List<Item> getOpponentItems() {
		return opponentItems;
	}

	/**
	 * @param opponentItems
	 *            the opponentItems to set
	 */
	public void setOpponentItems(List<Item> opponentItems) {
		this.opponentItems = opponentItems;
	}

	/**
	 * @return the isWinner
	 */
	public boolean isWinner() {
		return isWinner;
	}

	/**
	 * @param isWinner
	 *            the isWinner to set
	 */
	public void setWinner(boolean isWinner) {
		this.isWinner = isWinner;
	}

	/**
	 * @return the gameType
	 */
	public GameType getGameType() {
		return gameType;
	}

	/**
	 * @param gameType
	 *            the gameType to set
	 */
	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "HistoryRecord [id=" + id + ", datestamp=" + datestamp
				+ ", gameType=" + gameType + ", opponent=" + opponent
				+ ", duration=" + duration + ", level=" + level
				+ ", gameItems=" + gameItems + ", opponentItems="
				+ opponentItems + ", isWinner=" + isWinner + "]";
	}

	public String getDateString(Context context) {

		int flags =0;
		// Shows the date only, with an abbreviated month and no time of day.
		int dateStyle = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
		flags |= dateStyle;
		
		// the stored datestamp is UTC, shift it to local time
		return DateUtils.formatDateTime(context,
			datestamp + TimeZone.getDefault().getOffset(datestamp) , flags );
	}
	
	/**
	 * Each item is followed by ";", so two items give "a;b;". Null or empty lists give "". Item
	 * text must contain no ";" and must be accepted by Item.toItem for the round trip.
	 */
	public static String itemListToString(List<Item> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null || list.size() == 0) {
			return sb.toString();
		}

		for (Item item : list) {
			sb.append(item.toString()).append(";");
		}
		return sb.toString();
	}

	/**
	 * StringTokenizer skips empty tokens, so "" gives an empty list and the trailing ";" adds
	 * nothing. Null text throws NullPointerException.
	 */
	public static List<Item> stringToItemList(String text) {
		List<Item> itemList = new ArrayList<Item>();
		StringTokenizer st = new StringTokenizer(text, ";");
		while (st.hasMoreTokens()) {
			Item item = Item.toItem(st.nextToken());
			itemList.add(item);
		}

		return itemList;
	}

	public String getGameTypeString() {
		// gameType is null unless set; records from HistoryDatasource always have it.
		return gameType.getShortName();
	}

	public String getGameResultsString() {
		// Counts correct items, so 7 correct out of 10 gives "7 / 10". gameItems must be non-null.
		int score = 0;
		for (Item item : gameItems) {
			if (item.isCorrect()) {
				score++;
			}
		}

		return new StringBuilder().append(score).append(" / ")
				.append(gameItems.size()).toString();
	}
}
