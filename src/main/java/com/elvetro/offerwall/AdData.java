/*
 * Holds one offer wall ad as values that the constructor sets once and the getters return
 * unchanged. Nothing in this class parses or checks them.
 */
package com.elvetro.offerwall;

/**
 * One ad of the offer wall, as the ad list gives it.
 */
public class AdData {
    /**
     * Ad id, which the tests use as the key of the ad pool, as in pool.get(102).
     */
    private int aid;
    private String game;
    private String gamePackage;
    private String description;
    private String icon;
    private int action;
    /**
     * Coins granted for the ad. The tests expect an ad with reward 0 never to be picked.
     */
    private int reward;
    private String referrer;

    public AdData(int aid, String game, String gamePackage, String description, String icon,
            int action, int reward, String referrer) {
        this.aid = aid;
        this.game = game;
        this.gamePackage = gamePackage;
        this.description = description;
        this.icon = icon;
        this.action = action;
        this.reward = reward;
        this.referrer = referrer;
    }

    public int getAid() {
        return aid;
    }

    public String getGame() {
        return game;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getAction() {
        return action;
    }

    public int getReward() {
        return reward;
    }

    public String getReferrer() {
        return referrer;
    }
}
