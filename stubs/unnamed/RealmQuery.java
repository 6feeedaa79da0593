// Stand-in for Realm Java's io.realm.RealmQuery (the project names it unnamed.RealmQuery): conditions
// over the objects of a class (or of a managed RealmList), with dotted link paths.
package unnamed;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Conditions are joined with AND; or() starts an alternative, beginGroup()/endGroup() bracket them.
 * A field path may follow links ("feeds.owner.objectId"); through a list, a condition holds when
 * any element satisfies it, and each condition is judged on its own.
 */
public class RealmQuery<E> {

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final Table table;
    private final RealmList<E> list;
    private final Deque<GroupNode> groups = new ArrayDeque<>();

    private RealmQuery(BaseRealm realm, Class<E> clazz, Table table, RealmList<E> list) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        this.list = list;
        groups.push(new GroupNode());
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmModel> RealmQuery<E> createQuery(Realm realm, Class<E> clazz) {
        return new RealmQuery<>(realm, clazz, realm.getTable(clazz), null);
    }

    @SuppressWarnings("unchecked")
    static <E> RealmQuery<E> createQueryFromList(RealmList<E> list) {
        Class<E> clazz = list.getModelClass();
        return new RealmQuery<>(list.realm, clazz, list.realm.schema.getTable((Class<? extends RealmModel>) clazz), list);
    }

    public boolean isValid() {
        return !realm.isClosed() && (list == null || list.isValid());
    }

    // ---- conditions --------------------------------------------------------------------------

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return add(fieldName, new StringEquals(new String[]{value}, casing));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, new ValueEquals(new Object[]{value == null ? null : value.longValue()}));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, new ValueEquals(new Object[]{value}));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, new ValueEquals(new Object[]{value}));
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, new ValueEquals(new Object[]{value == null ? null : value.getTime()}));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        checkInValues(values);
        return add(fieldName, new StringEquals(values, casing));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        checkInValues(values);
        Object[] longs = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            longs[i] = values[i] == null ? null : values[i].longValue();
        }
        return add(fieldName, new ValueEquals(longs));
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        checkInValues(values);
        return add(fieldName, new ValueEquals(values.clone()));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("contains needs a value");
        }
        return add(fieldName, new StringContains(value, casing));
    }

    public RealmQuery<E> beginGroup() {
        GroupNode group = new GroupNode();
        groups.peek().current().add(group);
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().clauses.add(new ArrayList<Node>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() <= 1) {
            throw new UnsupportedOperationException("endGroup without an open group");
        }
        groups.pop();
        return this;
    }

    // ---- results -----------------------------------------------------------------------------

    /** The first matching object, or null. */
    public E findFirst() {
        realm.checkIfValid();
        long[] rows = evaluate(null, null);
        return rows.length == 0 ? null : get(rows[0]);
    }

    /** Live results: they follow later commits. */
    public ObservableList<E> findAll() {
        realm.checkIfValid();
        checkGroupsClosed();
        return new ObservableList<>(this, null, null);
    }

    /** Live results, sorted by a field (which may follow OBJECT links). */
    public ObservableList<E> sort(String fieldName, SortOrder sortOrder) {
        realm.checkIfValid();
        checkGroupsClosed();
        // The path is checked as it is for a condition, so a sort path through a LIST link is
        // accepted here. value() then yields null for such rows, and they sort first in ascending
        // order. Realm rejects sorting on a key path that contains a to-many link.
        new FieldPath(fieldName);
        return new ObservableList<>(this, fieldName, sortOrder == null ? SortOrder.ASCENDING : sortOrder);
    }

    public ObservableList<E> sort(String fieldName) {
        return sort(fieldName, SortOrder.ASCENDING);
    }

    public long count() {
        realm.checkIfValid();
        return evaluate(null, null).length;
    }

    BaseRealm getRealm() {
        return realm;
    }

    @SuppressWarnings("unchecked")
    E get(long rowIndex) {
        return (E) realm.get((Class<? extends RealmModel>) clazz, rowIndex, Realm.noExcludedFields());
    }

    /** Row indices of the matching objects, optionally sorted by a field. */
    long[] evaluate(String sortField, SortOrder sortOrder) {
        checkGroupsClosed();
        long[] candidates;
        if (list != null) {
            if (!list.isValid()) {
                return new long[0];
            }
            candidates = list.getOsList().getRowIndices();
        } else {
            candidates = table.getLiveRowIndices();
        }
        GroupNode root = groups.peekLast();
        List<Long> matches = new ArrayList<>();
        for (long row : candidates) {
            if (root.test(table, row)) {
                matches.add(row);
            }
        }
        if (sortField != null) {
            final FieldPath path = new FieldPath(sortField);
            final boolean descending = sortOrder == SortOrder.DESCENDING;
            Collections.sort(matches, new Comparator<Long>() {
                @Override
                public int compare(Long a, Long b) {
                    int result = compareValues(path.value(table, a), path.value(table, b));
                    return descending ? -result : result;
                }
            });
        }
        long[] rows = new long[matches.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = matches.get(i);
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> add(String fieldName, Matcher matcher) {
        realm.checkIfValid();
        groups.peek().current().add(new Condition(new FieldPath(fieldName), matcher));
        return this;
    }

    private void checkGroupsClosed() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("A group of the query is still open");
        }
    }

    private static void checkInValues(Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("in needs at least one value");
        }
    }

    // ---- evaluation --------------------------------------------------------------------------

    /** A field name, possibly dotted through OBJECT and LIST links, resolved against the schema. */
    private final class FieldPath {
        final String name;
        final long[] columns;

        FieldPath(String fieldName) {
            if (fieldName == null || fieldName.isEmpty()) {
                throw new IllegalArgumentException("A query needs a field name");
            }
            this.name = fieldName;
            String[] parts = fieldName.split("\\.");
            columns = new long[parts.length];
            Table current = table;
            for (int i = 0; i < parts.length; i++) {
                long column = current.getColumnIndex(parts[i]);
                if (column < 0) {
                    throw new IllegalArgumentException("Class " + current.getClassName() + " has no field "
                            + parts[i]);
                }
                columns[i] = column;
                RealmFieldType type = current.getColumnType(column);
                if (i < parts.length - 1) {
                    if (type != RealmFieldType.OBJECT && type != RealmFieldType.LIST) {
                        throw new IllegalArgumentException("Field " + parts[i] + " of class "
                                + current.getClassName() + " links to nothing");
                    }
                    current = current.getLinkTarget(column);
                }
            }
        }

        /** True when some value reached by the path satisfies the matcher. */
        boolean anyMatches(Table start, long row, Matcher matcher) {
            return anyMatches(start, row, 0, matcher);
        }

        private boolean anyMatches(Table current, long row, int depth, Matcher matcher) {
            Object cell = current.getValue(columns[depth], row);
            RealmFieldType type = current.getColumnType(columns[depth]);
            if (depth == columns.length - 1) {
                if (type == RealmFieldType.STRING_LIST) {
                    for (Object value : (List<?>) cell) {
                        if (matcher.matches(value)) {
                            return true;
                        }
                    }
                    return false;
                }
                return matcher.matches(cell);
            }
            Table target = current.getLinkTarget(columns[depth]);
            if (type == RealmFieldType.OBJECT) {
                return cell != null && anyMatches(target, (Long) cell, depth + 1, matcher);
            }
            for (Object link : (List<?>) cell) {
                if (anyMatches(target, (Long) link, depth + 1, matcher)) {
                    return true;
                }
            }
            return false;
        }

        /** The single value at the path (OBJECT links only), for sorting; null on a null link. */
        Object value(Table start, long row) {
            Table current = start;
            for (int depth = 0; depth < columns.length; depth++) {
                Object cell = current.getValue(columns[depth], row);
                if (depth == columns.length - 1) {
                    return cell;
                }
                if (!(cell instanceof Long)) {
                    return null;
                }
                current = current.getLinkTarget(columns[depth]);
                row = (Long) cell;
            }
            return null;
        }
    }

    private interface Node {
        boolean test(Table table, long row);
    }

    private interface Matcher {
        boolean matches(Object cell);
    }

    /** Alternatives (or) of conjunctions (and). */
    private static final class GroupNode implements Node {
        final List<List<Node>> clauses = new ArrayList<>();

        GroupNode() {
            clauses.add(new ArrayList<Node>());
        }

        List<Node> current() {
            return clauses.get(clauses.size() - 1);
        }

        @Override
        public boolean test(Table table, long row) {
            if (clauses.size() == 1 && clauses.get(0).isEmpty()) {
                return true;
            }
            for (List<Node> clause : clauses) {
                // An empty clause, such as the side of or() that has no condition, is skipped, and
                // the other clauses decide the match. Realm instead rejects an or() that has no
                // left-hand condition.
                if (clause.isEmpty()) {
                    continue;
                }
                boolean all = true;
                for (Node node : clause) {
                    if (!node.test(table, row)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final class Condition implements Node {
        final FieldPath path;
        final Matcher matcher;

        Condition(FieldPath path, Matcher matcher) {
            this.path = path;
            this.matcher = matcher;
        }

        @Override
        public boolean test(Table table, long row) {
            return path.anyMatches(table, row, matcher);
        }
    }

    private static final class StringEquals implements Matcher {
        final String[] values;
        final Case casing;

        StringEquals(String[] values, Case casing) {
            this.values = values;
            this.casing = casing;
        }

        @Override
        public boolean matches(Object cell) {
            for (String value : values) {
                // Case.INSENSITIVE uses equalsIgnoreCase, which folds case beyond Latin-1, unlike
                // Realm, which ignores case only for Latin-1 letters.
                if (value == null ? cell == null
                        : cell instanceof String && (casing == Case.INSENSITIVE
                                ? value.equalsIgnoreCase((String) cell) : value.equals(cell))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class StringContains implements Matcher {
        final String value;
        final Case casing;

        StringContains(String value, Case casing) {
            // Case.INSENSITIVE lowers both sides with Locale.ROOT, so case is folded for any
            // Unicode letter; Realm itself folds case only for Latin-1 letters.
            this.value = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
            this.casing = casing;
        }

        @Override
        public boolean matches(Object cell) {
            if (!(cell instanceof String)) {
                return false;
            }
            String text = casing == Case.INSENSITIVE ? ((String) cell).toLowerCase(Locale.ROOT) : (String) cell;
            return text.contains(value);
        }
    }

    private static final class ValueEquals implements Matcher {
        final Object[] values;

        ValueEquals(Object[] values) {
            this.values = values;
        }

        @Override
        public boolean matches(Object cell) {
            return Arrays.asList(values).contains(cell);
        }
    }
}
