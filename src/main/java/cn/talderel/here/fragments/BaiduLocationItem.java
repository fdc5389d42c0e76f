/*
 * Acts as a map item for the Baidu cluster manager. It reports a stored position and builds its
 * icon by filling the owning fragment's single marker view and turning that view into a bitmap
 * descriptor.
 */
package cn.talderel.here.fragments;

import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

public class BaiduLocationItem implements BaiduClusterItem {
    /**
     * The constructor does not set it, so whoever creates the item must assign it before the item
     * is clustered; getPosition returns it as is.
     */
    public LatLng position;
    SimpleBaiduMapFragment owner;

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public synchronized BitmapDescriptor buildIcon() {
        // Requires owner to be set and onCreateView to have run, so that markerView and its tag
        // exist.
        SimpleMessageViewHolder holder = (SimpleMessageViewHolder)owner.markerView.getTag();
        holder.messageText.setText("测试消息");
        // Every item draws the same shared view, so the icon shows whatever that view holds at
        // call time.
        return BitmapDescriptorFactory.fromView(owner.markerView);
    }
}
