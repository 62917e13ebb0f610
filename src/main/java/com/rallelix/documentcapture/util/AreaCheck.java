/*
 * Decides whether two polygons, given as flat x,y int arrays, overlap closely enough to count as
 * the same region. check builds the overlap polygon with getIntersectionPoints, which gathers edge
 * crossings from calc_intersection and the corners of each shape lying inside the other via
 * isInPolygon, then sorts them by angle around their mean into ring order. calcPolygonArea applies
 * the shoelace formula to the overlap and both inputs, and check compares the ratios.
 */
package com.rallelix.documentcapture.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AreaCheck {
    /**
     * Because D is an int, comparing its absolute value with this tiny bound only rejects D == 0.
     */
    static final double intersection_epsilon= 1.0e-30;

    /**
     * Shoelace formula, pairing each vertex with its predecessor (j starts at the last one to
     * close the ring). Example: square (0,0),(10,0),(10,10),(0,10) sums to -200, giving area 100.
     * The winding sign is dropped, and odd doubled areas lose half a unit to integer division.
     */
    static int calcPolygonArea(ArrayList<Point> vertices)
    {
        int i,j;
        int area = 0;

        j = vertices.size() - 1;
        for (i=0; i<vertices.size(); i++) {
            area += (vertices.get(j).x + vertices.get(i).x) * (vertices.get(j).y - vertices.get(i).y);
            j = i;
        }
        return Math.abs(area/2);
    }

    /**
     * Same formula over a flat array laid out x0,y0,x1,y1,...; vertex k sits at indices 2k and
     * 2k+1.
     */
    static int calcPolygonArea(int[] vertices) {
        int i,j;
        int area = 0;
        j = (vertices.length / 2) - 1;
        for (i=0; i<vertices.length / 2; i++) {
            area += (vertices[j * 2] + vertices[i * 2]) * (vertices[j * 2 + 1] - vertices[i * 2 + 1]);
            j = i;
        }
        return Math.abs(area/2);
    }

    /**
     * t is the position along u, so the point is u1 + t·(u2-u1), truncated toward zero. Example: u
     * (0,0)-(10,10) and v (0,10)-(10,0) give numerator -100, D -200, t 0.5, point (5,5). Returns
     * null for parallel lines or a point outside either segment's box.
     */
    static int[] calc_intersection(
            int u1x, int u1y, int u2x, int u2y,
            int v1x, int v1y, int v2x, int v2y) {

        int dvx = v2x - v1x;
        int dvy = v2y - v1y;
        int numerator = (u1y - v1y) * dvx - (u1x - v1x) * dvy;
        int dux = u2x - u1x;
        int duy = u2y - u1y;

        int D= dvy * dux - dvx * duy;

        int[] intersection = null;

        // parallel segments have no single intersection point
        if(Math.abs(D)<intersection_epsilon) {
            return null;
        }

        float t = (float)numerator / D;
        int x = (int)(u1x + dux * t);
        int y = (int)(u1y + t * duy);

        boolean inLine1 = checkInLine(x, y, u1x, u1y, u2x, u2y);
        boolean inBox2 = checkInLine(x, y, v1x, v1y, v2x, v2y);
        if(inLine1 && inBox2) {
            intersection= new int[2];
            intersection[0] = x;
            intersection[1] = y;
        }
        return intersection;
    }

    /**
     * True only when the overlap covers more than 85% of both polygons, so a large shape
     * containing a small one fails. Example: areas 1000 and 1050 with overlap 900 give 0.90 and
     * 0.857, which passes. Null input or an overlap of fewer than four points gives false.
     */
    public static boolean check(int[] oldPointInfo, int[] currentPointInfo) {
        if (oldPointInfo == null || currentPointInfo == null) {
            SelvasLog.e("SELVAS AI", "Point info is null");
            return false;
        }

        ArrayList<Point> arr = getIntersectionPoints(oldPointInfo, currentPointInfo);

        if (arr == null) {
            return false;
        }

        if (arr.size() > 3) {
            int intersectionArea = calcPolygonArea(arr);

            SelvasLog.d("Preview", String.format("IntersectionSize : %d", intersectionArea) );

            int oldArea = calcPolygonArea(oldPointInfo);
            int currentArea = calcPolygonArea(currentPointInfo);

            float v1 = (float)intersectionArea / (float)oldArea;
            float v2 = (float)intersectionArea / (float)currentArea;

            SelvasLog.d("SELVAS AI", "Intersection 1 : "+ v1 + ", 2 : " + v2);

            boolean result = ((v1 > 0.85f) && (v2 > 0.85f));

            if (!result) {
                StringBuilder oldPoint = new StringBuilder();
                StringBuilder currentPoint = new StringBuilder();
                oldPoint.append("Old : ");
                currentPoint.append(" Cur : ");
                // Reads exactly eight ints from each array, so both must hold at least four points
                // whenever the ratio test fails.
                for (int i = 0; i < 8; i++) {
                    oldPoint.append(oldPointInfo[i]);
                    oldPoint.append(", ");
                    currentPoint.append(currentPointInfo[i]);
                    currentPoint.append(", ");
                }
                SelvasLog.d("SELVAS AI", oldPoint.toString() + currentPoint.toString());
            }
            return result;
        }

        return false;
    }

    /**
     * Inclusive test: the point may also lie on the border of the box spanned by the endpoints.
     */
    static boolean checkInLine(int x, int y, int u1x, int u1y, int u2x, int u2y) {
        int minX = Math.min(u1x,u2x);
        int maxX = Math.max(u1x,u2x);
        int minY = Math.min(u1y,u2y);
        int maxY = Math.max(u1y,u2y);

        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }


    /**
     * Edge i runs to vertex i+1, and the modulo on length wraps the last vertex back to the first.
     * Points come from three passes: edge crossings, p1 corners inside p2, and p2 corners inside
     * p1.
     */
    static ArrayList<Point> getIntersectionPoints (int[] p1, int[] p2 ) {
        ArrayList<Point> arr= new ArrayList<>();
        Point center = new Point(0, 0);
        for (int i= 0; i<p1.length/2; ++i) {
            for (int j= 0; j<p2.length/2; ++j) {
                int[] in= calc_intersection(p1[i * 2], p1[i * 2 + 1],
                        p1[((i+1) * 2) % p1.length], p1[(((i+1) * 2) % p1.length) + 1],
                        p2[j * 2], p2[j * 2 + 1],
                        p2[((j+1) * 2) % p2.length], p2[(((j+1) * 2) % p2.length) + 1]);
                if (in!=null) {
                    Point point= new Point(in[0], in[1]);
                    arr.add(point);
                    center.x+= point.x;
                    center.y+= point.y;
                }
            }
        }

        for(int i= 0; i<p1.length/2; ++i) {
            Point p = new Point(p1[i*2], p1[i*2+1]);
            if(isInPolygon(p.x, p.y, p2)) {
                arr.add(p);
                center.x+= p.x;
                center.y+= p.y;
            }
        }

        for(int i= 0; i<p2.length/2; ++i) {
            Point p = new Point(p2[i*2], p2[i*2+1]);
            if(isInPolygon(p.x, p.y, p1)) {
                arr.add(p);
                center.x+= p.x;
                center.y+= p.y;
            }
        }

        if(arr.size() > 0) {
            center.x /= arr.size();
            center.y /= arr.size();

            // The angle sort puts the points in the ring order calcPolygonArea needs.
            Collections.sort(arr, new VectorComparator(center));
        }

        return arr;
    }

    /**
     * Largest atan2 angle around M first; equal angles compare equal, so the stable sort keeps
     * their insertion order.
     */
    public static class VectorComparator implements Comparator<Point> {
        private Point M;
        public VectorComparator(Point M) {
            this.M = M;
        }

        public int compare(Point v1, Point v2)
        {
            double degree1 = Math.atan2(v1.y-M.y, v1.x-M.x);
            double degree2 = Math.atan2(v2.y-M.y, v2.x-M.x);
            if(degree1 < degree2)
                return 1;
            else if(degree2 < degree1)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Even-odd test: counts distinct points where the segment from (-1000, y) to (x, y) meets
     * polygon edges; an odd count means inside.
     */
    static boolean isInPolygon(int x, int y, int[] p) {
        Point P = new Point(x, y);
        Point I = new Point(-1000, y);

        ArrayList<Point> intersections= new ArrayList<>();
        for (int i = 0; i< p.length / 2; ++i) {
            int[] inters= null;
            if(x != p[i * 2] || y != p[i * 2 + 1]) {
                if (p[(((i+1) * 2) % p.length)] != x || p[(((i+1) * 2) % p.length) + 1] != y) {
                    inters= calc_intersection(I.x, I.y, P.x, P.y,
                            p[i * 2], p[i * 2 + 1],
                            p[((i+1) * 2) % p.length], p[(((i+1) * 2) % p.length) + 1]);
                    // A crossing exactly at (x, y) is dropped, so only hits left of the point
                    // count.
                    if(inters != null && (inters[0] == x && inters[1] == y))
                        inters= null;
                } else
                    inters= new int[]{x, y};
            }
            else
                inters= new int[]{x, y};
            if(inters!=null) {
                Point v= new Point(inters[0], inters[1]);
                boolean dup= false;
                // Equal points are kept once, so a ray through a shared vertex counts a single
                // time.
                for(Point o: intersections) {
                    if(v.equals( o )) {
                        dup= true;
                        break;
                    }
                }
                if(!dup)
                    intersections.add( v );
            }
        }
        return (intersections.size() % 2 != 0) || false;
    }

}
