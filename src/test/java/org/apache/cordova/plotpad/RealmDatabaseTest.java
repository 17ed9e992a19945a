/*
 * Drives the RealmDatabase plugin end to end through CordovaHost, with a fresh host for each test.
 * Tests declare tables with init, write with create, save or update, and check the results with
 * read and info. ok and error assert the answer's status and return its message, which tests
 * either parse as JSON or match as text. The fixed schema has an Author table and a Book table
 * whose author field links to Author.
 */
package org.apache.cordova.plotpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmDatabaseTest {

    /**
     * Author is kept as its own constant so one test can declare it alone next to a broken table.
     * Its id is a Long primary key.
     */
    private static final String AUTHOR = "{'tableName': 'Author', 'fields': [{'name': 'id', 'valueType': 'Long', 'attributes': ['PRIMARY_KEY']}, {'name': 'name', 'valueType': 'String'}]}";
    /**
     * The outer array is the argument list and the inner array is the list of tables. In Book,
     * title is REQUIRED, tags is a list of strings and author is a link to Author.
     */
    private static final String TABLES = "[[" + AUTHOR + ", {'tableName': 'Book', 'fields': [{'name': 'id', 'valueType': 'Integer', 'attributes': ['PRIMARY_KEY']},"
            + " {'name': 'title', 'valueType': 'String', 'attributes': ['REQUIRED']}, {'name': 'price', 'valueType': 'Double'},"
            + " {'name': 'tags', 'valueType': 'String', 'type': 'LIST'}, {'name': 'author', 'valueType': 'Author', 'type': 'LINK'}]}]]";
    /**
     * The prices 9.5, 4 and 7.25 are what the comparison tests rely on. Emma's 4 is a whole number
     * in a Double field, and Solaris has no tags or author.
     */
    private static final String BOOKS = "[{'type': 'Book', 'objects': ["
            + "{'id': 1, 'title': 'Dune', 'price': 9.5, 'tags': ['sf'], 'author': {'type': 'Author', 'object': {'id': 1, 'name': 'Frank'}}},"
            + " {'id': 2, 'title': 'Emma', 'price': 4, 'tags': ['classic'], 'author': {'type': 'Author', 'object': {'id': 2, 'name': 'Jane'}}},"
            + " {'id': 3, 'title': 'Solaris', 'price': 7.25}]}]";

    private CordovaHost host;

    @Before
    public void start() throws Exception {
        host = new CordovaHost().start();
    }

    private PluginResult call(String action, String args) throws Exception {
        // Swaps every single quote for a double quote, so the constants can be written without
        // escapes. Because of this, a value containing an apostrophe would break the JSON.
        return host.exec("RealmDatabase", action, args.replace('\'', '"'));
    }

    private String ok(String action, String args) throws Exception {
        PluginResult result = call(action, args);
        // The message is passed as the assertion's text, so a wrong status shows what the plugin
        // answered.
        assertEquals(result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
        return result.getMessage();
    }

    private String error(String action, String args) throws Exception {
        PluginResult result = call(action, args);
        assertEquals(result.getMessage(), PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // Uses getStrMessage because it returns the plain error text, whereas getMessage returns
        // it JSON-quoted.
        return result.getStrMessage();
    }

    private void initBooks() throws Exception {
        ok("init", TABLES);
        ok("create", BOOKS);
    }

    private JSONArray read(String request) throws Exception {
        // Wraps the request in a read call on the Book table; the answer's message is the JSON
        // array of the books found.
        return new JSONArray(ok("read", "[{'type': 'Book', " + request + "}]"));
    }

    /** The ids of the books that the query selects, in the order read. */
    private List<Integer> ids(String query) throws Exception {
        // An empty query string gives an empty query list, which selects every book: after
        // initBooks, ids("") gives 1, 2, 3.
        JSONArray books = read("'query': [" + query + "]");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            ids.add(books.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private JSONObject book(int id) throws Exception {
        // Takes the first hit of an eq query on id, so asking for an absent id throws from
        // getJSONObject.
        return read("'query': [{'operator': 'eq', 'property': 'id', 'value': " + id + "}]").getJSONObject(0);
    }

    /** Each table's entry of info, by name. */
    private JSONObject table(JSONObject info, String name) throws Exception {
        JSONArray tables = info.getJSONArray("tablesInfo");
        for (int i = 0; i < tables.length(); i++) {
            if (tables.getJSONObject(i).getString("type").equals(name)) {
                return tables.getJSONObject(i);
            }
        }
        // Null when no entry has the name, which lets the drop tests check that a table is gone.
        return null;
    }

    private JSONObject info() throws Exception {
        return new JSONObject(ok("info", "[]"));
    }

    @Test
    public void initCreatesTablesWithPlainPrimaryKeyListAndLinkFields() throws Exception {
        ok("init", TABLES);
        JSONObject book = table(info(), "Book").getJSONObject("propertyInfo");
        // The primary key reads back as a plain FIELD; its PRIMARY_KEY attribute does not show in
        // info.
        assertEquals("{\"valueType\":\"Integer\",\"type\":\"FIELD\"}", book.getJSONObject("id").toString());
        assertEquals("{\"valueType\":\"String\",\"type\":\"LIST\"}", book.getJSONObject("tags").toString());
        assertEquals("LINK", book.getJSONObject("author").getString("type"));
        assertEquals(2, table(info(), "Author").getJSONObject("propertyInfo").length());
    }

    @Test
    public void createStoresObjectsWithListsAndLinksAndUpdatesOnTheSameKey() throws Exception {
        initBooks();
        assertEquals("{\"id\":1,\"title\":\"Dune\",\"price\":9.5,\"tags\":[\"sf\"],\"author\":{\"id\":1,\"name\":\"Frank\"}}", book(1).toString());
        // Creating with an existing id updates that book and its linked author rather than adding
        // rows. Afterwards there are still three books and two authors, carrying the new title and
        // name.
        ok("create", "[{'type': 'Book', 'objects': [{'id': 1, 'title': 'Dune Messiah', 'author': {'type': 'Author', 'object': {'id': 1, 'name': 'F. Herbert'}}}]}]");
        assertEquals(Arrays.asList(1, 2, 3), ids(""));
        assertEquals("Dune Messiah", book(1).getString("title"));
        assertEquals("F. Herbert", book(1).getJSONObject("author").getString("name"));
        assertEquals(2, table(info(), "Author").getInt("count"));
    }

    @Test
    public void saveStoresOneObject() throws Exception {
        ok("init", TABLES);
        ok("save", "[{'type': 'Book', 'object': {'id': 7, 'title': 'Ubik', 'tags': ['pkd']}}]");
        // Fields that were not given come back as null, and the JSON keeps the declared field
        // order.
        assertEquals("{\"id\":7,\"title\":\"Ubik\",\"price\":null,\"tags\":[\"pkd\"],\"author\":null}", book(7).toString());
    }

    @Test
    public void readFiltersSortsAndPaginates() throws Exception {
        initBooks();
        // gte 4 keeps all three books, and the descending sort orders them 9.5, 7.25, 4. Offset 1
        // with limit 1 then leaves only the second, Solaris.
        JSONArray books = read("'query': [{'operator': 'gte', 'property': 'price', 'value': 4}], 'sort': [{'property': 'price', 'sort': 'DESCENDING'}],"
                + " 'pagination': {'offset': 1, 'limit': 1}");
        assertEquals(1, books.length());
        assertEquals("Solaris", books.getJSONObject(0).getString("title"));
    }

    @Test
    public void infoGivesTheFileSizeAndEachTablesCountAndFieldTypes() throws Exception {
        initBooks();
        JSONObject info = info();
        assertTrue(info.getLong("size") > 0);
        assertEquals(3, table(info, "Book").getInt("count"));
        assertEquals(2, table(info, "Author").getInt("count"));
        assertEquals("Double", table(info, "Book").getJSONObject("propertyInfo").getJSONObject("price").getString("valueType"));
    }

    @Test
    public void updateChangesOnlyTheSelectedObjects() throws Exception {
        initBooks();
        // Only Emma matches. The data sets its price and replaces the whole tags list, while Dune
        // must stay exactly as created.
        ok("update", "[{'type': 'Book', 'query': [{'operator': 'eq', 'property': 'title', 'value': 'Emma'}], 'data': {'price': 5.5, 'tags': ['a', 'b']}}]");
        assertEquals(5.5, book(2).getDouble("price"), 0);
        assertEquals("[\"a\",\"b\"]", book(2).getJSONArray("tags").toString());
        assertEquals("{\"id\":1,\"title\":\"Dune\",\"price\":9.5,\"tags\":[\"sf\"],\"author\":{\"id\":1,\"name\":\"Frank\"}}", book(1).toString());
    }

    @Test
    public void deleteRemovesOnlyTheSelectedObjects() throws Exception {
        initBooks();
        // startWith Du matches only Dune, id 1, so ids 2 and 3 remain.
        ok("delete", "[{'type': 'Book', 'query': [{'operator': 'startWith', 'property': 'title', 'value': 'Du'}]}]");
        assertEquals(Arrays.asList(2, 3), ids(""));
    }

    @Test
    public void dropTableRemovesTheTable() throws Exception {
        initBooks();
        // Dropping Book must leave Author and its two rows in place.
        ok("dropTable", "['Book']");
        assertEquals(null, table(info(), "Book"));
        assertEquals(2, table(info(), "Author").getInt("count"));
    }

    @Test
    public void dropDatabaseRemovesTheDataAndAFollowingInitWorks() throws Exception {
        initBooks();
        // After dropDatabase info lists no tables, and a new init recreates Book with no rows.
        ok("dropDatabase", "[]");
        assertEquals(0, info().getJSONArray("tablesInfo").length());
        ok("init", TABLES);
        assertEquals(0, table(info(), "Book").getInt("count"));
    }

    @Test
    public void queryOperatorsSelectTheirObjects() throws Exception {
        initBooks();
        assertEquals(Arrays.asList(2), ids("{'operator': 'eq', 'property': 'title', 'value': 'Emma'}"));
        assertEquals(Arrays.asList(1, 3), ids("{'operator': 'neq', 'property': 'title', 'value': 'Emma'}"));
        // With prices 9.5, 4 and 7.25, gt 7.25 keeps only Dune, while gte also keeps Solaris; lt
        // and lte mirror these.
        assertEquals(Arrays.asList(1), ids("{'operator': 'gt', 'property': 'price', 'value': 7.25}"));
        assertEquals(Arrays.asList(1, 3), ids("{'operator': 'gte', 'property': 'price', 'value': 7.25}"));
        assertEquals(Arrays.asList(2), ids("{'operator': 'lt', 'property': 'price', 'value': 7.25}"));
        assertEquals(Arrays.asList(2, 3), ids("{'operator': 'lte', 'property': 'price', 'value': 7.25}"));
        assertEquals(Arrays.asList(3), ids("{'operator': 'startWith', 'property': 'title', 'value': 'So'}"));
        assertEquals(Arrays.asList(2), ids("{'operator': 'endWith', 'property': 'title', 'value': 'ma'}"));
        assertEquals(Arrays.asList(1), ids("{'operator': 'contains', 'property': 'title', 'value': 'un'}"));
        // In like, ? stands for one character and * for any run: ?u* matches Dune, *ris matches
        // Solaris, and or joins the two.
        assertEquals(Arrays.asList(1, 3), ids("{'operator': 'like', 'property': 'title', 'value': '?u*'}, {'operator': 'or'}, {'operator': 'like', 'property': 'title', 'value': '*ris'}"));
        // in takes an array of candidates and works the same for numbers and strings.
        assertEquals(Arrays.asList(1, 3), ids("{'operator': 'in', 'property': 'id', 'value': [1, 3]}"));
        assertEquals(Arrays.asList(1, 2), ids("{'operator': 'in', 'property': 'title', 'value': ['Dune', 'Emma']}"));
    }

    @Test
    public void andBindsTighterThanOrAndNotTakesTheNextGroup() throws Exception {
        initBooks();
        String emma = "{'operator': 'eq', 'property': 'title', 'value': 'Emma'}";
        String dune = "{'operator': 'eq', 'property': 'title', 'value': 'Dune'}";
        String dear = "{'operator': 'gt', 'property': 'price', 'value': 5}";
        // and binds tighter than or, so this reads Emma or (Dune and price > 5). Emma is selected
        // even at price 4, giving 1 and 2.
        assertEquals(Arrays.asList(1, 2), ids(emma + ", {'operator': 'or'}, " + dune + ", {'operator': 'and'}, " + dear));
        // Grouping makes it (Emma or Dune) and price > 5, so Emma at 4 drops out and only 1 is
        // left.
        assertEquals(Arrays.asList(1), ids("{'operator': 'beginGroup'}, " + emma + ", {'operator': 'or'}, " + dune + ", {'operator': 'endGroup'}, {'operator': 'and'}, " + dear));
        // not applies to the whole group that follows it, so only Solaris is left.
        assertEquals(Arrays.asList(3), ids("{'operator': 'not'}, {'operator': 'beginGroup'}, " + emma + ", {'operator': 'or'}, " + dune + ", {'operator': 'endGroup'}"));
    }

    @Test
    public void unknownOperatorsAndBetweenAnswerAnError() throws Exception {
        initBooks();
        // An unknown operator and between both fail the read, and both error texts begin with
        // Can't read objs.
        assertTrue(error("read", "[{'type': 'Book', 'query': [{'operator': 'near', 'property': 'price', 'value': 5}]}]").startsWith("Can't read objs"));
        assertTrue(error("read", "[{'type': 'Book', 'query': [{'operator': 'between', 'property': 'price', 'value': [1, 5]}]}]").startsWith("Can't read objs"));
    }

    @Test
    public void paginationPastTheEndIsEmptyAndWithoutLimitGivesTheRest() throws Exception {
        initBooks();
        // An offset equal to the book count, 3, gives an empty array rather than an error. Without
        // a limit, offset 1 gives the remaining two books.
        assertEquals(0, read("'query': [], 'pagination': {'offset': 3, 'limit': 2}").length());
        assertEquals(2, read("'query': [], 'pagination': {'offset': 1}").length());
    }

    @Test
    public void initFailingInItsSecondTableLeavesNoTable() throws Exception {
        // Shelf links to Book, which this init does not declare, so init fails. Author, declared
        // first, must not remain either, so info shows no tables.
        assertTrue(error("init", "[[" + AUTHOR + ", {'tableName': 'Shelf', 'fields': [{'name': 'books', 'valueType': 'Book', 'type': 'LINK'}]}]]").startsWith("Can't init objs"));
        assertEquals(0, info().getJSONArray("tablesInfo").length());
    }

    @Test
    public void aWriteFailingInOneObjectAnswersAnErrorAndWritesNothing() throws Exception {
        initBooks();
        // The first object is valid and the second holds a string price, which the error text
        // names. The read below shows that book 4 was not kept either.
        assertTrue(error("create", "[{'type': 'Book', 'objects': [{'id': 4, 'title': 'Kim'}, {'id': 5, 'title': 'Emma', 'price': 'cheap'}]}]").contains("cheap"));
        assertTrue(error("save", "[{'type': 'Book', 'object': {'id': 6, 'title': 'Kim', 'price': 'cheap'}}]").contains("cheap"));
        // Changing the primary key id in an update is an error whose text quotes 'id'. The price
        // change to 1 must be undone as well, which is why Dune still reads 9.5.
        assertTrue(error("update", "[{'type': 'Book', 'query': [], 'data': {'price': 1, 'id': 9}}]").contains("'id'"));
        assertEquals(Arrays.asList(1, 2, 3), ids(""));
        assertEquals(9.5, book(1).getDouble("price"), 0);
    }

    @Test
    public void createAndSaveAddObjectsToATableWithoutPrimaryKey() throws Exception {
        // Without a primary key, every create or save adds a new row, so the second 'a' becomes a
        // third row and read returns the rows in insertion order.
        ok("init", "[[{'tableName': 'Note', 'fields': [{'name': 'text', 'valueType': 'String'}]}]]");
        ok("create", "[{'type': 'Note', 'objects': [{'text': 'a'}, {'text': 'b'}]}]");
        ok("save", "[{'type': 'Note', 'object': {'text': 'a'}}]");
        assertEquals("[{\"text\":\"a\"},{\"text\":\"b\"},{\"text\":\"a\"}]", ok("read", "[{'type': 'Note', 'query': []}]"));
    }

    @Test
    public void wrongArgumentsAnswerAnError() throws Exception {
        ok("init", TABLES);
        // A bare string where the object list is expected fails with Can't create objs.
        assertTrue(error("create", "['Book']").startsWith("Can't create objs"));
        // Dropping a table that was never declared answers with exactly Can't drop table.
        assertEquals("Can't drop table", error("dropTable", "['Shelf']"));
    }
}
