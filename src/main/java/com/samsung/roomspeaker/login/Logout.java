/*
 * Wraps an already inflated logout form. The constructor finds its logout button and logged-in
 * email label, and button clicks are forwarded to an optional LogoutListener.
 */
package com.samsung.roomspeaker.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class Logout {
	
	public static interface LogoutListener {
		public void onLogoutPressed();
	}
	
	private final View logoutForm;
	private Button logoutBtn;
	private TextView email;
	private LogoutListener logoutListener;
	
	public Logout(View view){
		logoutForm = view;
		initForm();
	}
	
	private void initForm() {
		// The form must contain both ids; otherwise the listener setup and the email methods throw
		// NullPointerException.
		logoutBtn = (Button) logoutForm.findViewById(R.id.logout);
		email = (TextView) logoutForm.findViewById(R.id.logged_in_email);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setLogoutListener may come after
				// construction, and clicks with no listener set are ignored.
				if (logoutListener != null) {
					logoutListener.onLogoutPressed();
				}
			}
		});
	}
	
	public void resetEmail() {
		email.setText("");
	}
	
	public void setLoggedEmail(String emailText) {
		email.setText(emailText);
	}
	
	public void setLogoutBtnText(int resId) {
		logoutBtn.setText(resId);
	}
	
	public void setVisible(boolean visible) {
		logoutForm.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}
	
	public String getEmail() {
		return String.valueOf(email.getText());
	}
	
}
