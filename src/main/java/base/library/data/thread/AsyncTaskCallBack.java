/*
 * Receives the result of a weak-reference AsyncTask on the main thread while its owner is still
 * reachable.
 */
package base.library.data.thread;

public interface AsyncTaskCallBack {

    void onPostExecute(Object object);
}
