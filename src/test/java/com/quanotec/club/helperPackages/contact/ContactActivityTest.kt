/*
 * Robolectric tests of ContactActivity. A small SQLite-backed ContentProvider under the contacts
 * authority serves three phone rows. The test waits for the loaded list, types a search, moves
 * RxJava's computation clock on by 500 ms, and taps the remaining row to get the picked Contact
 * back. The second test checks that destroying the activity leaves searchSubject with no
 * observers. RxJavaPlugins is reset after each test, so the TestScheduler does not reach other
 * tests.
 */
package com.quanotec.club.helperPackages.contact

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quanotec.club.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {
    /** The phone's contacts as the Contactables query reads them: one row per number, in SQLite. */
    class PhoneContacts : ContentProvider() {
        /**
         * An in-memory database, because the path is null, one per provider instance. The columns
         * carry the names used by ContactsContract.Data.
         */
        private val db = SQLiteDatabase.create(null)
        override fun onCreate(): Boolean {
            db.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, data1 TEXT, mimetype TEXT)")
            return true
        }
        /**
         * The query runs straight on the table for any uri, so the app's projection, selection and
         * sort must name these columns.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            db.query("data", projection, selection, args, null, null, sort)
        /**
         * insert ignores the uri and returns it unchanged, while update and delete change nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri { db.insert("data", null, values); return uri }
        override fun getType(uri: Uri): String? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }

    @After fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun searchNarrowsTheContactsAndATapReturnsNameAndNumber() {
        // Registered under ContactsContract.AUTHORITY, so the app's Data queries reach this
        // provider.
        val contacts = Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        listOf("Ravi Kumar" to "+91 98765-43210", "Anita Rao" to "9123456780", "Office" to "12345")
            .forEachIndexed { id, (name, number) ->
                contacts.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                    // contact_id is the list index 0, 1 or 2, and every row is typed as a phone
                    // number.
                    put("contact_id", id); put("display_name", name); put("data1", number)
                    put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                })
            }
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_CONTACTS)
        val clock = TestScheduler()
        // With the computation scheduler replaced, timed steps on it wait for clock.advanceTimeBy
        // instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }

        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        waitFor { activity.contacts.size == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The formatted "+91 98765-43210" is kept, while the five-digit number is dropped.
        assertEquals(2, list.adapter!!.itemCount) // "Office" has no valid mobile number

        activity.findViewById<EditText>(R.id.searchInput).setText("anita")
        // 500 ms of scheduler time lets the timed search step on the computation scheduler go
        // through.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        waitFor { list.adapter!!.itemCount == 1 }

        // RecyclerView makes view holders only once it is laid out, so measuring and laying out at
        // 1080x1920 makes row 0 exist for the click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("contact") as Contact
        // The number comes back exactly as stored.
        assertEquals("Anita Rao" to "9123456780", picked.name to picked.phoneNumber)
    }

    @Test
    fun leavingThePickerEndsTheListsSearchSubscription() {
        val picker = Robolectric.buildActivity(ContactActivity::class.java).setup()
        val searches = picker.get().searchSubject
        // The subscription may be made after a hop through the looper, so it is waited for before
        // destroy.
        waitFor { searches.hasObservers() }
        picker.destroy()
        // Destroy must dispose the subscription, leaving the subject with no observers.
        assertFalse(searches.hasObservers())
    }

    /** Loading and filtering run on Rx threads and come back through the main looper. */
    private fun waitFor(done: () -> Boolean) {
        // Up to 200 rounds of idle, check and a 10 ms sleep. It returns either way, so a condition
        // that never holds shows up at the next assertion.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }
}
