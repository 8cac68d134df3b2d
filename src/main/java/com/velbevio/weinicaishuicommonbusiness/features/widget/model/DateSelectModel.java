/*
 * Empty model class that only satisfies the range date select Model contract.
 */
package com.velbevio.weinicaishuicommonbusiness.features.widget.model;

import com.velbevio.weinicaishuicommonbusiness.features.widget.contract.RangeDateSelectContract;

public class DateSelectModel implements RangeDateSelectContract.Model {
}
