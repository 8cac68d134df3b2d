/*
 * An empty model for the main contract, with no state or behaviour.
 */
package com.velbevio.worldscan.features.activity.model;

import com.velbevio.worldscan.features.activity.contract.MainContract;

public class MainModel implements MainContract.Model {

    public MainModel() {
    }

}
