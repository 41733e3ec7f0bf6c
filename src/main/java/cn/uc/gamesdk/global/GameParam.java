package cn.uc.gamesdk.global;

/**
 * The game's parameters, made by the SDK's caller.
 */
public class GameParam {
	private int gameId;

	public GameParam(int gameId) {
		this.gameId = gameId;
	}

	public int getGameId() {
		return gameId;
	}
}
