package com.seldetra.ralneno.downloadservice;

/**
 * ダウンロードの状態. The name is what the elements table stores.
 */
public enum DownloadStatus {
	STATUS_PENDING,
	STATUS_RUNNING,
	STATUS_SUCCESS,
	STATUS_CANCELED,
	STATUS_UNKNOWN_ERROR
}
