/*
 * Loads phone contacts from the contacts provider away from the main thread and hands back a list
 * of names with normalized numbers, without duplicates. loadContacts builds a Single that queries
 * phone rows, filtered by display name when a query is given. Each number then passes through
 * validNumber, which trims it in validPhoneNumber and checks it in phoneMatch. Every subscription
 * goes into a CompositeDisposable, which is disposed at the owner's ON_DESTROY, when the observer
 * also unregisters itself.
 */
package com.quanotec.club.helperPackages.contact

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import app.lib.shared.utils.Utils
import com.quanotec.club.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Objects
import java.util.regex.Pattern

class BpContactProvider: LifecycleObserver {
    private val disposables = CompositeDisposable()

    private var mLifecycleOwner : LifecycleOwner

    constructor(lifecycleOwner: LifecycleOwner) {
        mLifecycleOwner = lifecycleOwner
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * When READ_CONTACTS is denied it returns without calling either callback. The query runs on
     * the IO scheduler and both callbacks run on the main thread. A null, empty or literal "null"
     * query lists all phone rows sorted by name.
     */
    fun loadContacts(context: Context, query: String?, onSuccessCallback: (ArrayList<Contact>) -> Unit,
                     onErrorCallback: ((Throwable) -> Unit)?) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)
        {
            return
        }

        disposables.add(Single.create<ArrayList<Contact>> {
            // Get Contacts
            val cursor: Cursor? = if (query != null && query != "null" && query.isNotEmpty()) {
                // Each call fills its own copy of the selection arguments, e.g. query "ann"
                // becomes "%ann%" for the LIKE match.
                val args = likeArgs.copyOf()
                args[1] = "%$query%"

                context.contentResolver.query(
                    contactsUri,
                    projection,
                    "mimetype = ? AND display_name LIKE ?",
                    args,
                    "display_name ASC"
                )
            }
            else {
                context.contentResolver.query(
                    contactsUri,
                    projection,
                    "mimetype = ?",
                    phoneMimeTypes,
                    "display_name ASC"
                )
            }

            // A null cursor is reported as an error. If the subscriber is already gone, tryOnError
            // returns false and the error goes to the global RxJava handler instead.
            if (cursor == null) {
                val error = Exception(context.getString(R.string.common_error_unknown))
                if (it.tryOnError(error).not())
                {
                    RxJavaPlugins.onError(error)
                }
                return@create
            }

            val list: ArrayList<Contact> = arrayListOf()

            if (cursor.count > 0)
            {
                // For validation to avoid duplicate entries
                val hashSet = HashSet<Int>()

                while (cursor.moveToNext())
                {
                    // Get contact Name
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                    // Rows with no usable name are skipped before their number is read.
                    if (name == null || name == "null" || name.isEmpty()) continue

                    // Get contact Phone Number
                    val number = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER))

                    // Example: "+91 98765-43210", if Utils accepts it, loses spaces and dashes to
                    // give "+919876543210", is cut to its last ten characters "9876543210", and
                    // then matches phonePattern.
                    val phoneNumber = number.validNumber()

                    // Valid phone number
                    if (phoneNumber != null) {
                        // Verify if phoneNumber is duplicate

                        val hash = Objects.hash(name, phoneNumber)

                        // The same name with the same normalized number gives one entry, so a
                        // number stored in two formats is listed once.
                        if (hashSet.contains(hash).not()) {
                            hashSet.add(hash)

                            list.add(Contact(name, phoneNumber))
                        }
                    }
                }
            }

            // The list is emitted only while the subscriber is still attached. The cursor is
            // closed afterwards in both cases.
            if (!it.isDisposed)
            {
                it.onSuccess(list)
            }

            cursor.close()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SuccessConsumer(onSuccessCallback), ErrorConsumer(onErrorCallback))
        )
    }

    /**
     * Returns null when either stage rejects the number; otherwise returns the trimmed form of at
     * most 10 characters.
     */
    private fun String.validNumber(): String? {
        return this.validPhoneNumber()?.phoneMatch()
    }

    // Strips spaces and dashes and keeps at most the last 10 digits
    private fun String.validPhoneNumber(): String? {
        if (!Utils.isValidPhoneNumber(this)) return null

        var number = this.replace(" ", "")
        number = Regex("-").replace(number, "")
        if (number.length > 10) {
            number = number.substring(number.length - 10)
        }
        return number
    }

    private fun String.phoneMatch(): String? {
        val matcher = phonePattern.matcher(this)
        // The matched text must be the whole string, not just part of it.
        if (!(matcher.find() && matcher.group() == this)) return null

        // Reject numbers whose first five digits are all in 0-5
        val startsWithLowDigits = this.length >= 10 &&
                Pattern.compile("^[0-5]{5}").matcher(this.replace(" ", "")).find()

        return if (startsWithLowDigits) null else this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposing drops pending callbacks so none reach a destroyed owner. The cast requires the
        // owner's lifecycle to be a LifecycleRegistry.
        disposables.dispose()
        mLifecycleOwner.let {
            ((it.lifecycle) as LifecycleRegistry).removeObserver(this)
        }
    }

    companion object {
        private val contactsUri = CommonDataKinds.Contactables.CONTENT_URI

        private val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            CommonDataKinds.Contactables.DATA
        )

        private val phoneMimeTypes = arrayOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

        /**
         * A template for the filtered query: loadContacts copies it and fills the second slot, so
         * the shared array stays unchanged.
         */
        private val likeArgs = arrayOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "")

        /**
         * Accepts ten digits that start with 6-9. They may be preceded by a single 0, or by "91"
         * with an optional "+" or up to two zeros and an optional dash.
         */
        private val phonePattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6-9]\\d{9}$")
    }
}
