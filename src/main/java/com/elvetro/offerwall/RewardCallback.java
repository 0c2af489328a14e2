/*
 * Receives the Reward list when a reward query completes.
 */
package com.elvetro.offerwall;

import java.util.List;

public interface RewardCallback {
    public void getRewardFinished(List<Reward> rewards);
}
