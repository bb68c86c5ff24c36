/*
 * Resets the SQLiteDatabaseHolder singleton by reflection, inits it on the Robolectric application
 * and inserts two transactions with the same transaction id but different identities.
 * TransactionDataBaseHolder, wrapped by decorateHolder, must then find a row only when both the
 * transaction id and the identity match, and give null otherwise.
 */
package com.galvafen.bq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvafen.bq.database.TransactionDataBaseHolder;
import com.galvafen.bq.database.table.Transaction;
import com.galvafen.sdk.common.database.holder.SQLiteDatabaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TransactionDataBaseHolderTest {

    @Test
    public void queryReturnsTheStoredTransactionOrNull() throws Exception {
        // Nulling the static instance makes getInstance build a new holder, which init then opens
        // on this test's application.
        Field instance = SQLiteDatabaseHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SQLiteDatabaseHolder db = SQLiteDatabaseHolder.getInstance();
        db.init(RuntimeEnvironment.getApplication());
        // The u1 row shares the transaction id, so a lookup matching only on the id could return
        // it instead of u2's.
        db.insert(transaction("u1", "SDK1001", 1, "{\"a\":1}", 1700000000123L));
        Transaction stored = transaction("u2", "SDK1001", 2, "{\"b\":2}", 1800000000456L);
        db.insert(stored);
        TransactionDataBaseHolder holder = db.decorateHolder(new TransactionDataBaseHolder());

        Transaction found = holder.queryTransactionByIdentityAndID("SDK1001", "u2");
        // Comparing ids shows the row found is the second one inserted, with every field read back
        // unchanged.
        assertEquals(stored.getId(), found.getId());
        assertEquals("u2", found.getIdentity());
        assertEquals("SDK1001", found.getTransactionId());
        assertEquals(2, found.getStatus());
        assertEquals("{\"b\":2}", found.getExtension());
        assertEquals(1800000000456L, found.getExpireTime());
        // An unknown transaction id or an unknown identity gives null rather than an exception.
        assertNull(holder.queryTransactionByIdentityAndID("SDK1002", "u2"));
        assertNull(holder.queryTransactionByIdentityAndID("SDK1001", "u3"));
    }

    /**
     * Fills a Transaction with the five fields the lookup test reads back.
     */
    private static Transaction transaction(String identity, String id, int status, String extension, long expireTime) {
        Transaction t = new Transaction();
        t.setIdentity(identity);
        t.setTransactionId(id);
        t.setStatus(status);
        t.setExtension(extension);
        t.setExpireTime(expireTime);
        return t;
    }
}
