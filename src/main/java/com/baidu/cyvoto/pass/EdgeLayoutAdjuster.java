package com.baidu.cyvoto.pass;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.AspectRatioUtil;

/**
 * Applies a drag of the single edge given at construction, then refits the other edges so the
 * rectangle keeps the ratio set by gravity.
 */
class EdgeLayoutAdjuster extends EdgeLayoutBase {
    private Edge edge;

    EdgeLayoutAdjuster(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    void layoutEdges(float maxWidth, float maxHeight, float gravity, Rect padding, float offset) {
        // The dragged edge must move first, because the refit below reads all four edge
        // coordinates after the move.
        edge.adjustCoordinate(maxWidth, maxHeight, padding, offset, gravity);

        // keep top and bottom centered around the current middle
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        float horizontalCenter = AspectRatioUtil.calculateHeight(left, right, gravity);
        // Half the gap between the height derived from the current width and gravity and the
        // actual height. For example, 200 derived and 160 actual gives 20 added above and below.
        float verticalMargin = (horizontalCenter - (bottom - top)) / 2;
        Edge.TOP.setCoordinate(top - verticalMargin);
        Edge.BOTTOM.setCoordinate(bottom + verticalMargin);

        // make adjustment
        if (Edge.TOP.isOutsideMargin(padding, offset) && !(this.edge.isNewRectangleOutOfBounds(Edge.TOP, padding, gravity))) {
            float delta = Edge.TOP.snapToRect(padding);
            Edge.BOTTOM.offset(-delta);
            this.edge.adjustCoordinate(gravity);
        }
        if (Edge.BOTTOM.isOutsideMargin(padding, offset) && !(this.edge.isNewRectangleOutOfBounds(Edge.BOTTOM, padding, gravity))) {
            float delta = Edge.BOTTOM.snapToRect(padding);
            Edge.TOP.offset(-delta);
            this.edge.adjustCoordinate(gravity);
        }
    }
}
