package co.midalor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.core.RaveUser;

/**
 * The example host app: starts the SDK with the settings of its res/raw/config, lets the SDK log in (a guest at
 * first), and shows who is logged in.
 */
public class ExampleActivity extends Activity {
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = new TextView(this);
		status.setText("Starting...");
		setContentView(status);

		MidaLor.initializeRave(this, new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				if (exception != null) {
					status.setText("Start failed: " + exception.getMessage());
					return;
				}
				RaveUser user = MidaLor.getCurrentUser();
				status.setText("Logged in " + (MidaLor.isLoggedInAsGuest() ? "as a guest " : "") + "as "
						+ (user != null ? user.getDisplayName() + " (" + user.getRaveId() + ")" : "nobody"));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		MidaLor.onStart(this);
	}

	@Override
	protected void onStop() {
		MidaLor.onStop();
		super.onStop();
	}
}
