package com.elvetro.offerwall;

/**
 * A reward the server granted to a user for installing an advertised game.
 */
public class Reward {
    private int count;
    private int action;
    private String game;
    private String uid;

    /**
     * Only count has a getter. action, game and uid are kept but not readable from outside.
     */
    public Reward(int count, int action, String game, String uid) {
        this.count = count;
        this.action = action;
        this.game = game;
        this.uid = uid;
    }

    /**
     * Returns count, the coins granted.
     */
    public int getRewardCoin() {
        return count;
    }
}
