/*
 * Receives a payment result as one string through onResult.
 */
package app.pay;

public interface PayResultCallback {

    void onResult(String result);
}
