/*
 * Shows a password prompt and checks the login button's text against the config's password; an
 * empty or wrong entry only shows a short toast, while a match runs the start operation and closes
 * the prompt.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for the password of the app's config; the right one runs the start operation.
 */
public class AndroidPasswordForm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_form);
		final AndroidApplicationCore core = ((AndroidApplication)getApplication()).getApplicationCore();
		final EditText password = (EditText)findViewById(R.id.txt_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String typed = password.getText().toString();
				// Empty input is reported on its own, before the comparison, so it never reaches
				// the config check.
				if (typed.length() == 0) {
					Toast.makeText(AndroidPasswordForm.this, R.string.empty_password, Toast.LENGTH_SHORT).show();
				} else if (!typed.equals(core.getAppConfigData().getPassword())) {
					Toast.makeText(AndroidPasswordForm.this, R.string.incorrect_password, Toast.LENGTH_SHORT).show();
				} else {
					core.getOperationHandler().processOperation(core.getStartOperation());
					finish();
				}
			}
		});
	}
}
