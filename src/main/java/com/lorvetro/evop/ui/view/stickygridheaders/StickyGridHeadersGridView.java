/*
 * Lays out a GridView in sections, each under a header, and can pin the top section's header.
 * setAdapter wraps an adapter that implements either sectioned interface in a
 * HeadersAdapterWrapper. rebuild() turns the sections into a flat entries list sized to the
 * current column count. The wrapper watches the source adapter and rebuilds on every change, and
 * onMeasure rebuilds again when the column count differs from the one last used. HeaderCell
 * reports a width of one column but lays its header out across the full row. After the children
 * draw, dispatchDraw paints the pinned header over them. That header view is cached per section,
 * and wrapperObserver resets the cached section on data changes.
 */
package com.lorvetro.evop.ui.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows its items in sections, each under a header that spans the whole row.
 * <p>
 * An adapter implementing StickyGridHeadersSimpleAdapter (sections are runs of items with the same
 * header id) or StickyGridHeadersBaseAdapter (sections by header index and count) is wrapped into a
 * flat adapter: every section starts on a new row with its header cell, followed by empty cells to
 * the end of that row, then the section's items, padded with invisible cells to the end of their
 * last row. When headers are sticky, the header of the section at the top is drawn pinned to the
 * top edge and pushed up by the next section's header.
 */
public class StickyGridHeadersGridView extends GridView {

    private boolean areHeadersSticky = true;
    private HeadersAdapterWrapper wrapper;

    /**
     * stickyHeader is only ever drawn onto the canvas and is never added as a child;
     * stickyHeaderSection is the section it was bound for, and -1 forces a rebind.
     */
    private View stickyHeader;
    private int stickyHeaderSection = -1;

    private final DataSetObserver wrapperObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change may give a section a different header, so the next draw binds it
            // again.
            stickyHeaderSection = -1;
        }

        @Override
        public void onInvalidated() {
            stickyHeaderSection = -1;
        }
    };

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A header sits in the first cell of its row and draws across the empty cells next to it.
        setClipChildren(false);
    }

    /**
     * Whether the header of the top section stays pinned while its items scroll under it.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        if (this.areHeadersSticky != areHeadersSticky) {
            this.areHeadersSticky = areHeadersSticky;
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper is detached from its source adapter so it stops rebuilding on that
        // adapter's changes.
        if (wrapper != null) {
            wrapper.unregisterDataSetObserver(wrapperObserver);
            wrapper.release();
            wrapper = null;
        }
        // A cached header from the previous adapter must not be drawn for the new one.
        stickyHeader = null;
        stickyHeaderSection = -1;
        if (adapter instanceof StickyGridHeadersSimpleAdapter || adapter instanceof StickyGridHeadersBaseAdapter) {
            wrapper = new HeadersAdapterWrapper(adapter);
            wrapper.registerDataSetObserver(wrapperObserver);
            super.setAdapter(wrapper);
        } else {
            // Other adapters pass through unchanged; with wrapper null, nothing is pinned.
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only after measuring; the rows are rebuilt when
        // it differs from the one the wrapper used.
        if (wrapper != null && wrapper.numColumns != columnCount()) {
            // For example, a wrapper built for 1 column gets no header fillers; once measuring
            // settles on 3 columns, each header row needs 2 fillers, so the entries are rebuilt.
            wrapper.rebuild();
            wrapper.notifyDataSetChanged();
        }
    }

    private int columnCount() {
        int columns = getNumColumns();
        // A count below 1 is treated as one column, so rebuild never divides by zero in count %
        // numColumns.
        return columns > 0 ? columns : 1;
    }

    /**
     * Width a header gets: the grid's content width, or the full row worked out from the column
     * width before the grid has a size.
     */
    private int headerWidth(int columnWidth) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            return width;
        }
        int columns = columnCount();
        // For example, a column width of 100, 3 columns and spacing of 10 give 100·3 + 10·2 = 320.
        return columnWidth * columns + getHorizontalSpacing() * (columns - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (areHeadersSticky && wrapper != null && getChildCount() > 0) {
            drawStickyHeader(canvas);
        }
    }

    private void drawStickyHeader(Canvas canvas) {
        int first = getFirstVisiblePosition();
        // The first visible position can lie past the entries while the data is changing; nothing
        // is drawn then.
        if (first >= wrapper.getCount()) {
            return;
        }
        int section = wrapper.entries.get(first).section;
        int top = getPaddingTop();
        View firstChild = getChildAt(0);
        // The section's own header is still fully in place: nothing to pin.
        if (wrapper.entries.get(first).type == HeadersAdapterWrapper.TYPE_HEADER && firstChild.getTop() >= top) {
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is rebound only when the top section changes; passing the old view as
        // convertView lets the adapter reuse it.
        if (stickyHeaderSection != section || stickyHeader == null) {
            stickyHeader = wrapper.getHeaderView(section, stickyHeader, this);
            stickyHeaderSection = section;
        }
        ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
        // A positive height in the header's layout params is used exactly; otherwise the header
        // chooses its own height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // The header is laid out at the origin; its position on screen comes from the canvas
        // translate below.
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        int headerHeight = stickyHeader.getMeasuredHeight();

        // The next section's header, when it reaches the pinned one, pushes it up.
        int offset = top;
        // Visible children are scanned in order for the first header that belongs to another
        // section.
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= wrapper.getCount()) {
                break;
            }
            HeadersAdapterWrapper.Entry entry = wrapper.entries.get(position);
            if (entry.type == HeadersAdapterWrapper.TYPE_HEADER && entry.section != section) {
                int nextTop = getChildAt(i).getTop();
                // Example: top 0, header height 60, next header at 40 gives an offset of -20, so
                // the pinned header is drawn from -20 to 40 and its bottom meets the next header.
                if (nextTop < top + headerHeight) {
                    offset = nextTop - headerHeight;
                }
                break;
            }
        }

        canvas.save();
        // The clip keeps a pushed-up header out of the top padding and off the sides.
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Flat adapter over a sectioned adapter; see the class comment for the row layout.
     */
    private class HeadersAdapterWrapper extends BaseAdapter {

        static final int TYPE_ITEM = 0;
        static final int TYPE_HEADER = 1;
        static final int TYPE_HEADER_FILLER = 2;
        static final int TYPE_ITEM_FILLER = 3;

        final ListAdapter adapter;
        final List<Entry> entries = new ArrayList<>();
        // Wrapped position of each section's first item (for the simple adapter's getHeaderView).
        final List<Integer> sectionFirstPositions = new ArrayList<>();
        /**
         * Column count used by the last rebuild; onMeasure compares it with the current count.
         */
        int numColumns = 1;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The entries are rebuilt before the grid hears of the change, so the grid never
                // reads stale positions.
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeadersAdapterWrapper(ListAdapter adapter) {
            this.adapter = adapter;
            // Registered here and removed only by release(), which setAdapter calls when it
            // replaces this wrapper.
            adapter.registerDataSetObserver(observer);
            rebuild();
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            numColumns = columnCount();
            entries.clear();
            sectionFirstPositions.clear();
            List<int[]> sections = new ArrayList<>();   // {first position, item count}
            if (adapter instanceof StickyGridHeadersBaseAdapter) {
                StickyGridHeadersBaseAdapter base = (StickyGridHeadersBaseAdapter) adapter;
                int position = 0;
                // Base adapter: sections follow one another in position order, so counts 2 and 3
                // give sections {0,2} and {2,3}.
                for (int header = 0; header < base.getNumHeaders(); header++) {
                    int count = base.getCountForHeader(header);
                    sections.add(new int[]{position, count});
                    position += count;
                }
            } else {
                StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) adapter;
                int count = simple.getCount();
                for (int position = 0; position < count; position++) {
                    long id = simple.getHeaderId(position);
                    // Simple adapter: a section is a run of neighbouring items with equal header
                    // ids, so ids A, A, B, A make three sections, the last A starting its own.
                    if (position == 0 || id != simple.getHeaderId(position - 1)) {
                        sections.add(new int[]{position, 0});
                    }
                    sections.get(sections.size() - 1)[1]++;
                }
            }

            for (int section = 0; section < sections.size(); section++) {
                int first = sections.get(section)[0];
                int count = sections.get(section)[1];
                sectionFirstPositions.add(first);
                entries.add(new Entry(TYPE_HEADER, section, first));
                // The header fills the first cell and numColumns-1 header fillers complete its
                // row, so the section's items start on a new row.
                for (int c = 1; c < numColumns; c++) {
                    entries.add(new Entry(TYPE_HEADER_FILLER, section, first));
                }
                for (int i = 0; i < count; i++) {
                    entries.add(new Entry(TYPE_ITEM, section, first + i));
                }
                // With 3 columns, 5 items leave a remainder of 2 and get one filler, while 6 items
                // get none; an empty section gets only its header row.
                int rest = count % numColumns;
                if (rest != 0) {
                    for (int c = rest; c < numColumns; c++) {
                        // Fillers copy the section's last item, so the row keeps its height.
                        entries.add(new Entry(TYPE_ITEM_FILLER, section, first + count - 1));
                    }
                }
            }
        }

        /**
         * The base adapter is asked by section index, the simple adapter by the source position of
         * the section's first item.
         */
        View getHeaderView(int section, View convertView, ViewGroup parent) {
            if (adapter instanceof StickyGridHeadersBaseAdapter) {
                return ((StickyGridHeadersBaseAdapter) adapter).getHeaderView(section, convertView, parent);
            }
            return ((StickyGridHeadersSimpleAdapter) adapter).getHeaderView(
                    sectionFirstPositions.get(section), convertView, parent);
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isEmpty() {
            // Emptiness follows the source adapter, not the entry count, which also includes
            // header and filler cells.
            return adapter.isEmpty();
        }

        @Override
        public Object getItem(int position) {
            Entry entry = entries.get(position);
            // Header and filler cells have no item of their own, so they return null here and -1
            // from getItemId.
            return entry.type == TYPE_ITEM ? adapter.getItem(entry.position) : null;
        }

        @Override
        public long getItemId(int position) {
            Entry entry = entries.get(position);
            return entry.type == TYPE_ITEM ? adapter.getItemId(entry.position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header and filler cells report themselves disabled in isEnabled, so not every
            // position is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Entry entry = entries.get(position);
            return entry.type == TYPE_ITEM && adapter.isEnabled(entry.position);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are added after the source's types: one for header and header-filler
            // cells and one for item fillers, so recycled views never cross between kinds.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            Entry entry = entries.get(position);
            switch (entry.type) {
                case TYPE_ITEM:
                    return adapter.getItemViewType(entry.position);
                case TYPE_ITEM_FILLER:
                    return adapter.getViewTypeCount() + 1;
                default:
                    return adapter.getViewTypeCount();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Entry entry = entries.get(position);
            switch (entry.type) {
                case TYPE_ITEM:
                    return adapter.getView(entry.position, convertView, parent);
                case TYPE_ITEM_FILLER: {
                    // An inner view is reused only when it was made for the same source view type
                    // as the item being copied now.
                    FillerCell cell = convertView instanceof FillerCell
                            ? (FillerCell) convertView : new FillerCell(getContext());
                    int innerType = adapter.getItemViewType(entry.position);
                    View inner = cell.getChildCount() > 0 && cell.innerType == innerType ? cell.getChildAt(0) : null;
                    View item = adapter.getView(entry.position, inner, cell);
                    if (item != inner) {
                        cell.removeAllViews();
                        cell.addView(item);
                    }
                    cell.innerType = innerType;
                    // INVISIBLE keeps the copied item's height for the row but draws nothing.
                    cell.setVisibility(View.INVISIBLE);
                    return cell;
                }
                default: {
                    HeaderCell cell = convertView instanceof HeaderCell
                            ? (HeaderCell) convertView : new HeaderCell(getContext());
                    View inner = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                    // The header view already in the cell is offered back to the adapter for
                    // reuse.
                    View header = getHeaderView(entry.section, inner, cell);
                    if (header != inner) {
                        cell.removeAllViews();
                        cell.addView(header);
                    }
                    // Only the first cell of the header row shows the header; the rest of the
                    // row measure it too, so the row keeps the header's height.
                    cell.setVisibility(entry.type == TYPE_HEADER ? View.VISIBLE : View.INVISIBLE);
                    return cell;
                }
            }
        }

        class Entry {
            final int type;
            final int section;
            // Wrapped adapter position: the item, or the section's first item for header cells.
            final int position;

            Entry(int type, int section, int position) {
                this.type = type;
                this.section = section;
                this.position = position;
            }
        }
    }

    /**
     * Cell holding a header: as wide as one column in the grid, but lays its header out across the
     * whole row.
     */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width the grid offers a cell is one column.
            int columnWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (getChildCount() == 0) {
                // A cell with no header yet takes no height.
                setMeasuredDimension(columnWidth, 0);
                return;
            }
            View header = getChildAt(0);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The header is measured at the full row width while the cell reports only one
            // column's width; the extra width draws over the filler cells beside it.
            header.measure(MeasureSpec.makeMeasureSpec(headerWidth(columnWidth), MeasureSpec.EXACTLY), heightSpec);
            setMeasuredDimension(columnWidth, header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                // The header is laid out at its full measured width even though the cell is
                // narrower.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /**
     * Invisible cell after a section's last item, holding a copy of that item for its height.
     */
    private static class FillerCell extends FrameLayout {

        /**
         * -1 means no inner view yet; it is compared with the source view type before a child is
         * reused.
         */
        int innerType = -1;

        FillerCell(Context context) {
            super(context);
        }
    }
}
