/*
 * Presenter base that holds its view from attach until dettach clears it; Tag is the subclass's
 * simple name.
 */
package base.library.presenter;

import base.library.view.IBaseView;

public abstract class BasePresenter<V extends IBaseView> {
	public V mView;
	protected String Tag = getClass().getSimpleName();

	public void attach(V v) {
		mView = v;
	}

	public void dettach() {
		mView = null;
	}

	public void onStart() {
	}
}
