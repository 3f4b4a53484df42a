// Stand-in for the YuMe SDK's asset download status.
package com.calrefen.android.sdk;

public enum YuMeDownloadStatus {
	NONE, IN_PROGRESS, PAUSED, COMPLETED, ABORTED, FAILED
}
