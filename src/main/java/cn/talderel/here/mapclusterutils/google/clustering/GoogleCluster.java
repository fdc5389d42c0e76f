/*
 * Holds a group built by GoogleClusterManager. The constructor fixes the marker position, and add
 * appends the members in the order they were grouped.
 */
package cn.talderel.here.mapclusterutils.google.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Items drawn as one marker. The first item is the one the group was started from, and the marker
 * stands at its position.
 */
public class GoogleCluster
{
    private final LatLng position;
    /**
     * getItems returns this list itself, so callers see later adds and can change its contents.
     */
    private final List<GoogleClusterItem> items = new ArrayList<GoogleClusterItem>();

    GoogleCluster(LatLng position)
    {
        this.position = position;
    }

    void add(GoogleClusterItem item)
    {
        items.add(item);
    }

    public LatLng getPosition()
    {
        return position;
    }

    public Collection<GoogleClusterItem> getItems()
    {
        return items;
    }

    /**
     * Groups made by the manager always have a size of at least 1, because the leader is added
     * first.
     */
    public int getSize()
    {
        return items.size();
    }
}
