/* Stand-in for Sketch's DownloadProgressListener (not served by any registry). */
package me.xiaopan.sketch.request;

public interface DownloadProgressListener {
    void onUpdateDownloadProgress(int totalLength, int completedLength);
}
