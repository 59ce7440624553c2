/*
 * A callback with one method that receives the gifts as a list of maps from string keys to string
 * values.
 */
package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

public interface GetGivenGiftCallback {

    void onGivenGiftCallback(List<Map<String, String>> list);
}
