// Stand-in for Umeng auto-update's UmengUpdateListener.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
