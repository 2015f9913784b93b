package ice.tech.mynews;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform gives a text toast its view (a layout holding the message's TextView) for apps that
 * target SDK 29 or lower, as this one does; Robolectric's Toast.makeText leaves the view out. This
 * shadow adds the platform's own view back.
 */
@Implements(Toast.class)
public class LegacyTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
