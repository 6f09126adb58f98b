/*
 * Lets the user type a position and hands it back to the calling screen: the accept button in the
 * title bar returns the text as the "shared_position" extra with RESULT_OK and closes the screen.
 */
package net.mirato.ipcam.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;

import unnamed.StringUtils;

public class CertificatePositionActivity extends BaseActivity {
	
	private EditText positionInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_position);
		initTitle(getString(R.string.share_position_confirm));
		initBackButton();
		setRightButtonImage(R.drawable.ic_action_accept);
		positionInput = (EditText) findViewById(R.id.edt_position);
	}
	
	@Override
	public void doRightButtonAction(View v) {
		super.doRightButtonAction(v);
		String position = positionInput.getText().toString();
		// With an empty entry nothing is returned and the screen stays open.
		if(!StringUtils.isEmpty(position)){
			Intent intent = new Intent();
			intent.putExtra("shared_position", position);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
}
