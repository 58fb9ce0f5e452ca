// Stand-in for the fir.im SDK's FIR: no update service here; init does nothing.
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
