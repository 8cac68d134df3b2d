/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: what the picker tells its caller. */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /**
     * A city was tapped; position is its index in the row it was tapped in.
     */
    void onPick(int position, City data);

    /**
     * The picker needs a location; answer with CityPicker.locateComplete.
     */
    void onLocate();
}
