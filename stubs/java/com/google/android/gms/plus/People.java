/*
 * Stand-in of the Google Play services type com.google.android.gms.plus.People for this project (Google Play
 * services are not used): only the members the SDK's Google+ plugin calls, plus a setter for tests.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The test user and the people visible to them (given by tests). Loads answer on the main looper; on a client
 * that is not connected they answer status 4 (sign-in required) with no people.
 */
public final class People {

    public static final class LoadPeopleResult {
        private final Status status;
        private final PersonBuffer personBuffer;

        LoadPeopleResult(Status status, PersonBuffer personBuffer) {
            this.status = status;
            this.personBuffer = personBuffer;
        }

        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }
    }

    private static volatile List<Person> visiblePeople = Collections.emptyList();

    People() {
    }

    /** For tests: the people visible to the test user (their circles). */
    public static void setVisiblePeople(Person... people) {
        visiblePeople = Collections.unmodifiableList(new ArrayList<Person>(Arrays.asList(people)));
    }

    /** The test user: id and account name are the same. Null while the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        String accountName = client == null ? null : Plus.AccountApi.getAccountName(client);
        return accountName == null ? null : new Person(accountName, "Test User", null);
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return answer(client, visiblePeople);
    }

    /** The test user and the visible people whose ids were asked for. */
    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, Collection<String> personIds) {
        List<Person> found = new ArrayList<Person>();
        Person me = getCurrentPerson(client);
        if (me != null && personIds.contains(me.getId())) {
            found.add(me);
        }
        for (Person person : visiblePeople) {
            if (personIds.contains(person.getId())) {
                found.add(person);
            }
        }
        return answer(client, found);
    }

    private PendingResult<LoadPeopleResult> answer(GoogleApiClient client, List<Person> people) {
        boolean connected = client != null && client.isConnected();
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(connected ? 0 : 4),
                new PersonBuffer(connected ? people : Collections.<Person>emptyList())));
    }
}
