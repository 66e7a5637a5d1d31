package com.seldetra.ralneno.downloadservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * DownloadService のリスナー. Registered through DownloadBinder; the service calls it on the main
 * thread.
 */
public interface DownloadListener extends IInterface {
	/** An element was added or removed. */
	void onListChanged() throws RemoteException;

	/** The status or progress of element changed. */
	void onElementChanged(DownloadElement element) throws RemoteException;
}
