package cn.talderel.here.fragments;

import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

public class BaiduMessageItem2 implements BaiduClusterItem {
    public LatLng position;
    BaiduMapFragment2 owner;

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public synchronized BitmapDescriptor buildIcon() {
        // Requires owner to be set and onCreateView to have run, so that markerView and its tag
        // exist.
        MessageViewHolder2 holder = (MessageViewHolder2)owner.markerView.getTag();
        holder.messageText.setText("测试消息");
        // Every item draws the same shared view, so the icon shows whatever that view holds at
        // call time.
        return BitmapDescriptorFactory.fromView(owner.markerView);
    }
}
