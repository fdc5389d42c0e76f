/*
 * Display size in pixels computed once for one thumbnail tag.
 */
package cn.talderel.here.list;

class ImageSize {
    private final MessageListAdapter adapter;

    int width;
    int height;

    ImageSize(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
