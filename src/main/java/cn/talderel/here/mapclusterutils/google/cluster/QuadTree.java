/*
 * Spatial index over projected points: items sit in leaf nodes, and a leaf holding more than 50
 * items splits into four quadrant children unless it is already at depth 40. add accepts only
 * points inside the root bounds, insert routes each point down to the leaf whose quadrant holds
 * it, and search visits every node whose bounds meet the query area. A leaf fully covered by the
 * query returns all its items; other leaves are filtered item by item. When a node splits,
 * subdivide moves its items down into the children.
 */
package cn.talderel.here.mapclusterutils.google.cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.talderel.here.mapclusterutils.google.geometry.Bounds;
import cn.talderel.here.mapclusterutils.google.geometry.Point;

public class QuadTree
{
    private final Bounds bounds;
    /**
     * Distance from the root, which is 0; splitting stops once a node reaches depth 40.
     */
    private final int depth;
    /**
     * Null for a leaf. After a split it holds four subtrees at indices 0 to 3: (low x, low y),
     * (high x, low y), (low x, high y) and (high x, high y), relative to the midpoints.
     */
    private List children;
    /**
     * Created on the first insert into a leaf and set back to null when the node splits.
     */
    private List items;

    public QuadTree(double minX, double maxX, double minY, double maxY)
    {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth)
    {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    public QuadTree(Bounds bounds)
    {
        this(bounds, 0);
    }

    private QuadTree(Bounds bounds, int depth)
    {
        this.children = null;
        this.bounds = bounds;
        this.depth = depth;
    }

    private void insert(double x, double y, QuadTreeItem item){
        if (this.children != null) {
            // Coordinates equal to a midpoint go to the higher-side child, e.g. x == midX picks
            // index 1 or 3.
            if (y < bounds.midY) {
                if (x < bounds.midX) {
                    ((QuadTree) children.get(0)).insert(x, y, item);
                } else {
                    ((QuadTree) children.get(1)).insert(x, y, item);
                }
            } else {
                if (x < bounds.midX) {
                    ((QuadTree) children.get(2)).insert(x, y, item);
                } else {
                    ((QuadTree) children.get(3)).insert(x, y, item);
                }
            }
            return;
        }

        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);

        // The 51st item added to a leaf triggers a split. A leaf at depth 40 keeps growing
        // instead.
        if (items.size() > 50 && depth < 40) {
            subdivide();
        }
    }

    private void collectItems(Bounds searchBounds, Collection collection)
    {
        // Bounds.intersects is strict, so a node that only touches the search area along an edge
        // is skipped.
        if (!bounds.intersects(searchBounds)) {
            return;
        }

        if (children != null) {
            for (QuadTree child : (List<QuadTree>) children) {
                child.collectItems(searchBounds, collection);
            }
        } else if(items != null) {
            // The leaf lies wholly inside the query, so per-point checks are skipped.
            if (searchBounds.contains(bounds)) {
                collection.addAll(items);
            } else {
                for (QuadTreeItem item : (List<QuadTreeItem>) items) {
                    if (searchBounds.contains(item.getPoint())) {
                        collection.add(item);
                    }
                }
            }
        }
    }

    private void subdivide() {
        children = new ArrayList(4);
        children.add(new QuadTree(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new QuadTree(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

        // Items are detached before reinsertion so that insert, now seeing children, routes each
        // item downward instead of adding it back here.
        List items = this.items;
        this.items = null;

        for (Object obj : items){
            QuadTreeItem item = (QuadTreeItem) obj;
            insert(item.getPoint().x, item.getPoint().y, item);
        }
    }

    public Collection search(Bounds searchBounds){
        final List results = new ArrayList();
        collectItems(searchBounds, results);
        return results;
    }

    public void clear()
    {
        children = null;
        if (items != null)
        {
            // The node's list is kept but emptied, and the children are dropped together with
            // their items.
            items.clear();
        }
    }

    public void add(QuadTreeItem item) {
        Point point = item.getPoint();
        // Points outside the root bounds are dropped without notice. Points on an edge count as
        // inside.
        if (bounds.contains(point.x, point.y)) {
            insert(point.x, point.y, item);
        }
    }

}
