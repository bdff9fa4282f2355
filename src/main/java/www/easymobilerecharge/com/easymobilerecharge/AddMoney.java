/*
 * Collects one amount and starts RechargeDetail with it. onCreate must run first: it looks up the
 * views that the click listeners read and then attaches those listeners. The add listener trims
 * the field and refuses an empty value by putting an error on the input layout. Otherwise it
 * clears that error and starts the next screen without finishing this one, so pressing back there
 * returns here with the amount still typed. The back listener does nothing but close this screen.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Wallet top-up: the typed amount goes on to RechargeDetail as a wallet credit (addMoney "1",
 * payable_amount).
 */
public class AddMoney extends AppCompatActivity {

    Button backButton, addMoneyButton;
    TextView backTextView;
    AppCompatEditText amountEditText;
    TextInputLayout amountInputLayout;
    Typeface boldTypeface, regularTypeface;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener addMoneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After trim, only an empty or all-whitespace entry counts as missing. Text such as
            // "0" or "abc" passes through unchanged, because no numeric check happens on this
            // screen.
            String amount = amountEditText.getText().toString().trim();
            if (amount.equals("")) {
                amountInputLayout.setError("Please enter amount");
                return;
            }
            // Clearing matters after an earlier empty attempt; otherwise the old message would
            // stay visible under a valid amount.
            amountInputLayout.setError(null);
            Intent intent = new Intent(AddMoney.this, RechargeDetail.class);
            intent.putExtra("addMoney", "1");
            intent.putExtra("payable_amount", amount);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money);

        // Both fonts are read from the app's assets on every create. If either asset file is
        // absent, createFromAsset throws and the screen fails to open.
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        backButton = (Button) findViewById(R.id.add_money_back_btn);
        backTextView = (TextView) findViewById(R.id.add_money_back_text_view);
        amountEditText = (AppCompatEditText) findViewById(R.id.add_money_amount_appcompact);
        amountInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout_add_money);
        addMoneyButton = (Button) findViewById(R.id.add_money_button);

        backTextView.setTypeface(boldTypeface);
        amountEditText.setTypeface(regularTypeface);
        addMoneyButton.setTypeface(boldTypeface);

        // The listener fields are initialised when the activity object is built, so they already
        // exist when onCreate attaches them here.
        backButton.setOnClickListener(backClickListener);
        addMoneyButton.setOnClickListener(addMoneyClickListener);
    }
}
