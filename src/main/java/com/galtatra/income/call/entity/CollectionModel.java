/*
 * A LitePal-backed record holding a numeric id and one collection string, which starts empty
 * rather than null.
 */
package com.galtatra.income.call.entity;

import org.litepal.crud.LitePalSupport;

public final class CollectionModel extends LitePalSupport {
    private long id;
    private String collection = "";

    public final String getCollection() {
        return collection;
    }

    public final long getId() {
        return id;
    }

    public final void setCollection(String collection) {
        this.collection = collection;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
