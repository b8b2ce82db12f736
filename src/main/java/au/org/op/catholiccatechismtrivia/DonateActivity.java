/*
 * Lets the user donate by buying one of three fixed in-app products through IabHelper, then
 * consumes the purchase so it can be bought again. onCreate builds the helper and starts setup
 * asynchronously; on success it registers a receiver for purchase-update broadcasts and queries
 * the inventory. The click handlers disable all three buttons and launch a purchase flow, which
 * only completes because onActivityResult forwards results to the helper. purchaseListener hides
 * the donation controls and starts consumption, and consumeListener sets donated and finishes the
 * screen. onDestroy saves the donated flag, unregisters the receiver, disposes the helper and
 * nulls iabHelper, which every callback checks so it stops once the screen is gone.
 */
package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.org.op.catholiccatechismtrivia.billing.IabHelper;
import au.org.op.catholiccatechismtrivia.billing.IabResult;
import au.org.op.catholiccatechismtrivia.billing.Inventory;
import au.org.op.catholiccatechismtrivia.billing.Purchase;
import au.org.op.catholiccatechismtrivia.billing.PurchaseReceiver;

public class DonateActivity extends Activity implements PurchaseReceiver.PurchaseListener {
    /**
     * Set to true only after a consumption succeeds; onDestroy reads it to decide whether to store
     * hasDonated.
     */
    Boolean donated = false;
    /**
     * Null once onDestroy has run; each listener and onActivityResult test for null so that late
     * callbacks do nothing.
     */
    IabHelper iabHelper;
    /**
     * Created only after billing setup succeeds, so it stays null if setup fails; onDestroy
     * unregisters it only when non-null.
     */
    PurchaseReceiver purchaseReceiver;
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d("CatholicBibleTrivia", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // We have small donation; consume it
            if (inventory.getPurchase("small_donation") != null) {
                Log.d("CatholicBibleTrivia", "Consume unconsumed small donation.");
                try {
                    // A donation left unconsumed from an earlier session is consumed here too, and
                    // a successful consume sets donated and closes the screen, just as a fresh
                    // purchase does.
                    iabHelper.consumeAsync(inventory.getPurchase("small_donation"), consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
                // Only one owned donation is consumed per query; any other owned donation waits
                // for a later inventory query, such as one triggered by onPurchasesUpdated or by
                // reopening the screen.
                return;
            }
            // We have medium donation; consume it
            if (inventory.getPurchase("medium_donation") != null) {
                Log.d("CatholicBibleTrivia", "Consume unconsumed medium donation.");
                try {
                    iabHelper.consumeAsync(inventory.getPurchase("medium_donation"), consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
                return;
            }
            // We have generous donation; consume it
            if (inventory.getPurchase("generous_donation") != null) {
                Log.d("CatholicBibleTrivia", "Consume unconsumed generous donation.");
                try {
                    iabHelper.consumeAsync(inventory.getPurchase("generous_donation"), consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
                return;
            }

            // Reached only when the query succeeded and none of the three donation products is
            // owned.
            Log.d("CatholicBibleTrivia", "Query inventory was successful.");
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // If we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                switch (result.response) {
                    case 1:
                        // The click handler disabled all three buttons; making them clickable
                        // again lets the user pick another amount after cancelling.
                        findViewById(R.id.small_donation_button).setClickable(true);
                        findViewById(R.id.medium_donation_button).setClickable(true);
                        findViewById(R.id.generous_donation_button).setClickable(true);
                        Log.d("CatholicBibleTrivia", "User cancelled");
                        break;
                    // In this case the buttons are not made clickable again, so they stay disabled
                    // for the rest of this screen's life.
                    case 2:
                        Log.d("CatholicBibleTrivia", "Network unavailable");
                        break;
                    default:
                        Log.d("CatholicBibleTrivia", "Unknown error");
                        findViewById(R.id.small_donation_button).setClickable(true);
                        findViewById(R.id.medium_donation_button).setClickable(true);
                        findViewById(R.id.generous_donation_button).setClickable(true);
                        break;
                }
                return;
            }

            Log.d("CatholicBibleTrivia", "Purchase successful.");

            // On success the prompt, the assurance text and all three buttons are hidden, so no
            // second purchase can start while consumption runs.
            TextView selectAmountText = (TextView) findViewById(R.id.select_amount_text);
            TextView paymentAssuranceText = (TextView) findViewById(R.id.payment_assurance_text);
            Button small = (Button) findViewById(R.id.small_donation_button);
            Button medium = (Button) findViewById(R.id.medium_donation_button);
            Button generous = (Button) findViewById(R.id.generous_donation_button);
            selectAmountText.setVisibility(View.GONE);
            paymentAssuranceText.setVisibility(View.GONE);
            small.setVisibility(View.GONE);
            medium.setVisibility(View.GONE);
            generous.setVisibility(View.GONE);

            // Each of the three products is consumed the same way; a purchase with any other
            // product id is not consumed, and the screen stays open with its controls hidden.
            if (purchase.sku.equals("small_donation")) {
                Log.d("CatholicBibleTrivia", "Purchase is small donation. Starting small donation consumption");
                try {
                    iabHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
            } else if (purchase.sku.equals("medium_donation")) {
                Log.d("CatholicBibleTrivia", "Purchase is medium donation. Starting small donation consumption");
                try {
                    iabHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
            } else if (purchase.sku.equals("generous_donation")) {
                Log.d("CatholicBibleTrivia", "Purchase is generous donation. Starting small donation consumption");
                try {
                    iabHelper.consumeAsync(purchase, consumeListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
            }
        }
    };
    // Called when consumption finishes; on success records the donation and closes the screen
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d("CatholicBibleTrivia", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // If we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                return;
            }

            // finish() leads to onDestroy, which sees donated as true and saves hasDonated; on
            // failure donated stays false and the screen remains open.
            if (result.isSuccess()) {
                Log.d("CatholicBibleTrivia", "Consumption successful.");
                donated = true;
                finish();
            } else {
                Log.d("CatholicBibleTrivia", "Problem with consumption.");
            }

            Log.d("CatholicBibleTrivia", "End consumption flow.");

        }
    };

    /*
     * Requests payment for a small donation
     */
    public void onSmallDonationClick(View view) {
        Log.d("CatholicBibleTrivia", "Small donation button clicked.");
        Log.d("CatholicBibleTrivia", "Launching purchase flow for small donation.");
        // All three buttons are disabled before launching so that a second purchase flow cannot
        // start while one is pending; purchaseListener re-enables them on cancel or an unknown
        // error.
        findViewById(R.id.small_donation_button).setClickable(false);
        findViewById(R.id.medium_donation_button).setClickable(false);
        findViewById(R.id.generous_donation_button).setClickable(false);
        try {
            // The empty string is passed as the extra payload argument; any exception is only
            // logged, which leaves all three buttons unclickable.
            iabHelper.launchPurchaseFlow(this, "small_donation", purchaseListener,
                    "");
        } catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }
    }

    /*
     * Requests payment for a medium donation
     */
    public void onMediumDonationClick(View view) {
        Log.d("CatholicBibleTrivia", "Medium donation button clicked.");
        Log.d("CatholicBibleTrivia", "Launching purchase flow for medium donation.");
        // Same sequence as the small donation handler, using the medium_donation product id.
        findViewById(R.id.small_donation_button).setClickable(false);
        findViewById(R.id.medium_donation_button).setClickable(false);
        findViewById(R.id.generous_donation_button).setClickable(false);
        try {
            iabHelper.launchPurchaseFlow(this, "medium_donation", purchaseListener,
                    "");
        } catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }
    }

    /*
     * Requests payment for a generous donation
     */
    public void onGenerousDonationClick(View view) {
        Log.d("CatholicBibleTrivia", "Generous donation button clicked.");
        Log.d("CatholicBibleTrivia", "Launching purchase flow for generous donation.");
        // Same sequence as the small donation handler, using the generous_donation product id.
        findViewById(R.id.small_donation_button).setClickable(false);
        findViewById(R.id.medium_donation_button).setClickable(false);
        findViewById(R.id.generous_donation_button).setClickable(false);
        try {
            iabHelper.launchPurchaseFlow(this, "generous_donation", purchaseListener,
                    "");
        } catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CatholicBibleTrivia", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy has nulled the helper, results are dropped rather than passed to a
        // disposed helper.
        if (iabHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("CatholicBibleTrivia", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        String base64EncodedPublicKey = "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("CatholicBibleTrivia", "Creating IAB helper.");
        iabHelper = new IabHelper(this, base64EncodedPublicKey);

        // Debug logging off
        iabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        Log.d("CatholicBibleTrivia", "Starting setup.");
        // Setup completes later on a callback, so the receiver and the first inventory query exist
        // only once this listener has run with success.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                Log.d("CatholicBibleTrivia", "Setup finished.");

                // On a failed setup no receiver is registered and no inventory is queried;
                // purchase flows launched from the buttons then rely on the helper as it is.
                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) {
                    return;
                }

                /*
                 * Create a broadcast receiver to handle the broadcast we'll get
                 * back from Google Play if and when they notify us that a
                 * purchase has been queued
                 */
                purchaseReceiver = new PurchaseReceiver(DonateActivity.this);
                IntentFilter purchaseFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The receiver calls onPurchasesUpdated on this activity when the billing
                // broadcast arrives.
                registerReceiver(purchaseReceiver, purchaseFilter);

                Log.d("CatholicBibleTrivia", "Setup successful. Querying inventory.");
                try {
                    // Querying right after setup lets any donation bought earlier but not yet
                    // consumed be consumed now.
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (Exception e) {
                    Log.v("Exception: ", e.toString());
                }
            }
        });
    }

    /*
     * Store whether user has donated in SharedPreferences
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (donated) {
            // Mode 0 is MODE_PRIVATE; this is the same named preferences file in which
            // GameCompleteActivity stores game_complete, and hasDonated is only ever written as
            // true here.
            SharedPreferences.Editor editSharedPrefs = getSharedPreferences("au.org.op.catholiccatechismtrivia", 0).edit();
            editSharedPrefs.putBoolean("hasDonated", true);
            // apply() saves the edit in the background, so onDestroy does not wait on disk.
            editSharedPrefs.apply();
        }
        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }
        Log.d("CatholicBibleTrivia", "Destroying helper.");
        if (iabHelper != null) {
            // Dispose now, or once the running async operation has finished
            synchronized (iabHelper.asyncInProgressLock) {
                if (iabHelper.asyncInProgress) {
                    iabHelper.logDebug("Will dispose after async operation finishes.");
                    iabHelper.disposeAfterAsync = true;
                } else {
                    try {
                        iabHelper.dispose();
                    } catch (IabHelper.AsyncInProgressException e) {
                        // ignored: the helper is discarded anyway
                    }
                }
            }
            // Nulling the field is what makes the inventory, purchase and consume listeners return
            // early if they fire after this point.
            iabHelper = null;
        }
    }

    /**
     * Runs when the purchase-update broadcast arrives; querying again lets a purchase that
     * completed outside the launched flow be found and consumed by inventoryListener.
     */
    @Override
    public void onPurchasesUpdated() {

        Log.d("CatholicBibleTrivia", "Received broadcast notification. Querying inventory.");
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }
    }
}
