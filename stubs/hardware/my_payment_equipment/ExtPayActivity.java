package hardware.my_payment_equipment;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the payment terminal SDK's screen (a card/payment device). There is no terminal
 * here: every operation it is opened for ends unpaid (RESULT_CANCELED).
 */
public class ExtPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }
}
