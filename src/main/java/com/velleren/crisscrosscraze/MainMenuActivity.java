/*
 * Builds the main menu screen in code: a masthead, play and best-times buttons for the two daily
 * puzzles, and a two-column pack area where a selector column swaps the puzzle list shown beside
 * it. It also binds to the Play Store in-app billing service; once connected, owned purchases are
 * queried and the static isPack1Unlocked flag is set, and a successful purchase returning through
 * onActivityResult sets it too. Pack 1 group views read that flag on each puzzle tap and offer the
 * purchase dialog while it is false. Menu items pick a colour scheme, which is saved and then
 * reapplied to the layouts already built.
 */
package com.velleren.crisscrosscraze;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends Activity {

	/**
	 * Width in pixels given to each daily-puzzle button.
	 */
	private static final int BUTTON_WIDTH = 400;
	private LinearLayout mainMenuLayout;
	private GridLayout puzzleListLayout;
	private ScrollView welcomePackScrollView;
	private ScrollView pack1ScrollView;
	/**
	 * Static, so it outlives this activity instance and is read elsewhere through
	 * isPack1Unlocked(); the shown code only ever sets it to true, from restorePurchases or
	 * onActivityResult, and keeps it in memory.
	 */
	private static boolean isPack1Unlocked = false;

	// Google in app purchase
	private static final String SKU_PACK1 = "com.velleren.crisscrosscraze.pack1";
	/**
	 * Null until the billing connection completes and again after a disconnect; restorePurchases
	 * and purchasePuzzlePack call through it.
	 */
	private IInAppBillingService mService;
	private ServiceConnection connection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The scroll views must exist before buildMainMenu, because the pack area adds the welcome
		// list as its initial second column, and updateColorScheme must follow buildMainMenu,
		// which assigns both layout fields it colours.
		createPuzzleListScrollViews();
		setContentView(buildMainMenu());
		
		updateColorScheme();
		
		// Purchase restore happens later, when the service connects, so Pack 1 reads as locked
		// until then.
		setUpInAppPurchases();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventHandled = true;
		
		int id = item.getItemId();
		
		if (id == R.id.menu_color_blue) {
			setColorScheme(ColorScheme.BLUE);
		} else if (id == R.id.menu_color_pink) {
			setColorScheme(ColorScheme.PINK);
		} else if (id == R.id.menu_color_yellow) {
			setColorScheme(ColorScheme.YELLOW);
		} else {
			// Unrecognised items go to the superclass, and its result is returned.
			eventHandled = super.onOptionsItemSelected(item);
		}

		return eventHandled;
	}

	private void setColorScheme(ColorScheme colorScheme) {
		// The choice is persisted through ColorScheme, then the existing layouts are recoloured
		// without being rebuilt.
		ColorScheme.saveActiveColorScheme(this, colorScheme);
		updateColorScheme();
	}
	
	public static boolean isPack1Unlocked() {
		return isPack1Unlocked;
	}
	
	private void setUpInAppPurchases() {
	     connection = new ServiceConnection() {
	         @Override
	         public void onServiceDisconnected(ComponentName name) {
	             mService = null;
	         }

	         @Override
	         public void onServiceConnected(ComponentName name, IBinder mIService) {
	             mService = IInAppBillingService.Stub.asInterface(mIService);
	             // Restore runs here rather than in onCreate because the service handle exists
	             // only after this callback.
	             restorePurchases();
	         }
	     };

	     Intent serviceIntent =
	         new Intent("com.android.vending.billing.InAppBillingService.BIND");
	     // The explicit package limits the bind to the Play Store app's billing service.
	     serviceIntent.setPackage("com.android.vending");
	     bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	
	}
	
	public void restorePurchases() {
        Bundle ownedItems = null;
        try {
            // Billing API version 3, in-app items, and a null continuation token, which starts
            // from the beginning of the owned list.
            ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // A RemoteException leaves the bundle null and the flag unchanged.
        if (ownedItems == null) {
            return;
        }

        int response = ownedItems.getInt("RESPONSE_CODE");
        // 0 is the billing success code; the SKU list and purchase-data list are parallel, so
        // index i refers to the same purchase in both.
        if (response == 0) {
        	ArrayList ownedSkus =
        	   ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        	ArrayList purchaseDataList =
        	   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

	       for (int i = 0; i < purchaseDataList.size(); ++i) {
	           String sku = (String) ownedSkus.get(i);
	           if ("com.velleren.crisscrosscraze.pack1".equals(sku)) {
	        	   isPack1Unlocked = true;
	           }
	       }

        }
	
	}

	private void createPuzzleListScrollViews() {
		welcomePackScrollView = createWelcomePackScrollView();
		pack1ScrollView = createPack1ScrollView();
	}

	private LinearLayout buildMainMenu() {
		mainMenuLayout = new LinearLayout(this);
		mainMenuLayout.setOrientation(LinearLayout.VERTICAL);
		mainMenuLayout.setPadding(40, 40, 40, 40);
		mainMenuLayout.addView(createMastHead());
		
		mainMenuLayout.addView(buildDailyQuickPuzzleLayout());
		mainMenuLayout.addView(buildDailyGargantuanPuzzleLayout());
		mainMenuLayout.addView(buildPuzzlePackLayout());

		return mainMenuLayout;
	}
	
	private void updateColorScheme() {
		// Needs buildMainMenu to have run, since both layouts are created there.
		mainMenuLayout.setBackgroundResource(ColorScheme.getScrollBgResId(this));
		puzzleListLayout.setBackgroundColor(ColorScheme.getPackSelectionBackgroundColor(this));
	}

	private View createMastHead() {
		TextView mastHead = new TextView(this);
		mastHead.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		mastHead.setText("Criss Cross Craze");
		mastHead.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		return mastHead;	
	}
	
	private GridLayout buildPuzzlePackLayout() {
		puzzleListLayout = new GridLayout(this);
		// Two columns: child 0 is the pack selector and child 1 the puzzle list currently shown.
		puzzleListLayout.setColumnCount(2);
		puzzleListLayout.addView(buildPackSelectionView());
		puzzleListLayout.addView(welcomePackScrollView);
		
		return puzzleListLayout;		
	}
	
	private LinearLayout buildPackSelectionView() {
		LinearLayout packSelectionLayout = new LinearLayout(this);
		packSelectionLayout.setPadding(0, 0, 30, 0);
		packSelectionLayout.setOrientation(LinearLayout.VERTICAL);
		
		Button welcomePack = new Button(this);
		welcomePack.setText("Welcome Pack");
		welcomePack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showPuzzleListScroll(welcomePackScrollView);
				
			}
			
		});
		
		packSelectionLayout.addView(welcomePack);
	
		Button pack1 = new Button(this);
		pack1.setText("Pack 1");
		pack1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showPuzzleListScroll(pack1ScrollView);
				
			}
			
		});
		
		packSelectionLayout.addView(pack1);
		
		return packSelectionLayout;
	}
	
	private void showPuzzleListScroll(View puzzleListScroll) {
		// Replaces whatever list occupies the second column; selecting the pack already shown
		// removes and re-adds the same view, so it stays in place.
		if (puzzleListLayout.getChildCount() > 1) {
			puzzleListLayout.removeViewAt(1);
		}
		puzzleListLayout.addView(puzzleListScroll);
	}
	
	private ScrollView createWelcomePackScrollView() {
		ScrollView scrollView = new ScrollView(this);
		LinearLayout scrollLayout = new LinearLayout(this);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollLayout.addView(buildPackTitleTextView("Welcome Pack"));
		
		// Welcome pack groups override the hook to always return true, so their puzzles never
		// prompt for purchase.
		PackPuzzleGroupView constellations = new PackPuzzleGroupView(this,  "Constellations", "constellations") {
			@Override
			protected boolean isPackUnlocked() {
				return true;
			}
		};
		scrollLayout.addView(constellations);
		
		PackPuzzleGroupView rivers = new PackPuzzleGroupView(this,  "Rivers", "rivers") {
			@Override
			protected boolean isPackUnlocked() {
				return true;
			}
		};
		scrollLayout.addView(rivers);
		
		scrollView.addView(scrollLayout);
		
		return scrollView;
	}
	
	private TextView buildPackTitleTextView(String title) {
		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
		titleView.setPadding(0, 0, 0, 20);
		
		return titleView;
	}
	
	private ScrollView createPack1ScrollView() {
		ScrollView scrollView = new ScrollView(this);
		LinearLayout scrollLayout = new LinearLayout(this);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollLayout.addView(buildPackTitleTextView("Pack 1"));

		// Ten Pack 1 groups of six puzzles each, all gated by Pack1PuzzleGroupView, which checks
		// the purchase flag on every puzzle tap.
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Cat Breeds", "cat_breeds"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Coffee", "coffee"));

		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Elements", "elements"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"European Capitals", "european_capitals"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Fruits", "fruits"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Great Artists", "great_artists"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Great Scientists", "great_scientists"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Insects", "insects"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Pizza Toppings", "pizza_toppings"));
		
		scrollLayout.addView(new Pack1PuzzleGroupView(this, 
				"Trees", "trees"));
		
		scrollView.addView(scrollLayout);
		
		return scrollView;	
	}
	
	private LinearLayout buildDailyQuickPuzzleLayout(){
		LinearLayout dailyQuickPuzzleLayout = new LinearLayout(this);
		
		dailyQuickPuzzleLayout.setPadding(0, 20, 0, 60);
		dailyQuickPuzzleLayout.setOrientation(LinearLayout.VERTICAL);
		
		Button b1 = new Button(this);
		b1.setText("Play Daily Quick Puzzle");
		b1.setWidth(BUTTON_WIDTH);
		b1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				playDailyQuickPuzzle();
			}
		});
		dailyQuickPuzzleLayout.addView(b1);
		
		Button b2 = new Button(this);
		b2.setText("View Daily Quick Best Times");
		b2.setWidth(BUTTON_WIDTH);
		b2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDailyQuickScoreboard();
			}
		});
		dailyQuickPuzzleLayout.addView(b2);
		return dailyQuickPuzzleLayout;
	}
	
	private LinearLayout buildDailyGargantuanPuzzleLayout(){
		LinearLayout dailyGargantuanPuzzleLayout = new LinearLayout(this);
		
		dailyGargantuanPuzzleLayout.setPadding(0, 0, 0, 60);
		dailyGargantuanPuzzleLayout.setOrientation(LinearLayout.VERTICAL);
		
		Button b1 = new Button(this);
		b1.setText("Play Daily Gargantuan Puzzle");
		b1.setWidth(BUTTON_WIDTH);
		b1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				playDailyGargantuanPuzzle();
			}
		});
		dailyGargantuanPuzzleLayout.addView(b1);
		
		Button b2 = new Button(this);
		b2.setText("View Daily Gargantuan Best Times");
		b2.setWidth(BUTTON_WIDTH);
		b2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDailyGargantuanScoreboard();
			}
			
		});
		dailyGargantuanPuzzleLayout.addView(b2);
		return dailyGargantuanPuzzleLayout;
	}
	
	private void playDailyQuickPuzzle(){
		Intent myIntent = new Intent(this, DailyQuickPuzzleActivity.class);
        startActivity(myIntent);
	}

	private void playDailyGargantuanPuzzle(){
		Intent myIntent = new Intent(this, DailyGargantuanPuzzleActivity.class);
        startActivity(myIntent);
	}
	
	private void showDailyQuickScoreboard(){
		// have to run web calls on separate thread
		LoadWebPageASYNC getWebPageASYNC = new LoadWebPageASYNC();
		// The daily id comes from a static method on the daily activity, so no instance is needed
		// to build the URL; the URL is also printed to standard output.
		String url = "http://puzzles.example/wordcrisscross/return_best_times.php?puzzle=" + DailyQuickPuzzleActivity.getDailyPuzzleIdForScoreBoard();
		System.out.println("tester42 url = " + url);
		getWebPageASYNC.execute(url);
	}
	
	

	private void showDailyGargantuanScoreboard(){
		// have to run web calls on separate thread
		LoadWebPageASYNC getWebPageASYNC = new LoadWebPageASYNC();
		String url = "http://puzzles.example/wordcrisscross/return_best_times.php?puzzle=" + DailyGargantuanPuzzleActivity.getDailyPuzzleIdForScoreBoard();
		System.out.println("tester42 url = " + url);
		getWebPageASYNC.execute(url);
	}
	
    // Need to run these web calls off the main (UI) thread
    private class LoadWebPageASYNC extends AsyncTask<String, Void, String> {
    	
		@Override
		protected String doInBackground(String... args) {
			String response = "";
			// The whole body is read as one token through the \A delimiter; any exception yields
			// an empty string, which onPostExecute still passes to the scoreboard.
			try (Scanner scanner = new Scanner(new URL(args[0]).openStream(), "UTF-8")) {
	            response = scanner.useDelimiter("\\A").next();
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
			return response;
		}
		
		@Override
        protected void onPostExecute(String result) {
            ScoreBoardActivity.startScoreBoardActivity(MainMenuActivity.this, result);
        }
    }

	
	/**
	 * Two steps: confirms the SKU is offered by fetching its details, then requests a buy intent
	 * and launches it with request code 1001, which onActivityResult matches.
	 */
	public void purchasePuzzlePack(String skuToPurchase) {
        ArrayList<String> skuList = new ArrayList<String> ();
        skuList.add(skuToPurchase);
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try{
        	Bundle skuDetails = mService.getSkuDetails(3, getPackageName(),
        			"inapp", querySkus);
	        int response = skuDetails.getInt("RESPONSE_CODE");
	        // Only a success code proceeds; of the returned details, only the entry whose
	        // productId equals the requested SKU starts a purchase, after its price is logged.
	        if (response == 0) {
	        	ArrayList<String> responseList
	        	   = skuDetails.getStringArrayList("DETAILS_LIST");
	
	        	for (String thisResponse : responseList) {
	        	   JSONObject object = new JSONObject(thisResponse);
	        	   String sku = object.getString("productId");
	        	   String price = object.getString("price");
	        	   if (sku.equals(skuToPurchase)) {
	        	       Log.v("price = " + price, "price = " + price);
		           
						Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
								skuToPurchase, "inapp", "developerPayload");
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

	        	       // The three zeros are the flags mask, flag values and extra flags of
	        	       // startIntentSenderForResult, so no intent flags are changed.
	        	       startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
	        	                 new Intent(),
	        	                 Integer.valueOf(0), Integer.valueOf(0),
	        	                 Integer.valueOf(0));
	                    
	        	    }
	        	}
	        }
        }catch(Exception e){
        	// Any exception, such as one from a null service handle or malformed JSON, is only
        	// printed and no purchase starts.
        	e.printStackTrace();
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the purchase flow launched with code 1001 is handled; the purchase JSON is read
		// from the intent before the result code is checked.
		if (requestCode == 1001) {           
		   String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		   if (resultCode == RESULT_OK) {
		       try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.v("You have bought " + sku, "You have bought " + sku);
					// OR-ing keeps an earlier unlock if a different SKU is reported.
					isPack1Unlocked = isPack1Unlocked || SKU_PACK1.equals(sku);
				} catch (JSONException e) {
					e.printStackTrace();
				}

		   }
		}
	}
	
	/**
	 * When locked, the hook shows the purchase dialog as a side effect and returns false so no
	 * puzzle opens; after buying, the player must tap the puzzle again.
	 */
	private class Pack1PuzzleGroupView extends PackPuzzleGroupView {

		public Pack1PuzzleGroupView(Context context, String puzzleGroupName, String filePrefix) {
			super(context, puzzleGroupName, filePrefix);
		}

		@Override
		protected boolean isPackUnlocked() {
			if (isPack1Unlocked) {	
				return true;
			} else {
				showPurchasePack1Dialog();
				return false;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unbinds the billing service bound in onCreate so the connection does not outlive the
		// activity.
		if (connection != null) {
			unbindService(connection);
		}

	}
	
	private void showPurchasePack1Dialog(){
		new AlertDialog.Builder(this).
		setTitle("Criss Cross Craze").
		setMessage("Purchase Pack 1? This will unlock all 60 puzzles in this pack?").
		setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Yes starts the purchase flow for the Pack 1 SKU; No only closes the dialog.
				purchasePuzzlePack(SKU_PACK1);
			}
			
		}).
		setNegativeButton("No", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing, just go back to the pack selection screen
			}
			
		}).
		setIcon(android.R.drawable.ic_dialog_info).
		show(); 

	}
	
}
