package com.common.game.callback;

/** The game's own callback object, handed in by the game through GameActHelper.setGameCallback and kept by the game activity's helper. */
public interface GameCallbackInterface {
}
