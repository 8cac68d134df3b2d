/*
 * Empty model for hotel booking; its contract declares no model methods.
 */
package com.velbevio.travel.features.travel.model;

import com.velbevio.travel.features.travel.contract.HotelReserveContract;

public class HotelReserveModel implements HotelReserveContract.Model {

}
