/*
 * Empty model for plane tickets; its contract declares no model methods.
 */
package com.velbevio.travel.features.travel.model;

import com.velbevio.travel.features.travel.contract.PlaneTicketContract;

public class PlaneTicketModel implements PlaneTicketContract.Model {

}
