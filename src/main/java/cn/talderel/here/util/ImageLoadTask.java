/*
 * Moves ImageCache.loadImage off the submitting thread, passing the key as the tag so
 * MessageImageListener can name the finished request.
 */
package cn.talderel.here.util;

final class ImageLoadTask implements Runnable {

    final ImageRequest request;
    final String key;
    ImageLoadTask(ImageRequest r,String k){
        request = r;
        key = k;
    }
    @Override
    public void run() {
        ImageCache.loadImage(request.getUrl(),key,key,ImageLoader.defaultListener);
    }
}
