/*
 * Empty model for the travel service; its contract declares no model methods.
 */
package com.velbevio.travel.features.travel.model;

import com.velbevio.travel.features.travel.contract.TravelSericeContract;

public class TravelSericeModel implements TravelSericeContract.Model {

}
