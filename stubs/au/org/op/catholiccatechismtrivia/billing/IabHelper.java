/*
 * Stand-in for the in-app billing helper (IabHelper) that talks to Google Play's billing service.
 * No Google Play service is reached and no payment is taken: setup succeeds, the owned purchases
 * (bought and not yet consumed) are kept in memory for the life of the process, and a purchase flow
 * fails as cancelled by the user unless a test's own call has set setPurchasesSucceed(true).
 * Every result is posted to the main looper.
 */
package au.org.op.catholiccatechismtrivia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    // Owned purchases by SKU, shared by every helper of the process
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static boolean purchasesSucceed = false;

    public final Object asyncInProgressLock = new Object();
    public boolean asyncInProgress = false;
    public boolean disposeAfterAsync = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    private boolean disposed = false;

    /**
     * Both arguments are ignored here, while the real helper keeps the context and the public key
     * and uses the key to check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test hook: whether purchase flows succeed (the purchase is then owned) or fail as cancelled by
     * the user (the default).
     */
    public static void setPurchasesSucceed(boolean succeed) {
        purchasesSucceed = succeed;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void logDebug(String msg) {
        if (debugLogging) {
            Log.d("IabHelper", msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds in this stub, while the real helper binds to the Play
                // billing service and can report that billing is unavailable.
                listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws AsyncInProgressException {
        flagStartAsync();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory(owned);
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory queried."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku,
            final OnIabPurchaseFinishedListener listener, String payload) throws AsyncInProgressException {
        flagStartAsync();
        handler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                Purchase purchase = null;
                if (!purchasesSucceed) {
                    result = new IabResult(RESPONSE_USER_CANCELED, "User cancelled the purchase of " + sku + ".");
                } else if (owned.containsKey(sku)) {
                    result = new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku + ".");
                } else {
                    purchase = new Purchase(sku);
                    owned.put(sku, purchase);
                    result = new IabResult(RESPONSE_OK, "Purchased " + sku + ".");
                }
                flagEndAsync();
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws AsyncInProgressException {
        flagStartAsync();
        handler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (owned.remove(purchase.sku) != null) {
                    result = new IabResult(RESPONSE_OK, "Consumed " + purchase.sku + ".");
                } else {
                    result = new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.sku + ".");
                }
                flagEndAsync();
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * No purchase screen is started here, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here, while the real helper returns true when the request code is that of
        // its purchase flow and then handles the purchase result itself.
        return false;
    }

    public void dispose() throws AsyncInProgressException {
        synchronized (asyncInProgressLock) {
            if (asyncInProgress) {
                throw new AsyncInProgressException("Can't dispose while an async operation is in progress.");
            }
            disposed = true;
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
    }

    private void flagStartAsync() throws AsyncInProgressException {
        synchronized (asyncInProgressLock) {
            checkNotDisposed();
            if (asyncInProgress) {
                throw new AsyncInProgressException("Another async operation is in progress.");
            }
            asyncInProgress = true;
        }
    }

    private void flagEndAsync() {
        synchronized (asyncInProgressLock) {
            asyncInProgress = false;
            if (disposeAfterAsync) {
                disposed = true;
            }
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }
}
