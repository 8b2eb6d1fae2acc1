/*
 * Stand-in of the Google Play services class com.google.android.gms.plus.model.people.PersonBuffer for this
 * project (Google Play services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The people of one load; a closed buffer is empty. */
public final class PersonBuffer {

    private List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<Person>(people);
    }

    public int getCount() {
        return people.size();
    }

    public Person get(int position) {
        return people.get(position);
    }

    public void close() {
        people = Collections.emptyList();
    }
}
