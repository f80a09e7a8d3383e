/*
 * Checks the call blacklist store against a Robolectric application context. A number saved in a
 * full and a short form is found by either form, and a second entry for the same full number is
 * refused. Deleting by name and short form clears lookups by the full form.
 */
package com.brivanix.antivitus.antivitusapplication.call.blacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivanix.antivitus.antivitusapplication.call.blacker.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void blacklistFindsANumberUnderEitherFormAndRefusesItTwice() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertData("Ann", "+15550100", "5550100"));
        assertEquals(1, db.havenumber("5550100"));
        assertEquals("Ann", db.getName("+15550100"));
        // Bob's name and short form differ from Ann's, so the refusal rests on the full number
        // already stored.
        assertFalse(db.insertData("Bob", "+15550100", "5550199"));

        db.Delete("Ann", "5550100");
        // The delete named only the short form, yet the lookup by the full form now finds nothing.
        assertEquals(0, db.havenumber("+15550100"));
    }
}
