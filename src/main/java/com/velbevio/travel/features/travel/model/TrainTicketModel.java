/*
 * Empty model for train tickets; its contract declares no model methods.
 */
package com.velbevio.travel.features.travel.model;

import com.velbevio.travel.features.travel.contract.TrainTicketContract;

public class TrainTicketModel implements TrainTicketContract.Model {

}
