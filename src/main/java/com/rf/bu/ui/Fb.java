/*
 * Collects a feedback description and an email address. It checks that the description is not
 * empty, then that the email is not empty, then that the email is valid, and shows a warning for
 * the first check that fails. If all pass, it sends both through PageFetcher. The screen closes on
 * success or failure, and only success shows a toast.
 */
package com.rf.bu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zentetro.fastvpn.R;
import com.zentetro.fastvpn.ui.BaseActivity;

import app.net.PageFetcher;

import app.util.AppUtils;
import app.util.ClickThrottle;
import util.ToastUtils;

public class Fb extends BaseActivity implements View.OnClickListener {
	EditText descriptionField, emailField;

	private void submitFeedback() {
		hideKeyboard();
		String email = emailField.getText().toString().trim();
		String desc = descriptionField.getText().toString().trim();

		if(TextUtils.isEmpty(desc)) {
			ToastUtils.showWarning(context, R.string.feedback_desc_empty);
			return;
		}
		if(TextUtils.isEmpty(email)) {
			ToastUtils.showWarning(context, R.string.feedback_email_empty);
			return;
		}

		if(!AppUtils.isValidEmail(email)) {
			ToastUtils.showWarning(context, R.string.invalid_email);
			return;
		}

		PageFetcher.sendFeedback(desc, email, new PageFetcher.ConnectListener() {
			@Override
			public void onSuccess() {
			// A null context skips both the toast and finish(), leaving the screen open.
			if (context == null) return;
			ToastUtils.showMessage(Fb.this,R.string.feedback_success);
			finish();
			}

			@Override
			public void onFailure() {
				if (context == null) return;
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.BtnOk:
			// Ignores rapid repeat taps, so one burst of clicks sends only one request.
			if(ClickThrottle.isRapidClick()){
            return;
        }
			submitFeedback();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.design_layout_item_fd_o);
		setTitleOnly(getString(R.string.contact_us));
		
		descriptionField = findViewById(R.id.et_desc);
		emailField = findViewById(R.id.et_email);
		
		findViewById(R.id.BtnOk).setOnClickListener(this);
	}
}
