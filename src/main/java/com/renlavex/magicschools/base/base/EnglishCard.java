/*
 * Holds three int values, cardPic, cardName and goGame, with getters and setters and no other
 * logic; each starts at 0.
 */
package com.renlavex.magicschools.base.base;

public class EnglishCard {

	private int cardPic;
	private int cardName;
	private int goGame;
	public int getCardPic() {
		return cardPic;
	}
	public void setCardPic(int cardPic) {
		this.cardPic = cardPic;
	}
	public int getCardName() {
		return cardName;
	}
	public void setCardName(int cardName) {
		this.cardName = cardName;
	}
	public int getGoGame() {
		return goGame;
	}
	public void setGoGame(int goGame) {
		this.goGame = goGame;
	}
	
}
