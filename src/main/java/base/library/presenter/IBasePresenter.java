/*
 * Contract for presenters: attach a view, dettach it, and start.
 */
package base.library.presenter;

public interface IBasePresenter<V>{
	void attach(V v);
	void dettach();
	void onStart();
}
