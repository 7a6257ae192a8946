/*
 * Holds a mutable rectangle as x, y, width and height; union returns a new rectangle spanning both
 * inputs and offset returns a shifted copy, and neither changes its arguments.
 */
package unnamed;

public final class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
    
    public static Rect union(Rect rect1, Rect rect2) {
        Rect rect = new Rect();
        rect.x = Math.min(rect1.x, rect2.x);
        rect.y = Math.min(rect1.y, rect2.y);
        // Works from far edges rather than sizes: (0,0,10,10) with (5,5,10,10) gives right and
        // bottom edges of 15, so the union is (0,0,15,15).
        final int right = Math.max(rect1.x + rect1.width, rect2.x + rect2.width);
        final int bottom = Math.max(rect1.y + rect1.height, rect2.y + rect2.height);
        rect.width = right - rect.x;
        rect.height = bottom - rect.y;
        return rect;
    }

    public final Rect offset(int dx, int dy) {
        return new Rect(x + dx, y + dy, width, height);
    }
}
