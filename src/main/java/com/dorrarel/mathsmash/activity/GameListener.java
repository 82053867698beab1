package com.dorrarel.mathsmash.activity;

import com.dorrarel.mathsmash.game.Game;

/**
 * Listener for game state change
 */
public interface GameListener{

	/**
	 * Triggered when a new game begins in current game
	 * @param game
	 */
	void newGame(final Game game);

	/**
	 * Triggered when a game state change received from other party
	 * @param game
	 */
	void incomingGame(Game game);

	/**
	 * Triggered when an ACK packet is received from other party
	 */
	void incomingAck();

	/**
	 * Triggered when a DISCONNECT packet is received from other party
	 */
	void gameDisconnect();

}
