package sqlite;

import androidx.sqlite.SQLiteStatement;

/**
 * Stand-in: androidx.sqlite's SQLiteStatement under the name and member names that the app's DAO
 * code uses (bindString = bindText, moveToNext = step, getString = getText), and under its own.
 */
public final class ResourceHandle implements AutoCloseable {
    public final SQLiteStatement statement;

    public ResourceHandle(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) { statement.bindNull(index); }
    public void bindLong(int index, long value) { statement.bindLong(index, value); }
    public void bindString(int index, String value) { statement.bindText(index, value); }
    public boolean moveToNext() { return statement.step(); }
    public boolean isNull(int index) { return statement.isNull(index); }
    public long getLong(int index) { return statement.getLong(index); }
    public String getString(int index) { return statement.getText(index); }
    public byte[] getBlob(int index) { return statement.getBlob(index); }
    public void bindText(int index, String value) { statement.bindText(index, value); }
    public boolean step() { return statement.step(); }
    public String getText(int index) { return statement.getText(index); }

    @Override
    public void close() { statement.close(); }
}
