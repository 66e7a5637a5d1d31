/*
 * Receives each move of a dragged item between positions and a final drag-end notification.
 */
package app.browser2;

// ドラッグ&ドロップ
public interface DragListener
{
    void onMove    (int from, int to);
    void onDragEnd ();
}
