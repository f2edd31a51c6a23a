/*
 * Caches child lookups of a list row in the row's own tag, a SparseArray keyed by view id: the
 * first request for an id calls findViewById and later ones reuse the result. Any other tag on the
 * row is replaced.
 */
package com.dg11185.weposter.utils;

import android.util.SparseArray;
import android.view.View;

/** Keeps the child views of a recycled list row, so each is looked up once. */
public class ViewHolder {

	private ViewHolder() {
	}

	/** The child with this id of convertView; the lookups are kept in convertView's tag. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getAdapterView(View convertView, int id) {
		SparseArray<View> holder;
		if (convertView.getTag() instanceof SparseArray) {
			holder = (SparseArray<View>) convertView.getTag();
		} else {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		// A child that was not found is stored as null, so it is looked up again on the next call.
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
