/*
 * Maps a plain class to a SQLite table by reflection and builds the SQL text to create, insert,
 * select and update its rows. The constructor turns each instance field into a Column subclass
 * chosen by the field's type. It puts the primary key at index 0 and the other fields after it,
 * then writes each column's index into the matching field of a spare bean, columnIds. Callers read
 * those fields back and pass them as column ids in flat id/value arrays, which getColumn resolves
 * to Column objects that render names and literal values into the statement. Reads map cursor
 * columns back to fields by name and fill one new bean per row.
 */
package com.zenletia.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talnefen.xmw_lib.utils.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BeanTable<T> {
    private String tableName;
    private String logTag;

    /**
     * A bean whose fields hold column indexes instead of data. For a class declaring name, id, age
     * in that order, id holds 0, name 1 and age 2 (as 1, 1L or "1" by field type), so a caller can
     * pass new Object[]{ids.name, "x"} as a where pair.
     */
    private T columnIds;

    /**
     * Index 0 is the primary key and is left out by insert; the ids stored in columnIds index this
     * array.
     */
    private Column[] columns;
    private Class<T> beanClass;

    public T getColumnIds() {
        return columnIds;
    }

    /**
     * Each subclass ties one Java field type to a SQL type, a Cursor getter and a literal format;
     * name is the field name converted by dbStyleName.
     */
    static abstract class Column {
        Field field;
        boolean primaryKey;

        String name;

        String type;

        Column(Field field, boolean primaryKey) {
            this.field = field;
            this.primaryKey = primaryKey;
            // setAccessible lets the reflective get and set calls in the subclasses reach private
            // fields.
            this.field.setAccessible(true);

            name = dbStyleName(field.getName());
        }

        void appendCreateTableSql(StringBuilder builder) {
            // CREATE TABLE quotes the name with single quotes, which SQLite accepts as an
            // identifier, while the query builders use backticks through appendColumnName.
            builder.append('\'').append(name).append('\'');
            builder.append(' ').append(type);
            if (primaryKey) {
                builder.append(" PRIMARY KEY");
            }
        }

         void appendColumnName(StringBuilder builder) {
            builder.append('`').append(name).append('`');
        }

        void appendEquals(StringBuilder builder, Object value) {
            appendColumnName(builder);
            builder.append("=");
            // toValue renders the value as literal SQL text placed directly into the statement;
            // for a String column, it's becomes 'it''s'.
            builder.append(toValue(value));
        }

        void appendIn(StringBuilder builder, Object[] values) {
            // A null or empty array appends nothing at all.
            if (values != null && values.length > 0) {
                appendColumnName(builder);
                builder.append(" IN (");
                builder.append(toValue(values[0]));
                for (int i = 1; i < values.length; i++) {
                    builder.append(',');
                    builder.append(toValue(values[i]));
                }
                builder.append(")");
            }
        }

        /**
         * Only the constructor calls this, and only on columnIds, to store the column's own
         * position.
         */
        abstract void setIndex(Object bean, int index);

        abstract String getValue(Object bean);

        abstract void setValue(Object bean, int index, Cursor cursor);

        abstract Object getValue(int index, Cursor cursor);

        abstract String toValue(Object value);
    }

    /**
     * Accepts the three forms setIndex stores: Integer from int fields, Long from long fields and
     * decimal text from String fields, so "3" yields 3. Anything else, including null, throws.
     */
    private static int getColumnIndex(Object columnIndex) {
        if (columnIndex instanceof Integer) {
            return (int) columnIndex;
        } else if (columnIndex instanceof Long) {
            return (int) (long) ((Long) columnIndex);
        } else if (columnIndex instanceof String) {
            return Integer.parseInt((String) columnIndex);
        } else {
            throw new IllegalArgumentException("Unsupported columnId:" + columnIndex);
        }
    }

    /**
     * Matching is on the exact type, so boxed Integer or Long fields throw as unsupported.
     */
    private static Column newColumn(Field field, boolean primaryKey) {
        Class<?> type = field.getType();
        if (type == int.class) {
            return new intColumn(field, primaryKey);
        } else if (type == long.class) {
            return new longColumn(field, primaryKey);
        } else if (type == String.class) {
            return new StringColumn(field, primaryKey);
        } else {
            throw new IllegalArgumentException("Unsupported field type:" + type);
        }
    }

    /**
     * Builds a SQLite string literal by doubling single quotes and wrapping the text in quotes, so
     * it's becomes 'it''s'. Null becomes the bare keyword NULL.
     */
    private static String dbStyleString(String value) {
        if (value == null) return "NULL";
        if (value.length() == 0) return "''";

        StringBuilder builder = new StringBuilder(value.replace("'", "''"));
        builder.insert(0, '\'');
        return builder.append('\'').toString();
    }

    /**
     * Splits before the first capital of each run of capitals and upper-cases the parts. userName
     * gives USER_NAME. UserInfo gives USER_INFO, because a split at index 0 adds nothing. userID
     * gives USER_ID, because D continues the run begun by I.
     */
    private static String dbStyleName(String javaStyleName) {
        List<Integer> ind = new ArrayList<>(3);
        boolean upper = false;
        for (int i = 0; i < javaStyleName.length(); i++) {
            char ch = javaStyleName.charAt(i);
            if (upper) {
                upper = Character.isUpperCase(ch);
            } else if (Character.isUpperCase(ch)) {
                ind.add(i);
                upper = true;
            }
        }

        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (Integer i : ind) {
            if (i - last > 0) {
                builder.append(javaStyleName.substring(last, i).toUpperCase()).append("_");
            }
            // last为前驱的当前的索引 i
            last = i;
        }
        builder.append(javaStyleName.substring(last).toUpperCase());
        return builder.toString();
    }

    /**
     * Maps every declared instance field to a column; static fields are not columns. Only int,
     * long and String fields are accepted, and any other type throws. The class needs a no-argument constructor for newInstance. The
     * primary key field name defaults to "id".
     */
    public BeanTable(Class<T> beanClass, String primaryKey) {
        this.beanClass = beanClass;
        // A null or empty primaryKey falls back to id.
        if (TextUtils.isEmpty(primaryKey)) primaryKey = "id";

        Field[] fields = beanClass.getDeclaredFields();
        // This count includes static fields, which the loop below skips.
        if (fields.length < 2) throw new IllegalArgumentException("No enough field:" + beanClass);

        try {
            // Any instantiation failure is rethrown wrapped in a RuntimeException.
            columnIds = beanClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Column pkColumn = null;
        List<Column> cols = new ArrayList<>(fields.length);
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            // pkColumn == null 才任务primaryKey合法，执行
            if (pkColumn == null && TextUtils.equals(primaryKey, field.getName())) {
                pkColumn = newColumn(field, true);
            } else {
                cols.add(newColumn(field, false));
            }
        }

        // A static field with the key's name does not count, because static fields are skipped
        // before the name test.
        if (pkColumn == null)
            throw new IllegalArgumentException("Not primary field.");

        // One primary key plus the remaining columns. Indexes follow the order that
        // getDeclaredFields returns.
        columns = new Column[cols.size() + 1];
        // 主键列是第一个
        columns[0] = pkColumn;
        // 并给BeanTable设置columnIds的主键值
        pkColumn.setIndex(columnIds, 0);
        // 然后是其余列
        for (int i = 0; i < cols.size(); ) {
            Column col = cols.get(i);
            columns[++i] = col;
            col.setIndex(columnIds, i);
        }

        // The table name uses the same conversion as column names, so class UserInfo maps to
        // USER_INFO.
        tableName = dbStyleName(beanClass.getSimpleName());
        logTag = "TitSdk.BeanTable." + tableName;
    }

    /**
     * There is no IF NOT EXISTS, so execSQL throws when the table already exists. AUTOINCREMENT
     * follows the key's PRIMARY KEY clause, and SQLite allows it only on INTEGER PRIMARY KEY.
     */
    public void createTable(SQLiteDatabase db, boolean autoIncrement) {
        StringBuilder builder = new StringBuilder("CREATE TABLE '")
                .append(tableName).append("'(");
        columns[0].appendCreateTableSql(builder);
        if (autoIncrement) builder.append(" AUTOINCREMENT");
        for (int i = 1; i < columns.length; i++) {
            builder.append(',');
            columns[i].appendCreateTableSql(builder);
        }
        builder.append(")");

        String sql = builder.toString();
        db.execSQL(sql);
        Logger2.d(logTag + ".execSql: " + sql);
    }

    public long insert(SQLiteDatabase db, T bean) {
        StringBuilder builder = new StringBuilder("INSERT INTO `");
        builder.append(tableName).append("`(");
        // The key at index 0 is left out so that SQLite assigns it; this relies on at least one
        // non-key column.
        columns[1].appendColumnName(builder);
        for (int i = 2; i < columns.length; i++) {
            builder.append(',');
            columns[i].appendColumnName(builder);
        }
        builder.append(") VALUES(").append(columns[1].getValue(bean));
        for (int i = 2; i < columns.length; i++) {
            builder.append(',');
            builder.append(columns[i].getValue(bean));
        }
        builder.append(")");

        String sql = builder.toString();
        db.execSQL(sql);
        Logger2.d(logTag + ".execSql: " + sql);

        // LAST_INSERT_ROWID belongs to the connection, not the table. The FROM clause repeats it
        // once per table row, and only the first row is read; the successful insert above ensures
        // at least one row exists.
        Cursor cursor = db.rawQuery(String.format("SELECT LAST_INSERT_ROWID() FROM `%s`", tableName),
                null);
        cursor.moveToFirst();
        long result = cursor.getLong(0);
        cursor.close();
        return result;
    }

    /**
     * where is a flat list of column-id/value pairs joined by AND, and an Object[] value becomes
     * an IN list. Returns null when no row matches, and also when any exception occurs while
     * reading, so callers must treat null as empty.
     */
    public List<T> selectWhere(SQLiteDatabase db, int limit, int offset, Object ... where) {
        StringBuilder builder = new StringBuilder("SELECT * FROM `").append(tableName).append("` ");
        appendWhere(builder, where);
        if (limit > 0) {
            builder.append(" LIMIT ").append(limit);
        }
        if (offset > 0) {
            // SQLite takes OFFSET only after a LIMIT; -1 is no limit.
            if (limit <= 0) builder.append(" LIMIT -1");
            builder.append(" OFFSET ").append(offset);
        }
        String sql = builder.toString();
        Cursor cursor = db.rawQuery(sql, null);
        Logger2.d(logTag + ".rawQuery: " + sql);
        if (cursor != null) {
            try {
                if (cursor.getCount() <= 0) return null;
                cursor.moveToFirst();
                List<T> result = new ArrayList<>(cursor.getCount());
                // Positions are looked up by column name, so the mapping does not depend on column
                // order in the table.
                int[] indexes = getIndexes(cursor, columns);
                do {
                    // A fresh bean is created for each row, and every mapped field is then
                    // overwritten from the cursor.
                    T bean = beanClass.newInstance();
                    for (int i = 0; i < columns.length; i++) {
                        columns[i].setValue(bean, indexes[i], cursor);
                    }
                    result.add(bean);
                } while (cursor.moveToNext());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * assignment holds column-id/value pairs. The row is matched through the key column's toValue,
     * so a String key column casts primaryKey to String.
     */
    public void update(SQLiteDatabase db, Object primaryKey, Object... assignment) {
        if (assignment == null || assignment.length == 0)
            throw new IllegalArgumentException("Need values");

        StringBuilder builder = createUpdateSql(assignment);
        builder.append(" WHERE ");
        columns[0].appendEquals(builder, primaryKey);

        String sql = builder.toString();
        db.execSQL(sql);
        Logger2.d(logTag + ".execSql: " + sql);
    }

    /**
     * A null or empty where adds no WHERE clause, so every row in the table is updated.
     */
    public void updateWhere(SQLiteDatabase db, Object[] assignment, Object[] where) {
        if (assignment == null || assignment.length == 0)
            throw new IllegalArgumentException("Need values");

        StringBuilder builder = createUpdateSql(assignment);
        appendWhere(builder, where);

        String sql = builder.toString();
        db.execSQL(sql);
        Logger2.d(logTag + ".execSql: " + sql);
    }

    /**
     * Returns one Object[] per row in the order of cols, holding Integer, Long or String by column
     * type. Returns null when no row matches.
     */
    public List<Object[]> selectWhere(SQLiteDatabase db, Object[] cols, Object[] where) {
        if (cols == null || cols.length == 0)
            throw new IllegalArgumentException("Empty cols.");

        StringBuilder builder = new StringBuilder("SELECT ");
        Column[] realCols = new Column[cols.length];
        for (int i = 0; i < cols.length; i++) {
            realCols[i] = getColumn(cols[i]);
        }
        realCols[0].appendColumnName(builder);
        for (int i = 1; i < cols.length; i++) {
            builder.append(',');
            realCols[i].appendColumnName(builder);
        }
        builder.append(" FROM `").append(tableName).append("`");
        appendWhere(builder, where);

        String sql = builder.toString();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            List<Object[]> result = null;
            if (cursor.getCount() > 0) {
                result = new ArrayList<>(cursor.getCount());
                cursor.moveToFirst();
                int[] indexes = getIndexes(cursor, realCols);
                do {
                    Object[] vs = new Object[realCols.length];
                    for (int i = 0; i < realCols.length; i++) {
                        vs[i] = realCols[i].getValue(indexes[i], cursor);
                    }
                    result.add(vs);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return result;
        }
        return null;
    }

    /**
     * Android's Cursor.getColumnIndex returns -1 for a name the result lacks.
     */
    private int[] getIndexes(Cursor cursor, Column[] cols) {
        int[] indexes = new int[cols.length];
        for (int i = 0; i < cols.length; i++) {
            indexes[i] = cursor.getColumnIndex(cols[i].name);
        }
        return indexes;
    }

    /**
     * Pairs are read from index 0 in steps of 2, so an odd length throws
     * ArrayIndexOutOfBoundsException at the last id. For example, {ids.name, "a", ids.age, 3}
     * gives SET `NAME`='a',`AGE`=3.
     */
    private StringBuilder createUpdateSql(Object[] assignment) {
        StringBuilder builder = new StringBuilder("UPDATE `").append(tableName).append("` SET ");
        getColumn(assignment[0]).appendEquals(builder, assignment[1]);
        for (int i = 2; i < assignment.length; ) {
            builder.append(',');
            getColumn(assignment[i]).appendEquals(builder, assignment[i + 1]);
            i += 2;
        }

        return builder;
    }

    private void appendWhere(StringBuilder builder, Object[] where) {
        if (where == null || where.length <= 0) return;

        builder.append(" WHERE ");
        appendCondition(builder, where, 0);
        // Each pair after the first is joined with AND; no OR form exists.
        for (int i = 2; i < where.length; ) {
            builder.append(" AND ");
            appendCondition(builder, where, i);
            i += 2;
        }
    }

    private void appendCondition(StringBuilder builder, Object[] where, int index) {
        Column col = getColumn(where[index]);
        Object value = where[index + 1];
        // A primitive array such as int[] is not an Object[], so IN values must be boxed, for
        // example as Integer[].
        if (value instanceof Object[]) {
            col.appendIn(builder, (Object[]) value);
        } else {
            col.appendEquals(builder, value);
        }
    }

    /**
     * An index past the last column throws ArrayIndexOutOfBoundsException.
     */
    private Column getColumn(Object columnId) {
        int index = getColumnIndex(columnId);
        return columns[index];
    }

    static class longColumn extends Column {

        longColumn(Field field, boolean primaryKey) {
            super(field, primaryKey);
            // A long key is declared INTEGER so that SQLite makes it the rowid alias and allows
            // AUTOINCREMENT. Other long columns use BIGINT, which SQLite still stores with integer
            // affinity.
            this.type = primaryKey ? "INTEGER" : "BIGINT";
        }

        @Override
        void setIndex(Object bean, int index) {
            try {
                // The index is stored as a long and later narrowed back to int by getColumnIndex.
                this.field.setLong(bean, index);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        String getValue(Object bean) {
            try {
                return String.valueOf(field.getLong(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        void setValue(Object bean, int index, Cursor cursor) {
            long value = cursor.getLong(index);
            try {
                field.setLong(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        Object getValue(int index, Cursor cursor) {
            // The value is boxed to Long, so the projection form of selectWhere returns Long for
            // these columns.
            return cursor.getLong(index);
        }

        @Override
        String toValue(Object value) {
            return String.valueOf(value);
        }
    }

    static class intColumn extends Column {
        intColumn(Field field, boolean primaryKey) {
            super(field, primaryKey);
            // Both key and non-key int columns use INTEGER, so an int key also becomes the rowid
            // alias.
            this.type = "INTEGER";
        }

        @Override
        void setIndex(Object bean, int index) {
            try {
                this.field.setInt(bean, index);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        String getValue(Object bean) {
            try {
                return String.valueOf(field.getInt(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        void setValue(Object bean, int index, Cursor cursor) {
            int value = cursor.getInt(index);
            try {
                field.setInt(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        Object getValue(int index, Cursor cursor) {
            // The value is boxed to Integer in projection results.
            return cursor.getInt(index);
        }

        @Override
        String toValue(Object value) {
            return String.valueOf(value);
        }
    }

    static class StringColumn extends Column {

        StringColumn(Field field, boolean primaryKey) {
            super(field, primaryKey);
            this.type = "TEXT";
        }

        @Override
        void setIndex(Object bean, int index) {
            // The index is kept as decimal text, so 2 becomes "2", which getColumnIndex parses
            // back.
            String id = String.valueOf(index);
            try {
                this.field.set(bean, id);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        String getValue(Object bean) {
            try {
                // The value goes through dbStyleString, so a null field is written as SQL NULL and
                // quotes are doubled.
                return dbStyleString((String) field.get(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        void setValue(Object bean, int index, Cursor cursor) {
            String value = cursor.getString(index);
            try {
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        Object getValue(int index, Cursor cursor) {
            return cursor.getString(index);
        }

        @Override
        String toValue(Object value) {
            // The value is cast to String, so passing a number for a TEXT column throws
            // ClassCastException.
            return dbStyleString((String) value);
        }
    }
}
