// Stand-in for Play Billing's Purchase (not served here): the purchase's original JSON and the products in it.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class PurchaseRecord {
    public final JSONObject json;

    public PurchaseRecord(String originalJson) throws JSONException {
        this.json = new JSONObject(originalJson);
    }

    public ArrayList<String> getProducts() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++)
                products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }
}
