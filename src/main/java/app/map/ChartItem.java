/*
 * One panel on the studio canvas: its picture type, position as fractions of the view, size
 * factor and width-to-height ratio.
 */
package app.map;

public final class ChartItem {
    public String id;
    public String type;
    public double offsetX, offsetY, scale = 1, aspectRatio = 1;

    public ChartItem(String id, String type, double offsetX, double offsetY, double aspectRatio) {
        this.id = id;
        this.type = type;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.aspectRatio = aspectRatio;
    }

    public ChartItem copy() {
        ChartItem c = new ChartItem(id, type, offsetX, offsetY, aspectRatio);
        c.scale = scale;
        return c;
    }
}
