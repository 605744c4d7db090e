package com.tallenia.hutteritechurch;

/**
 * One row of the home-screen widget: a stream's title, the link its play button opens and the
 * line shown under the title.
 */
public class ItemData {
    private final String title;
    private final String link;
    private final String description;

    public ItemData(String title, String link, String description) {
        this.title = title;
        this.link = link;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return title + " - " + description + " (" + link + ")";
    }
}
