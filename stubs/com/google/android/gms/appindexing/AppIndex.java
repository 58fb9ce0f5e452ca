// Stand-in for Google app indexing's AppIndex: only its API name, for GoogleApiClient.Builder.addApi.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

	public static final Api API = new Api();

	private AppIndex() {
	}
}
