// Stand-in for LitePal's LitePalApplication: keeps the context the small SQLite store (crud.DataSupport) opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
