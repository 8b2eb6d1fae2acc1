/*
 * Stand-in of the Google Play services type com.google.android.gms.plus.model.people.Person for this project
 * (Google Play services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.plus.model.people;

public class Person {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;

    /** imageUrl may be null: the person then has no image. */
    public Person(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.image = imageUrl == null ? null : new Image(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }
}
