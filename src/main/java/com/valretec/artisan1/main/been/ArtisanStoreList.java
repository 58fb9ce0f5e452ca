/*
 * Holder for a public list of ArtisanStore entries, with no accessors.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

public class ArtisanStoreList {
	public List<ArtisanStore> list;
}
