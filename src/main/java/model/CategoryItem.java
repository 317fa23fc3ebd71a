package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playlist of the device: its name and its panel account URL (with username and password).
 */
public class CategoryItem {

    public String name;
    public String url;

    public static CategoryItem fromJson(JSONObject json) throws JSONException {
        CategoryItem item = new CategoryItem();
        item.name = json.getString("name");
        item.url = json.getString("url");
        return item;
    }
}
