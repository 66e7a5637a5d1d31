package com.seldetra.ralneno.downloadservice;

/**
 * Intent extras of DownloadService, each stored under its name. A start carries the URL, path and
 * MIME type of a new download, or DOWNLOAD_RETRY_ELEMENT to run an element again; the request
 * headers come with either.
 */
public enum DownloadExtra {
	DOWNLOAD_URL,
	DOWNLOAD_PATH,
	DOWNLOAD_MIMETYPE,
	DOWNLOAD_USER_AGENT,
	DOWNLOAD_ACCEPT_LANGUAGE,
	DOWNLOAD_COOKIE,
	DOWNLOAD_RETRY_ELEMENT
}
