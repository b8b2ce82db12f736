/*
 * Stand-in for the in-app billing helper's IabResult: the outcome of a billing call, a response code
 * (0 is success) and a message. No Google Play service is reached.
 */
package au.org.op.catholiccatechismtrivia.billing;

public class IabResult {
    public int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
