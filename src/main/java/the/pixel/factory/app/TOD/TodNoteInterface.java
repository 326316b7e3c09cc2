/*
 * Callbacks that the slider adapter invokes when a card's details, info, terms, banner or offers
 * controls are tapped.
 */
package the.pixel.factory.app.TOD;

import org.json.JSONObject;

public interface TodNoteInterface {

    void onclick(int tod, String todTitle, String todTitleNote);
    void onclickOffer(int tod, String item_id, String name, String category_id, JSONObject itemObject);
    void onclickOffernew(int tod, String name, String category_name,String description, JSONObject category_id);
}
