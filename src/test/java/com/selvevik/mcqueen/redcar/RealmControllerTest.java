/*
 * Checks RealmController's storage rules on its own, with no phone data loaded. Each test writes
 * through one controller and reads back through a fresh one, so the asserts see what reached the
 * shared Realm rather than objects the writer still holds. The thread and message helpers build
 * unmanaged rows with just the fields each rule needs.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.*;

import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;

import org.junit.Test;

public class RealmControllerTest extends AppTestBase {

    /**
     * The date is derived from the id, e.g. id 7 gives 7000, so threads made here differ in date
     * without another argument.
     */
    private static ItemThreadMessage thread(long id, String number, String name, String body, int read) {
        ItemThreadMessage t = new ItemThreadMessage();
        t.realmSet$threadId(id);
        t.realmSet$number(number);
        t.realmSet$name(name);
        t.realmSet$uriPhoto("");
        t.realmSet$body(body);
        t.realmSet$date(id * 1000);
        t.realmSet$read(read);
        return t;
    }

    /**
     * Only id, thread, typeMMS and body are set; date, type and MMS data stay at their defaults.
     */
    private static ItemMessage message(long id, long threadId, int typeMMS, String body) {
        ItemMessage m = new ItemMessage();
        m.realmSet$id(id);
        m.realmSet$threadId(threadId);
        m.realmSet$typeMMS(typeMMS);
        m.realmSet$body(body);
        return m;
    }

    @Test
    public void storesAndReadsThreadWithMessages() {
        RealmController writer = new RealmController();
        writer.putThreadMessage(thread(7, "+4791234567", "Anna", "hi", 0));
        writer.putMessage(message(5, 7, 0, "hi"));
        // Same id 5 as the message above but typeMMS 1; both are kept, so a message is keyed by id
        // and typeMMS together.
        writer.putMessage(message(5, 7, 1, "photo"));
        RealmController store = new RealmController();
        assertEquals("Anna", store.itemThreadMessage(7).realmGet$name());
        // An unknown thread id gives null rather than throwing.
        assertNull(store.itemThreadMessage(8));
        assertEquals(1, store.getAllThreadMessageNotSync().size());
        // With typeMMS -1 this lookup returns the typeMMS 0 row.
        assertEquals("hi", store.getItemContentMessage(5, -1).realmGet$body());
        assertEquals("photo", store.getItemContentMessage(5, 1).realmGet$body());
        // An id that exists with no row of the asked typeMMS gives null.
        assertNull(store.getItemContentMessage(5, 2));
    }

    @Test
    public void updateThreadUpserts() {
        RealmController store = new RealmController();
        // The first update on an absent thread id creates the thread.
        store.updateThreadMessage(thread(9, "111", "Bo", "old", 1));
        ItemThreadMessage later = thread(9, "222", "Other", "new", 0);
        later.realmSet$date(42);
        later.realmSet$hasAttach(1);
        // The second update changes body, date, read and the attachment flag; the asserts show
        // name and number keep their first values, "Bo" and "111".
        store.updateThreadMessage(later);
        // Still one thread, so the update matched on thread id instead of adding a row.
        assertEquals(1, store.getAllThreadMessageNotSync().size());
        ItemThreadMessage t = new RealmController().itemThreadMessage(9);
        assertEquals("new", t.realmGet$body());
        assertEquals(42, t.realmGet$date());
        assertEquals(0, t.realmGet$read());
        assertEquals(1, t.realmGet$hasAttach());
        assertEquals("Bo", t.realmGet$name());
        assertEquals("111", t.realmGet$number());
    }

    @Test
    public void removingThreadRemovesItsMessages() {
        RealmController store = new RealmController();
        store.putThreadMessage(thread(1, "111", "", "a", 1));
        store.putThreadMessage(thread(2, "222", "", "b", 1));
        store.putMessage(message(10, 1, 0, "a"));
        store.putMessage(message(20, 2, 0, "b"));
        // Removing thread 1 also drops message 10, which belongs to it, but not message 20 of
        // thread 2.
        store.removeThreadMessage(1);
        RealmController after = new RealmController();
        assertNull(after.itemThreadMessage(1));
        assertNull(after.getItemContentMessage(10, -1));
        assertNotNull(after.getItemContentMessage(20, -1));
        // Clearing through one controller empties what the other controller reads, threads and
        // messages alike.
        store.clearRealm();
        assertTrue(after.getAllThreadMessageNotSync().isEmpty());
        assertNull(after.getItemContentMessage(20, -1));
    }
}
