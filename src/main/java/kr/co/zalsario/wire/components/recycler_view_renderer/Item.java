/*
 * Contract for list entries: each supplies a stable id and a view type.
 */
package kr.co.zalsario.wire.components.recycler_view_renderer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Item {

	long getId();
	int getViewType();

	/**
	 * Marker annotation with no elements, kept only in source and never checked at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface Type {}
}
