/*
 * Stand-in for afinal's AjaxCallBack (the afinal library is not served). FinalHttp calls these on
 * the main thread: onSuccess with the answer's body text for a status below 300, else onFailure.
 */
package net.tsz.afinal.http;

/**
 * Only onSuccess and onFailure are here; afinal's AjaxCallBack also has onStart and onLoading.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	/**
	 * @param errorNo the HTTP status, 0 when no answer came
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
