/*
 * Reads every phone-number row from the device contacts and keeps the result in a static list
 * sorted by name, which all callers share.
 */
package com.galtatra.income.call.permission;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galtatra.income.call.App;
import com.galtatra.income.call.entity.ContactsModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * 加载联系人
 * </p>
 */
public class ContactsLoader {
    /**
     * Filled only by loadContacts. getContacts returns this list itself, so changes a caller makes
     * are seen by every later caller.
     */
    private static final ArrayList<ContactsModel> contacts = new ArrayList<>();

    public static ArrayList<ContactsModel> getContacts() {
        // The query runs again on each call while the list is empty, for example when no numbers
        // are saved on the device.
        if (contacts.isEmpty()) {
            loadContacts();
        }

        return contacts;
    }

    private static void loadContacts() {
        String[] projects = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        ContentResolver resolver = App.getContext().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projects,
                null, null, null);

        if (cursor != null) {
            // Each phone row becomes one entry, so a contact with two numbers appears twice, once
            // per number.
            while (cursor.moveToNext()) {
                ContactsModel contact = new ContactsModel();

                // 姓名
                String name = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contact.setName(name);

                // 手机号
                String phone = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces are removed, so "138 0000 0000" is stored as "13800000000".
                contact.setContent(phone.replace(" ", ""));
                ContactsLoader.contacts.add(contact);
            }

            cursor.close();
            // String.compareTo orders names by character code, not by a locale's collation.
            Collections.sort(contacts,
                    (o1, o2) -> o1.getName().compareTo(o2.getName()));
        }
    }
}
