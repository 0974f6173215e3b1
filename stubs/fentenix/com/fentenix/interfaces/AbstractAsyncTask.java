// Stand-in for the FenteNix pay SDK's task base; only its Callback type is used.
package com.fentenix.interfaces;

public abstract class AbstractAsyncTask {

	public interface Callback {
		void onCallback(Object obj);
	}
}
