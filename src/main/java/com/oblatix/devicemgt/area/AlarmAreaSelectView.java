/*
 * Lets the user mark motion-detection cells on a grid of rows and columns drawn over a camera
 * snapshot. Dragged strokes are filled row by row, and in rubber mode the same strokes erase cells
 * instead. Two boolean grids share the work: oldSelectGrids holds the committed selection and
 * selectGrids holds the stroke in progress. onTouchEvent records the stroke, calculateLineArea
 * merges it into the committed grid on release, and onDraw paints the two combined. Cell
 * rectangles are built by onMeasure or updateRowAndColumns and must exist before touches arrive.
 */
package com.oblatix.devicemgt.area;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;

import java.lang.reflect.Array;

public class AlarmAreaSelectView extends View {
    /**
     * Grid size in cells, 18 rows by 22 columns by default; setAlarmAreaInfo may replace both, and
     * every array here is sized from them.
     */
    private int row = 18;
    private int column = 22;
    /**
     * Committed selection indexed [row][column]; it is the only grid getAlarmAreaInfo exports.
     */
    private boolean[][] oldSelectGrids = null;
    /**
     * Cells touched by the current stroke. In draw mode it starts all false and touched cells turn
     * true; in rubber mode it starts all true and touched cells turn false. Either way its
     * untouched cells are the neutral value for onDraw's OR or AND.
     */
    private boolean[][] selectGrids = null;
    /**
     * Pixel rectangle of each cell, used both to paint the cell and to map touch points back to a
     * cell.
     */
    private RectF[][] grids = null;

    private Paint selectPaint;
    private Paint linePaint;
    private Paint backPaint;
    private Bitmap cover;
    private RectF target;
    private onAreaDrawListener onAreaDrawListener;
    /**
     * When false, touches are ignored and not consumed.
     */
    private boolean drawable = true;

    private boolean rubberOn = false;

    /**
     * Set true when a stroke starts or the area is cleared, and never reset by this class.
     */
    boolean changeFlag = false;

    public interface onAreaDrawListener {
        void onDrawContentChanged(boolean empty);
    }

    public AlarmAreaSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        selectGrids = new boolean[row][column];
        oldSelectGrids = new boolean[row][column];
        selectPaint = new Paint();
        selectPaint.setColor(getResources().getColor(R.color.c1));
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.alarm_select_line));
        backPaint = new Paint();
        linePaint.setStrokeWidth(2);
        backPaint.setColor(getResources().getColor(R.color.alarm_select_back));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int orientation = this.getResources().getConfiguration().orientation;
        int heightSize, widthSize;
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the height is forced to 16:9 of the width, and the integer division runs
            // first: a width of 1080 gives 1080/16 = 67, times 9 = 603.
            heightSize = widthSize / 16 * 9;
        }

        setMeasuredDimension(widthSize, heightSize);

        if (widthSize <= 0 || heightSize <= 0) {
            return;
        }
        // Cell size in pixels. For 1080 by 603 with 22 columns and 18 rows, each cell is about
        // 49.1 wide and 33.5 high, so cell [i][j] spans j*w to (j+1)*w across.
        float w = widthSize / (float) column;
        float h = heightSize / (float) row;
        grids = new RectF[row][column];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                grids[i][j] = new RectF(j * w, i * h, (j + 1) * w, (i + 1) * h);
            }
        }
        target = new RectF(0, 0, widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, null, target, null);
        }
        // The background paint goes over the snapshot, before the grid lines and selected cells
        // are drawn on top.
        canvas.drawRect(0, 0, getRight(), getBottom(), backPaint);
        drawLines(canvas);
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                // In rubber mode a cell shows only if it is committed and not yet erased by this
                // stroke. In draw mode it shows if it is committed or touched by this stroke.
                if (rubberOn ? (oldSelectGrids[i][j] && selectGrids[i][j]) : (oldSelectGrids[i][j] || selectGrids[i][j])) {
                    canvas.drawRect(grids[i][j], selectPaint);
                }
            }
        }
    }

    /**
     * Reallocates both grids at the current size, which clears any selection, then rebuilds the
     * cell rectangles as onMeasure does. Before layout, only the grids are reset.
     */
    private void updateRowAndColumns(){
        selectGrids = new boolean[row][column];
        oldSelectGrids = new boolean[row][column];
        int widthSize = getWidth();
        int heightSize = getHeight();
        if (widthSize <= 0 || heightSize <= 0) {
            return;
        }
        float w = widthSize / (float) column;
        float h = heightSize / (float) row;
        grids = new RectF[row][column];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                grids[i][j] = new RectF(j * w, i * h, (j + 1) * w, (i + 1) * h);
            }
        }
        target = new RectF(0, 0, widthSize, heightSize);
    }

    private void drawLines(Canvas canvas) {
        // Here w holds the row height and h the column width. Only inner lines are drawn: 17
        // horizontal and 21 vertical for the default grid.
        float w = getHeight() / (float) row;
        float h = getWidth() / (float) column;
        for (int i = 0; i < row - 1; i++) {
            canvas.drawLine(0, w * (i + 1), getWidth(), w * (i + 1), linePaint);
        }
        for (int i = 0; i < column - 1; i++) {
            canvas.drawLine(h * (i + 1), 0, h * (i + 1), getHeight(), linePaint);
        }
    }

    float dx, dy, ux, uy;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        if (drawable) {
            // Every event, moves included, sets the cell under the finger to !rubberOn, tracing
            // the stroke cell by cell.
            int[] number = calculateGridNumber(event.getX(), event.getY());
            if (rubberOn) {
                selectGrids[number[0]][number[1]] = false;
            } else {
                selectGrids[number[0]][number[1]] = true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                changeFlag = true;
                // A new stroke drops the previous one by resetting selectGrids to the mode's
                // neutral value. Because this runs after the mark above, the down event's own mark
                // is lost.
                selectGrids = new boolean[row][column];
                if (rubberOn) {
                    for (int i = 0; i < row; i++) {
                        for (int j = 0; j < column; j++) {
                            selectGrids[i][j] = true;
                        }
                    }
                }
                dx = event.getX();
                dy = event.getY();
                // Reports a non-empty selection as soon as drawing starts.
                if (onAreaDrawListener != null) {
                    onAreaDrawListener.onDrawContentChanged(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ux = event.getX();
                uy = event.getY();
                // The stroke is closed, filled and merged before the emptiness check below reads
                // the committed grid.
                calculateLineArea();
                if (rubberOn) {
                    boolean isEmpty = true;
                    for (int i = 0; i < row; i++) {
                        for (int j = 0; j < column; j++) {
                            if (oldSelectGrids[i][j]) {
                                isEmpty = false;
                                break;
                            }
                        }
                    }
                    if (isEmpty) {
                        onAreaDrawListener.onDrawContentChanged(true);
                    }
                }
            }
            invalidate();
            consume = true;
        }
        return consume;
    }

    /**
     * Finds the down and up cells, joins them with a straight run of cells, and fills each row
     * between its first and last stroke cell. The result is then merged into oldSelectGrids, with
     * OR when drawing and AND when erasing.
     */
    private void calculateLineArea() {
        int downColumn = 0;
        int downRow = 0;
        int upColumn = 0;
        int upRow = 0;
        // Points outside every cell leave the default cell (0, 0).
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                if (grids[i][j].contains(dx, dy)) {
                    downColumn = j;
                    downRow = i;
                }
                if (grids[i][j].contains(ux, uy)) {
                    upColumn = j;
                    upRow = i;
                }
            }
        }
        // Runs unless the stroke stayed in one cell that the mode would not change, such as a tap
        // on an already selected cell in draw mode.
        if (downRow != upRow || downColumn != upColumn || (oldSelectGrids[downRow][downColumn] == rubberOn)) {
            //draw line
            if (downRow > upRow) {
                for (int i = upRow; i < downRow; i++) {
                    int lineColumn = upColumn + (downColumn - upColumn) * (i - upRow) / (downRow - upRow);
                    selectGrids[i][lineColumn] = !rubberOn;
                }
            } else {
                for (int i = downRow; i < upRow; i++) {
                    int lineColumn = downColumn + (upColumn - downColumn) * (i - downRow) / (upRow - downRow);
                    selectGrids[i][lineColumn] = !rubberOn;
                }
            }
            //fill rect
            for (int i = 0; i < row; i++) {
                // A row's stroke cells are those differing from rubberOn, and everything from the
                // first to the last is set. A stroke crossing a row at columns 3 and 10 fills
                // columns 3 through 10.
                boolean[] rowSelection = selectGrids[i];
                int start = -1;
                int end = -1;
                for (int k = 0; k < rowSelection.length; k++) {
                    if (start == -1 && rowSelection[k] != rubberOn) {
                        start = k;
                    }
                    if (rowSelection[k] != rubberOn) {
                        end = k;
                    }
                }
                if (start != -1) {
                    for (int j = start; j <= end; j++) {
                        selectGrids[i][j] = !rubberOn;
                    }
                }
            }
            //update oldGrid
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    // In rubber mode erased cells are false, so AND removes them; in draw mode OR
                    // adds the stroke.
                    if (rubberOn) {
                        oldSelectGrids[i][j] &= selectGrids[i][j];
                    } else {
                        oldSelectGrids[i][j] |= selectGrids[i][j];
                    }
                }
            }
        }
    }

    /**
     * @param x
     * @param y
     * @return row and column of the grid containing the point
     */
    private int[] calculateGridNumber(float x, float y) {
        // RectF.contains includes the left and top edges but not the right and bottom ones, so
        // each inside point matches exactly one cell. A point outside every cell yields {0, 0}.
        int[] cell = new int[2];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                if (grids[i][j].contains(x, y)) {
                    cell[0] = i;
                    cell[1] = j;
                }
            }
        }
        return cell;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    /**
     * Empties both grids, marks the view changed and reports an empty selection.
     */
    public void clearSelectArea() {
        changeFlag = true;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                oldSelectGrids[i][j] = false;
                selectGrids[i][j] = false;
            }
        }
        invalidate();
        if (onAreaDrawListener != null) {
            onAreaDrawListener.onDrawContentChanged(true);
        }
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public boolean isContentChanged() {
        return changeFlag;
    }

    /**
     * Height carries the row count and width the column count. A stroke not yet released is not
     * included.
     */
    public AlarmMotionDetectAreaInfo getAlarmAreaInfo(){
        AlarmMotionDetectAreaInfo info = new AlarmMotionDetectAreaInfo();
        info.setHeight(row);
        info.setWidth(column);
        info.setSelectAreaInfo(oldSelectGrids);
        return info;
    }

    public void setAlarmAreaInfo(AlarmMotionDetectAreaInfo info){
        column = info.getWidth();
        row = info.getHeight();
        // A width or height of zero falls back to the 18 by 22 default.
        if(column == 0 || row == 0){
            row = 18;
            column = 22;
        }
        updateRowAndColumns();
        // updateRowAndColumns has just cleared the grids, so saved cells come back only when the
        // info reports a partial selection.
        if(info.isPartAreaSelect()) {
            oldSelectGrids = info.getSelectAreaInfo();
        }
        invalidate();
    }

    public void setRubberMode(boolean flag){
        rubberOn = flag;
        // Resets the stroke grid to the new mode's neutral value, so switching modes does not
        // change what onDraw shows.
        selectGrids = new boolean[row][column];
        if (rubberOn) {
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    selectGrids[i][j] = true;
                }
            }
        }
    }

    public void setOnAreaDrawListener(onAreaDrawListener onAreaDrawListener){
        this.onAreaDrawListener = onAreaDrawListener;
    }
}
