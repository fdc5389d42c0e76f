/*
 * Checks QuadTree searches against a brute-force scan. A search box returns exactly the stored
 * items whose points lie inside it, edges included, and items outside the root's 0 to 100 square
 * are never returned. The second test adds 120 items so that a node splits, then compares both
 * whole-square and partial searches with a direct filter of every added item.
 */
package cn.talderel.here.mapclusterutils.google.cluster;

import static org.junit.Assert.assertEquals;

import cn.talderel.here.mapclusterutils.google.geometry.Bounds;
import cn.talderel.here.mapclusterutils.google.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** The index the cluster managers search for an item's neighbours. */
public class QuadTreeTest {

    /**
     * Each call gives a new object with identity equality, so two items at the same point stay
     * distinct in the sets compared below.
     */
    static QuadTreeItem item(double x, double y) {
        return new QuadTreeItem() {
            public Point getPoint() {
                return new Point(x, y);
            }

            public String toString() {
                return "(" + x + ", " + y + ")";
            }
        };
    }

    @Test
    public void searchFindsItemsInsideTheBoundsAndOnTheirEdges() {
        QuadTree tree = new QuadTree(0, 100, 0, 100);
        QuadTreeItem corner = item(10, 10), edge = item(20, 15), inside = item(12, 18), rootEdge = item(100, 100);
        for (QuadTreeItem i : new QuadTreeItem[] {corner, edge, inside, item(20.5, 15), item(15, 9.9), rootEdge, item(101, 50)}) {
            tree.add(i);
        }
        assertEquals(new HashSet<>(List.of(corner, edge, inside)), new HashSet<>(tree.search(new Bounds(10, 20, 10, 20))));
        // Past the root's bounds an item is not kept
        assertEquals(List.of(rootEdge), new ArrayList<>(tree.search(new Bounds(99, 200, 0, 200))));
    }

    @Test
    public void aNodeSplitPastFiftyItemsStillFindsEveryItem() {
        QuadTree tree = new QuadTree(0, 100, 0, 100);
        List<QuadTreeItem> all = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            // 37 and 61 share no factor with 100, so i from 0 to 99 visits every x and every y
            // once. i from 100 to 119 repeats the points of 0 to 19, giving 20 stacked pairs that
            // must both be kept. The 0.5 keeps every point off whole-number coordinates.
            QuadTreeItem it = item((i * 37) % 100 + 0.5, (i * 61) % 100 + 0.5);
            all.add(it);
            tree.add(it);
        }
        Collection found = tree.search(new Bounds(0, 100, 0, 100));
        // A count of 120 also shows that no stacked item is lost or returned twice, which the set
        // comparison alone would miss.
        assertEquals(120, found.size());
        assertEquals(new HashSet<>(all), new HashSet<>(found));
        // One box across the quarters' borders, one inside a quarter
        for (Bounds box : new Bounds[] {new Bounds(30, 70, 20, 60), new Bounds(55, 95, 5, 45)}) {
            HashSet<QuadTreeItem> expected = new HashSet<>();
            for (QuadTreeItem it : all) {
                Point p = it.getPoint();
                if (p.x >= box.minX && p.x <= box.maxX && p.y >= box.minY && p.y <= box.maxY) {
                    expected.add(it);
                }
            }
            assertEquals(expected, new HashSet<>(tree.search(box)));
        }
    }
}
