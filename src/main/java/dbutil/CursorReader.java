package dbutil;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import gesture.AngleRange;
import gesture.AngleRangeMatcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One class for five small jobs; kind says which one, and data holds its object:
 * 0 reads the columns of a Cursor row by row, in order (data is the Cursor);
 * 1 binds values in order to an SQLiteStatement and runs it (data is the statement);
 * 2 builds the list of angle ranges of a gesture (data is an ArrayList of AngleRange);
 * 3 is a growing char buffer (data is the char[]; size chars of it are used);
 * 4 is a small cache map, e.g. row id to the object made from the row (data is a HashMap).
 */
public final class CursorReader {
    public final int kind;
    public Object data;
    /**
     * The next column (kind 0) or bind position (kind 1), or the range from which a gesture may
     * start (kind 2, negative for the last one).
     */
    public int index;
    public int size;

    public CursorReader(Cursor cursor) {
        this.kind = 0;
        this.data = cursor;
    }

    public CursorReader(SQLiteStatement statement) {
        this.kind = 1;
        this.data = statement;
        this.index = 1;
    }

    public CursorReader(int capacity) {
        this.kind = 3;
        this.data = new char[capacity];
    }

    /** Kind 2 or 4; the byte only tells this constructor from the char buffer's. */
    public CursorReader(int kind, byte unused) {
        this.kind = kind;
        switch (kind) {
            case 2:
                this.data = new ArrayList<AngleRange>();
                this.index = -1;
                break;
            case 4:
                this.data = new HashMap<Object, Object>();
                break;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    // kind 0

    /** Moves to the next row and back to its first column. */
    public boolean moveToNext() {
        index = 0;
        return ((Cursor) data).moveToNext();
    }

    /** The next column's position, or -1 when its value is NULL. */
    private int nextColumn() {
        int column = index++;
        return ((Cursor) data).isNull(column) ? -1 : column;
    }

    public Long getLong() {
        int column = nextColumn();
        return column < 0 ? null : ((Cursor) data).getLong(column);
    }

    public Integer getInt() {
        int column = nextColumn();
        return column < 0 ? null : ((Cursor) data).getInt(column);
    }

    public String getString() {
        int column = nextColumn();
        return column < 0 ? null : ((Cursor) data).getString(column);
    }

    public Boolean getBoolean() {
        int column = nextColumn();
        return column < 0 ? null : ((Cursor) data).getInt(column) != 0;
    }

    /** A NULL or undecodable blob gives null. */
    public Bitmap getBitmap() {
        int column = nextColumn();
        if (column < 0) {
            return null;
        }
        byte[] bytes = ((Cursor) data).getBlob(column);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void close() {
        ((Cursor) data).close();
    }

    // kind 1

    /** Binds null as NULL, a Boolean as 1 or 0, a number, a byte[] as a blob, else its text. */
    public void bindValue(Object value) {
        DatabaseUtils.bindObjectToProgram((SQLiteStatement) data, index++, value);
    }

    public void bindString(String value) {
        bindValue(value);
    }

    public void bindLong(Long value) {
        bindValue(value);
    }

    public void bindInt(Integer value) {
        bindValue(value);
    }

    public void bindBoolean(Boolean value) {
        bindValue(value);
    }

    public void bindBlob(byte[] value) {
        bindValue(value);
    }

    /** Stored as PNG. */
    public void bindBitmap(Bitmap bitmap) {
        byte[] png = null;
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            png = out.toByteArray();
        }
        bindValue(png);
    }

    /** Returns the new row id. */
    public long executeInsert() {
        return ((SQLiteStatement) data).executeInsert();
    }

    public void executeUpdate() {
        ((SQLiteStatement) data).executeUpdateDelete();
    }

    // kind 2: angles in degrees, counterclockwise from the right, as GestureTracker measures them

    /** A stroke in a fixed direction between the two angles. */
    public void addArc(double from, double to) {
        ((ArrayList) data).add(new AngleRangeMatcher(Math.toRadians(from), Math.toRadians(to), 0));
    }

    /** A turn between the two angles, measured from the gesture's first stroke. */
    public void addSegment(double from, double to) {
        ((ArrayList) data).add(new AngleRangeMatcher(Math.toRadians(from), Math.toRadians(to), 1));
    }

    /**
     * Directions that the last range still lets pass, without matching, once the stroke leaves
     * it.
     */
    public void addWrappedArc(double from, double to) {
        ArrayList ranges = (ArrayList) data;
        AngleRange last = (AngleRange) ranges.get(ranges.size() - 1);
        last.lowerBound = Math.toRadians(from);
        last.upperBound = Math.toRadians(to);
    }

    // kind 3

    /** Grows the buffer to at least the given capacity, doubling it when that is more. */
    public void expand(int capacity) {
        char[] chars = (char[]) data;
        char[] grown = new char[Math.max(chars.length << 1, capacity)];
        System.arraycopy(chars, 0, grown, 0, size);
        data = grown;
    }

    /** Null appends "null". */
    public void append(String text) {
        if (text == null) {
            text = "null";
        }
        int length = size + text.length();
        if (length > ((char[]) data).length) {
            expand(length);
        }
        text.getChars(0, text.length(), (char[]) data, size);
        size = length;
    }

    // kind 4

    public Object get(Object key) {
        return ((HashMap) data).get(key);
    }

    public void put(Object key, Object value) {
        ((HashMap) data).put(key, value);
    }

    public void remove(Object key) {
        ((HashMap) data).remove(key);
    }

    public void clear() {
        ((HashMap) data).clear();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 3:
                return new String((char[]) data, 0, size);
            default:
                return super.toString();
        }
    }
}
