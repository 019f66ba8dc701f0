/*
 * Shows the consent terms with a name from the "key_c" extra filled into the
 * invoid_terms_conditions string. Continue sets RESULT_OK and finishes. The toolbar's up arrow
 * goes through onBackPressed, which finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package co.quarofen.offlineaadhaar;

import com.quanotec.club.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public final class FullConsentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_consent);
        // A missing "key_c" extra gives null, which the string format receives as is.
        String name = getIntent().getStringExtra("key_c");
        getIntent().getStringExtra("key_a");
        getIntent().getStringExtra("key_ci");
        getIntent().getStringExtra("key_ui");
        Toolbar toolbar = findViewById(R.id.toolbar);
        Button continueButton = findViewById(R.id.continue_button);
        TextView termsAndConditionsTextView = findViewById(R.id.terms_and_condition_text_view);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar only after setSupportActionBar, and
        // the null check covers the case where none is available.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        termsAndConditionsTextView.setText(getString(R.string.invoid_terms_conditions, name));
        // Set after setSupportActionBar, which installs its own navigation handling, so this
        // listener is the one that stays.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue button clicked
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
