// Stand-in for the Qiniu SDK's UpCancellationSignal (com.qiniu.android.storage), which is not
// available here. It is only the type of UploadOptions' last argument, which the app passes as
// null; the stand-in cancels no upload, so it has no members.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
}
