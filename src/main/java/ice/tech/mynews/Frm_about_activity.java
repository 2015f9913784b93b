/*
 * Shows the disclaimer screen by setting the action bar title and filling one text view with the
 * disclaimer text at a font size from resources.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class Frm_about_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_about);
		getActionBar()
				.setTitle(getResources().getString(R.string.title_disclaimer));
		TextView textView = (TextView) findViewById(R.id.section_label);
		textView.setText(getResources().getString(R.string.disclaimer));
		// The dimension is already in pixels, so the PX unit keeps it from being scaled a second
		// time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.normal_font_size));
	}
}
