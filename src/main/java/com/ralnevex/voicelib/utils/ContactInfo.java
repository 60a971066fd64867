package com.ralnevex.voicelib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as the server describes it: its id on the device (0 for a new one), and any number of
 * names, nick names, companies, addresses, phones and e-mails (each with a ContactsContract type
 * and an optional label), plus MSN and QQ accounts.
 */
public class ContactInfo {

    static class Name {
        String display, first, last, middle;
    }

    static class Company {
        String company, title;
    }

    /**
     * An address, phone or e-mail: a ContactsContract type, an optional custom label and the value.
     */
    static class Item {
        int type;
        String label, value;
    }

    private long mId;
    final List<Name> mNames = new ArrayList<>();
    final List<String> mNickNames = new ArrayList<>();
    final List<Company> mCompanies = new ArrayList<>();
    final List<Item> mAddresses = new ArrayList<>();
    final List<Item> mPhones = new ArrayList<>();
    final List<Item> mEmails = new ArrayList<>();
    String mMsn;
    String mQQ;

    public long getmId() {
        return mId;
    }

    public void setmId(long id) {
        mId = id;
    }

    public void addName(String displayName, String firstName, String lastName, String middleName) {
        Name name = new Name();
        name.display = displayName;
        name.first = firstName;
        name.last = lastName;
        name.middle = middleName;
        mNames.add(name);
    }

    public void addNickName(String nickName) {
        mNickNames.add(nickName);
    }

    public void addCompany(String company, String title) {
        Company c = new Company();
        c.company = company;
        c.title = title;
        mCompanies.add(c);
    }

    public void addAddress(int type, String label, String address) {
        mAddresses.add(item(type, label, address));
    }

    public void addPhone(int type, String label, String number) {
        mPhones.add(item(type, label, number));
    }

    public void addEmail(int type, String label, String email) {
        mEmails.add(item(type, label, email));
    }

    private static Item item(int type, String label, String value) {
        Item item = new Item();
        item.type = type;
        item.label = label;
        item.value = value;
        return item;
    }

    public void setmMsn(String msn) {
        mMsn = msn;
    }

    public void setmQQ(String qq) {
        mQQ = qq;
    }
}
