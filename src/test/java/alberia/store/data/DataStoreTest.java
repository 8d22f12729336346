/*
 * Exercises the chapter and link tables of the DataStore that AppTest's set-up opens: links come
 * back in page order, deleting a chapter drops its links, and format empties both tables without
 * breaking later inserts.
 */
package alberia.store.data;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.List;

import alberia.store.AppTest;
import alberia.store.utils.Utilities;

public class DataStoreTest extends AppTest {

	@Test
	public void chaptersAndLinksAreStoredAndFormatted() {
		DataStore ds = Utilities.getDataStore(app);
		ds.addChapter(7, "Chương 8", "c7", "5", "d");
		// Pages go in as 2, 1, 3, so the lists below show that links come back sorted by page.
		ds.addLink(7, 2, "b");
		ds.addLink(7, 1, "a");
		ds.addLink(7, 3, "c");
		assertEquals(List.of("a", "b", "c"), ds.getAllLinks("c7"));
		assertEquals(List.of("a", "b", "c"), ds.getAllLinksOfChapter(7));
		assertEquals("c7", ds.getLinkOfChapter(7));
		assertEquals(7, ds.getMaxChapter());
		// The set-up database holds three chapters up to id 2, so id 7 makes four.
		assertEquals(4, ds.getNumberOfChapter());
		ds.deleteChapter(7);
		assertEquals(2, ds.getMaxChapter());
		assertEquals(3, ds.getNumberOfChapter());
		assertTrue(ds.getAllLinks("c7").isEmpty());
		ds.format();
		assertEquals(0, ds.getNumberOfChapter());
		assertTrue(ds.getAllChapters().get(1).isEmpty());
		assertTrue(ds.getAllLinksOfChapter(0).isEmpty());
	}

	@Test
	public void linksWorkOnTheTablesTheStoreCreates() {
		DataStore ds = Utilities.getDataStore(app);
		ds.format();
		ds.addChapter(0, "Chương 1", "c0", "0", "d");
		ds.addLink(0, 1, "a");
		assertEquals(List.of("a"), ds.getAllLinks("c0"));
		assertEquals(List.of("a"), ds.getAllLinksOfChapter(0));
	}
}
