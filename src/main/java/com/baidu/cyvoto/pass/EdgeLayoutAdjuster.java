package com.baidu.cyvoto.pass;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.AspectRatioUtil;

/**
 * Applies a drag of the single edge given at construction, then refits the other edges so the
 * rectangle keeps the aspect ratio.
 */
class EdgeLayoutAdjuster extends EdgeLayoutBase {
    private Edge edge;

    EdgeLayoutAdjuster(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    @Override
    void layoutEdges(float x, float y, float aspectRatio, Rect imageRect, float snapRadius) {
        // The dragged edge must move first, because the refit below reads all four edge
        // coordinates after the move.
        edge.adjustCoordinate(x, y, imageRect, snapRadius, aspectRatio);

        // keep top and bottom centered around the current middle
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        float derivedHeight = AspectRatioUtil.calculateHeight(left, right, aspectRatio);
        // Half the gap between the height derived from the current width and the aspect ratio and the
        // actual height. For example, 200 derived and 160 actual gives 20 added above and below.
        float verticalMargin = (derivedHeight - (bottom - top)) / 2;
        Edge.TOP.setCoordinate(top - verticalMargin);
        Edge.BOTTOM.setCoordinate(bottom + verticalMargin);

        // make adjustment
        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius) && !(this.edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, aspectRatio))) {
            float delta = Edge.TOP.snapToRect(imageRect);
            Edge.BOTTOM.offset(-delta);
            this.edge.adjustCoordinate(aspectRatio);
        }
        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius) && !(this.edge.isNewRectangleOutOfBounds(Edge.BOTTOM, imageRect, aspectRatio))) {
            float delta = Edge.BOTTOM.snapToRect(imageRect);
            Edge.TOP.offset(-delta);
            this.edge.adjustCoordinate(aspectRatio);
        }
    }
}
