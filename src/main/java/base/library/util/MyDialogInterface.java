/*
 * Callbacks for the cancel and agree outcomes of a prompt.
 */
package base.library.util;

public interface MyDialogInterface {
	public void cancel();
	public void agree();
}
