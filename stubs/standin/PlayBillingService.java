package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service, which these machines lack. It answers as Play
 * does for a user who has bought nothing: every product is for sale, and nothing is owned. Only a
 * test's own call to markOwned makes a product owned; no start or setting does.
 */
public class PlayBillingService extends IInAppBillingService.Stub {

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	private static final String PRICE = "$0.99";

	private final Context context;
	private final ArrayList<String> ownedSkus = new ArrayList<String>();

	public PlayBillingService(Context context) {
		this.context = context;
	}

	/** For tests only: the user has bought this product. */
	public void markOwned(String sku) {
		ownedSkus.add(sku);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			details.add(toJson("productId", sku, "type", type, "price", PRICE));
		}
		Bundle bundle = okBundle();
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra("productId", sku);
		Bundle bundle = okBundle();
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> purchaseData = new ArrayList<String>();
		for (String sku : ownedSkus) {
			purchaseData.add(toJson("productId", sku, "packageName", packageName, "purchaseState", "0"));
		}
		Bundle bundle = okBundle();
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
		return bundle;
	}

	private static Bundle okBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		return bundle;
	}

	private static String toJson(String... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}
}
