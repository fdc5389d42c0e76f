package cn.talderel.here.activities;

import cn.talderel.here.util.ImageLoadListener;

class ImageTransferListener implements ImageLoadListener {
    ImageTransferListener(UserinfoActivity userinfoActivity) {
        this.userinfoActivity = userinfoActivity;
    }

    public void onSuccess(String uploadid, String localfile, Object res) {
        userinfoActivity.handler.sendEmptyMessage(1);
    }

    public void onProgress(String uploadid, String localfile, Object obj, float percent) {
    }

    public void onError(String uploadid, String localfile, Object obj, int errcode) {
    }

    public void onException(String uploadid, String localfile, Object obj, Exception exception, int errcode) {
    }

    final UserinfoActivity userinfoActivity;
}
