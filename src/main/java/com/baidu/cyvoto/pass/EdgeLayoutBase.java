package com.baidu.cyvoto.pass;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.edge.Edge;

/** A drag handle of the crop window: the edges it moves, and how a drag lays the edges out. */
abstract class EdgeLayoutBase {
    final Edge horizontalEdge;
    final Edge verticalEdge;

    EdgeLayoutBase(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    abstract void layoutEdges(float x, float y, float aspectRatio, Rect imageRect, float snapRadius);
}
