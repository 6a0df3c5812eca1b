// Stand-in for an AppLovin mediation adapter listener (compile-only).
package com.applovin.mediation.adapter.listeners;

public interface MaxRewardedAdapterListener {
}
