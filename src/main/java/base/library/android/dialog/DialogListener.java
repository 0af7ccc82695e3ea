/*
 * Callbacks for a dialog's confirm and cancel choices; NoticeDialog calls only sure.
 */
package base.library.android.dialog;

public interface DialogListener {
	public void sure();
	public void cancel();
}
