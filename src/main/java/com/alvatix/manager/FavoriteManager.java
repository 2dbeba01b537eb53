package com.alvatix.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the user's favourite deals as far as this run knows them: filled by the favourites
 * list, changed by adding and removing, cleared on logout.
 */
public final class FavoriteManager {
	private static final FavoriteManager INSTANCE = new FavoriteManager();
	private final Set<Long> ids = Collections.synchronizedSet(new HashSet<Long>());

	public static FavoriteManager getInstance() {
		return INSTANCE;
	}

	public Set<Long> getFavoriteIds() {
		return ids;
	}

	public void setFavorite(long dealId, boolean favorite) {
		if (favorite) {
			ids.add(dealId);
		} else {
			ids.remove(dealId);
		}
	}

	public void clear() {
		ids.clear();
	}
}
