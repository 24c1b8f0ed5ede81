/*
 * Callback interface for drag events aimed at grid cell positions.
 */
package com.norbero.iuvs2.customwidget;

/**
 * 划定一个区域  事件触发接口
 *
 */
public interface DragPositionListener {

    void draggedToPosition(int cellPosition, int dragType, String id, int x, int y);

    void draggingToPosition(int dragType, int action, boolean isOutSide, int cellPosition);
}
