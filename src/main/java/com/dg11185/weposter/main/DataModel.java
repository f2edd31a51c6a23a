/*
 * Holds one process-wide cache of the signed-in user and of server lists (formats, the user's
 * posters, hot posters), reached through getInstance(). Screens read a list, fetch it over the
 * network when it is null, and then store it with the setter, so later screens skip the fetch.
 * Switching users drops the poster list, so user changes must go through setUser.
 */
package com.dg11185.weposter.main;

import com.dg11185.weposter.make.entity.FormatEntity;
import com.dg11185.weposter.make.entity.HotWorks;
import com.dg11185.weposter.make.entity.PosterBaseInfoEntity;

import java.util.List;

/** What the app keeps in memory while it runs: the user and the lists loaded from the server. */
public class DataModel {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static final DataModel INSTANCE = new DataModel();

	private User user;
	/** null until loaded: an empty list counts as loaded. */
	private List<FormatEntity> formats;
	private List<PosterBaseInfoEntity> myPosters;
	private List<HotWorks> hotPoster;

	private DataModel() {
	}

	public static DataModel getInstance() {
		return INSTANCE;
	}

	public User getUser() {
		return user;
	}

	/** Another user (or none) starts with no cached posters. */
	public void setUser(User user) {
		// Clears the posters on logout (null), on the first login (no previous user), or when the
		// ids differ. Setting the same id again keeps the cached posters. The new user's id must
		// be non-null for the comparison.
		if (user == null || this.user == null || !user.getUserId().equals(this.user.getUserId())) {
			myPosters = null;
		}
		this.user = user;
	}

	public List<FormatEntity> getFormats() {
		return formats;
	}

	public void setFormats(List<FormatEntity> formats) {
		this.formats = formats;
	}

	public List<PosterBaseInfoEntity> getMyPosters() {
		return myPosters;
	}

	public void setMyPosters(List<PosterBaseInfoEntity> myPosters) {
		this.myPosters = myPosters;
	}

	public List<HotWorks> getHotPoster() {
		return hotPoster;
	}

	public void setHotPoster(List<HotWorks> hotPoster) {
		this.hotPoster = hotPoster;
	}
}
