// Stand-in for afinal's AjaxCallBack: the answers of FinalHttp, called on the main thread.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
